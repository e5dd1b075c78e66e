// Stand-in for TopOn's base of custom-network adapters, the plug-ins its mediation loads by class name.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public abstract class ATBaseAdAdapter {
    /** Set by TopOn's mediation, which the stand-in does not run: null here. */
    protected LoadListener mLoadListener;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkPlacementId();

    public interface LoadListener {
        void onAdCacheLoaded();

        void onAdLoadError(String code, String desc);
    }
}
