package com.facebook;

/** Stand-in for the Facebook SDK's result listener: one of the three is called per screen result. */
public interface FacebookCallback<R> {
    void onSuccess(R result);

    void onCancel();

    void onError(FacebookException error);
}
