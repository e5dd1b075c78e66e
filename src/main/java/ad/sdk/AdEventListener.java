package ad.sdk;

/**
 * Every event carries the position id. Only load failures add a message.
 */
public interface AdEventListener {
    void onAdLoaded(String positionId);
    void onAdLoadFailed(String positionId, String message);
    void onAdShown(String positionId);
    void onAdClicked2(String positionId);
    void onAdDismissed(String positionId);
    void onAdClosed(String positionId);
    void onAdRewarded(String positionId);
    void onVideoComplete(String positionId);
    void onAdFailedToShow(String positionId);
}
