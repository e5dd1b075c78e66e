/*
 * A fixed-size banner container holding one ImageView stretched to fill it. It requests a banner
 * ad by placement id and platform type, and relays load, failure and click events to an optional
 * AdEventListener. loadAd passes a BannerDataCallback to HttpUtils.getAd; that callback and
 * BannerImageListener then call back into parseResponse, describeError and the notify methods.
 * Width and height are computed once in the constructor and serve both as the layout size and as
 * the image preload size.
 */
package ad.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velberia.renvavo.melvotor.MelvoTorConfig;

import ad.sdk.AdEventListener;

import ad.report.AppLogger;

import app.ads.HttpUtils;
import app.ads.LogUtils;

public class BannerView extends RelativeLayout {
    public static final String TAG = "MelvoTorBanner";
    public static final int SUCCESS_CODE = 0;

    public final Context context;
    public final String placementId;
    public final String platformType;
    public final int width;
    public final int height;
    public final ImageView imageView;
    public AdEventListener listener;

    public BannerView(Context context, String placementId, MelvoTorConfig.AdSize adSize, String platformType) {
        super(context);
        this.context = context;
        this.placementId = placementId;
        this.platformType = platformType;
        // The adSize dimensions are converted from dp to pixels once here; showing a different ad
        // size needs a new view.
        width = LogUtils.dpToPx(context, adSize.getWidth());
        height = LogUtils.dpToPx(context, adSize.getHeight());

        imageView = new ImageView(context);
        // FIT_XY stretches the image to exactly the banner size without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(imageView);

        applyLayout();
    }

    public final void applyLayout() {
        setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        setGravity(Gravity.CENTER);
        requestLayout();
    }

    public void loadAd() {
        HttpUtils.getAd(platformType, placementId, "banner", new BannerDataCallback(this));
    }

    /**
     * The notify methods drop the event when no listener is set, so setListener must be called
     * before loadAd for the result to be seen.
     */
    public final void notifyLoaded() {
        if (listener != null) {
            listener.onAdLoaded(placementId);
        }
    }

    public final void notifyLoadFailed(String msg) {
        if (listener != null) {
            listener.onAdFailedToLoad(placementId, msg);
        }
    }

    public final void notifyClicked() {
        if (listener != null) {
            listener.onAdClicked(placementId);
        }
    }

    public final String describeError(Exception ex) {
        return ex != null ? ex.getMessage() : "unknown";
    }

    /**
     * Accepts only an envelope whose code equals SUCCESS_CODE and whose data is non-null. For
     * example, {"code":0,"data":{...}} yields the inner object's JSON text, while
     * {"code":3,"message":"x"} logs x and yields null.
     */
    public final String parseResponse(String rawData) {
        AppLogger.debugFormat("[" + TAG + "->convertData->data->%s", rawData);
        try {
            JSONObject result = JSON.parseObject(rawData);
            if (!result.containsKey("code")) {
                return null;
            }
            // A code that is not an integer makes this cast throw, and the catch below turns that
            // into null.
            if (((int) result.get("code") != SUCCESS_CODE) || result.get("data") == null) {
                AppLogger.debugFormat("[" + TAG + "->convertData->msg->%s", result.get("message"));
                return null;
            }
            return result.get("data").toString();
        } catch (Exception ex) {
            AppLogger.error("[" + TAG + "->convertData->Exception->%s", ex.toString());
        }
        return null;
    }

    /**
     * Only detaches the view from its parent; ViewGroup parents qualify because ViewGroup
     * implements ViewManager.
     */
    public void destroy() {
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewManager) {
            ((ViewManager) parent).removeView(this);
        }
        AppLogger.debugFormat("%s MelvoTorBanner %s was destroy", TAG, placementId);
    }

    public AdEventListener getListener() {
        return listener;
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
}
