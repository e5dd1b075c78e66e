// Stand-in for Glide's RequestBuilder: downloads an image off the main thread, decodes it and hands it on there.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "glide-source");
        thread.setDaemon(true);
        return thread;
    });
    private final Context context;
    private final String url;
    private DiskCacheStrategy diskCacheStrategy;
    private RequestListener<Drawable> listener;
    private RequestOptions options;

    RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public RequestBuilder listener(RequestListener<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public void into(ImageView view) {
        // The image is decoded at full size, where Glide sizes it to the view. Glide also cancels
        // an earlier request into the same view, but this stub does not, so an older load may land
        // last.
        load(view, 0, 0);
    }

    public void preload() {
        load(null, 0, 0);
    }

    public void preload(int width, int height) {
        load(null, width, height);
    }

    /** The listener hears first; unless it handles the image, the view shows it. */
    private void load(ImageView view, int width, int height) {
        Handler main = new Handler(Looper.getMainLooper());
        Target<Drawable> target = new Target<Drawable>() {
        };
        EXECUTOR.execute(() -> {
            try {
                File cached = new File(context.getCacheDir(), "glide/" + Integer.toHexString(url.hashCode()));
                // Only RESOURCE reads or writes the disk cache here, where Glide's default
                // AUTOMATIC and its other caching strategies also cache. There is no memory cache
                // either.
                boolean fromCache = diskCacheStrategy == DiskCacheStrategy.RESOURCE && cached.exists();
                byte[] bytes;
                if (fromCache) {
                    bytes = Files.readAllBytes(cached.toPath());
                } else {
                    try (InputStream in = new URL(url).openStream()) {
                        bytes = in.readAllBytes();
                    }
                    if (diskCacheStrategy == DiskCacheStrategy.RESOURCE) {
                        cached.getParentFile().mkdirs();
                        Files.write(cached.toPath(), bytes);
                    }
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                if (width > 0 && height > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
                if (options != null) {
                    bitmap = options.transformation.transform(bitmap);
                }
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                DataSource source = fromCache ? DataSource.RESOURCE_DISK_CACHE : DataSource.REMOTE;
                main.post(() -> {
                    boolean handled = listener != null && listener.onResourceReady(drawable, url, target, source, true);
                    if (!handled && view != null) {
                        view.setImageDrawable(drawable);
                    }
                });
            } catch (IOException | RuntimeException e) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onLoadFailed(new GlideException(e.toString()), url, target, true);
                    }
                });
            }
        });
    }
}
