// Stand-in for videocache's HttpProxyCacheServer (an AAR): a caching HTTP proxy on loopback, on the JDK's HTTP server.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File dir;
    private final long maxSize;
    private final int maxFiles;
    private final HttpServer server;
    private final Map<CacheListener, String> listeners = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private HttpProxyCacheServer(Builder builder) {
        dir = new File(builder.context.getCacheDir(), "video-cache");
        dir.mkdirs();
        maxSize = builder.maxSize;
        maxFiles = builder.maxFiles;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The cached file's URI once the video is whole in the cache, else the proxy's URL for it. */
    public String getProxyUrl(String url) {
        return isCached(url) ? Uri.fromFile(file(url)).toString()
                : "http://127.0.0.1:" + server.getAddress().getPort() + "/" + Uri.encode(url);
    }

    public boolean isCached(String url) {
        return file(url).exists();
    }

    public void registerCacheListener(CacheListener listener, String url) {
        // Keyed by listener, so a second URL for the same listener replaces the first; the library
        // lets one listener follow several URLs.
        listeners.put(listener, url);
    }

    public void unregisterCacheListener(CacheListener listener) {
        listeners.remove(listener);
    }

    private File file(String url) {
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    /** Streams the video from the cache, or from its origin while it is written to the cache. */
    private void serve(HttpExchange exchange) throws IOException {
        // Each request downloads on its own and ignores any Range header, always sending the whole
        // body; the library shares one download per URL and answers ranges with partial content.
        String url = Uri.decode(exchange.getRequestURI().getRawPath().substring(1));
        File file = file(url);
        try (OutputStream out = exchange.getResponseBody()) {
            if (file.exists()) {
                exchange.sendResponseHeaders(200, file.length());
                try (InputStream in = new FileInputStream(file)) {
                    in.transferTo(out);
                }
                return;
            }
            HttpURLConnection origin = (HttpURLConnection) new URL(url).openConnection();
            long length = origin.getContentLengthLong();
            exchange.sendResponseHeaders(origin.getResponseCode(), Math.max(length, 0));
            File part = new File(dir, file.getName() + ".download");
            try (InputStream in = origin.getInputStream(); OutputStream cache = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    cache.write(buffer, 0, n);
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0 && done < length) {
                        notify(part, url, (int) (done * 100 / length));
                    }
                }
            }
            if (part.renameTo(file)) {
                trim();
                notify(file, url, 100);
            }
        }
    }

    private void notify(File file, String url, int percents) {
        for (Map.Entry<CacheListener, String> entry : listeners.entrySet()) {
            if (entry.getValue().equals(url)) {
                main.post(() -> entry.getKey().onCacheAvailable(file, url, percents));
            }
        }
    }

    /** Drops the oldest videos while there are too many or they are too large together. */
    private void trim() {
        File[] files = dir.listFiles(f -> !f.getName().endsWith(".download"));
        // Sorted by modification time, which serving a cached file leaves unchanged; the library
        // refreshes it on each use.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long size = 0;
        for (int i = 0; i < files.length; i++) {
            size += files[i].length();
            if (i >= maxFiles || size > maxSize) {
                files[i].delete();
            }
        }
    }

    public static class Builder {
        private final Context context;
        private long maxSize = 512 * 1024 * 1024;
        private int maxFiles = Integer.MAX_VALUE;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder maxCacheSize(long maxSize) {
            // Both limits apply together here; in the library, each of these calls replaces the
            // other's limit.
            this.maxSize = maxSize;
            return this;
        }

        public Builder maxCacheFilesCount(int maxFiles) {
            this.maxFiles = maxFiles;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
