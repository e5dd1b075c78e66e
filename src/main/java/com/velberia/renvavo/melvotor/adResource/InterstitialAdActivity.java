/*
 * Full-screen interstitial ad screen built from an InterstitialAdBean passed in the intent.
 * onCreate reads the bean, looks up the AdDelegate named by the "platform" extra, loads the large
 * image, icon and button image with Glide, sets the title and reports the open. A tap on the
 * button image opens the ad URL and reports a click. The close button is made visible after five
 * seconds; since back is ignored, it is the user's way out, and finish reports the close to the
 * same delegate.
 */
package com.velberia.renvavo.melvotor.adResource;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.velberia.renvavo.melvotor.R;
import com.velberia.renvavo.melvotor.bean.adx.InterstitialAdBean;
import com.velberia.renvavo.melvotor.proxy.AdClusterDelegate;

import ad.renvavo.AdDelegate;

import ad.report.AppLogger;

import app.util.AdMessenger;

public class InterstitialAdActivity extends AppCompatActivity {

    /**
     * Deserialized from the "ad" entry of the intent's "bundle" extra; read again in finish and
     * the click handler for the placement id.
     */
    private InterstitialAdBean mInterstitialAdBean;
    /**
     * The platform that showed the ad, named by the intent's "platform" extra. It hears the screen's events.
     */
    private AdDelegate mAdapter;
    private ImageView adLargeImg;
    private ImageView adClickImg;
    private ImageView adCloseImg;
    private TextView adTitleTv;

    /**
     * Every call reports a close before finishing, whatever triggered it, so the delegate hears
     * about closes from the close button and any other caller alike.
     */
    @Override
    public void finish() {
        mAdapter.onMelvoTorAdClose("interstitial", mInterstitialAdBean.getPlacementId());
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag hides the status bar while the ad shows.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_interstitial_ad);
        // Expects a Bundle under the extras key "bundle" holding the bean under "ad"; if either is
        // absent these lines throw.
        Bundle bundle = (Bundle) getIntent().getExtras().get("bundle");
        mInterstitialAdBean = (InterstitialAdBean) bundle.getSerializable("ad");
        // The cast requires the platform registered under that name to be an AdDelegate.
        mAdapter = (AdDelegate) AdClusterDelegate.getInstance().getPlatform(getIntent().getStringExtra("platform"));
        adLargeImg = findViewById(R.id.img_large);
        ImageView adIconImg = findViewById(R.id.img_icon);
        adClickImg = findViewById(R.id.img_click);
        adTitleTv = findViewById(R.id.tv_title);
        adCloseImg = findViewById(R.id.img_close);
        // Each listener returns false, so Glide still sets the image or its failure drawable
        // itself; the callbacks only log.
        Glide.with(this).load(mInterstitialAdBean.getInterstitialImage()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                AppLogger.debug("InterstitialAdActivity getLargeVerticalImage onLoadFailed %s", e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                AppLogger.debug("InterstitialAdActivity getLargeVerticalImage onResourceReady");
                return false;
            }
        }).into(adLargeImg);
        Glide.with(this).load(mInterstitialAdBean.getIconImage()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                AppLogger.debug("InterstitialAdActivity getIconImage onLoadFailed %s", e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                AppLogger.debug("InterstitialAdActivity getIconImage onResourceReady");
                return false;
            }
        }).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(adIconImg);
        Glide.with(this).load(mInterstitialAdBean.getButtonImage()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                AppLogger.debug("InterstitialAdActivity getButtonImage onLoadFailed %s", e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                AppLogger.debug("InterstitialAdActivity getButtonImage onResourceReady");
                return false;
            }
        }).into(adClickImg);
        adTitleTv.setText(mInterstitialAdBean.getAdTitle());

        // The close button is set visible 5000 ms after onCreate; its tap goes through finish,
        // which sends the close report.
        AdMessenger.postMessageDelayed(() -> adCloseImg.setVisibility(View.VISIBLE), 5000L);
        adCloseImg.setOnClickListener(view -> InterstitialAdActivity.this.finish());
        // Paired with onMelvoTorAdClose in finish for the same placement id.
        mAdapter.onMelvoTorAdOpen("interstitial", mInterstitialAdBean.getPlacementId());
        // If the URL is null or no app handles ACTION_VIEW, the error is only logged; the finally
        // block reports the click either way.
        adClickImg.setOnClickListener(view -> {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mInterstitialAdBean.getAdUrl()));
                startActivity(intent);
            } catch (Exception e) {
                AppLogger.error("InterstitialAdActivity img_click %s", e);
            } finally {
                mAdapter.onMelvoTorAdClick("interstitial", mInterstitialAdBean.getPlacementId());
            }
        });
    }

    /**
     * Left empty, so the back key does nothing and only finish closes the screen.
     */
    @Override
    public void onBackPressed() {
    }
}
