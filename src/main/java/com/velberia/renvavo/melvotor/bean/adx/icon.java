/*
 * Describes an icon asset: its url, target_url, int width and height, and click and impression
 * tracker strings. It has the same fields as image but shares no type with it, so code that
 * handles both must treat them separately.
 */
package com.velberia.renvavo.melvotor.bean.adx;

public class icon {

    private String clk_trackers;
    /**
     * No unit is fixed here for width and height. Both default to 0 when never set, and negative
     * values are stored without a check.
     */
    private int height;
    private String imp_trackers;
    private String target_url;
    private String url;
    private int width;

    public String getClk_trackers() {
        return clk_trackers;
    }

    public void setClk_trackers(String clk_trackers) {
        this.clk_trackers = clk_trackers;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImp_trackers() {
        return imp_trackers;
    }

    public void setImp_trackers(String imp_trackers) {
        this.imp_trackers = imp_trackers;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
