/*
 * Base bean for one ad response: description, name, title, URL, and advertiser, creative and
 * placement IDs. BannerAdBean, InterstitialAdBean and RewardAdBean extend it with their media
 * fields. Fastjson JSONField annotations on the setters name the JSON key each one reads, and here
 * each name matches its property. No setter checks its input, so absent keys leave fields null.
 */
package com.velberia.renvavo.melvotor.bean.adx;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AdBean implements Serializable {

    private String adDesc;
    private String adName;
    private String adTitle;
    private String adUrl;
    private String advertiserId;
    private String creativeId;
    private String placementId;

    public String getAdDesc() {
        return adDesc;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getPlacementId() {
        return placementId;
    }

    @JSONField(name = "adDesc")
    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    @JSONField(name = "adName")
    public void setAdName(String adName) {
        this.adName = adName;
    }

    @JSONField(name = "adTitle")
    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    @JSONField(name = "adUrl")
    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    @JSONField(name = "advertiserId")
    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    @JSONField(name = "creativeId")
    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    /**
     * This setter has no JSONField annotation, so fastjson maps it by the property name derived
     * from the setter, placementId.
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
