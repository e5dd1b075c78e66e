package com.zaldenex.billingclient;

public final class R {
    private R() {
        // Prevent instantiation
    }
}
