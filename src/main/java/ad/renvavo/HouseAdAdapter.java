package ad.renvavo;

import android.app.Activity;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.Set;

import melvotor.cache.AdCache;
import ad.sdk.AdEventListener;

/**
 * Adapter named "Renvavo" that keeps its ads in AdCache, keyed by ad type.
 */
public class HouseAdAdapter extends MelvoTorAdapter{

    /**
     * Listener sets keyed by position id. The concurrent map permits access from several threads.
     */
    public final Map<String, Set<AdEventListener>> listeners = new ConcurrentHashMap<>();

    @Override
    public String getAdapterName() {
        return "Renvavo";
    }

    @Override
    public boolean isAdReady(Activity activity, String adType){

        // Readiness depends only on AdCache. The activity argument is unused here.
        return AdCache.getInstance().isCacheAvailable(adType, true);
    }

    /**
     * Removes the oldest cached ad of the type, as closing or a failed show asks.
     */
    @Override
    public void removeCachedAd(String adType){

        AdCache.getInstance().removeCache(adType);
    }

    /**
     * Returns the oldest cached ad of the type for a show and does not remove it.
     */
    @Override
    public Object getCachedAd(String adType) {

        return AdCache.getInstance().getAd(adType);
    }

    @Override
    public void putAd(String adType, String adId, Object ad){
        AdCache.getInstance().addAd(adType, adId, ad);
    }

}
