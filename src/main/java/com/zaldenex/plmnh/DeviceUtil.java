/*
 * Static helpers that each take a JSON parameter object, mostly ignored, and return a string. They
 * cover clipboard read and write, build and device facts, locale, time zone, and speaker routing.
 * System services come from UnityPlayer.currentActivity, so a Unity activity must be current.
 * getImei, getBrand, getModel and getPasteboardStr turn null or failing results into an empty
 * string.
 */
package com.zaldenex.plmnh;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class DeviceUtil {
	public static String setPasteboard(JSONObject JSONParam){
		// A missing or unreadable "text" key sets the clipboard to an empty string.
		String text = "";
		try {
			if(JSONParam.has("text")){
				text = JSONParam.getString("text");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String finalText = text;
		Activity activity = UnityPlayer.currentActivity;
		// The clipboard is written later on the UI thread, so the returned "success" does not
		// confirm the write.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				ClipboardManager cm = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			    ClipData clipData = ClipData.newPlainText("text", finalText);
			    cm.setPrimaryClip(clipData);
			}
		});
		return "success";
	}
	
	public static String getPasteboardStr(JSONObject JSONParam){
		ClipboardManager cm = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = cm.getPrimaryClip();

		String copiedText = null;
		if(clipData != null){
			// Only the first clip item is read, and an item without text yields "".
			ClipData.Item item = clipData.getItemAt(0);
			if(item != null){
				CharSequence inputText = item.getText();
				if(inputText != null){
					copiedText = inputText.toString();
				}
			}
		}

		if(copiedText == null){
			copiedText = "";
		}
		return copiedText;
	}
	
	public static String getImei(JSONObject JSONParam){
		TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = "";
		try {
			// Without READ_PHONE_STATE or a telephony service the result is ""; an exception from
			// either call is caught and also gives "".
			if(UnityPlayer.currentActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && tm != null){
				// getImei exists from API 26 (O), and older releases use getDeviceId.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					imei = tm.getImei();
				}
				else{
					imei = tm.getDeviceId();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Either call may return null, which becomes "".
		if (imei != null)
			return imei;
		return "";
	}
	
	public static String getBrand(JSONObject JSONParam){
		String brand = Build.BRAND;
		if (brand == null)
			return "";
		
		return brand;
	}
	
	public static String getModel(JSONObject JSONParam){
		String device_model = Build.MODEL;
		if (device_model == null)
			return "";
		return device_model;
	}
	
	public static String getSystemVersion(JSONObject JSONParam){
		return Build.VERSION.RELEASE;
	}
	
	public static String getAndroidSdkVersion(JSONObject JSONParam){
		return String.valueOf(Build.VERSION.SDK_INT);
	}
	
	public static String getLocale(JSONObject JSONParam){
		return Locale.getDefault().toString();
	}

	public static String getPackageName(JSONObject JSONParam){
		Context context = UnityPlayer.currentActivity.getApplication();
		return context.getPackageName();
	}
	
	public static String setSpeakerphoneOn(JSONObject JSONParam){
		Activity activity = UnityPlayer.currentActivity;
		boolean on = false;
		try {
			if(JSONParam.has("on")){
				// A missing key or an unreadable value counts as off.
				on = JSONParam.getBoolean("on");
			}
		} catch (Exception e) {
			on = false;
		}
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// On means normal mode with the loudspeaker, and the volume keys drive the music stream.
		// Off means communication mode through the earpiece, and the volume keys drive the
		// voice-call stream.
		if (on) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			audioManager.setSpeakerphoneOn(false);
			activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		}
		return "";
	}
	
	public static String getAudioSetting(JSONObject JSONParam){
		Activity activity = UnityPlayer.currentActivity;
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int on = 0;
		int mode = 0;
		int control = 0;
		if(audioManager.isSpeakerphoneOn()){
			on = 1;
		}
		mode = audioManager.getMode();
		control = activity.getVolumeControlStream();
		// After setSpeakerphoneOn with off, this gives "on:0,mode=3,control=0", because
		// MODE_IN_COMMUNICATION is 3 and STREAM_VOICE_CALL is 0.
		return String.format("on:%d,mode=%d,control=%d", on,mode,control);
	}

	public static String getTimeZone(JSONObject JSONParam){
		TimeZone tz = TimeZone.getDefault();
		// Returns a zone ID such as "Europe/Paris", not an offset.
		return tz.getID();
	}

}
