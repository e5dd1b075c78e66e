/*
 * Turns the banner ad server's reply into a BannerAdBean and starts a Glide preload of its banner
 * image at the view's pixel width and height. BannerImageListener then handles the image's success
 * or failure. Every failure path, including the request failure passed to onFailure, ends in
 * BannerView.notifyLoadFailed.
 */
package ad.banner;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velberia.renvavo.melvotor.bean.adx.BannerAdBean;

import SolleVel.LoadCallback;

public class BannerDataCallback implements LoadCallback {
    public final BannerView view;

    public BannerDataCallback(BannerView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(String rawData) {
        // parseResponse strips the response envelope and returns only the "data" part as JSON
        // text, or null when it rejects the envelope.
        String adData = view.parseResponse(rawData);
        BannerAdBean bannerAd = JSON.parseObject(adData, BannerAdBean.class);
        // A missing bean, or a bean without a banner URL, is reported as a load failure.
        if (bannerAd != null) {
            if (bannerAd.getBannerUrl() != null) {
                RequestBuilder requestBuilder = Glide.with(view.context.getApplicationContext())
                        .load(bannerAd.getBannerUrl())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                // Preload fetches the image without a visible target, so the listener must place
                // the drawable into the banner's ImageView itself.
                requestBuilder.listener(new BannerImageListener(this, bannerAd)).preload(view.width, view.height);
            } else {
                view.notifyLoadFailed("bannerUrl is null");
            }
        } else {
            view.notifyLoadFailed("bannerBean is null");
        }
    }

    @Override
    public void onFailure(String reason) {
        view.notifyLoadFailed(reason);
    }
}
