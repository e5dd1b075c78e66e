/*
 * Launches other apps from a Unity game. sendToApp builds an ACTION_SEND intent aimed at one
 * explicit package and class, with an optional type, file stream, string extras, flags and
 * chooser. viewInFacebook opens a Facebook page in the installed app, or in the browser when the
 * app is absent. Both read their options from a JSONObject and launch through the current Unity
 * activity by way of the two start helpers, which log each launch and skip a null intent.
 */
package com.welrelio.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

public class ShareUtil {

	public static String sendToApp(JSONObject params) {
		String clsName = "";
		String pkgName = "";
		String intentChooserTitle = "";
		String streamPath = "";
		JSONObject extras = null;
		String mimeType = "";
		boolean hasFlags = false;
		int flags = 0;
		// Keys are read in order, so a malformed value stops the reading and leaves every later
		// field at its default.
		try {
			pkgName = params.has("pkgName") ? params.getString("pkgName") : "";
			clsName = params.has("clsName") ? params.getString("clsName") : "";
			streamPath = params.has("streamPath") ? params.getString("streamPath") : "";
			mimeType = params.has("mimeType") ? params.getString("mimeType") : "";
			if(params.has("intentChooserTitle")) intentChooserTitle = params.getString("intentChooserTitle");
			if(params.has("extras")) extras = params.getJSONObject("extras");
			if(params.has("flags")) {
				hasFlags = true;
				flags = params.getInt("flags");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both component parts are required because the intent is explicit; these status strings
		// are returned in place of "success" or "failed".
		if( TextUtils.isEmpty(pkgName) ) return "PackageName Empty";
		if( TextUtils.isEmpty(clsName) ) return "ClassName Empty";

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(pkgName, clsName));
		// setFlags replaces any existing flags with the given value rather than adding to them.
		if(hasFlags) intent.setFlags(flags);
		if(!TextUtils.isEmpty(mimeType)) intent.setType(mimeType);
		if(!TextUtils.isEmpty(streamPath)) intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(streamPath)));
		if(extras != null) {
			try {
				for (Iterator<String> iter = extras.keys(); iter.hasNext();) {
				    String key = iter.next();
				    // getString turns numbers and booleans into text, so every extra is added as a
				    // String.
				    String value = extras.getString(key);
				    intent.putExtra(key, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String ret = "failed";
		try {
			// With a title, the system chooser opens for the single target component; "success"
			// only means that the launch call did not throw.
			if(intentChooserTitle.length() > 0) {
				startActivitySafely(UnityPlayer.currentActivity, Intent.createChooser(intent, intentChooserTitle));
			} else {
				startActivitySafely(UnityPlayer.currentActivity, intent);
			}
			ret = "success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static String getFacebookPageURL(Context context, String id) {
        String webUrl = "https://www.facebook.com/" + id;
        String facebookUrl;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Below the version threshold the older page scheme is used; if the app is not
            // installed, NameNotFoundException selects the plain web URL, which opens in a
            // browser.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                facebookUrl = "fb://facewebmodal/f?href=" + webUrl;
            } else { //older versions of fb app
                facebookUrl = "fb://page/" + id;
            }
        } catch (PackageManager.NameNotFoundException e) {
            facebookUrl = webUrl; //normal web url
        }
        return facebookUrl;
    }

	public static String viewInFacebook(JSONObject params) {
		String pageId = "";
		try {
			// A missing id leaves an empty id, so the link points at the site root.
			pageId = params.has("id") ? params.getString("id") : "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Activity activity = UnityPlayer.currentActivity;
			Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getFacebookPageURL(activity, pageId)));
			startActivityFromContextSafely(activity, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void startActivitySafely(Activity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		// A null intent is ignored without error, and sendToApp still reports success.
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}

	public static void startActivityFromContextSafely(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}
}
