package ad.sdk;

/**
 * Every event carries the position id. Only load failures add a message;
 * a failed show carries only its message.
 */
public interface AdEventListener {
    void onAdLoaded(String positionId);
    void onAdFailedToLoad(String positionId, String message);
    void onAdOpened(String positionId);
    void onAdClosed(String positionId);
    void onAdImpression(String positionId);
    void onUserEarnedReward(String positionId);
    void onAdClicked(String positionId);
    void onAdLeaveApplication(String positionId);
    void onAdFailedToShow(String message);
}
