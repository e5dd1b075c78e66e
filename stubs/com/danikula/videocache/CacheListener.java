// Stand-in for videocache's CacheListener: hears how much of a video is in the cache, in percent.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
