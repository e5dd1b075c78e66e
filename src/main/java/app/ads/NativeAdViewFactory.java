/*
 * Lays out an AdMob native ad in code, with no layout file, and registers its views with the
 * NativeAdView.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdViewFactory {

    /**
     * An AdMob native ad in a view of its own: its headline, body and call to action in a column.
     */
    public static View create(Activity activity, NativeAd nativeAd) {
        NativeAdView adView = new NativeAdView(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView headline = new TextView(activity);
        // A headline, body or call to action that the ad lacks is null, which TextView shows as
        // empty text.
        headline.setText(nativeAd.getHeadline());
        TextView body = new TextView(activity);
        body.setText(nativeAd.getBody());
        Button callToAction = new Button(activity);
        callToAction.setText(nativeAd.getCallToAction());
        column.addView(headline);
        column.addView(body);
        column.addView(callToAction);
        adView.addView(column);
        // Registering the asset views tells the SDK which views are the headline, body and button;
        // setNativeAd comes after them so it sees them all.
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(nativeAd);
        return adView;
    }
}
