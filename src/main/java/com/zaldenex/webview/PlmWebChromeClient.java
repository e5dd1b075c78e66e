/*
 * Serves a WebView's file-upload requests by opening a chooser that offers the gallery plus each
 * installed camera app, then hands the picked or captured image back to the page. Results arrive
 * through one static listener that is registered with MainActivity on first construction. take()
 * records the requesting instance in s_instance, and the listener forwards the result to it and
 * then clears it. Which result path runs depends on the stored callback: the array callback from
 * onShowFileChooser or the single-Uri callback from the openFileChooser overloads. Progress and
 * title changes are forwarded to PlmWebViewHelper under the view's id.
 */
package com.zaldenex.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.safedk.android.utils.Logger;
import com.zaldenex.plmnh.MainActivity;
import com.zaldenex.plmnh.PlmOnActivityResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlmWebChromeClient extends WebChromeClient {

    /**
     * Results carrying any other request code are ignored in onActivityResult.
     */
    private static final int FILECHOOSER_REQUEST_CODE = 1000;
    private static final String TAG = "PlmWebChromeClient";

    private Activity m_activity;

    private ValueCallback<Uri> m_uploadMessage;
    private ValueCallback<Uri[]> m_uploadCallbackAboveL;
    /**
     * File URI that camera apps are told to write to; it becomes the result when the chooser
     * returns OK without data.
     */
    private Uri m_imageUri;

    /**
     * Shared by all instances, so only one listener is ever registered for the process.
     */
    private static PlmOnActivityResultListener s_activityResultListener;
    /**
     * Set by take() and cleared after any activity result, so only the most recent chooser
     * receives one.
     */
    private static PlmWebChromeClient s_instance;

    /**
     * Updated only on RESULT_OK, to the first returned URI; a cancel keeps the previous value.
     */
    private Uri m_lastUri;
    private String m_viewId;

    PlmWebChromeClient(Context context, String viewId){
        // 注册一个共享的监听，把 activityResult 转发给当前发起选择的实例
        if (s_activityResultListener == null) {
            // The null check above makes registration happen once, and later instances reuse the
            // same listener.
            s_activityResultListener = new PlmOnActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Log.d(TAG, String.format(Locale.US, "onActivityResult:requestCode=%d, resultCode=%d", requestCode, resultCode));
                    if (PlmWebChromeClient.s_instance != null) {
                        PlmWebChromeClient.s_instance.onActivityResult(requestCode, resultCode, data);
                    }
                    // Cleared for every request code, so an unrelated activity result also drops
                    // the link to the pending chooser.
                    s_instance = null;
                    return false;
                }
            };
            MainActivity.addOnActivityResultListener(s_activityResultListener);
        }

        m_activity = (Activity) context;
        m_lastUri = null;
        m_viewId = viewId;

    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String accept = "";
        for (String type : fileChooserParams.getAcceptTypes()) {
            if (type.length() > 0) {
                accept += type;
            }
        }
        Log.d(TAG, "onShowFileChooser " + ((accept.length() > 0) ? ("accepttypes=" + accept) : accept));
        m_uploadCallbackAboveL = filePathCallback;

        // Show the file chooser instead of WebView.
        take();

        // Returning true means this client will call filePathCallback itself, which
        // onActivityResultAboveL does with URIs or null.
        return true;
    }

    /**
     * These overloads only store the single-Uri callback that onActivityResult later answers.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        Log.d(TAG, "openFileChooser 1,uploadMsg=" + uploadMsg);
        m_uploadMessage = uploadMsg;

        take();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        Log.d(TAG, "openFileChooser 2,uploadMsg=" + uploadMsg + ",acceptType=" + acceptType);
        m_uploadMessage = uploadMsg;

        take();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Log.d(TAG, "openFileChooser 3,uploadMsg=" + uploadMsg + ",acceptType=" + acceptType);
        m_uploadMessage = uploadMsg;

        take();
    }

    private void take() {

        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // Named by the current time in milliseconds, so each call gets a new path; a file appears
        // there only if a camera app writes it.
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        m_imageUri = Uri.fromFile(file);

        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = m_activity.getPackageManager();
        // One explicit intent per camera activity, each with EXTRA_OUTPUT set to m_imageUri, so
        // whichever camera is picked saves its photo there.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for(ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, m_imageUri);
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");

        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        // The camera intents are offered next to the gallery picker in the same chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        // 准备接收选择结果
        s_instance = this;

        startActivityForResultSafely(m_activity, chooserIntent, FILECHOOSER_REQUEST_CODE);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_REQUEST_CODE) return;
        // Nothing is delivered when neither callback is pending.
        if (m_uploadMessage == null && m_uploadCallbackAboveL == null) {
            return;
        }

        // The array callback takes precedence when both are set; the single-Uri one then stays
        // stored.
        if (m_uploadCallbackAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);
            return;
        } else if (m_uploadMessage != null) {
            Uri result = null;

            // A cancel leaves result null, and that null is still delivered so the page's request
            // is ended.
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK with no intent, or with one without data, means the camera wrote to
                // m_imageUri.
                if (intent == null || intent.getData() == null) {
                    result = m_imageUri;
                } else {
                    result = intent.getData();
                }

                m_lastUri = result;
            }

            Log.d(TAG, "result=" + result);
            m_uploadMessage.onReceiveValue(result);
            m_uploadMessage = null;
        }

    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_REQUEST_CODE || m_uploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "data=" + data);
            // No intent, or one with neither data nor clip data: the camera wrote to m_imageUri.
            if (data == null || (data.getDataString() == null && data.getClipData() == null)) {
                results = new Uri[]{m_imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    // Multiple selection gives one URI per clip item, in clip order.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A data string replaces the clip list, so a result with both yields just that
                // single URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }

            // A clip list with no items leaves m_lastUri null.
            m_lastUri = ((results == null) || (results.length == 0)) ? null : results[0];
        }

        Log.d(TAG, "results=" + results);
        // A cancel passes null, which ends this upload request; the field is cleared so the
        // callback is used once.
        m_uploadCallbackAboveL.onReceiveValue(results);
        m_uploadCallbackAboveL = null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        PlmWebViewHelper._onProgressChanged(m_viewId, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        PlmWebViewHelper._onReceivedTitle(m_viewId, title);
    }

    /**
     * Does nothing for a null intent; otherwise the result returns through the activity's
     * onActivityResult.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null)
            return;
        {
            activity.startActivityForResult(intent, requestCode);
        }
    }

}
