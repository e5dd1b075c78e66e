// Stand-in for the "ixad" ad network's interstitial: loads the module's ad at its index and shows it full screen once.
package xlfj.internal.dynamicloading;

public class IXInterstitialAd {
    private final int index;
    private AdListener listener;
    private boolean loaded;

    IXInterstitialAd(int index) {
        this.index = index;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Mod.pick(index, ad -> {
            if (ad == null) {
                listener.onError(Mod.NO_FILL);
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Displayed, then closed by the user. */
    public void showAd() {
        loaded = false;
        Mod.post(() -> {
            listener.onAdDisplayed();
            listener.onAdClosed();
        });
    }

    public interface AdListener {
        void onAdLoaded();

        void onError(int errorCode);

        void onAdDisplayed();

        void onAdClicked();

        void onAdClosed();
    }
}
