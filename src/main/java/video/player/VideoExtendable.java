/*
 * Lets a player accept a VideoListener for start, completion and error callbacks.
 */
package video.player;

public interface VideoExtendable {
    void setExtendListener(VideoListener videoListener);
}
