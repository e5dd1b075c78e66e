package com.facebook;

/** Stand-in for the Facebook SDK's error: what the service answered instead of a result. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
