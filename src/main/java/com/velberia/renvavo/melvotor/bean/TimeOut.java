/*
 * Pairs an ad type with an int timeoutProtect value; the constructor takes the value before the
 * type.
 */
package com.velberia.renvavo.melvotor.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

@SuppressWarnings({"unused", "WeakerAccess"})
public class TimeOut implements Serializable {

    private String adType;
    private int timeoutProtect;

    public String getAdType() {
        return adType;
    }

    public int getTimeoutProtect() {
        return timeoutProtect;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    // Fastjson's alternateNames lets parsing fill this value from a waitTime key as well as from
    // timeoutProtect, so input using either name lands here.
    @JSONField(alternateNames = "waitTime")
    public void setTimeoutProtect(int timeoutProtect) {
        this.timeoutProtect = timeoutProtect;
    }

    public TimeOut(int timeoutProtect, String adType) {
        this.timeoutProtect = timeoutProtect;
        this.adType = adType;
    }

    public TimeOut() {
    }

}
