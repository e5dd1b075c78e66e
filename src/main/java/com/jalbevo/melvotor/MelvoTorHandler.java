/*
 * Connects an ad SDK to Lua. init reads the app id from a string resource, starts the SDK with a
 * callback that retries failed starts, and then registers one shared listener for banner, reward,
 * interstitial and native ads under the placement "main". Lua stores an event handle with
 * setAdCallback and asks for ads with showAd, which runs on the UI thread. MelvoTorListener
 * forwards every ad event to notifyLua, which sends it to the stored handle. The host activity
 * must forward onResume and onPause, which do nothing until init has stored an activity.
 */
package com.jalbevo.melvotor;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.renvavo.melvotor.MelvoTor;
import com.velberia.renvavo.melvotor.IMelvotorInitializeCallback;
import com.zaldenex.nativesdk.NativeSDKHelper;

import java.util.Locale;

import org.json.JSONObject;

public class MelvoTorHandler{
    public final static String TAG = "MelvoTorHandler";

    private Activity m_activity;
    private String m_appid;
    /**
     * Handle kept for all ad events; 0 or less means events are dropped. Unlike one-shot callbacks
     * it is not released after use, only when setAdCallback replaces it.
     */
    private int m_luaCallback = 0;
    private MelvoTorListener m_listener;
    /**
     * Number of retries done so far; reset to 0 by each init.
     */
    private int m_initRetryCount = 0;

    private static final int INIT_RETRY_COUNT = 3;

    private static MelvoTorHandler s_inst = null;
    public static MelvoTorHandler getInstance()
    {
        if(s_inst == null)
        {
            s_inst = new MelvoTorHandler();
        }
        return s_inst;
    }

    public void init(Activity activity)
    {
        m_activity = activity;
        // The app id comes from a string resource, so it is set per build rather than passed in
        // from Lua.
        m_appid = activity.getApplicationContext().getResources().getString(com.jalbevo.sdkconfigs.R.string.melvotor_appid);
        m_initRetryCount = 0;

        m_listener = new MelvoTorListener();
        Log.i(TAG, "init melvotor with appid " + m_appid);
        // Start is asynchronous; listeners are registered only from m_initCallback, so ads cannot
        // report events before it runs.
        MelvoTor.getInstance().initMelvoTor(m_activity, m_appid, "", m_initCallback);

        // The version is logged as soon as the start is requested, without waiting for the init
        // result.
        String verName = MelvoTor.getInstance().getMelvoTorVersionName();
        int verCode = MelvoTor.getInstance().getMelvoTorVersionCode();
        Log.i(TAG, String.format(Locale.US, "melvotor version:%s(%d)", verName, verCode));
    }

    public void onResume()
    {
        if(m_activity != null) {
            MelvoTor.getInstance().onResume(m_activity);
        }
    }

    public void onPause()
    {
        if(m_activity != null) {
            MelvoTor.getInstance().onPause(m_activity);
        }
    }

    /**
     * Init result handler. A failed init is retried up to INIT_RETRY_COUNT times, so there are at
     * most 4 initMelvoTor calls in all: the first plus 3 retries. Each retry returns early, and the
     * next callback decides again.
     */
    private IMelvotorInitializeCallback m_initCallback = new IMelvotorInitializeCallback() {
        @Override
        public void onInitializeCallback(boolean hasInitialized) {
            Log.i(TAG, "hasInitialized:" + hasInitialized);

            if (!hasInitialized) {
                if (m_initRetryCount < INIT_RETRY_COUNT) {
                    m_initRetryCount += 1;
                    Log.i(TAG, String.format(Locale.US, "retry %d init melvotor with appid %s",
                            m_initRetryCount, m_appid));
                    MelvoTor.getInstance().initMelvoTor(m_activity, m_appid,
                            "", m_initCallback);
                    return;
                }
                else {
                    Log.e(TAG, String.format(Locale.US, "failed to init melvotor after %d retry",
                            m_initRetryCount));
                }
            }

            // Reached on success and also once retries are used up, so listeners are registered in
            // both cases.
            registerListeners();
        }
    };

    private void registerListeners()
    {
        // The same listener and placement serve all four types, so an event sent to Lua does not
        // say which ad type raised it.
        MelvoTor.getInstance().registerListenerByAdType("banner", m_listener, "main");
        MelvoTor.getInstance().registerListenerByAdType("reward", m_listener, "main");
        MelvoTor.getInstance().registerListenerByAdType("interstitial", m_listener, "main");
        MelvoTor.getInstance().registerListenerByAdType("native", m_listener, "main");
    }

    public static String supported(JSONObject param)
    {
        // Returns "1" whatever the input.
        return "1";
    }

    public static String setAdCallback(JSONObject param)
    {
        int func = 0;
        try {
            if (param.has("callback"))
                func = param.getInt("callback");
        } catch (Exception e) {
            e.printStackTrace();
        }

        MelvoTorHandler inst = MelvoTorHandler.getInstance();
        // The old handle is released before being replaced, so only one handle is held at a time.
        if(inst.m_luaCallback > 0 )
            NativeSDKHelper.releaseLuaFunction(inst.m_luaCallback);
        inst.m_luaCallback = func;

        return "";
    }

    public static String showAd(JSONObject param)
    {
        String adType = "";
        try {
            if (param.has("ad_type"))
                adType = param.getString("ad_type");
        } catch (Exception e) {
            e.printStackTrace();

        }

        MelvoTorHandler inst = MelvoTorHandler.getInstance();
        inst.doShowAd(adType);
        return "";
    }

    private void doShowAd(final String adType)
    {
        // Views are looked up and ads shown on the UI thread, as Android requires for view work;
        // m_activity must have been set by init.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShowAdBase(adType);
            }
        });

    }

    private void doShowAdBase(final String adType)
    {
        boolean isReady = isAdReady(adType);
        Log.i(TAG, "ready:" + isReady);

        if(!isReady)
        {
            Log.w(TAG, "ad not ready,type=" + adType);
            return ;
        }

        if(adType.equals("banner"))
        {
            // Banner and native ads are placed in the activity's content view, so they appear over
            // the app's own layout.
            View parent = m_activity.findViewById(android.R.id.content);
            MelvoTor.getInstance().showBannerAd(m_activity, Gravity.CENTER,
                    (ViewGroup)parent, "main");
        }
        else if(adType.equals("reward"))
        {
            MelvoTor.getInstance().showRewardAd(m_activity, "main");
        }
        else if(adType.equals("interstitial"))
        {
            MelvoTor.getInstance().showInterstitialAd(m_activity, "main");
        }
        else if(adType.equals("native"))
        {
            View root = m_activity.findViewById(android.R.id.content);
            MelvoTor.getInstance().showNativeAd(m_activity, (ViewGroup) root, "main");
        }
    }

    /**
     * Sends {"name":eventName,"arg":value}, e.g. {"name":"onAdFailedToLoad","arg":errorInfo}.
     * Protected so MelvoTorListener in this package can call it.
     */
    protected void notifyLua(String eventName, String value)
    {
        if(m_luaCallback <= 0)
            return ;

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("name", eventName);
            jobj.put("arg", value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NativeSDKHelper.notifyLuaWithString(m_luaCallback, jobj.toString());
    }

    private boolean isAdReady(String adType)
    {
        return true;
    }

}
