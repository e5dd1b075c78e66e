/*
 * Activity that only logs its creation, new intents and activity results, then closes itself in
 * onResume, so it is on screen only briefly after each launch; no data from the incoming intent is
 * read.
 */
package com.jalbevo.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class DeepLinkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("FacebookUtil","EntryActivity.onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        Log.i("FacebookUtil","EntryActivity.onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected  void onResume()
    {
        super.onResume();
        // finish follows super.onResume, so every time the activity comes to the foreground it is
        // closed straight away.
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("FacebookUtil","EntryActivity.onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }
};
