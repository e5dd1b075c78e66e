/*
 * Holds one ad platform's configuration: a display name, a key, a weight, and the list of ad units
 * it serves. Getters and setters read and write fields directly with no checks, so null names or
 * lists pass through as given. toString joins every field and calls toString on each AdUnits in
 * the list.
 */
package com.velberia.renvavo.melvotor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告平台
 */
@SuppressWarnings("unused")
public class AdPlatform implements Serializable {

    // 广告平台名称
    private String platformName;
    // 广告位
    private List<AdUnits> adUnits;
    // 广告平台以及广告位权重
    private double priority;
    // 广告平台 key
    private String platformKey;

    public List<AdUnits> getAdUnits() {
        return adUnits;
    }

    public String getPlatformKey() {
        return platformKey;
    }

    public String getPlatformName() {
        return platformName;
    }

    /**
     * Weight for the platform and its ad units. No range is enforced, and the no-argument
     * constructor leaves it at 0.0.
     */
    public double getPriority() {
        return priority;
    }

    public void setAdUnits(List<AdUnits> adUnits) {
        this.adUnits = adUnits;
    }

    public void setPlatformKey(String platformKey) {
        this.platformKey = platformKey;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setPriority(double priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "AdPlatform{" +
                "platformName='" + platformName + '\'' +
                ", adUnits=" + adUnits +
                ", priority=" + priority +
                ", platformKey='" + platformKey + '\'' +
                '}';
    }

    /**
     * platformKey is not a parameter, so it stays null until setPlatformKey is called.
     */
    public AdPlatform(String platformName, List<AdUnits> adUnits, double priority) {
        this.platformName = platformName;
        this.adUnits = adUnits;
        this.priority = priority;
    }

    public AdPlatform() {
    }
}
