/*
 * Pairs an ad type string with an int count. Nothing is checked, so a negative count or null type
 * is stored as given, and the constructor takes count before adType.
 */
package com.velberia.renvavo.melvotor.bean;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Cache implements Serializable {

    private String adType;
    private int count;

    public String getAdType() {
        return adType;
    }

    public int getCount() {
        return count;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Cache(int count, String adType) {
        this.count = count;
        this.adType = adType;
    }

    public Cache() {
    }
}
