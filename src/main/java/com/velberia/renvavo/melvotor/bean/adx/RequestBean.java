/*
 * Carries only a placement ID string. Unlike AdBean and its subclasses, it does not implement
 * Serializable.
 */
package com.velberia.renvavo.melvotor.bean.adx;

public class RequestBean  {

    private String placementId;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
