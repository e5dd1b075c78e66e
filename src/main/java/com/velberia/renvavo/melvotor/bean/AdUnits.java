/*
 * Describes one ad unit as an ID plus a type string. The four constants give the type values
 * banner, interstitial, native and reward. The constructor and setAdType store any string, null
 * included, without checking it against them.
 */
package com.velberia.renvavo.melvotor.bean;

import java.io.Serializable;

/**
 * 广告位
 */
@SuppressWarnings("unused")
public class AdUnits implements Serializable {

    /**
     * 横幅
     */
    public static final String AD_BANNER = "banner";
    /**
     * 插屏
     */
    public static final String AD_INTERSTITIAL = "interstitial";
    /**
     * 原生
     */
    public static final String AD_NATIVE = "native";
    /**
     * 激励视频
     */
    public static final String AD_REWARD = "reward";

    // 广告位 ID
    private String adId;
    // 广告类型
    private String adType;

    public String getAdId() {
        return adId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * The label reads AdUnit, singular, unlike the class name, so searches in logs need that
     * prefix.
     */
    @Override
    public String toString() {
        return "AdUnit{" +
                "adId='" + adId + '\'' +
                ", adType='" + adType + '\'' +
                '}';
    }

    public AdUnits(String adId, String adType) {
        this.adId = adId;
        this.adType = adType;
    }

    public AdUnits() {

    }
}
