/*
 * Exposes the ITMGContext push-to-talk voice features (recording, upload, download, playback,
 * speech-to-text) as static JSON-argument calls that return their results as strings. initSDK must
 * run first: it creates the shared context and registers one delegate that routes completion
 * events to the notify methods. doInit then initializes the SDK with the app id and key from
 * resources and applies an auth buffer. Every entry point except supported and setCallbacks
 * returns "not initSDK" until initSDK has run. Results are delivered as JSON to integer callback
 * handles kept in static fields: record and upload handles are set per call and released after one
 * notification, while download, play and speech-to-text handles come from setCallbacks and are
 * reused.
 */
package com.welrelio.gme;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gme.TMG.ITMGContext;
import com.gme.av.sig.AuthBuffer;
import com.zaldenex.nativesdk.NativeSDKHelper;
import com.jalbevo.sdkconfigs.R;

import org.json.JSONObject;

public class GMEHandler {
    private final static String TAG = "GMEHandler";
    /**
     * Assigned only in initSDK and only while null, so one context serves the whole process; null
     * is the "not initSDK" state.
     */
    private static ITMGContext s_context;
    private static Activity s_activity;
    /**
     * Blocks a second doInit; only doUninit clears it.
     */
    private static boolean s_inited;
    /**
     * Handles of 0 mean no listener. The record and upload handles are set by stopRecording and
     * uploadRecordedFile and reset to 0 after one notification.
     */
    private static int s_recordCompleteLuaCallback, s_uploadLuaCallback, s_downloadLuaCallback;
    /**
     * Set only through setCallbacks and kept after each notification.
     */
    private static int s_playLuaCallback, s_speechToTextCallback;

