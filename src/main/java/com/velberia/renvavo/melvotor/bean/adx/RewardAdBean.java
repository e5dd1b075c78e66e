/*
 * Extends AdBean with button and icon images, a video URL and a video duration.
 */
package com.velberia.renvavo.melvotor.bean.adx;

import com.alibaba.fastjson.annotation.JSONField;

public class RewardAdBean extends AdBean {

    private String buttonImage;
    private String iconImage;
    /**
     * A boxed Integer, so it stays null when the JSON key is absent, which is distinct from 0.
     * Unboxing it into an int without a null check throws NullPointerException.
     */
    private Integer videoDuration;
    private String videoUrl;

    public String getButtonImage() {
        return buttonImage;
    }

    public String getIconImage() {
        return iconImage;
    }

    public Integer getVideoDuration() {
        return videoDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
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
     * Read from the JSON key videoAutoTime, not videoDuration.
     */
    @JSONField(name = "videoAutoTime")
    public void setVideoDuration(Integer videoDuration) {
        this.videoDuration = videoDuration;
    }

    @JSONField(name = "videoUrl")
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

}
