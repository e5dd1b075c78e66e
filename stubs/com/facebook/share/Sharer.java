package com.facebook.share;

/** Stand-in for the Facebook SDK's sharer: the result of a share the service accepted. */
public interface Sharer {
    /**
     * Carries no post id, unlike the SDK's Result.
     */
    class Result {
    }
}
