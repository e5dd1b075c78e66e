// Stand-in for AdMob's AdView: a view that loads a banner for an ad unit and shows a plain "Ad" block.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private ResponseInfo responseInfo;
    /** Whether the loaded banner has had its impression; true while none is loaded. */
    private boolean impressed = true;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Size and unit id are not checked before the load, unlike AdMob, which throws
        // IllegalStateException when either is unset.
        MobileAds.load(adUnitId, error -> {
            if (destroyed) return;
            if (error != null) {
                listener.onAdFailedToLoad(error);
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.LTGRAY);
            ad.setOnClickListener(v -> listener.onAdClicked());
            removeAllViews();
            addView(ad, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
            responseInfo = new ResponseInfo();
            impressed = false;
            listener.onAdLoaded();
            recordImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        recordImpression();
    }

    /** A loaded banner has its impression the first time it is on screen. */
    private void recordImpression() {
        if (impressed || !isAttachedToWindow()) return;
        impressed = true;
        MobileAds.post(() -> listener.onAdImpression());
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** The stand-in's banner neither refreshes nor plays, so there is nothing to pause. */
    public void pause() {
    }

    public void resume() {
    }

    /** The banner goes, and a load still under way reports nothing. */
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
