/*
 * Configures a WebView for script-driven pages: JavaScript on, zoom off and a transparent
 * background, with its own page client and a PlmWebChromeClient tied to the view tag. Navigations
 * whose URL scheme equals the configured JS scheme are treated as messages from the page and sent
 * to PlmWebViewHelper instead of being loaded. Other navigations and load events also go to
 * PlmWebViewHelper under the tag. The _on* methods turn events into script callbacks: a raw
 * message for the JS callback and a {name, message} JSON object for the loading callback. Each
 * callback is an int handle where 0 means none, and setting a new one releases the old one.
 */
package com.zaldenex.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zaldenex.nativesdk.NativeSDKHelper;

import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONObject;

public class PlmWebView extends WebView {
    private static final String TAG = "PlmWebViewHelper";

    private String mViewTag;//本view的标识符
    private String mJSScheme; //js端的信息,js会使用指定的scheme来传递消息给sdk
    private int m_luaCallback = 0;//请求html端(js)数据,回调给lua侧的监听
    /**
     * Handle notified of load events; 0 means none.
     */
    private int m_luaLoadingCallback = 0;


    public PlmWebView(Context context) {
        this(context, "");
    }

    public PlmWebView(Context context, String viewTag){
        super(context);
        mViewTag = viewTag;
        mJSScheme = "";
        setFocusable(true);
        setFocusableInTouchMode(true);
        /**
         * 关闭缩放,启用 JavaScript
         */
        WebSettings setting = this.getSettings();
        setting.setSupportZoom(false);
        setting.setJavaScriptEnabled(true);
        try {
            // Looked up by reflection, so a missing method only logs; the call removes the
            // "searchBoxJavaBridge_" interface name from the page.
            Method m = this.getClass().getMethod("removeJavascriptInterface", String.class);
            m.invoke(this, "searchBoxJavaBridge_");
        } catch (Exception e) {
            Log.d(TAG, "This API level do not support `removeJavascriptInterface`");
        }

        setWebViewClient(new PlmWebViewClient());

        setWebChromeClient(new PlmWebChromeClient(context, mViewTag));
        // Fully transparent, so whatever lies behind the view shows through until the page paints.
        setBackgroundColor(Color.TRANSPARENT);
    }

    //传入js页面的特殊的scheme,js使用自定义Scheme来调用到sdk侧
    public void setJavascriptInterfaceScheme(String scheme) {
        mJSScheme = scheme == null ? "" : scheme;
    }

    //监听页面的Callback
    public void setJSCallback(int callback) {
        // Any nonzero old handle is released, while _onJsCallback notifies only positive ones.
        if (m_luaCallback != 0) {
            //释放掉之前的callback
            NativeSDKHelper.releaseLuaFunction(m_luaCallback);
        }

        m_luaCallback = callback;
    }

    public void _onJsCallback(String message) {
        if (m_luaCallback > 0) {
            NativeSDKHelper.notifyLuaWithString(m_luaCallback, message);
        }
    }


    public void setLoadingCallback(int callback) {
        if (m_luaLoadingCallback != 0) {
            //释放掉之前的callback
            NativeSDKHelper.releaseLuaFunction(m_luaLoadingCallback);
        }

        m_luaLoadingCallback = callback;
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Exception ex) {
            // 只吞掉消息中提到 webview 的异常,其余重新抛出
            if (ex.getMessage() != null && ex.getMessage().toLowerCase().contains("webview")) {
                ex.printStackTrace();
            } else {
                // Rethrown unchanged; only unchecked exceptions can reach here.
                throw ex;
            }
        }
    }

    public void _onPageStarted(String url) {
        _notifyLuaOfLoading("pageStarted", url);
    }

    public void _onShouldStartLoading(String url) {
        _notifyLuaOfLoading("shouldStartLoading", url);
    }

    public void _onDidFinishLoading(String url) {
        _notifyLuaOfLoading("didFinishLoading", url);
    }

    public void _onDidFailLoading(String url) {
        _notifyLuaOfLoading("didFailLoading", url);
    }

    public void _onProgressChanged(int newProgress) {
        // Progress is sent as a decimal string, e.g. 75 gives
        // {"name":"progressChanged","message":"75"}.
        _notifyLuaOfLoading("progressChanged", String.format(Locale.US, "%d", newProgress));
    }

    public void _onReceivedTitle(String title) {
        _notifyLuaOfLoading("receivedTitle", title);
    }

    private void _notifyLuaOfLoading(String name, String msg) {
        // Events are dropped while no positive loading handle is set.
        if (m_luaLoadingCallback > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", name);
                // A null msg leaves the message key out, since JSONObject.put with a null value
                // removes the name.
                jsonObject.put("message", msg);
            } catch (Exception ex) {}

            NativeSDKHelper.notifyLuaWithString(m_luaLoadingCallback, jsonObject.toString());
        }
    }

    public void setScalesPageToFit(boolean enabled) {
        getSettings().setSupportZoom(enabled);
    }

    public void setWebViewRect(int leftMargin, int topMargin, int width, int height) {
        // Width and height are overwritten below, so WRAP_CONTENT only fills the constructor; the
        // view is placed by margins from the top left of its FrameLayout parent.
        FrameLayout.LayoutParams rect = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rect.leftMargin = leftMargin;
        rect.topMargin = topMargin;
        rect.width = width;
        rect.height = height;
        rect.gravity = Gravity.TOP|Gravity.LEFT;
        setLayoutParams(rect);
    }

    class PlmWebViewClient extends WebViewClient {
        public boolean _shouldOverrideUrlLoading(final WebView view, String url) {

            // Uri.parse reads the scheme of any text, also of a URL with unescaped braces or
            // spaces, which URI.create rejects with an exception.
            Uri resUri = Uri.parse(url);
            if (resUri != null && resUri.getScheme().equals(mJSScheme)) {
                PlmWebViewHelper._onJsCallback(mViewTag, url);
                return true;
            }
            //其余交给 PlmWebViewHelper 决定是否继续加载
            return PlmWebViewHelper._shouldStartLoading(mViewTag, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            PlmWebViewHelper._onPageStarted(mViewTag, url);
        }

        /**
         * Only the request-based override is hooked; it passes the URL text on to
         * _shouldOverrideUrlLoading.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return _shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            PlmWebViewHelper._didFinishLoading(mViewTag, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Fires for failing subresources as well as the main page, so one load can report
            // several failures.
            super.onReceivedError(view, request, error);
            PlmWebViewHelper._didFailLoading(mViewTag, request.getUrl().toString());
        }

        /**
         * HTTP error statuses also count as failures, again per resource, reported with the
         * request's URL.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            PlmWebViewHelper._didFailLoading(mViewTag, request.getUrl().toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("webview", "keydown:" + keyCode);
        return super.onKeyDown(keyCode, event);
    }
}
