package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's mixed share of photos and videos. */
public class ShareMediaContent extends ShareContent {
    private final List<Object> media;

    private ShareMediaContent(Builder builder) {
        super(builder);
        media = builder.media;
    }

    @Override
    public String toString() {
        return "media " + media + super.toString();
    }

    public static class Builder extends ShareContent.Builder {
        private final List<Object> media = new ArrayList<>();

        public Builder addMedium(SharePhoto photo) {
            media.add(photo);
            return this;
        }

        public Builder addMedium(ShareVideo video) {
            media.add(video);
            return this;
        }

        @Override
        public ShareMediaContent build() {
            return new ShareMediaContent(this);
        }
    }
}
