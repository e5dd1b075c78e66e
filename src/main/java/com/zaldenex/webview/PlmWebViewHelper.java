/*
 * Drives a set of PlmWebView instances from JSON commands and int-index queries; the views are
 * keyed by string id and added to one shared FrameLayout. Each JSON command reads its fields with
 * defaults, ignores parse errors, posts the real work to the activity's UI thread and returns at
 * once, in every case here with an empty string except createWebView. The underscore-prefixed
 * methods work the other way, forwarding page events to the view registered under the given id.
 * canGoBack and canGoForward instead block the caller until a task posted to sHandler finishes.
 * init must run before anything else, since the other methods dereference the static fields it
 * sets.
 */
package com.zaldenex.webview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

public class PlmWebViewHelper {
    private static final String TAG = PlmWebViewHelper.class.getSimpleName();
    // webview's rootview
    private static FrameLayout sLayout;
    /**
     * Bound to the looper of whichever thread calls init, which need not be the UI thread;
     * callInMainThread posts its tasks here.
     */
    private static Handler sHandler;
    /**
     * Taken from UnityPlayer.currentActivity when init runs; every view change below goes through
     * its runOnUiThread.
     */
    private static Activity sActivity;

    /**
     * Next id to hand out. It only grows, so the id of a removed view is never given to a new one.
     */
    private static int viewTag;

    /**
     * Registry from view id to live view. In the code here, entries are added and removed only
     * inside runnables run on the UI thread, so an id is absent both before its creation runnable
     * has run and after removal.
     */
    private static HashMap<String, PlmWebView> webViews;

    /**
     * Stores the container, captures the calling thread's looper and the current activity, and
     * starts an empty registry. Calling it again forgets every view registered so far, though init
     * itself does not detach them from their layout.
     */
    public static void init(FrameLayout layout) {
        sLayout = layout;
        sHandler = new Handler(Looper.myLooper());
        sActivity = UnityPlayer.currentActivity;
        webViews = new HashMap<>();
    }

    /**
     * Like the other event entry points, this looks the view up by id and forwards the call; an
     * unknown or already removed id is silently ignored.
     */
    public static void _onPageStarted(String viewId, String url) {
        PlmWebView webView = webViews.get(viewId);
        if (webView != null) {
            webView._onPageStarted(url);
        }
    }

    /**
     * Forwards the URL to the view but returns false whatever happens, so the result never depends
     * on the view or on whether the id was found.
     */
    public static boolean _shouldStartLoading(String viewId, String url) {
        Log.i(TAG, String.format("_shouldStartLoading,message=%s", url));
        PlmWebView webView = webViews.get(viewId);
        if (webView != null) {
            webView._onShouldStartLoading(url);
        }
        return false;
    }

    public static void _didFinishLoading(String viewId, String url) {
        Log.i(TAG, String.format("_didFinishLoading,message=%s", url));
        PlmWebView webView = webViews.get(viewId);
        if (webView != null) {
            webView._onDidFinishLoading(url);
        }
    }

    /**
     * Unlike the other event methods, this logs the view id as well as the URL before forwarding.
     */
    public static void _didFailLoading(String viewId, String url) {
        Log.i(TAG, String.format("_didFailLoading:%s,%s", viewId, url));
        PlmWebView webView = webViews.get(viewId);
        if (webView != null) {
            webView._onDidFailLoading(url);
        }
    }

    /**
     * The progress value is passed through unchanged; no range check is done here.
     */
    public static void _onProgressChanged(String viewId, int newProgress) {
        PlmWebView webView = webViews.get(viewId);
        if (webView != null) {
            webView._onProgressChanged(newProgress);
        }
    }

    public static void _onReceivedTitle(String viewId, String title) {
        PlmWebView webView = webViews.get(viewId);
        if (webView != null) {
            webView._onReceivedTitle(title);
        }
    }

    public static void _onJsCallback(String viewId, String url) {
        PlmWebView webView = webViews.get(viewId);
        if (webView != null) {
            webView._onJsCallback(url);
        }
    }

