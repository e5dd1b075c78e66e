package ad.renvavo;

/**
 * Events of a house ad screen (InterstitialAdActivity, RewardActivity), by ad type and placement id.
 */
public interface AdDelegate {

    void onMelvoTorAdFailedToShow(String errorMsg);

    void onMelvoTorAdClose(String adType, String placementId);

    void onMelvoTorAdClick(String adType, String placementId);

    void onMelvoTorAdOpen(String adType, String placementId);

    void onMelvoTorAdUserEarnedReward(String adId);
}
