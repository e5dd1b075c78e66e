package SolleVel;

/**
 * loadCallBack
 */
public interface LoadCallback {

    /**
     * onSuccess receives the data that was loaded, onFailure the reason the load failed.
     */
    void onSuccess(String data);

    void onFailure(String reason);

}
