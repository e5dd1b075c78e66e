package com.facebook.share.model;

/** Stand-in for the Facebook SDK's share content: what is shared, with an optional hashtag; its text is what the share screen shows. */
public abstract class ShareContent {
    private final ShareHashtag hashtag;

    ShareContent(Builder builder) {
        hashtag = builder.hashtag;
    }

    @Override
    public String toString() {
        return hashtag == null ? "" : " " + hashtag;
    }

    public abstract static class Builder {
        private ShareHashtag hashtag;

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public abstract ShareContent build();
    }
}
