// Stand-in for TopOn's ATNativeAdRenderer: the app's drawing of a native ad.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.unitgroup.a;

public interface ATNativeAdRenderer {
    View createView(Context context, int networkType);

    void renderAdView(View view, a ad);
}
