// Stand-in for AdMob's CustomEvent: a custom-event plug-in's lifecycle.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEvent {
    void onDestroy();

    void onPause();

    void onResume();
}
