// Stand-in for AdMob's CustomEventNative: a custom-event plug-in that fills native ads.
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.NativeMediationAdRequest;

public interface CustomEventNative extends CustomEvent {
    void requestNativeAd(Context context, CustomEventNativeListener listener, String serverParameter,
            NativeMediationAdRequest nativeMediationAdRequest, Bundle customEventExtras);
}
