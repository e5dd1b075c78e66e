/*
 * Handles the native ad's close button: detaches the rendered ad view from its parent, then
 * reports onAdClosed to the adapter's native listeners.
 */
package ad.renvavo;

import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.Set;

import ad.sdk.AdEventListener;
import ad.report.AppLogger;

public class ToponDislikeListener extends ATNativeDislikeListener {
    /**
     * The listener set is read from the adapter at click time, so listeners registered after
     * construction are still reached.
     */
    public final ToponAdapter adapter;

    public ToponDislikeListener(ToponAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo atAdInfo) {
        // The view is detached before the listener check, so it disappears even when no listener
        // is registered.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        AppLogger.debug("[ToponAdapter->showNative->onAdClosed");
        Set<AdEventListener> listeners = adapter.listenersByType.get("native");
        if (CollectionUtils.isEmpty(listeners)) return;
        for (AdEventListener listener : listeners) {
            if (listener != null) listener.onAdClosed(atAdInfo.getTopOnPlacementId());
        }
    }
}
