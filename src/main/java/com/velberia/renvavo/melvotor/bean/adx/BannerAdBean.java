/*
 * Extends AdBean with one bannerUrl string, read from the JSON key bannerUrl through the annotated
 * setter.
 */
package com.velberia.renvavo.melvotor.bean.adx;

import com.alibaba.fastjson.annotation.JSONField;

public class BannerAdBean extends AdBean {

    private String bannerUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }

    @JSONField(name = "bannerUrl")
    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

}
