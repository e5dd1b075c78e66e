// Stand-in for Facebook Audience Network's NativeAdBase: a native ad's text and images, as the "ixad" network's native ads carry them.
package com.facebook.ads;

import android.graphics.drawable.Drawable;

public class NativeAdBase {
    private final String id;
    private final String headline;
    private final String body;
    private final String callToAction;
    private final String advertiserName;
    private final Image icon;
    private final Image coverImage;

    /** The network's part, which a test plays: an ad with these assets; iconUrl may be null. */
    public NativeAdBase(String id, String headline, String body, String callToAction, String advertiserName,
            String iconUrl, String coverImageUrl) {
        this.id = id;
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiserName = advertiserName;
        this.icon = iconUrl == null ? null : new Image(iconUrl);
        this.coverImage = new Image(coverImageUrl);
    }

    public String getId() {
        return id;
    }

    public String getAdHeadline() {
        return headline;
    }

    public String getAdBodyText() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    /** The stand-in's ads carry no social context. */
    public String getAdSocialContext() {
        return null;
    }

    public Image getAdIcon() {
        return icon;
    }

    public Image getAdCoverImage() {
        return coverImage;
    }

    /** The stand-in downloads no media, so no icon is ever preloaded. */
    public Drawable getPreloadedIconViewDrawable() {
        return null;
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public enum MediaCacheFlag {
        ALL
    }

    /** What a load caches and preloads; the stand-in downloads no media, so it changes nothing. */
    public static class NativeAdLoadConfigBuilder {
        public NativeAdLoadConfigBuilder withMediaCacheFlag(MediaCacheFlag flag) {
            return this;
        }

        public NativeAdLoadConfigBuilder withPreloadedIconView(int width, int height) {
            return this;
        }
    }
}
