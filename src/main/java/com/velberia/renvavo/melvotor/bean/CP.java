/*
 * Holds a content provider's identity as four strings: app ID, channel, name and package name.
 * They are set by the four-argument constructor or by setters.
 */
package com.velberia.renvavo.melvotor.bean;

import java.io.Serializable;

/**
 * 内容提供商
 */
@SuppressWarnings("unused")
public class CP implements Serializable {

    private String appId;
    private String channel;
    private String name;
    private String packageName;

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * channel is left out, so two providers that differ only in channel print the same.
     */
    @Override
    public String toString() {
        return "CP{" +
                "name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }

    /**
     * The argument order is name, packageName, channel, appId. All four are Strings, so the
     * compiler cannot catch a swapped pair.
     */
    public CP(String name, String packageName, String channel, String appId) {
        this.name = name;
        this.packageName = packageName;
        this.appId = appId;
        this.channel = channel;
    }

    public CP() {
    }

}
