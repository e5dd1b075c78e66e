/*
 * Bridges Facebook login, sharing and app event logging to Lua: static methods take a JSONObject,
 * forward to a lazily created singleton and return a string. Init must run before login or share,
 * because it creates the single CallbackManager that both the login manager and the share dialog
 * register on. The host activity must pass its results to onActivityResult, which feeds that
 * manager and so fires the callbacks. Those callbacks report to a Lua function handle that doLogin
 * or doShare stored, then release it, so each handle is used once. onApplicationCreate starts the
 * SDK and app event tracking at application level, and app events are logged through the logger
 * that Init creates.
 */
package com.jalbevo.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.zaldenex.nativesdk.NativeSDKHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUtil
{
   // facebook 分享结果
    private static final int FBSDK_SHARE_SUCCESS = 0;
    /**
     * Values sent to Lua as "result" by handleShareResult; success is 0, failed is 1 and cancel is
     * 2.
     */
    private static final int FBSDK_SHARE_FAILED = 1;
    private static final int FBSDK_SHARE_CANCEL = 2;

    // facebook 分享类型
    public static final int TYPE_URL = 1;
    /**
     * Values of the "type" key read by doShare; any other value, including the default 0 when
     * "type" is missing, shows no dialog.
     */
    public static final int TYPE_PHOTO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_MEDIA = 4;

    public final static String TAG = "FacebookUtil";
    /**
     * Created on first call; every static entry point below works on this one instance, so state
     * saved by one call (callback handles, activity) is seen by the next.
     */
    public static FacebookUtil getInstance() {
        if (s_instance == null) {
            s_instance = new FacebookUtil();
        }
        return s_instance;
    }

    public void onApplicationCreate(Application app)
    {
        // Uses the Application rather than an activity, so it can run before any activity exists.
        FacebookSdk.sdkInitialize(app);
        AppEventsLogger.activateApp(app);
    }

    public void Init(Activity a)
    {
        Log.i(TAG, "facebook sdk version:" + FacebookSdk.getSdkVersion());
        m_activity = a;
        // -1 means no pending login callback; handleLoginResult only notifies handles above 0.
        m_luaLoginCallback = -1;
        m_callbackMgr = CallbackManager.Factory.create();
        // Login result codes sent to Lua: 0 success, 1 cancel, 2 error. On cancel and error the
        // session is logged out before reporting, so a later doLogin does not see a leftover token
        // and goes through the login flow again.
        LoginManager.getInstance().registerCallback(m_callbackMgr, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i(TAG, "login success:" + loginResult.getAccessToken().toString());
                AccessToken token = loginResult.getAccessToken();
                handleLoginResult(0, "", token.getToken(), token.getApplicationId(), token.getUserId());
            }

            @Override
            public void onCancel() {
                Log.i(TAG,"cancel");
                LoginManager.getInstance().logOut();
                handleLoginResult(1, "", "", "","");
            }

            @Override
            public void onError(FacebookException e) {
                Log.i(TAG, "facebook login error:" + e.getMessage());
                LoginManager.getInstance().logOut();
                handleLoginResult(2, e.getMessage(), "", "","");
            }
        });

        // The share dialog is tied to this activity and shares m_callbackMgr with login, so a
        // single onActivityResult forward serves both flows.
        m_shareDlg = new ShareDialog(a);
        m_shareDlg.registerCallback(m_callbackMgr, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.i(TAG, "gwjgwj,share success");
                handleShareResult(FBSDK_SHARE_SUCCESS);
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "gwjgwj,share cancel");
                handleShareResult(FBSDK_SHARE_CANCEL);
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "gwjgwj,share error");
                if (error != null)
                {
                    error.printStackTrace();
                }
                handleShareResult(FBSDK_SHARE_FAILED);
            }
        });

        // Logger bound to the app id in the SDK settings; doSetAppId replaces it when a new id is
        // set.
        m_appEventLogger = AppEventsLogger.newLogger(m_activity);

    }

    /**
     * Builds the JSON sent to Lua: success gives
     * {"errCode":0,"token":...,"appid":...,"userID":...}, failure gives {"errCode":1 or
     * 2,"errStr":message}. The handle is released and reset to -1 after one notification, so a
     * second result for the same login is dropped instead of reaching a released function.
     */
    private void handleLoginResult(int errCode, String errMsg, String token, String appid, String userID)
    {
        if (m_luaLoginCallback > 0)
        {
            JSONObject jsonObj = new JSONObject();
            try
            {
                jsonObj.put("errCode", errCode);
                if (errCode == 0)
                {
                    jsonObj.put("token", token);
                    jsonObj.put("appid", appid);
                    jsonObj.put("userID", userID);
                }
                else
                {
                    jsonObj.put("errStr", errMsg);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            NativeSDKHelper.notifyLuaWithString(m_luaLoginCallback, jsonObj.toString());
            NativeSDKHelper.releaseLuaFunction(m_luaLoginCallback);
            m_luaLoginCallback = -1;
        }
    }

    /**
     * Must be called from the host activity's onActivityResult; before Init the manager is null
     * and results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (m_callbackMgr != null)
        {
            m_callbackMgr.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 设置应用id
    public static String setAppId(JSONObject params)
    {
        // 应用id
        FacebookUtil.getInstance().doSetAppId(params);

        // Always returns "", whether or not an id was set.
        return "";
    }

    // 获取应用id
    public static String getAppId(JSONObject params)
    {
        return FacebookSdk.getApplicationId();
    }

    /**
     * Without an "appid" key nothing changes. The logger is rebuilt for the new id only when Init
     * has already stored an activity; otherwise it stays as it was.
     */
    private void doSetAppId(JSONObject param)
    {
        try
        {
            if (param.has("appid"))
            {
                String appId = param.getString("appid");
                FacebookSdk.setApplicationId(appId);
                if (m_activity != null)
                {
                    m_appEventLogger = AppEventsLogger.newLogger(m_activity, appId);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 登录,登录成功后会取得 token,appid,userID
    public static String login(JSONObject params)
    {
        // facebook 登录
        FacebookUtil.getInstance().doLogin(params);
        // The login result arrives later through the stored callback, not through this return
        // value.
        return "";
    }

    // 注销
    public static String logout(JSONObject params)
    {
        // Logs out without notifying Lua and leaves any stored login callback pending.
        FacebookUtil.getInstance().doLogout();
        return "";
    }

    // 分享
    public static String share(JSONObject params)
    {
        // Copies the nested "params" object key by key into a new object and passes the top-level
        // "callback" separately. Example: {"callback":5,"params":{"type":1,"url":"u"}} becomes
        // doShare({"type":1,"url":"u"}, 5). If parsing fails partway, the keys copied so far are
        // still shared.
        JSONObject shareParam = new JSONObject();
        int func = 0;
        try
        {
            if (params.has("callback"))
                func = params.getInt("callback");

            if (params.has("params"))
            {
                JSONObject nestedParams = params.getJSONObject("params");
                Iterator<String> keys = nestedParams.keys();
                while (keys.hasNext())
                {
                    String key = keys.next();
                    shareParam.put(key, nestedParams.get(key));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        FacebookUtil.getInstance().doShare(shareParam, func);
        return "";
    }

    // 调用logEvent
    public static String logEvent(JSONObject params)
    {
        // Returns the status string from doLogEvent, so Lua can see why an event was not logged.
        return FacebookUtil.getInstance().doLogEvent(params);
    }

    // 记录事件
    private String doLogEvent(JSONObject params)
    {
        // Returns "event logger is null" before Init, "name is empty" when no usable name was
        // read, otherwise "success".
        String errorMsg = "success";
        if (m_appEventLogger == null)
        {
            return "event logger is null";
        }

        String name = "";
        Bundle param = new Bundle();
        try
        {
            // Name is read before the parameters, so a bad parameter entry does not lose the name
            // and the event is still logged.
            if (params.has("name"))
                name = params.getString("name");

            if (params.has("param"))
            {
                JSONObject eventParams = params.getJSONObject("param");
                Iterator<String> keys = eventParams.keys();
                while (keys.hasNext())
                {
                    String key = keys.next();
                    // Every value is stored with getString, so numbers and booleans arrive as
                    // their string form; a failing key stops the loop and keeps the keys already
                    // added.
                    param.putString(key, eventParams.getString(key));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (name.length() <= 0)
        {
            errorMsg = "name is empty";
        }
        else
        {
            m_appEventLogger.logEvent(name, param);
        }

        return errorMsg;
    }

    // 登录
    private void doLogin(JSONObject param)
    {
        List<String> permList = new ArrayList<String>();
        // A missing "callback" leaves func at 0, which handleLoginResult treats as no callback.
        int func = 0;
        try
        {
            if (param.has("callback"))
                func = param.getInt("callback");

            if (param.has("permissions"))
            {
                JSONArray perm = param.getJSONArray("permissions");
                for (int i = 0; i < perm.length(); i++)
                {
                    permList.add(perm.getString(i));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // 保存登录回调
        m_luaLoginCallback = func;
        // The handle is stored before this check so the already-logged-in path below can report
        // through it at once.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = (accessToken != null) && !accessToken.isExpired();
        // A valid unexpired token is reported as success right away, with no login screen and no
        // new permission request.
        if (isLoggedIn)
        {
            Log.i(TAG, "already logined");
            handleLoginResult(0, "", accessToken.getToken(), accessToken.getApplicationId(), accessToken.getUserId());
            return;
        }
        // The result comes back through the LoginManager callback registered in Init once
        // onActivityResult is forwarded. Without "permissions" an empty list is requested.
        LoginManager.getInstance().logInWithReadPermissions(m_activity, permList);
    }

    private void doLogout()
    {
        LoginManager.getInstance().logOut();
    }

    // 分享
    private void doShare(JSONObject param, int func)
    {
        // 保存分享回调
        m_luaShareCallback = func;

        // Each value defaults to empty, so a missing key leaves that part of the content unset
        // instead of failing.
        int type = 0;
        String url = "";
        String message = "";
        String photo = "";
        String video = "";
        JSONArray photos = null;
        JSONArray videos = null;

        if (param.has("type"))
        {
            try
            {
                type = param.getInt("type");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        ShareContent.Builder shareBuilder = null;
        // Each case builds one content type and keeps it as a generic builder so the hashtag step
        // after the switch works for all types.
        switch (type)
        {
            case TYPE_URL:
            {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                if (param.has("url"))
                {
                    // A missing or unreadable "url" gives "" from getJsonString, which is parsed
                    // into an empty Uri.
                    url = getJsonString(param, "url");
                    builder.setContentUrl(Uri.parse(url));
                }
                shareBuilder = builder;
            }
            break;
            case TYPE_PHOTO:
            {
                SharePhotoContent.Builder sharePhoto = new SharePhotoContent.Builder();
                if (param.has("photo"))
                {
                    photo = getJsonString(param, "photo");
                    Log.i(TAG, "set photo path:" + photo);
                    // The file path is decoded into a bitmap in memory; the photo is shared from
                    // that bitmap.
                    Bitmap image = BitmapFactory.decodeFile(photo);
                    SharePhoto sp = new SharePhoto.Builder().setBitmap(image).build();
                    sharePhoto.addPhoto(sp);
                }
                shareBuilder = sharePhoto;
            }
            break;
            case TYPE_VIDEO:
            {
                ShareVideoContent.Builder shareVideo = new ShareVideoContent.Builder();
                if (param.has("video"))
                {
                    video = getJsonString(param, "video");
                    Log.i(TAG, "set video path:" + video);
                    // Videos are shared from a local file Uri built from the path, not decoded.
                    Uri vurl = Uri.fromFile(new File(video));
                    ShareVideo sv = new ShareVideo.Builder().setLocalUrl(vurl).build();
                    shareVideo.setVideo(sv);
                }
                shareBuilder = shareVideo;
            }
            break;
            case TYPE_MEDIA:
            {
                ShareMediaContent.Builder shareMedia = new ShareMediaContent.Builder();
                if(param.has("photos"))
                {
                    try {
                        photos = param.getJSONArray("photos");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(photos != null)
                {
                    // Each entry is handled in its own try, so one bad path skips only that item.
                    // Photos are added before videos, so the media order is all photos then all
                    // videos.
                    for(int i=0; i<photos.length(); i++)
                    {
                        try
                        {
                            String photoPath = photos.getString(i);
                            Log.i(TAG, "add photo:" + photoPath);
                            Bitmap image = BitmapFactory.decodeFile(photoPath);
                            SharePhoto sp = new SharePhoto.Builder().setBitmap(image).build();
                            shareMedia.addMedium(sp);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                }

                if(param.has("videos"))
                {
                    try {
                        videos = param.getJSONArray("videos");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(videos != null)
                {
                    for(int i=0; i<videos.length(); i++)
                    {
                        try
                        {
                            String videoPath = videos.getString(i);
                            Log.i(TAG, "add video:" + videoPath);
                            Uri vurl = Uri.fromFile(new File(videoPath));
                            ShareVideo sv = new ShareVideo.Builder().setLocalUrl(vurl).build();
                            shareMedia.addMedium(sv);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                }

                shareBuilder = shareMedia;
            }
            break;
            // Unknown type: no builder, so no dialog is shown and no share result is sent for this
            // call.
            default:
            break;
        }

        if (shareBuilder != null)
        {
            // The "text" value becomes the post's hashtag for every content type, e.g.
            // "text":"#game".
            if (param.has("text")) {
                message = getJsonString(param, "text");
                ShareHashtag.Builder hb = new ShareHashtag.Builder();
                hb.setHashtag(message);
                ShareHashtag hs = hb.build();
                shareBuilder.setShareHashtag(hs);
            }

            ShareContent shareContent = (ShareContent)shareBuilder.build();
            m_shareDlg.show(shareContent);
        }

    }

    /**
     * Sends {"result":code} with the code from the share constants to the stored share handle.
     */
    private void handleShareResult(int res)
    {
        JSONObject retJson = new JSONObject();
        try
        {
            retJson.put("result", res);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // As for login, only a handle above 0 is notified and released; 0 means no "callback".
        if (m_luaShareCallback > 0)
        {
            NativeSDKHelper.notifyLuaWithString(m_luaShareCallback, retJson.toString());
            NativeSDKHelper.releaseLuaFunction(m_luaShareCallback);
            m_luaShareCallback = -1;
        }
    }

    /**
     * Returns "" when the key is missing or the value cannot be read, so callers need no try
     * block.
     */
    private static String getJsonString(JSONObject param,String key)
    {
        String ret = "";
        try
        {
            ret = param.getString(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    private static FacebookUtil s_instance = null;
    private Activity m_activity;
    private CallbackManager m_callbackMgr;
    private ShareDialog m_shareDlg;
    private AppEventsLogger m_appEventLogger;
    /**
     * Stays 0 until Init sets it to -1; doLogin then overwrites it with the Lua handle.
     */
    private int m_luaLoginCallback;
    /**
     * Starts at -1, meaning no share callback is pending.
     */
    private int m_luaShareCallback = -1;
}
