package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for the Facebook SDK's link share. */
public class ShareLinkContent extends ShareContent {
    private final Uri url;

    private ShareLinkContent(Builder builder) {
        super(builder);
        url = builder.url;
    }

    @Override
    public String toString() {
        return "link " + url + super.toString();
    }

    public static class Builder extends ShareContent.Builder {
        private Uri url;

        public Builder setContentUrl(Uri url) {
            this.url = url;
            return this;
        }

        @Override
        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
