// Stand-in for AdMob's InitializationStatus: the network is ready.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