    /**
     * Reads an optional background colour, then reserves an id and schedules creation of the view.
     * The id is returned before the view exists, so a command whose lookup runs before the
     * creation runnable finds nothing and does nothing.
     */
    public static String createWebView(JSONObject jsonObj) {
        int alpha = -1;
        int red = -1;
        int green = -1;
        int blue = -1;

        // Each channel starts at -1, meaning absent. getInt throws on a non-numeric value, and the
        // empty catch leaves that channel and every later one at -1, so
        // {"bgColorA":255,"bgColorR":"x"} sets no colour.
        try {
            //            webview's background color 
            alpha = jsonObj.has("bgColorA") ? jsonObj.getInt("bgColorA") : -1;
            red = jsonObj.has("bgColorR") ? jsonObj.getInt("bgColorR") : -1;
            green = jsonObj.has("bgColorG") ? jsonObj.getInt("bgColorG") : -1;
            blue = jsonObj.has("bgColorB") ? jsonObj.getInt("bgColorB") : -1;
        }
        catch (Exception e) {
        }

        // Ids are decimal strings of a counter that starts at 0, so the third view created gets
        // "2". canGoBack and the other int-index methods rely on this by converting with
        // String.valueOf, so the digits are ASCII whatever the device's locale.
        final String viewId = String.format(Locale.US, "%d", viewTag++);
        // Color.argb packs the ints as alpha<<24 | red<<16 | green<<8 | blue without clamping, so
        // each channel should lie in 0..255. The value is computed even when it goes unused.
        final int bgColor = Color.argb(alpha, red, green, blue);
        // The colour is applied only when all four channels were read.
        // {"bgColorA":255,"bgColorR":0,"bgColorG":0,"bgColorB":0} gives opaque black, while
        // leaving out any key keeps the view's default background.
        final boolean setBgColor = (alpha != -1 && red != -1 && green != -1 && blue != -1);

        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlmWebView webView = new PlmWebView(sActivity, viewId);
                if (setBgColor)
                    webView.setBackgroundColor(bgColor);
                // wrap content
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                // Added with WRAP_CONTENT on both axes; setWebViewRect is the shown way to give it
                // an explicit position and size.
                sLayout.addView(webView, lp);
                // Registered in the same UI-thread runnable, right after it is attached, so any
                // later UI-thread lookup gets a view that is already in the layout.
                webViews.put(viewId, webView);
            }
        });
        return viewId;
    }

    /**
     * A missing or unreadable id becomes "", which matches no registered view, so the call then
     * does nothing.
     */
    public static String removeWebView(JSONObject jsonObj) {
        String id = "";
        try {
            id = jsonObj.has("id") ? jsonObj.getString("id") : "";
        }
        catch (Exception e) {
        }
        final String viewId = id;
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlmWebView webView = webViews.get(viewId);
                if (webView != null) {
                    // Removed from the registry first, so event forwarding stops finding it. Both
                    // callbacks are then set to 0, the value the setters below use when no
                    // callback is given, before the view leaves the layout.
                    webViews.remove(viewId);
                    webView.setJSCallback(0);
                    webView.setLoadingCallback(0);
                    sLayout.removeView(webView);
                }
            }
        });
        return "";
    }

    /**
     * The callback is an int handle passed to the view as is; a missing or non-int "callback" key
     * yields 0, the same value removeWebView uses to clear it.
     */
    public static String setJSCallback(JSONObject jsonObj) {
        String id = "";
        int callback = 0;
        try {
            id = jsonObj.has("id") ? jsonObj.getString("id") : "";
            callback = jsonObj.has("callback") ? jsonObj.getInt("callback") : 0;
        }
        catch (Exception e) {
        }
        final String viewId = id;
        final int luaCallback = callback;
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlmWebView webView = webViews.get(viewId);
                if (webView != null) {
                    webView.setJSCallback(luaCallback);
                }
            }
        });
        return "";
    }

    /**
     * Same parsing and defaults as setJSCallback, applied to the view's loading callback instead.
     */
    public static String setLoadingCallback(JSONObject jsonObj) {
        String id = "";
        int callback = 0;
        try {
            id = jsonObj.has("id") ? jsonObj.getString("id") : "";
            callback = jsonObj.has("callback") ? jsonObj.getInt("callback") : 0;
        }
        catch (Exception e) {
        }
        final String viewId = id;
        final int luaCallback = callback;
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlmWebView webView = webViews.get(viewId);
                if (webView != null) {
                    webView.setLoadingCallback(luaCallback);
                }
            }
        });
        return "";
    }

    /**
     * A missing or non-boolean "visible" key leaves false, which hides the view.
     */
    public static String setVisible(JSONObject jsonObj) {
        String id = "";
        boolean visible = false;
        try {
            id = jsonObj.has("id") ? jsonObj.getString("id") : "";
            visible = jsonObj.has("visible") ? jsonObj.getBoolean("visible") : false;
        }
        catch (Exception e) {
        }
        final String viewId = id;
        final boolean finalVisible = visible;
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlmWebView webView = webViews.get(viewId);
                if (webView != null) {
                    // GONE rather than INVISIBLE, so a hidden view also takes no space in the
                    // FrameLayout.
                    webView.setVisibility(finalVisible ? View.VISIBLE : View.GONE);
                }
            }
        });
        return "";
    }
    /**
     * Unlike createWebView, every channel defaults to 0 and the colour is always applied, so an
     * object holding only an id gives argb(0,0,0,0), fully transparent. For example, a=128, r=255,
     * g=0, b=0 packs to 0x80FF0000, a half-transparent red.
     */
    public static String setBackgroundColor(JSONObject jsonObj) {
        String id = "";
        int alpha = 0;
        int red = 0;
        int green = 0;
        int blue = 0;
        try {
            id = jsonObj.has("id") ? jsonObj.getString("id") : "";
            alpha = jsonObj.has("a") ? jsonObj.getInt("a") : 0; 
            red = jsonObj.has("r") ? jsonObj.getInt("r") : 0; 
            green = jsonObj.has("g") ? jsonObj.getInt("g") : 0; 
            blue = jsonObj.has("b") ? jsonObj.getInt("b") : 0; 
        }
        catch (Exception e) {
        }
        
        final String viewId = id;
        final int color = Color.argb(alpha, red, green, blue);

        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlmWebView webView = webViews.get(viewId);
                if (webView != null) {
                    webView.setBackgroundColor(color);
                }
            }
        });
        return "";
    }

    /**
     * Reads left, top, width and height, each defaulting to 0, and hands them to the view
     * unchanged, so a command with only an id gives a zero-size rect at the origin.
     */
    public static String setWebViewRect(JSONObject jsonObj) {
        String id = "";
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;

        try {
            id = jsonObj.has("id") ? jsonObj.getString("id") : "";
            x = jsonObj.has("left") ? jsonObj.getInt("left") : 0;
            y = jsonObj.has("top") ? jsonObj.getInt("top") : 0;
            width = jsonObj.has("width") ? jsonObj.getInt("width") : 0;
            height = jsonObj.has("height") ? jsonObj.getInt("height") : 0;
        }
        catch (Exception e) {
        }

        final String viewId = id;
        final int left = x;
        final int top = y;
        final int finalWidth = width;
        final int finalHeight = height;

        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlmWebView webView = webViews.get(viewId);
                if (webView != null) {
                    webView.setWebViewRect(left, top, finalWidth, finalHeight);
                }
            }
        });

        return "";
    }

    /**
     * Stores the scheme on the view; a missing key passes the empty string.
     */
    public static String setJavascriptInterfaceScheme(JSONObject jsonObj) {
        String id = "";
        String scheme = "";
        try {
            id = jsonObj.has("id") ? jsonObj.getString("id") : "";
            scheme = jsonObj.has("scheme") ? jsonObj.getString("scheme") : "";

        }
        catch (Exception e) {
        }

        final String viewId = id;
        final String finalScheme = scheme;

        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlmWebView webView = webViews.get(viewId);
                if (webView != null) {
                    webView.setJavascriptInterfaceScheme(finalScheme);
                }
            }
        });
        return "";
    }

    /**
     * The base URL key is spelled "baseURL", and the history URL given to loadDataWithBaseURL is
     * always null. Missing fields become empty strings.
     */
    public static String loadData(JSONObject jsonObj) {
        String id = "";
        String data = "";
        String mimeType = "";
        String encoding = "";
        String baseUrl = "";
        try {
            id = jsonObj.has("id") ? jsonObj.getString("id") : "";
            data = jsonObj.has("data") ? jsonObj.getString("data") : "";
            mimeType = jsonObj.has("mimeType") ? jsonObj.getString("mimeType") : "";
            encoding = jsonObj.has("encoding") ? jsonObj.getString("encoding") : "";
            baseUrl = jsonObj.has("baseURL") ? jsonObj.getString("baseURL") : "";
        }
        catch (Exception e) {
        }

        final String viewId = id;
        final String finalData = data;
        final String finalMimeType = mimeType;
        final String finalEncoding = encoding;
        final String finalBaseUrl = baseUrl;

        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlmWebView webView = webViews.get(viewId);
                if (webView != null) {
                    webView.loadDataWithBaseURL(finalBaseUrl, finalData, finalMimeType, finalEncoding, null);
                }
            }
        });
        return "";
    }
    
    /**
     * Calls WebView.loadData, which takes no base URL, with htmlString as the content and the
     * given MIME type and encoding.
     */
    public static String loadHTMLString(JSONObject jsonObj) {
        String id = "";
        String htmlString = "";
        String mimeType = "";
        String encoding = "";
        try {
            id = jsonObj.has("id") ? jsonObj.getString("id") : "";
            htmlString = jsonObj.has("htmlString") ? jsonObj.getString("htmlString") : "";
            mimeType = jsonObj.has("mimeType") ? jsonObj.getString("mimeType") : "";
            encoding = jsonObj.has("encoding") ? jsonObj.getString("encoding") : "";
        }
        catch (Exception e) {
        }

        final String viewId = id;
        final String finalHtmlString = htmlString;
        final String finalMimeType = mimeType;
        final String finalEncoding = encoding;

        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlmWebView webView = webViews.get(viewId);
                if (webView != null) {
                    webView.loadData(finalHtmlString, finalMimeType, finalEncoding);
                }
            }
        });
        return "";
    }

    /**
     * The URL is passed on as read, or as the empty string when the key is missing.
     */
    public static String loadUrl(JSONObject jsonObj) {
        String id = "";
        String urlString = "";
        try {
            id = jsonObj.has("id") ? jsonObj.getString("id") : "";
            urlString = jsonObj.has("url") ? jsonObj.getString("url") : "";
        }
        catch (Exception e) {
        }

        final String viewId = id;
        final String url = urlString;
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlmWebView webView = webViews.get(viewId);
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
        return "";
    }

    /**
     * The path goes straight to loadUrl with no scheme added, so it must already be in a form
     * loadUrl accepts, such as a file: URL.
     */
    public static String loadFile(JSONObject jsonObj) {
        String id = "";
        String filePath = "";
        try {
            id = jsonObj.has("id") ? jsonObj.getString("id") : "";
            filePath = jsonObj.has("filePath") ? jsonObj.getString("filePath") : "";
        }
        catch (Exception e) {
        }

        final String viewId = id;
        final String finalFilePath = filePath;
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlmWebView webView = webViews.get(viewId);
                if (webView != null) {
                    webView.loadUrl(finalFilePath);
                }
            }
        });
        return "";
    }

    /**
     * Only the id is read; stopping a view that is not loading is left to the view.
     */
    public static String stopLoading(JSONObject jsonObj) {
        String id = "";
        try {
            id = jsonObj.has("id") ? jsonObj.getString("id") : "";
        }
        catch (Exception e) {
        }

        final String viewId = id;
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlmWebView webView = webViews.get(viewId);
                if (webView != null) {
                    webView.stopLoading();
                }
            }
        });
        return "";
    }

    /**
     * Only the id is read; the view reloads whatever it currently shows.
     */
    public static String reload(JSONObject jsonObj) {
        String id = "";
        try {
            id = jsonObj.has("id") ? jsonObj.getString("id") : "";
        }
        catch (Exception e) {
        }
        final String viewId = id;
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlmWebView webView = webViews.get(viewId);
                if (webView != null) {
                    webView.reload();
                }
            }
        });
        return "";
    }
    
    /**
     * Wraps the callable in a FutureTask, posts it to sHandler and blocks in get until it has run
     * on that handler's thread. An exception thrown by call comes back wrapped in
     * ExecutionException.
     */
    public static <T> T callInMainThread(Callable<T> call) throws ExecutionException, InterruptedException {
        FutureTask<T> task = new FutureTask<>(call);
        sHandler.post(task);
        return task.get();
    }

    /**
     * Converts the int index to the string id used as the registry key. Returns false when no view
     * has that id, and also when the task fails or the wait is interrupted, since both exceptions
     * are caught and dropped.
     */
    public static boolean canGoBack(final int index) {
        Callable<Boolean> callable = new Callable<Boolean> (){

            @Override
            public Boolean call() throws Exception {
                PlmWebView webView = webViews.get(String.valueOf(index));
                if (webView != null) {
                    return webView.canGoBack();
                }
                return false;
            }
        };

        // Stays false if callInMainThread throws, so a failure looks the same as "no history".
        boolean canGoBack = false;
        try {
            canGoBack = callInMainThread(callable);
        }
        catch (ExecutionException | InterruptedException e) {
        }
        return canGoBack;
    } 
    /**
     * Same lookup and error handling as canGoBack, asking about forward history instead.
     */
    public static boolean canGoForward(final int index) {
        Callable<Boolean> callable = new Callable<Boolean> (){

            @Override
            public Boolean call() throws Exception {
                PlmWebView webView = webViews.get(String.valueOf(index));
                if (webView != null) {
                    return webView.canGoForward();
                }
                return false;
            }
        };

        boolean canGoForward = false;
        try {
            canGoForward = callInMainThread(callable);
        }
        catch (ExecutionException | InterruptedException e) {
        }
        return canGoForward;
    } 
    /**
     * Queues goBack on the UI thread and returns without knowing whether any history existed;
     * callers can check canGoBack first.
     */
    public static void goBack(final int index) {
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlmWebView webView = webViews.get(String.valueOf(index));
                if (webView != null) {
                    webView.goBack();
                }
            }
        });
    } 
    /**
     * Mirror of goBack for forward navigation, with the same int-to-string id conversion.
     */
    public static void goForward(final int index) {
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlmWebView webView = webViews.get(String.valueOf(index));
                if (webView != null) {
                    webView.goForward();
                }
            }
        });
    }

    /**
     * The script's result is not returned; the method gives the empty string whatever the script
     * does.
     */
    public static String evaluateJS(JSONObject jsonObj) {
        String id = "";
        String js = "";
        try {
            id = jsonObj.has("id") ? jsonObj.getString("id") : "";
            js = jsonObj.has("js") ? jsonObj.getString("js") : "";
        }
        catch (Exception e) {
        }
        final String viewId = id;
        final String finalJs = js;
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlmWebView webView = webViews.get(viewId);
                if (webView != null) {
                    // evaluate the script through a javascript: url
                    webView.loadUrl("javascript:" + finalJs);
                }
            }
        });
        return "";
    }

    /**
     * Reads scalesPageToFit, defaulting to false when it is missing or not boolean, and applies it
     * to the view on the UI thread.
     */
    public static String setScalesPageToFit(JSONObject jsonObj) {
        String id = "";
        boolean scalesPageToFit = false;
        try {
            id = jsonObj.has("id") ? jsonObj.getString("id") : "";
            scalesPageToFit = jsonObj.has("scalesPageToFit") ? jsonObj.getBoolean("scalesPageToFit") : false;
        }
        catch (Exception e) {
        }

        final String viewId = id;
        final boolean finalScalesPageToFit = scalesPageToFit;

        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlmWebView webView = webViews.get(viewId);
                if (webView != null) {
                    webView.setScalesPageToFit(finalScalesPageToFit);
                }
            }
        });
        return "";
    }
}
