/*
 * Callbacks for when video playback starts, completes, or fails with a message.
 */
package video.player;

public interface VideoListener {
    void onStart();
    void onComplete();
    void onError(String msg);
}
