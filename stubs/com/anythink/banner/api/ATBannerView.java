// Stand-in for TopOn's ATBannerView: a view that loads a banner for a placement and shows a plain "Ad" block.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    /** Whether the loaded banner has been on screen; true while none is loaded. */
    private boolean shown = true;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ATSDK.load(placementId, error -> {
            if (error != null) {
                listener.onBannerFailed(error);
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.LTGRAY);
            ad.setOnClickListener(v -> listener.onBannerClicked(new ATAdInfo(placementId)));
            removeAllViews();
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            shown = false;
            listener.onBannerLoaded();
            showOnScreen();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showOnScreen();
    }

    /** A loaded banner counts as shown the first time it is on screen. */
    private void showOnScreen() {
        if (shown || !isAttachedToWindow()) return;
        shown = true;
        ATSDK.post(() -> listener.onBannerShow(new ATAdInfo(placementId)));
    }
}
