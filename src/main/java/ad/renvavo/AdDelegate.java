package ad.renvavo;

/**
 * Events of a house ad screen (InterstitialAdActivity, RewardActivity), by ad type and placement id.
 */
public interface AdDelegate {

    void onMelvoTorAdFailedToShow(String errorMsg);

    void onMelvoTorAdClose(String adType, String placementID);

    void onMelvoTorAdClick(String adType, String placementID);

    void onMelvoTorAdOpen(String adType, String placementID);

    void onMelvoTorAdUserEarnedReward(String adId);
}
