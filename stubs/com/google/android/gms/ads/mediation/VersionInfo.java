// Stand-in for AdMob's mediation VersionInfo: a plug-in's version.
package com.google.android.gms.ads.mediation;

public class VersionInfo {
    private final int major;
    private final int minor;
    private final int micro;

    /**
     * The parts cannot be read back, unlike AdMob's class, which has getters.
     */
    public VersionInfo(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }
}
