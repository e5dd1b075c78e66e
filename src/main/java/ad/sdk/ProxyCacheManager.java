/*
 * Lazily builds one shared HttpProxyCacheServer that caches video fetched over HTTP, capped at 512
 * MiB and ten files. getProxy is synchronized, so concurrent first calls create only one server.
 */
package ad.sdk;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class ProxyCacheManager {
    public static HttpProxyCacheServer proxyServer;
    public static final int MAX_CACHE_SIZE = 512 * 1024 * 1024;
    public static final int MAX_CACHE_FILES = 10;

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (proxyServer == null) {
            // The application context stops the long-lived server from holding on to an Activity.
            proxyServer = createProxy(context.getApplicationContext());
        }
        return proxyServer;
    }

    public static HttpProxyCacheServer createProxy(Context context) {
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(MAX_CACHE_SIZE)
                .maxCacheFilesCount(MAX_CACHE_FILES)
                .build();
    }

}
