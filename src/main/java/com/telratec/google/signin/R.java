package com.telratec.google.signin;

public final class R {
    private R() {
        // Prevent instantiation
    }
}
