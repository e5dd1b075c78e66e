package com.zaldenex.nativesdkhelper;

public final class R {
	private R() {
		// hide
	}
}