    /**
     * The activity is replaced on every call, but the context and delegate are created only on the
     * first, so later calls just change the activity used for resource lookups in doInit.
     */
    public static void initSDK(Activity activity) {
        s_activity = activity;
        if (s_context == null) {
            s_context = ITMGContext.GetInstance(activity);
            Log.i(TAG, "GME version:" + s_context.GetSDKVersion());
            s_context.SetTMGDelegate(new ITMGContext.ITMGDelegate() {
                @Override
                public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE event, Intent data) {
                    // -2 is used when the intent carries no "result" extra, and it is forwarded
                    // unchanged as errCode.
                    int errCode = data.getIntExtra("result", -2);
                    Log.i(TAG, "GME event:" + event + ",errCode:" + errCode);
                    // Events other than these five types are only logged.
                    if (event == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE) {
                        String filePath = data.getStringExtra("file_path");
                        Log.i(TAG, "GME ptt record complete,filePath=" + filePath);
                        notifyRecordCompleteResult(errCode, filePath);
                    }
                    else if (event == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE) {
                        String filePath = data.getStringExtra("file_path");
                        String fileID = data.getStringExtra("file_id");
                        Log.i(TAG, String.format("GME ptt upload complete,fileID=%s,path=%s",fileID,filePath));
                        notifyUploadResult(errCode,filePath,fileID);
                    }
                    else if (event == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE) {
                        String filePath = data.getStringExtra("file_path");
                        String fileID = data.getStringExtra("file_id");
                        Log.i(TAG, String.format("GME ptt download complete,fileId=%s,path=%s",fileID,filePath));
                        notifyDownloadResult(errCode,filePath,fileID);
                    }
                    else if (event == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE) {
                        String filePath = data.getStringExtra("file_path");
                        Log.i(TAG, String.format("GME ptt play complete,path=%s",filePath));
                        notifyPlayResult(errCode,filePath);
                    }
                    else if (event == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE) {
                        String fileID = data.getStringExtra("file_id");
                        String text = data.getStringExtra("text");
                        Log.i(TAG, String.format("GME ptt speech2text,fileID=%s,text=%s",fileID,text));
                        notifySpeechToTextResult(errCode, fileID, text);
                    }

                }
            });
        }
    }

    /**
     * Returns "1" whatever the arguments.
     */
    public static String supported(JSONObject args) {
        return "1";
    }

    public static String doInit(JSONObject args) {
        if (s_context == null) {
            return "not initSDK";
        }
        if (s_inited) {
            return "already inited";
        }
        // The flag is set before Init runs, so it stays set whatever Init returns until doUninit
        // clears it.
        s_inited = true;
        String openID = "";
        try {
            if (args.has("openid")) {
                openID = args.getString("openid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The app id must be a decimal integer string, because Integer.parseInt below throws
        // NumberFormatException out of doInit otherwise.
        String appIDStr = s_activity.getApplicationContext().getString(R.string.gme_appid);
        String appKey = s_activity.getApplicationContext().getString(R.string.gme_key);
        int ret = s_context.Init(appIDStr, openID);
        byte[] authBuffer = AuthBuffer.getInstance().genAuthBuffer(Integer.parseInt(appIDStr), null, openID, appKey);
        // The auth buffer is applied to the PTT module regardless of Init's return code; only that
        // code is returned.
        s_context.GetPTT().ApplyPTTAuthbuffer(authBuffer);
        return "" + ret;
    }

    /**
     * Clears s_inited so doInit can run again; the context itself is kept.
     */
    public static String doUninit(JSONObject args) {
        if (s_context == null) {
            return "not initSDK";
        }
        int ret = s_context.Uninit();
        s_inited = false;
        return "" + ret;
    }

    /**
     * Forwards to the context's Poll and returns "".
     */
    public static String poll(JSONObject args) {
        if (s_context == null) {
            return "not initSDK";
        }
        s_context.Poll();
        return "";
    }

    /**
     * No "language" means plain recording; a language selects streaming recognition in that
     * language. A missing path is passed as "".
     */
    public static String startRecording(JSONObject args) {
        if (s_context == null) {
            return "not initSDK";
        }
        String path = "", language = "";
        try {
            if (args.has("path")) {
                path = args.getString("path");
            }
            if (args.has("language")) {
                language = args.getString("language");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int ret = 0;
        if (language.isEmpty()) {
            ret = s_context.GetPTT().StartRecording(path);
        } else {
            ret = s_context.GetPTT().StartRecordingWithStreamingRecognition(path, language);
        }
        return "" + ret;
    }

    public static String stopRecording(JSONObject args) {
        if (s_context == null) {
            return "not initSDK";
        }
        int callback = 0;
        try {
            if (args.has("callback")) {
                callback = args.getInt("callback");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored before StopRecording so the record-complete event finds it. A call without
        // "callback" stores 0, and that recording's result is then not reported.
        s_recordCompleteLuaCallback = callback;
        int ret = s_context.GetPTT().StopRecording();
        return "" + ret;
    }

    public static String uploadRecordedFile(JSONObject args) {
        if (s_context == null) {
            return "not initSDK";
        }
        int callback = 0;
        String path = "";
        try {
            if (args.has("path")) {
                path = args.getString("path");
            }
            if (args.has("callback")) {
                callback = args.getInt("callback");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored before the upload starts; as with recording, 0 suppresses the notification.
        s_uploadLuaCallback = callback;
        int ret = s_context.GetPTT().UploadRecordedFile(path);
        return "" + ret;
    }

    /**
     * Takes no callback; completion goes to the download handle registered through setCallbacks.
     */
    public static String downloadRecordedFile(JSONObject args) {
        if (s_context == null) {
            return "not initSDK";
        }
        String id = "", path = "";
        try {
            if (args.has("id")) {
                id = args.getString("id");
            }
            if (args.has("path")) {
                path = args.getString("path");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int ret = s_context.GetPTT().DownloadRecordedFile(id, path);
        return "" + ret;
    }

    /**
     * Completion goes to the play handle registered through setCallbacks.
     */
    public static String playRecordedFile(JSONObject args) {
        if (s_context == null) {
            return "not initSDK";
        }
        String path = "";
        try {
            if (args.has("path")) {
                path = args.getString("path");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int ret = s_context.GetPTT().PlayRecordedFile(path);
        return "" + ret;
    }

    public static String stopPlayFile(JSONObject args) {
        if (s_context == null) {
            return "not initSDK";
        }
        int ret = s_context.GetPTT().StopPlayFile();
        return "" + ret;
    }

    public static String speechToText(JSONObject args) {
        if (s_context == null) {
            return "not initSDK";
        }
        String id = "", language = "";
        try {
            if (args.has("id")) {
                id = args.getString("id");
            }
            if (args.has("language")) {
                language = args.getString("language");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int ret = 0;
        if (language.isEmpty()) {
            ret = s_context.GetPTT().SpeechToText(id);
        } else {
            // The single language value is passed as both language arguments of the three-argument
            // overload.
            ret = s_context.GetPTT().SpeechToText(id, language, language);
        }
        return "" + ret;
    }

    /**
     * Works before initSDK as well. Only keys present in args overwrite a handle; absent keys
     * leave the earlier handle in place.
     */
    public static String setCallbacks(JSONObject args) {
        try {
            if (args.has("download_callback")) {
                s_downloadLuaCallback = args.getInt("download_callback");
            }
            if (args.has("play_callback")) {
                s_playLuaCallback = args.getInt("play_callback");
            }
            if (args.has("speech2text_callback")) {
                s_speechToTextCallback = args.getInt("speech2text_callback");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends {"errCode","filePath"}, then releases the handle and zeroes it, so a later record
     * event gets no notification until stopRecording stores a new handle.
     */
    private static void notifyRecordCompleteResult(int errCode, String path) {
        if (s_recordCompleteLuaCallback > 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("errCode", errCode);
                json.put("filePath", path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NativeSDKHelper.notifyLuaWithString(s_recordCompleteLuaCallback, json.toString());
            NativeSDKHelper.releaseLuaFunction(s_recordCompleteLuaCallback);
            s_recordCompleteLuaCallback = 0;
        }
    }

    /**
     * Sends errCode, filePath and fileID, then releases and zeroes the upload handle, so each
     * uploadRecordedFile handle is notified once.
     */
    private static void notifyUploadResult(int errCode, String path, String fileID) {
        if (s_uploadLuaCallback > 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("errCode", errCode);
                json.put("filePath", path);
                json.put("fileID", fileID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NativeSDKHelper.notifyLuaWithString(s_uploadLuaCallback, json.toString());
            NativeSDKHelper.releaseLuaFunction(s_uploadLuaCallback);
            s_uploadLuaCallback = 0;
        }
    }

    /**
     * The handle is neither released nor cleared, so each download completion goes to the same
     * handle until setCallbacks replaces it.
     */
    private static void notifyDownloadResult(int errCode, String path, String fileID) {
        if (s_downloadLuaCallback > 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("errCode", errCode);
                json.put("filePath", path);
                json.put("fileID", fileID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NativeSDKHelper.notifyLuaWithString(s_downloadLuaCallback, json.toString());
        }
    }

    /**
     * Same reuse as downloads: the play handle stays registered after each notification.
     */
    private static void notifyPlayResult(int errCode, String path) {
        if (s_playLuaCallback > 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("errCode", errCode);
                json.put("filePath", path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NativeSDKHelper.notifyLuaWithString(s_playLuaCallback, json.toString());
        }
    }

    /**
     * Sends errCode, fileID and the recognized text to the persistent speech-to-text handle.
     */
    private static void notifySpeechToTextResult(int errCode, String fileID, String text) {
        if (s_speechToTextCallback > 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("errCode", errCode);
                json.put("fileID", fileID);
                json.put("text", text);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NativeSDKHelper.notifyLuaWithString(s_speechToTextCallback, json.toString());
        }
    }
}
