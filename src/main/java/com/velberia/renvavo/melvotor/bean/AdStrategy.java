/*
 * Bundles a whole ad strategy: the content provider, the strategy rules, the list of platforms and
 * a click switch. Only the implicit no-argument constructor exists, so every field starts null or
 * false until its setter runs.
 */
package com.velberia.renvavo.melvotor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告策略配置模型
 */
@SuppressWarnings("unused")
public class AdStrategy implements Serializable {

    private CP cp;

    private Strategy strategy;

    private List<AdPlatform> adPlatformList;

    private boolean clickAdSwitch;

    public List<AdPlatform> getAdPlatformList() {
        return adPlatformList;
    }

    public CP getCp() {
        return cp;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public boolean isClickAdSwitchOn() {
        return clickAdSwitch;
    }

    public void setAdPlatformList(List<AdPlatform> adPlatformList) {
        this.adPlatformList = adPlatformList;
    }

    public void setClickAdSwitch(boolean clickAdSwitch) {
        this.clickAdSwitch = clickAdSwitch;
    }

    public void setCp(CP cp) {
        this.cp = cp;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    /**
     * The output nests the toString of cp, strategy and each platform, so its length grows with
     * the number of platforms and their ad units. Strategy has no toString override, so it prints
     * as Object's default class-and-hash form.
     */
    @Override
    public String toString() {
        return "AdStrategy{" +
                "cp=" + cp +
                ", strategy=" + strategy +
                ", adPlatformList=" + adPlatformList +
                ", clickAdSwitch=" + clickAdSwitch +
                '}';
    }
}
