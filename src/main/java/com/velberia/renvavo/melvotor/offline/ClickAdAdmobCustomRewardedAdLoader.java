/*
 * Bridges AdMob's custom rewarded mediation to a rewarded video ad that Mod returns for an index
 * parsed from the "parameter" server parameter. AdMob must call load() first; it registers this
 * object as the ad's listener. On load, onAdLoaded caches the ad under the "reward" key in AdCache
 * and keeps the callback that onSuccess returns. Later events (click, impression, reward, close)
 * go through that stored callback, and showAd reads the ad back from AdCache rather than from the
 * field, while closing removes that cache entry.
 */
package com.velberia.renvavo.melvotor.offline;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;

import xlfj.internal.dynamicloading.IXRewardedVideoAd;
import xlfj.internal.dynamicloading.Mod;

import melvotor.cache.AdCache;

import ad.report.AppLogger;
import ad.report.AdReporter;

import app.ads.AdIndexParser;

public class ClickAdAdmobCustomRewardedAdLoader implements MediationRewardedAd, IXRewardedVideoAd.AdListener {

    private static final String SERVER_PARAMETER_KEY = "parameter";

    private final MediationRewardedAdConfiguration mediationRewardedAdConfiguration;
    private final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback;
    /**
     * Null until onAdLoaded stores what onSuccess returns; every event handler except onError
     * dereferences it, so those handlers depend on a successful load having come first.
     */
    private MediationRewardedAdCallback rewardedAdCallback;

    private IXRewardedVideoAd mRewardedVideoAd;

    public ClickAdAdmobCustomRewardedAdLoader(MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                                              MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        this.mediationRewardedAdConfiguration = mediationRewardedAdConfiguration;
        this.mediationAdLoadCallback = mediationAdLoadCallback;
    }

    public void load() {
        //检查参数，加载RewardedVideoAd广告
        String serverParameter = mediationRewardedAdConfiguration.getServerParameters().getString(SERVER_PARAMETER_KEY);
        // On an empty serverParameter or an invalid index the load fails.
        if (TextUtils.isEmpty(serverParameter)) {
            AdReporter.logPair(WatchDogInfo.TYPE_IXAD.IXAD_REWARD, "ixad load no index");
            AppLogger.debug("[ClickAdAdmobCustomAdapter->requestRewardedAd->ixad load no index");
            mediationAdLoadCallback.onFailure("ixad load no index");
            return;
        }
        // parseIndex returns INVALID_INDEX when the parameter cannot be turned into an index; a
        // valid value selects which rewarded ad Mod hands back.
        final int index = AdIndexParser.parseIndex(serverParameter);
        if (index == AdIndexParser.INVALID_INDEX) {
            AppLogger.debug("[ClickAdAdmobCustomAdapter->requestRewardedAd->ixad load index error");
            mediationAdLoadCallback.onFailure("ixad load index error");
            return;
        }
        AppLogger.debugFormat("[ClickAdAdmobCustomAdapter->requestRewardedAd->load dex is->%d", index);

        mRewardedVideoAd = Mod.getRewardedVideoAd(index);
        // The listener is attached before loadAd so that the load's own callbacks reach this
        // object.
        mRewardedVideoAd.setAdListener(this);
        mRewardedVideoAd.loadAd();
        AppLogger.debug("[ClickAdAdmobCustomAdapter->requestRewardedAd->start load");
    }

    @Override
    public void onAdClicked() {
        rewardedAdCallback.reportAdClicked();
    }

    @Override
    public void onAdClosed() {
        // Clearing the "reward" entry means a later showAd finds nothing until another load caches
        // a new ad.
        AdCache.getInstance().removeClickAd("reward");
        rewardedAdCallback.onAdClosed();
    }

    @Override
    public void onAdComplete() {
        // The reward reported to AdMob always has type "ixadReward" and amount 0.
        rewardedAdCallback.onUserEarnedReward(new RewardItem() {
            @Override
            public String getType() {
                return WatchDogInfo.TYPE_IXAD.IXAD_REWARD;
            }

            @Override
            public int getAmount() {
                return 0;
            }
        });
    }

    @Override
    public void onAdLoaded() {
        AdCache.getInstance().addClickAd("reward", mRewardedVideoAd);
        // The ad is cached before onSuccess, so it is already in AdCache by the time AdMob can use
        // the returned callback to request showAd.
        rewardedAdCallback = mediationAdLoadCallback.onSuccess(this);
    }

    @Override
    public void onError(int errorCode) {
        // The integer code is passed on as its decimal string, so error code 3 reaches AdMob as
        // "3".
        mediationAdLoadCallback.onFailure(String.valueOf(errorCode));
    }

    @Override
    public void onLoggingImpression() {
        // The ad's logged impression is what AdMob receives as its opened event.
        rewardedAdCallback.onAdOpened();
    }

    @Override
    public void showAd(Context context) {
        // The ad comes from the shared "reward" cache entry, which each load of this class writes;
        // nothing is shown if it is missing or not yet loaded.
        IXRewardedVideoAd ixRewardedVideoAd = (IXRewardedVideoAd) AdCache.getInstance().getClickAd("reward");
        if (ixRewardedVideoAd != null && ixRewardedVideoAd.isAdLoaded()) {
            ixRewardedVideoAd.showAd();
        }
    }

}
