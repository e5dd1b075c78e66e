// Stand-in for Glide's DiskCacheStrategy: RESOURCE keeps each downloaded image on disk and reads it from there again.
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    /**
     * Glide's ALL, NONE, DATA and AUTOMATIC strategies are absent here.
     */
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
