// Stand-in for TopOn's CustomNativeAd: a native ad's content, which a network fills by overriding.
package com.anythink.nativead.unitgroup.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.nativead.unitgroup.a;

import java.util.List;

public abstract class CustomNativeAd extends a {
    /** Set by the network when the ad is prepared: where a click is reported. */
    public Runnable clickReporter;

    public String getTitle() {
        return null;
    }

    public String getDescriptionText() {
        return null;
    }

    public String getCallToActionText() {
        return null;
    }

    public String getAdFrom() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getAdChoiceIconUrl() {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public View getAdMediaView(Object... objects) {
        return null;
    }

    public View getAdIconView() {
        return null;
    }

    public ViewGroup getCustomAdContainer() {
        return null;
    }

    /** Each click view reports a click. */
    public void prepare(View view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> notifyAdClicked());
        }
    }

    public void clear(View view) {
    }

    public void notifyAdClicked() {
        if (clickReporter != null) clickReporter.run();
    }
}
