// Stand-in for AdMob's mediation InitializationCompleteCallback: handed to a plug-in's initialize.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
}
