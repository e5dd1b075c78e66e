// Stand-in for AppLovin's AppLovinSdkSettings: the settings an SDK instance is made with (none here).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {
    }
}
