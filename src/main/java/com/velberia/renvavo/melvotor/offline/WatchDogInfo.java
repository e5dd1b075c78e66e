/*
 * String type tags, one per ad format, used when these adapters report events.
 */
package com.velberia.renvavo.melvotor.offline;

public interface WatchDogInfo {
    interface TYPE_IXAD {
        String IXAD_BANNER = "ixadBanner";
        String IXAD_INTERSTITIAL = "ixadInterstitial";
        String IXAD_NATIVE = "ixadNative";
        String IXAD_REWARD = "ixadReward";
    }
}
