// Stand-in for AdMob's MediationConfiguration: a plug-in's settings from AdMob's mediation.
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
