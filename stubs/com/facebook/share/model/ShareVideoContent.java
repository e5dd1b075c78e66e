package com.facebook.share.model;

/** Stand-in for the Facebook SDK's video share. */
public class ShareVideoContent extends ShareContent {
    private final ShareVideo video;

    private ShareVideoContent(Builder builder) {
        super(builder);
        video = builder.video;
    }

    @Override
    public String toString() {
        return String.valueOf(video) + super.toString();
    }

    public static class Builder extends ShareContent.Builder {
        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        @Override
        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
