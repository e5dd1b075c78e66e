/*
 * Maps a loaded IXNativeAd, through its Facebook NativeAdBase, onto AdMob's UnifiedNativeAdMapper
 * so AdMob can render it. The constructor copies every asset at once: headline, cover image, body,
 * icon, call to action, advertiser, extras and the AdChoices view. For that reason the
 * NativeAdBase must be non-null and have a cover image when the mapper is built. trackViews later
 * hands AdMob's views back to the IXNativeAd for click handling, together with the MediaView
 * created here.
 */
package com.velberia.renvavo.melvotor.offline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xlfj.internal.dynamicloading.IXNativeAd;
import xlfj.internal.view.MediaView;

public class ClickAdAdmobUnifiedNativeAdMapper extends UnifiedNativeAdMapper {
    /**
     * Created in the constructor and given to AdMob as the media view; the same instance is passed
     * to registerViewForInteraction, so the ad renders into the view AdMob placed.
     */
    private MediaView mMediaView;
    private NativeAdBase mNativeAdBase;
    private IXNativeAd nativeAd;

    /**
     * An image holding either a Drawable or a Uri, leaving the other null, with the scale fixed at
     * 1.
     */
    public class FacebookAdapterNativeAdImage extends NativeAd.Image {

        private Drawable mDrawable;
        private Uri mUri;

        /**
         * Leaves both drawable and uri null; used as the icon when the ad has neither a preloaded
         * drawable nor an icon.
         */
        public FacebookAdapterNativeAdImage() {
        }

        public FacebookAdapterNativeAdImage(Drawable drawable) {
            mDrawable = drawable;
        }

        public FacebookAdapterNativeAdImage(Uri uri) {
            mUri = uri;
        }

        @Override
        public double getScale() {
            return 1d;
        }

        @Override
        public Drawable getDrawable() {
            return mDrawable;
        }

        @Override
        public Uri getUri() {
            return mUri;
        }

        public void setDrawable(Drawable drawable) {
            mDrawable = drawable;
        }
    }

    public ClickAdAdmobUnifiedNativeAdMapper(Context context, IXNativeAd nativeAd) {

        this.nativeAd = nativeAd;
        mNativeAdBase = nativeAd.getNativeAdBase();

        mMediaView = new MediaView(context);

        setHeadline(mNativeAdBase.getAdHeadline());

        List<NativeAd.Image> imagesList = new ArrayList<NativeAd.Image>();
        // Only the cover image is offered, as a one-element list holding its URL.
        FacebookAdapterNativeAdImage image = new FacebookAdapterNativeAdImage(Uri.parse(mNativeAdBase.getAdCoverImage().getUrl()));
        imagesList.add(image);
        setImages(imagesList);

        setBody(mNativeAdBase.getAdBodyText());
        // Icon choice runs in order: a preloaded drawable wins, then the icon URL, and otherwise
        // an empty image.
        if (mNativeAdBase.getPreloadedIconViewDrawable() == null) {
            if (mNativeAdBase.getAdIcon() == null) {
                setIcon(new FacebookAdapterNativeAdImage());
            } else {
                setIcon(new FacebookAdapterNativeAdImage(Uri.parse(mNativeAdBase.getAdIcon().getUrl())));
            }
        } else {
            setIcon(new FacebookAdapterNativeAdImage(mNativeAdBase.getPreloadedIconViewDrawable()));
        }

        setCallToAction(mNativeAdBase.getAdCallToAction());
        setAdvertiser(mNativeAdBase.getAdvertiserName());
        // The advertiser name fills the store field as well.
        setStore(mNativeAdBase.getAdvertiserName());
        // The ad is always reported as having video content, and no star rating is given.
        setHasVideoContent(true);
        setMediaView(mMediaView);
        setStarRating(null);

        Bundle extras = new Bundle();
        // The ad id and social context reach AdMob in the extras bundle under "id" and
        // "social_context".
        extras.putCharSequence("id", mNativeAdBase.getId());
        extras.putCharSequence("social_context", mNativeAdBase.getAdSocialContext());

        setExtras(extras);

        // This layout exists only to parent the AdOptionsView, which becomes the AdChoices
        // content.
        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        AdOptionsView adChoicesView = new AdOptionsView(context, mNativeAdBase, nativeAdLayout);

        setAdChoicesContent(adChoicesView);
    }

    @Override
    public void trackViews(View containerView, Map<String, View> clickableAssetViews,
                           Map<String, View> nonClickableAssetViews) {
        // Click handling is taken over here, so clicks go through the IXNativeAd instead of AdMob.
        setOverrideClickHandling(true);
        List<View> clickViews = new ArrayList<>(clickableAssetViews.values());

        // The clickable view under asset key "3003" is cast to ImageView and passed as the icon
        // view; if AdMob has no view under that key, null is passed.
        ImageView iconImageView = (ImageView) clickableAssetViews.get("3003");

        nativeAd.registerViewForInteraction(containerView, mMediaView, iconImageView, clickViews);
    }

}
