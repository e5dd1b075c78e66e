/*
 * The Unity player activity that prepares the app. onCreate publishes itself as Instance, shows a
 * splash view over the player, starts OaidHelper, keeps the screen on, hands the player to the web
 * view helper, routes NativeSDKHelper messages to UnityPlayer.UnitySendMessage, and starts
 * Firebase. Facebook, Google sign-in, GME and MelvoTor start only when initSDK is called, and
 * resume and pause are passed to MelvoTorHandler. Activity results go to every registered listener
 * and then to Facebook, and permission results go to PermissionHandler. The remaining methods
 * answer queries about the package, version, device id and launch extras, and open settings,
 * remove the splash or quit.
 */
package com.zaldenex.plmnh;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.com.telratec.qyq.R;

import com.safedk.android.utils.Logger;
import com.renvavo.firebase.FirebaseUtil;
import com.welrelio.gme.GMEHandler;
import com.unity3d.player.UnityPlayer;
import com.telratec.google.signin.GoogleSignInWrapper;
import com.zaldenex.nativesdk.NativeSDKHelper;
import com.zaldenex.plmnh.oaidHelper.OaidHelper;
import com.zaldenex.webview.PlmWebViewHelper;
import com.jalbevo.melvotor.MelvoTorHandler;
import com.jalbevo.facebook.FacebookUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class MainActivity extends PlmUnityPlayerActivity {
	/**
	 * Set in onCreate and read by static code such as addSplash, FileHelper and MemoryHelper. It
	 * is null before the first onCreate, and each new instance replaces it.
	 */
	public static	MainActivity Instance = null;
	/**
	 * Static and insertion-ordered, so listeners outlive a recreated activity and run in the order
	 * they were added; adding one listener twice still calls it once.
	 */
	private static Set<PlmOnActivityResultListener> onActivityResultListeners = new LinkedHashSet<>();
	private	FirebaseUtil 	m_firebase;
	private final int PermissionRequestCode = 100;
	public final String LogTag = "Majong";
	private	boolean			m_initSDK = false;
	private View m_splashScreen = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before addSplash, which reaches the activity only through Instance.
		Instance = this;

		/// splash

		addSplash();
		OaidHelper.Init(this);

		/// Keep screen on

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		/// WebView

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		}

		PlmWebViewHelper.init(mUnityPlayer);
		// Each NativeSDKHelper message is forwarded unchanged to UnityPlayer.UnitySendMessage.
		NativeSDKHelper.init(UnityPlayer.currentActivity, new NativeSDKHelper.NativeSDKContext(){
			@Override
			public void UnitySendMessage(String gameObject, String methodName, String message) {
				UnityPlayer.UnitySendMessage(gameObject, methodName, message);
			}
		});
		
		/// Firebase
		
		m_firebase = new FirebaseUtil();
		m_firebase.init(this);
	}
	public void initSDK(){
		doInitSDK();
	}
	/**
	 * m_initSDK makes repeated initSDK calls start the Facebook, Google sign-in, GME and MelvoTor
	 * SDKs only once per activity instance.
	 */
	private void doInitSDK()
	{
		if( m_initSDK )
			return;
		
		// Set before any SDK call, so an SDK that throws still blocks later attempts.
		m_initSDK = true;
		
		// Facebook
		
		FacebookUtil.getInstance().Init(MainActivity.this);

		// Google Login
		
		GoogleSignInWrapper.Init(MainActivity.this);
		
		// GME
		
		GMEHandler.initSDK(MainActivity.this);

		// MelvoTor
		MelvoTorHandler.getInstance().init(this);
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
		// MelvoTor gets resume and pause after the base class has handled them.
		MelvoTorHandler.getInstance().onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		MelvoTorHandler.getInstance().onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

		// Every listener sees every result, whatever the request code, before Facebook does, so
		// each listener must ignore codes it did not start.
		for (PlmOnActivityResultListener listener : getOnActivityResultListeners()) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
    	FacebookUtil.getInstance().onActivityResult(requestCode, resultCode, data);
       }
	

	/**
	 * 申请运行的权限回调结果.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Every permission result goes to PermissionHandler, including code 100 from
		// GCloudSDKRequestDynamicPermissions.
		PermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static void addOnActivityResultListener(PlmOnActivityResultListener listener) {
		// Nothing here removes listeners, so a registered listener stays for the life of the
		// process.
		onActivityResultListeners.add(listener);
	}

	public static Set<PlmOnActivityResultListener> getOnActivityResultListeners() {
		return onActivityResultListeners;
	}

	public static void loadPluginByReflection(String source) {
		try {
			// Tries the plugin loader class by name first; if the lookup or the call throws an
			// Exception, it falls back to System.loadLibrary with the same name.
			Class pluginUtils = Class.forName("com.tencent.gcloud.plugin.PluginUtils");
			Method loadLibrary = pluginUtils.getDeclaredMethod("loadLibrary",
					String.class);
			loadLibrary.invoke(pluginUtils, source);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				System.loadLibrary(source);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	} 
	
	private void RequestPermission(Activity activity, List<String> permissions, final int requestCode) {

        // A null activity or list does nothing, and null entries are skipped.
        if (activity == null || permissions == null) {
            return;
        }

        List<String> needPermissions = new ArrayList<String>();

        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i);
            if (permission != null) {
                if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    // 该权限没有被授权
                    needPermissions.add(permission);
                }
            }
        }


        // Only permissions not yet granted are requested; if all are granted, no request is made
        // and no result callback follows.
        if (needPermissions.size() > 0) {
            String[] array = needPermissions.toArray(new String[needPermissions.size()]);

            ActivityCompat.requestPermissions(activity,
                    array,
                    requestCode);
        }
    }

	private void GCloudSDKRequestDynamicPermissions() {
		List<String> list = new ArrayList<String>();
		list.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
		list.add(Manifest.permission.RECORD_AUDIO);
		list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		RequestPermission(this, list, PermissionRequestCode);
	}
	
	public String GetPackageName() {
		// DeviceUtil.getPackageName ignores its argument, so null is accepted here.
		return DeviceUtil.getPackageName(null);
	}

	public String GetObbDir() {
		return getObbDir().getPath();
	}

	public int GetVersionCode() {
		try {

			Context application = this.getApplicationContext();
			PackageInfo packageInfo = application.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			// Same as _GetObbPath: the long version code from API 28, cast to int, and 0 on
			// failure.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				return (int) packageInfo.getLongVersionCode();
			} else {
				return packageInfo.versionCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public String GetVersionName() {
		try {
			Context application = this.getApplicationContext();
			PackageInfo packageInfo = application.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String GetDeviceModel()
	{
		return Build.MODEL;
	}

	public String GetUuid() {
		String uuid = "";
		try {
			uuid = OaidHelper.GetOaid();
			Log.d("GetUuid", String.format("~~~~~~~~~~~~~~~~~~~~~GetOaid:%s", uuid == null ? "null" : uuid));

			// A null, empty or all-zero OAID is reported as "", the same as a failed lookup.
			if (null == uuid || uuid.isEmpty() || uuid.equals("00000000-0000-0000-0000-000000000000")) {
				uuid = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uuid;
	}
	
	public void jumpAppSetting() {
		Activity activity = UnityPlayer.currentActivity;
		// The package: URI selects this app's details page in system settings.
		Uri uri = Uri.parse("package:" + activity.getApplication().getPackageName());
	    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,uri);
        startActivitySafely(activity, intent);
	}
	
	/**
	 * Collects the launch intent's extras into a JSON object. Only keys containing key_filter are
	 * kept, compared in lowercase on both sides, and an empty or missing filter keeps every key.
	 * The filter "Push" keeps "pushId" and "xPUSH" but not "id". A null intent or no extras gives
	 * "{}".
	 */
	public static String getBootParam(JSONObject JSONParam){
		JSONObject j = new JSONObject();
		String filter = "";
		try {
			if(JSONParam.has("key_filter")){
				filter = JSONParam.getString("key_filter").toLowerCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Activity activity = UnityPlayer.currentActivity;
		Intent intent = activity.getIntent();
		if(intent != null) {
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				Set keySet = bundle.keySet();
				Iterator<String> it = keySet.iterator();
				while (it.hasNext()) {
					String key = it.next();
					Object value = bundle.get(key);
					Log.i("gwjgwj",String .format("key=%s,value=%s(%s)",key,String.valueOf(value),value == null ? "null" : value.getClass().getName()));
					if(TextUtils.isEmpty(filter) || key.toLowerCase().contains(filter)){
						try {
							// A put that throws drops only that key.
							j.put(key, value);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return j.toString();
	}

	public void quitApp()
	{
		// Set before finish(), so the flag is already true when the lifecycle callbacks that
		// follow finishing run.
		m_quitApp = true;
		finish();
	}

	public static void addSplash() {
		// Adds the splash at most once while it is shown, covering the whole player view until
		// removeSplash.
		if (Instance.m_splashScreen == null) {
			View splash = View.inflate(Instance, R.layout.layout_splash, null);
			ViewGroup.LayoutParams splashParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			Instance.m_splashScreen = splash;
			Instance.mUnityPlayer.addView(splash, splashParams);
		}
	}
	
	public void removeSplash() {
		// Posted to the UI thread, so it can be called from any thread. The null check makes
		// repeat calls harmless, and clearing the field lets addSplash show the splash again.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_splashScreen != null) {
					mUnityPlayer.removeView(m_splashScreen);
					m_splashScreen = null;
				}
			}
		});
	}

	public static void startActivitySafely(Activity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		// A null intent is ignored; otherwise the intent is started as is, so a missing target
		// activity throws.
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}
}
