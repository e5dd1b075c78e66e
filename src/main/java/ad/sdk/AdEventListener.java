package ad.sdk;

/**
 * Every event carries the position id. Only load failures add a message.
 * The names do not tell the events: put = load failed, remove = opened, onAdLoadFailed = clicked,
 * removeAll = left the app, onAdClicked2 = closed, onAdClosed = reward earned, onAdDismissed =
 * impression; onAdFailedToShow carries the message.
 */
public interface AdEventListener {
    void onAdLoaded(String positionId);
    void put(String positionId, String message);
    void remove(String positionId);
    void onAdClicked2(String positionId);
    void onAdDismissed(String positionId);
    void onAdClosed(String positionId);
    void onAdLoadFailed(String positionId);
    void removeAll(String positionId);
    void onAdFailedToShow(String positionId);
}
