/*
 * Pairs an ad type string with an int interval. With only the implicit constructor, adType is null
 * and interval 0 until the setters run.
 */
package com.velberia.renvavo.melvotor.bean;

import java.io.Serializable;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Request implements Serializable {

    private String adType;
    private int interval;

    public String getAdType() {
        return adType;
    }

    public int getInterval() {
        return interval;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
