/*
 * Bridges Java calls to Unity by sending messages to the game object "NativeSdkListener" through
 * the context stored by init. If init has not run, every sender logs "not init" and drops the
 * call. notifyLuaWithString and releaseLuaFunction send JSON carrying a callback id.
 * runOnUnityThread parks a Runnable under a fresh id and sends only that id. callFromCSharp takes
 * an id, then removes and runs the matching Runnable on the caller's thread, so each id runs at
 * most once.
 */
package com.zaldenex.nativesdk;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NativeSDKHelper {
	static final String TAG = "NativeSDKHelper";
	public static Activity mainActivity = null;
	static int s_idRunnable = 0;
	/**
	 * Runnables waiting for callFromCSharp, keyed by decimal id string; every access synchronizes
	 * on the map itself.
	 */
	static Map<String, Runnable> s_allRunnable = new HashMap<String, Runnable>();
	public static void init(Activity _mainActivity, NativeSDKContext sdkCtx){
		mainActivity = _mainActivity;
		s_sdkCtx = sdkCtx;
	}
	
	public static interface NativeSDKContext{
		void UnitySendMessage(String gameObject,String methodName,String message);
	}
	
	private static NativeSDKContext s_sdkCtx = null;
	public static void notifyLuaWithString(int callback,String msg){
		if(s_sdkCtx == null){
			Log.e(TAG, "not init");
			return;
		}
		JSONObject j = new JSONObject();
		try {
			j.put("callback", callback);
			// The text is UTF-8 encoded and then Base64 without line breaks, so any text fits as
			// one JSON string; "hi" becomes "aGk=".
			j.put("msg", Base64.encodeToString(msg.getBytes("UTF-8"),Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent even if a put failed, carrying whatever JSON was built.
		s_sdkCtx.UnitySendMessage("NativeSdkListener", "CallLuaFunction", j.toString());
	}
	
	public static void releaseLuaFunction(int callback){
		if(s_sdkCtx == null){
			Log.e(TAG, "not init");
			return;
		}
		JSONObject j = new JSONObject();
		try {
			j.put("callback", callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		s_sdkCtx.UnitySendMessage("NativeSdkListener", "ReleaseLuaFunction", j.toString());
	}
	
	public static void callFromCSharp(String idFunc) {
		Runnable r;
		synchronized (s_allRunnable) {
			// remove rather than get, so a repeated or unknown id does nothing.
			r = s_allRunnable.remove(idFunc);
		}
		if(r != null) {
			// Run outside the lock, so other threads can register Runnables while it runs.
			r.run();
		}
	}
	
	public static void runOnUnityThread(Runnable r) {
		if(s_sdkCtx == null){
			Log.e(TAG, "not init");
			return;
		}
		String idFunc;
		synchronized (s_allRunnable) {
			// Counted under the lock, so two threads never get the same id.
			idFunc = "" + ++s_idRunnable;
			s_allRunnable.put(idFunc, r);
		}
		// Only the id goes to Unity, and it is sent after the lock is released; the counter is
		// pre-incremented, so the first id is "1".
		s_sdkCtx.UnitySendMessage("NativeSdkListener", "CallJava", idFunc);
	}
}
