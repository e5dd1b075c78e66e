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
     * A click removes the cached ad for that position.
     */
    public void onAdClicked2(String positionId){

        ((AdCache) null).getInstance().removeCache(positionId);
    }

    /**
     * Closing returns the cached ad for the position and does not remove it.
     */
    public Object onAdClosed(String positionId) {

        return ((AdCache) null).getInstance().getAd(positionId);
    }

    @Override
    public void putAd(String positionId, String type, Object decorateObj){
        ((AdCache) null).getInstance().addAd(positionId, type, decorateObj);
    }

}
