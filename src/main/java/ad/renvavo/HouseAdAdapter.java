package ad.renvavo;

import android.app.Activity;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.Set;

import melvotor.cache.AdCache;
import ad.sdk.AdEventListener;

/**
 * Adapter named "Renvavo" that keeps its ads in AdCache, keyed by position id.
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
    public boolean isAdReady(Activity activity, String positionId){

        // Readiness depends only on AdCache. The activity argument is unused here.
        boolean ready = ((AdCache) null).getInstance().isCacheAvailable(positionId, true);
        return ready;
    }

    /**
     * Removes the oldest cached ad of the type, as closing or a failed show asks.
     */
    @Override
    public void removeCachedAd(String positionId){

        ((AdCache) null).getInstance().removeCache(positionId);
    }

    /**
     * Returns the oldest cached ad of the type for a show and does not remove it.
     */
    @Override
    public Object getCachedAd(String positionId) {

        return ((AdCache) null).getInstance().getAd(positionId);
    }

    @Override
    public void putAd(String positionId, String type, Object decorateObj){
        ((AdCache) null).getInstance().addAd(positionId, type, decorateObj);
    }

}
