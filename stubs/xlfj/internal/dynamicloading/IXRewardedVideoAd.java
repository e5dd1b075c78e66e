// Stand-in for the "ixad" ad network's rewarded video: loads the module's ad at its index and plays it once to the end.
package xlfj.internal.dynamicloading;

public class IXRewardedVideoAd {
    private final int index;
    private AdListener listener;
    private boolean loaded;

    IXRewardedVideoAd(int index) {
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

    /** Seen, watched to the end, then closed by the user. */
    public void showAd() {
        loaded = false;
        Mod.post(() -> {
            listener.onLoggingImpression();
            listener.onAdComplete();
            listener.onAdClosed();
        });
    }

    public interface AdListener {
        void onAdLoaded();

        void onError(int errorCode);

        void onLoggingImpression();

        void onAdClicked();

        void onAdComplete();

        void onAdClosed();
    }
}
