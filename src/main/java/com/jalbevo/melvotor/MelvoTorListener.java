/*
 * Receives ad SDK events and forwards each one through the MelvoTorHandler singleton to Lua, using
 * the method's own name as the event name. Only the two failure events pass the SDK's error text
 * as the argument; all others send "". Nothing is delivered unless Lua has stored a handle with
 * setAdCallback.
 */
package com.jalbevo.melvotor;

import android.util.Log;

import com.velberia.renvavo.melvotor.IAdLoadListener;

public class MelvoTorListener implements IAdLoadListener {
    @Override
    public void onAdClosed() {
        Log.i(MelvoTorHandler.TAG, "onAdClosed");
        MelvoTorHandler.getInstance().notifyLua("onAdClosed", "");
    }

    @Override
    public void onAdFailedToLoad(String errorInfo) {
        Log.i(MelvoTorHandler.TAG, "onAdFailedToLoad:" + errorInfo);
        MelvoTorHandler.getInstance().notifyLua("onAdFailedToLoad", errorInfo);
    }

    @Override
    public void onAdFailedToShow(String errorInfo) {
        Log.i(MelvoTorHandler.TAG, "onAdFailedToShow");
        // The error text is sent to Lua but, unlike onAdFailedToLoad, is not written to the log.
        MelvoTorHandler.getInstance().notifyLua("onAdFailedToShow", errorInfo);
    }

    @Override
    public void onAdLeaveApplication() {
        Log.i(MelvoTorHandler.TAG, "onAdLeaveApplication");
        MelvoTorHandler.getInstance().notifyLua("onAdLeaveApplication", "");
    }

    @Override
    public void onAdOpened() {
        Log.i(MelvoTorHandler.TAG, "onAdOpened");
        MelvoTorHandler.getInstance().notifyLua("onAdOpened", "");
    }

    @Override
    public void onAdLoaded() {
        Log.i(MelvoTorHandler.TAG, "onAdLoaded");
        MelvoTorHandler.getInstance().notifyLua("onAdLoaded", "");
    }

    @Override
    public void onAdClicked() {
        Log.i(MelvoTorHandler.TAG, "onAdClicked");
        MelvoTorHandler.getInstance().notifyLua("onAdClicked", "");
    }

    @Override
    public void onAdImpression() {
        Log.i(MelvoTorHandler.TAG, "onAdImpression");
        MelvoTorHandler.getInstance().notifyLua("onAdImpression", "");
    }

    @Override
    public void onUserEarnedReward() {
        Log.i(MelvoTorHandler.TAG, "onUserEarnedReward");
        // The reward event carries no amount or type; Lua receives only the event name.
        MelvoTorHandler.getInstance().notifyLua("onUserEarnedReward", "");
    }

}
