/*
 * Fills one reusable layout with a native ad's content for the AnyThink native ad framework.
 * createView inflates the layout once and returns the same view each time, detaching it first from
 * any earlier parent; renderAdView then fills it. Express ads show only the network's media view.
 * Other ads get an icon, title, description, call-to-action, source label, ad-choice logo and
 * either the media view or a main image. createdViews holds the views built or filled for the
 * latest ad, exposed by getCreatedViews.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.unitgroup.a;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.velberia.renvavo.melvotor.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRenderer implements ATNativeAdRenderer {
    public Context context;
    public int networkType;
    /**
     * Inflated on the first createView call and reused for every later ad.
     */
    public View cachedView;
    public List<View> createdViews = new ArrayList<>();

    public NativeAdRenderer(Context context) {
        this.context = context;
    }

    @Override
    public View createView(Context context, int networkType) {
        if (cachedView == null) {
            cachedView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
        }
        this.networkType = networkType;
        // A view can have only one parent, so it is detached before the caller adds it again.
        if (cachedView.getParent() != null) {
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            parent.removeView(cachedView);
        }
        return cachedView;
    }

    @Override
    public void renderAdView(View view, a ad) {
        // Casts the framework's ad object to CustomNativeAd; any other type throws
        // ClassCastException.
        renderAd(view, (CustomNativeAd) ad);
    }

    public void renderAd(View convertView, CustomNativeAd customNativeAd) {
        // Cleared first so the list holds only views from this render.
        createdViews.clear();
        TextView titleView = convertView.findViewById(R.id.native_ad_title);
        TextView contentView = convertView.findViewById(R.id.native_ad_desc);
        TextView ctaView = convertView.findViewById(R.id.native_ad_install_btn);
        TextView fromView = convertView.findViewById(R.id.native_ad_from);
        FrameLayout imageLayout = convertView.findViewById(R.id.native_ad_content_image_area);
        FrameLayout iconLayout = convertView.findViewById(R.id.native_ad_image);
        ATNativeImageView adLogoView = convertView.findViewById(R.id.native_ad_logo);
        // Text, child views and the logo are reset because the same layout may still show a
        // previous ad.
        titleView.setText("");
        contentView.setText("");
        ctaView.setText("");
        fromView.setText("");
        titleView.setText("");
        imageLayout.removeAllViews();
        iconLayout.removeAllViews();
        adLogoView.setImageDrawable(null);
        // Requested before the branch, using the image area's current width, which is 0 if the
        // layout has not been measured yet.
        View mediaView = customNativeAd.getAdMediaView(imageLayout, imageLayout.getWidth());
        // Express ads draw their own content, so the renderer's own fields are hidden and only the
        // media view is placed.
        if (customNativeAd.isNativeExpress()) {
            titleView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            ctaView.setVisibility(View.GONE);
            adLogoView.setVisibility(View.GONE);
            iconLayout.setVisibility(View.GONE);
            // is native express ad
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            imageLayout.addView(mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {
            titleView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            ctaView.setVisibility(View.VISIBLE);
            adLogoView.setVisibility(View.VISIBLE);
            iconLayout.setVisibility(View.VISIBLE);
            View adIconView = customNativeAd.getAdIconView();
            ATNativeImageView adImageView = new ATNativeImageView(context);
            // When the ad supplies no icon view, an image view loading the icon URL fills the icon
            // area and is recorded in createdViews.
            if (adIconView == null) {
                iconLayout.addView(adImageView);
                adImageView.setImage(customNativeAd.getIconImageUrl());
                createdViews.add(adImageView);
            } else {
                iconLayout.addView(adIconView);
            }

            // Without an ad-choice URL, the logo keeps the null drawable set above.
            if (!TextUtils.isEmpty(customNativeAd.getAdChoiceIconUrl())) {
                adLogoView.setImage(customNativeAd.getAdChoiceIconUrl());
            }

            // A media view takes the whole image area; without one, a main image view filling the
            // area is created and recorded.
            if (mediaView != null) {
                if (mediaView.getParent() != null) {
                    ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                }
                imageLayout.addView(mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            } else {
                ATNativeImageView mainImageView = new ATNativeImageView(context);
                mainImageView.setImage(customNativeAd.getMainImageUrl());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mainImageView.setLayoutParams(params);
                imageLayout.addView(mainImageView, params);
                createdViews.add(mainImageView);
            }

            titleView.setText(customNativeAd.getTitle());
            contentView.setText(customNativeAd.getDescriptionText());
            ctaView.setText(customNativeAd.getCallToActionText());

            // The source label is shown only for a non-empty value and hidden otherwise.
            if (!TextUtils.isEmpty(customNativeAd.getAdFrom())) {
                fromView.setText(customNativeAd.getAdFrom() != null ? customNativeAd.getAdFrom() : "");
                fromView.setVisibility(View.VISIBLE);
            } else {
                fromView.setVisibility(View.GONE);
            }

            // Added last, so for a non-express ad the list ends with these three views; express
            // ads leave the list empty.
            createdViews.add(titleView);
            createdViews.add(contentView);
            createdViews.add(ctaView);
        }
    }

    public List<View> getCreatedViews() {
        return createdViews;
    }
}
