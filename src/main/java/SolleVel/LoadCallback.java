package SolleVel;

/**
 * loadCallBack
 */
public interface LoadCallback {

    /**
     * Both callbacks receive the placement id of the load.
     */
    void onSuccess(String placementId);

    void onFailure(String placementId);

}
