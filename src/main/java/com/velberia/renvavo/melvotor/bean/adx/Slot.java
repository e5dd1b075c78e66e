/*
 * Holds one string ID. The field is spelled Id, capitalised, while the accessors are getId and
 * setId.
 */
package com.velberia.renvavo.melvotor.bean.adx;

public class Slot {

    private String Id;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
