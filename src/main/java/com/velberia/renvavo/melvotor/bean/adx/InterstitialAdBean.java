/*
 * Extends AdBean with button, icon and interstitial image strings, each filled by fastjson through
 * its annotated setter.
 */
package com.velberia.renvavo.melvotor.bean.adx;

import com.alibaba.fastjson.annotation.JSONField;

public class InterstitialAdBean extends AdBean {

    private String buttonImage;
    private String iconImage;
    private String interstitialImage;

    public String getButtonImage() {
        return buttonImage;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getInterstitialImage() {
        return interstitialImage;
    }

    @JSONField(name = "buttonImage")
    public void setButtonImage(String buttonImage) {
        this.buttonImage = buttonImage;
    }

    @JSONField(name = "iconImage")
    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    /**
     * The JSON key is interImage, not the field name, so the payload must use interImage for this
     * value to be set.
     */
    @JSONField(name = "interImage")
    public void setInterstitialImage(String interstitialImage) {
        this.interstitialImage = interstitialImage;
    }
}
