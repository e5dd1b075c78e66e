/*
 * Callback registered with MainActivity to receive an activity result's codes and data.
 */
package com.zaldenex.plmnh;

import android.content.Intent;

public interface PlmOnActivityResultListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
