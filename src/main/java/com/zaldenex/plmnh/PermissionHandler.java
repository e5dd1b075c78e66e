/*
 * Bridges runtime permission checks and requests between script code and the current Unity
 * activity. checkPermission and getTargetSdkVersion answer at once. requestPermissions stores one
 * callback handle in a static field and starts the system request. When the activity's permission
 * result is passed to onRequestPermissionsResult, a JSON map of each permission to "granted" or
 * "denied" is sent to that handle, which is then released. Only one request is tracked at a time,
 * so a new request drops the handle of a pending one.
 */
package com.zaldenex.plmnh;

import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;
import com.zaldenex.nativesdk.NativeSDKHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionHandler {
    /**
     * Handle of the script callback waiting for the current request; 0 means none, and only
     * positive values are notified or released.
     */
    private static int s_callbackPermissions = 0;
    //调用该方法检查权限,返回值可能会有变化:"invalid permission"/"denied"/"granted"
    public static String checkPermission(JSONObject jsonObj){
        String perm = "";
        try{
            if (jsonObj.has("permission")) {
                perm = jsonObj.getString("permission");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // A missing key, a JSON error or an empty string all end here, e.g. {} returns "invalid
        // permission" without asking the activity.
        if (perm.isEmpty()){
            return "invalid permission";
        }

        if (UnityPlayer.currentActivity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED){
            return "denied";
        }else {
            return "granted";
        }
    }

    //同意或拒绝时，会回调 onRequestPermissionsResult
    public static String requestPermissions(JSONObject jsonObj){
        // Stays 0 when "callback" is absent or unreadable, so no handle is stored and the later
        // result is dropped.
        int callbackPermissions = 0;
        ArrayList<String> permArr = new ArrayList<>();
        try{
            if (jsonObj.has("callback")) {
                callbackPermissions = jsonObj.getInt("callback");
            }

            if (jsonObj.has("permissions")){
                JSONArray permStrArr = jsonObj.getJSONArray("permissions");
                for (int i = 0; i < permStrArr.length(); i++){
                    permArr.add(permStrArr.getString(i));
                }
            }
        }catch (Exception e){
            // A failure part way keeps the entries already added, and those are still requested
            // below.
            e.printStackTrace();
        }

        // Replaces any handle still pending from an earlier request, releasing it first.
        if (s_callbackPermissions > 0) {
            NativeSDKHelper.releaseLuaFunction(s_callbackPermissions);
        }
        s_callbackPermissions = callbackPermissions;
        String[] strArr = new String[permArr.size()];
        permArr.toArray(strArr);
        // The outcome arrives later through onRequestPermissionsResult; "success" only means the
        // request was started.
        UnityPlayer.currentActivity.requestPermissions(strArr, 123);
        return "success";
    }

    public static void notifyLuaOfRequestPermissions(String[] permissions, int[] grantResults){
        // With no stored handle the result is dropped, so a result with no pending request sends
        // nothing.
        if (s_callbackPermissions <= 0){
            return;
        }

        JSONObject jsonObj = new JSONObject();
        try{
            JSONObject resultObj = new JSONObject();//每个权限的授权结果
            for (int i = 0; i < permissions.length; i++){
                String permission = permissions[i];
                // grantResults is read at the same index as permissions, so both arrays must be
                // the same length; e.g. ["android.permission.CAMERA"] with [PERMISSION_GRANTED]
                // sends {"results":{"android.permission.CAMERA":"granted"}}.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    resultObj.put(permission, "granted");
                }else {
                    resultObj.put(permission, "denied");
                }
            }

            jsonObj.put("results", resultObj);
        }catch (Exception e){
            e.printStackTrace();
        }

        NativeSDKHelper.notifyLuaWithString(s_callbackPermissions, jsonObj.toString());
        // The handle is used once: it is released and cleared after notifying, so a repeated
        // result is ignored.
        NativeSDKHelper.releaseLuaFunction(s_callbackPermissions);
        s_callbackPermissions = 0;
    }

    /**
     * Forwards the result whatever its requestCode, so the caller decides which results reach this
     * class.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        notifyLuaOfRequestPermissions(permissions, grantResults);
    }

    public static String getTargetSdkVersion(JSONObject jsonObj){
        int version = UnityPlayer.currentActivity.getApplicationInfo().targetSdkVersion;
        // Locale.US keeps the digits ASCII, e.g. a target of 33 returns "33"; the JSON argument is
        // not read.
        return String.format(Locale.US, "%d", version);
    }

}
