// Stand-in for the "ixad" ad network's banner: a view that loads the module's ad at its index and shows its headline.
package xlfj.internal.dynamicloading;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IXBannerAd extends FrameLayout {
    private final AdSize size;
    private final int index;
    private AdListener listener;

    IXBannerAd(Context context, AdSize size, int index) {
        super(context);
        this.size = size;
        this.index = index;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Once loaded, the banner has its impression when it is first on screen. */
    public void loadAd() {
        Mod.pick(index, ad -> {
            if (ad == null) {
                listener.onError(Mod.NO_FILL);
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            TextView text = new TextView(getContext());
            text.setText(ad.getAdHeadline());
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.LTGRAY);
            text.setOnClickListener(v -> listener.onAdClicked());
            removeAllViews();
            addView(text, new LayoutParams((int) (size.width * density), (int) (size.height * density)));
            listener.onAdLoaded();
            post(listener::onLoggingImpression);
        });
    }

    public interface AdListener {
        void onAdLoaded();

        void onError(int errorCode);

        void onAdClicked();

        void onLoggingImpression();
    }
}
