package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ServiceScreenActivity;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/** Stand-in for the Facebook SDK's share dialog: it opens the service's screen with the content, for a result. */
public class ShareDialog {
    private static final int REQUEST_CODE = 0xFB02;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
        manager.register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onSuccess(new Sharer.Result());
            }
        });
    }

    /**
     * Unlike the Facebook SDK's app or web dialog, this stub starts ServiceScreenActivity with the
     * content's text as the request.
     */
    public void show(ShareContent content) {
        activity.startActivityForResult(new Intent(activity, ServiceScreenActivity.class)
                .putExtra("request", "share " + content), REQUEST_CODE);
    }
}
