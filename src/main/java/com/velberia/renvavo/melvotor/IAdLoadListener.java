/*
 * Callback set for an ad's life: load success or failure, showing, impression, clicks, leaving the
 * app, closing, show failure and reward; failures carry an error text.
 */
package com.velberia.renvavo.melvotor;

public interface IAdLoadListener {

    /**
     * 广告加载成功
     */
    void onAdLoaded();

    /**
     * 广告展示
     */
    void onAdOpened();

    /**
     * 广告点击
     */
    void onAdClicked();

    /**
     * 点击离开应用
     */
    void onAdLeaveApplication();

    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 广告加载失败
     */
    void onAdFailedToLoad(String errorInfo);

    /**
     * 广告播放失败
     */
    void onAdFailedToShow(String errorInfo);

    /**
     * 获取奖励
     */
    void onUserEarnedReward();

    void onAdImpression();
}
