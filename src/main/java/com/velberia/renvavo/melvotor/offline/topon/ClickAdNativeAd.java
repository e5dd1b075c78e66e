/*
 * Wraps an IXNativeAd as a TopOn custom native ad. It registers itself as the ad's listener on
 * construction and exposes the ad's texts as the title, description, call to action and source. It
 * also creates the views TopOn lays out. getCustomAdContainer, getAdMediaView and getAdIconView
 * need to run before prepare, since prepare registers the views those calls stored and adds the
 * AdChoices view into the container. Of the ad's events, only clicks are forwarded, through
 * notifyAdClicked.
 */
package com.velberia.renvavo.melvotor.offline.topon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;

import java.util.List;

import xlfj.internal.dynamicloading.IXNativeAd;
import xlfj.internal.view.MediaView;

public class ClickAdNativeAd extends CustomNativeAd implements IXNativeAd.NativeAdListener {

    private IXNativeAd mNativeAd;
    private Context mContext;
    private MediaView mMediaView;
    private MediaView mAdIconView;
    private NativeAdLayout mContainer;

    public ClickAdNativeAd(Context context, IXNativeAd nativeAd) {
        // The application context is kept, so the views created here do not hold on to an
        // activity.
        mContext = context.getApplicationContext();
        mNativeAd = nativeAd;
        mNativeAd.setAdListener(this);
    }

    /**
     * The bid request is ignored; this only starts the load on the wrapped ad.
     */
    public void loadAd(String bidRequest) {
        mNativeAd.loadAd();
    }

    private void prepareFacebookAdChoiceView(View adView, FrameLayout.LayoutParams params) {
        NativeAdBase nativeAdBase = mNativeAd.getNativeAdBase();
        // mContainer serves as the AdChoices layout; if getCustomAdContainer never ran it is null,
        // the addView below throws, and prepare's catch swallows the exception.
        AdOptionsView adOptionsView = new AdOptionsView(adView.getContext(), nativeAdBase, mContainer);

        FrameLayout.LayoutParams adOptionsParams;

        // Without layout params from TopOn, the AdChoices view wraps its content in the top-right
        // corner.
        if (params == null) {
            adOptionsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adOptionsParams.gravity = Gravity.RIGHT | Gravity.TOP;
        } else {
            adOptionsParams = params;
        }

        // Convert the requested height from pixels to dp for the icon size
        if (adOptionsParams.height > 0) {
            float density = mContext.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the cast rounds to the nearest dp: a 50 px height at density 3.0
            // gives 16.67 + 0.5 = 17.17, so 17 dp.
            adOptionsView.setIconSizeDp((int) (adOptionsParams.height / density + 0.5f));
        }
        mContainer.addView(adOptionsView, adOptionsParams);
    }

    @Override
    public void clear(View container) {
        // Only the media view reference is dropped; the icon view and container stay, and the
        // wrapped ad's views are unregistered.
        if (mMediaView != null) {
            mMediaView = null;
        }
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
        }
    }

    @Override
    public View getAdMediaView(Object... objects) {
        // Each call creates a new view and replaces the stored one, so prepare registers whichever
        // view was made last.
        mMediaView = new MediaView(mContext);
        return mMediaView;
    }

    @Override
    public MediaView getAdIconView() {
        mAdIconView = new MediaView(mContext);
        return mAdIconView;
    }

    @Override
    public String getTitle() {
        if (mNativeAd != null) {
            return mNativeAd.getAdHeadline();
        }
        return "";
    }

    @Override
    public String getDescriptionText() {
        if (mNativeAd != null) {
            return mNativeAd.getAdBodyText();
        }
        return "";
    }

    @Override
    public String getCallToActionText() {
        if (mNativeAd != null) {
            return mNativeAd.getAdCallToAction();
        }
        return "";
    }

    @Override
    public String getAdFrom() {
        if (mNativeAd != null) {
            return mNativeAd.getSponsoredTranslation();
        }
        return "";
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        // Each call makes a new container and keeps it for prepare, which then registers it in
        // place of TopOn's view.
        mContainer = new NativeAdLayout(mContext);
        return mContainer;
    }

    @Override
    public void prepare(View view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        if (view == null) return;
        try {
            // Registration uses the custom container when one exists and otherwise the view TopOn
            // passes; an exception from registration or from the AdChoices setup is printed and
            // not rethrown.
            if (mContainer != null) {
                mNativeAd.registerViewForInteraction(mContainer, mMediaView, mAdIconView, clickViews);
            } else {
                mNativeAd.registerViewForInteraction(view, mMediaView, mAdIconView, clickViews);
            }
            prepareFacebookAdChoiceView(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Load, error and impression events are not relayed to TopOn from this class.
     */
    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onAdClicked() {
        // Clicks on the registered views reach TopOn only through this call.
        notifyAdClicked();
    }

    @Override
    public void onLoggingImpression() {
    }
}
