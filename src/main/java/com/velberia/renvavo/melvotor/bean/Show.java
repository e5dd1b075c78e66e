/*
 * Holds an ad type string, an int count and a long timeLimit. Only the implicit constructor
 * exists, so the fields start as null, 0 and 0 and are filled through setters with no range
 * checks.
 */
package com.velberia.renvavo.melvotor.bean;

import java.io.Serializable;

/**
 * SDK 广告策略 Bean
 */
@SuppressWarnings("unused")
public class Show implements Serializable {

    private String adType;
    private int count;
    private long timeLimit;

    public String getAdType() {
        return adType;
    }

    public int getCount() {
        return count;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }
}
