// Stand-in for the "ixad" ad network's module, which the network loads at run time: the offline ads it holds, picked by index.
package xlfj.internal.dynamicloading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.NativeAdBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class Mod {
    /** The error of a load whose index picks no ad. */
    static final int NO_FILL = 1001;
    static Context context;
    static final List<NativeAdBase> ads = new ArrayList<>();

    /** The network's part, which a test plays: the module is loaded holding these ads; with none it is not ready. */
    public static void load(Context context, NativeAdBase... ads) {
        Mod.context = context.getApplicationContext();
        Mod.ads.clear();
        Mod.ads.addAll(Arrays.asList(ads));
    }

    public static boolean isReady() {
        return !ads.isEmpty();
    }

    public static IXBannerAd getBannerAd(AdSize size, int index) {
        return new IXBannerAd(context, size, index);
    }

    public static IXInterstitialAd getInterstitialAd(int index) {
        return new IXInterstitialAd(index);
    }

    public static IXRewardedVideoAd getRewardedVideoAd(int index) {
        return new IXRewardedVideoAd(index);
    }

    public static IXNativeAd getNativeAd(int index) {
        return new IXNativeAd(index);
    }

    /** Loads the ad at index on the main looper: done gets it, or null when the module has none there. */
    static void pick(int index, Consumer<NativeAdBase> done) {
        post(() -> done.accept(index < ads.size() ? ads.get(index) : null));
    }

    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
