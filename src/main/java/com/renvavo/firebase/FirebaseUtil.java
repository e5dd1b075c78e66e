/*
 * Bridges JSON-argument static calls to Firebase Analytics and Cloud Messaging. The constructor
 * publishes the newest instance in s_instance. init sets up the analytics object that the instance
 * methods use, so an instance must be constructed and initialized before logEvent, setUserProperty
 * or setUserId are called. Those static entry points parse their JSON, reject an empty name or id
 * with a message string, and forward through s_instance. getFCMToken fetches the messaging token
 * asynchronously and later reports it as JSON to an integer callback handle through
 * NativeSDKHelper.
 */
package com.renvavo.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zaldenex.nativesdk.NativeSDKHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class FirebaseUtil {
    public final static String TAG = "FirebaseUtil";
    /**
     * Overwritten by every constructor call, so the static entry points act on whichever instance
     * was built last.
     */
    static FirebaseUtil s_instance;
    
    /**
     * Null until init runs; doLogEvent, doSetUserProperty and doSetUserId dereference it.
     */
    private FirebaseAnalytics m_firebaseAnalytics;

    public FirebaseUtil() {
        s_instance = this;
    }

    /**
     * Initializes the default Firebase app before fetching Analytics, enables collection, then
     * checks Google Play services availability.
     */
    public void init(final Activity activity) {
        FirebaseApp.initializeApp(activity);
        m_firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(true);

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int code = api.isGooglePlayServicesAvailable(activity);
        Log.i(TAG, "dbgdbg,googleplayService available:" + code);
        // Any result other than SUCCESS posts the repair prompt to the UI thread; init returns
        // without waiting for it.
        if (code != ConnectionResult.SUCCESS) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "dbgdbg,makeGooglePlayServicesAvailable");
                    GoogleApiAvailability api = GoogleApiAvailability.getInstance();
                    api.makeGooglePlayServicesAvailable(activity);
                }
            });
        }
    }

    /**
     * Every map entry is stored with putString, so all parameters reach Analytics as strings.
     */
    void doLogEvent(String name,HashMap<String, String> param) {
        Bundle bundle = new Bundle();
        Log.i(TAG, "logEvent:" + name);
        for (String key : param.keySet()) {
            String value = param.get(key);
            Log.i(TAG, String.format("add param:%s=%s",key,value));
            bundle.putString(key, value);
        }

        m_firebaseAnalytics.logEvent(name, bundle);
    }

    void doSetUserProperty(String name, String value) {
        m_firebaseAnalytics.setUserProperty(name, value);
    }

    void doSetUserId(String id)
    {
        m_firebaseAnalytics.setUserId(id);
    }

    /**
     * Reads the optional "name" and the "param" object, taking each param value with getString.
     * For example {"name":"level_up","param":{"lv":"3"}} logs level_up with lv=3 and returns
     * "success", while a missing name returns "name is empty" and logs nothing.
     */
    public static String logEvent(JSONObject args) {
        String name = "";
        HashMap<String, String> map = new HashMap<>();
        try {
            if (args.has("name")) {
                name = args.getString("name");
            }
            if (args.has("param")) {
                JSONObject param = args.getJSONObject("param");
                Iterator<String> keys = param.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, param.getString(key));
                }
            }
        } catch (Exception e) {
            // Parsing stops at the first exception, but whatever name and entries were read before
            // it are still used below.
            e.printStackTrace();
        }
        if (name.length() <= 0) {
            return "name is empty";
        }
        s_instance.doLogEvent(name,map);
        return "success";
    }

    /**
     * Only the name is required; a missing "value" is sent as an empty string.
     */
    public static String setUserProperty(JSONObject args) {
        String name = "", value = "";
        try {
            if (args.has("name")) {
                name = args.getString("name");
            }
            if (args.has("value")) {
                value = args.getString("value");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (name.length() <= 0) {
            return "name is empty";
        }
        s_instance.doSetUserProperty(name,value);
        return "success";
    }

    /**
     * Requires a non-empty "id"; otherwise returns a message without touching Analytics.
     */
    public static String setUserId(JSONObject args) {
        String id = "";
        try {
            if (args.has("id")) {
                id = args.getString("id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (id.length() <= 0) {
            return "is is empty";
        }
        s_instance.doSetUserId(id);
        return "success";
    }

    /**
     * Returns "" at once; the token arrives later through the listener. The callback stays 0 when
     * args is null, lacks "callback" or holds a non-integer, and then no notification is sent.
     */
    public static String getFCMToken(JSONObject args) {
        int callback = 0;
        if (args != null)
        {
            try {
                if (args.has("callback")) {
                    callback = args.getInt("callback");
                }
            }
            catch (Exception e) {
            }
        }
        // Copied into a final local so the anonymous listener can capture it.
        final int luaCallback = callback;
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            // A null token makes notifyGetFCMToken report result 1.
                            notifyGetFCMToken(luaCallback,null,true);
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d(TAG, "dbgdbg,token is "+ token);
                        notifyGetFCMToken(luaCallback,token,true);
                    }
                });
        return "";
    }

    /**
     * Does nothing for a callback of 0 or below. A non-empty token produces
     * {"result":0,"token":...}; a null or empty one produces {"result":1}. With release true, the
     * handle is released right after the single notification; both callers in this file pass true.
     */
    private static void notifyGetFCMToken(int callback,String token,boolean release) {
        if (callback > 0) {
            JSONObject json = new JSONObject();
            try {
                if (token != null && token.length() > 0)
                {
                    json.put("result", 0);
                    json.put("token", token);
                }
                else
                {
                    json.put("result", 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            NativeSDKHelper.notifyLuaWithString(callback, json.toString());
            if (release)
                NativeSDKHelper.releaseLuaFunction(callback);
        }
    }

}
