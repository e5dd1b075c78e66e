/*
 * Fetches video URLs ahead of playback on its own background thread. The constructor starts a
 * HandlerThread and binds a PreloadHandler to it. enqueuePreload posts preloadUrl tasks that run
 * there one at a time, in posting order. release drops pending tasks and stops the thread.
 */
package ad.banner;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VideoPreLoader {
    public HandlerThread thread;
    public Handler handler;
    public List<String> urls = new ArrayList<>();

    public VideoPreLoader() {
        thread = new HandlerThread("VideoPreLoaderThread");
        thread.start();
        // getLooper waits until the started thread has created its looper, so start must come
        // first.
        handler = new PreloadHandler(this, thread.getLooper());
    }

    /**
     * Does the whole download on the calling thread, so run it off the main thread, as
     * enqueuePreload does; a null url is ignored and URL or network errors are only printed.
     */
    public final void preloadUrl(String url) {
        if (url == null) return;
        try {
            URL videoUrl = new URL(url);

            HttpURLConnection connection = (HttpURLConnection) videoUrl.openConnection();
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            byte[] buffer = new byte[1024];
            // Read and discard the whole body so the content gets fetched ahead of playback
            while (inputStream.read(buffer) != -1) {
            }
            inputStream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * urls is only filled here and emptied by release; no preload reads it.
     */
    public void addUrl(String url) {
        urls.add(url);
    }

    public void enqueuePreload(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                preloadUrl(url);
            }
        });
    }

    /**
     * Cancels queued preloads that have not started and ends the handler thread. A preload that
     * is already running still finishes.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        urls.clear();
        thread.quit();
    }
}
