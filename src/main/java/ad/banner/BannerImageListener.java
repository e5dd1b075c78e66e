/*
 * Handles the result of the banner image preload. On failure it passes Glide's error message to
 * the banner's listener. On success it puts the drawable into the banner's ImageView and makes a
 * click open the ad URL in an external viewer. The callback supplies the BannerView, and bannerAd
 * supplies the URL that a click opens. A click is reported to the listener even when launching the
 * viewer throws.
 */
package ad.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velberia.renvavo.melvotor.bean.adx.BannerAdBean;
import com.safedk.android.utils.Logger;

import ad.report.AppLogger;

public class BannerImageListener implements RequestListener {
    public final BannerDataCallback callback;
    public final BannerAdBean bannerAd;

    public BannerImageListener(BannerDataCallback callback, BannerAdBean bannerAd) {
        this.callback = callback;
        this.bannerAd = bannerAd;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        BannerView bannerView = callback.view;
        bannerView.notifyLoadFailed(bannerView.describeError(e));
        AppLogger.debug(BannerView.TAG + " load->onLoadFailed");
        // Returning false lets Glide also pass the failure on to the preload target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // RequestListener is used raw, so the resource is cast here; it is a Drawable because the
        // request was built from Glide's default drawable load.
        return applyResource((Drawable) resource, model, target, dataSource, isFirstResource);
    }

    public boolean applyResource(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        callback.view.notifyLoaded();
        AppLogger.debug(BannerView.TAG + " load->onResourceReady");
        callback.view.imageView.setImageDrawable(resource);
        callback.view.imageView.setOnClickListener(v -> openAdUrl(bannerAd, v));

        // Returning true marks the resource as consumed, so Glide does not also hand it to the
        // preload target.
        return true;
    }

    public final void openAdUrl(BannerAdBean bannerAdBean, View view) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(bannerAdBean.getAdUrl()));
            // NEW_TASK is needed because the context kept by the view may not be an Activity, and
            // Android requires this flag to start an activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(callback.view.context, intent);
        } catch (Exception e) {
            AppLogger.error(BannerView.TAG + " load->onResourceReady " + e.toString());
        } finally {
            // Placed in finally so the click is reported whether or not the launch succeeded.
            callback.view.notifyClicked();
        }
    }

    // Instrumented wrapper around Context#startActivity that skips a null intent.
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
