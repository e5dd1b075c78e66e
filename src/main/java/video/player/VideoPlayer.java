/*
 * Controls playback of a video set by path: start, pause, stop, release, and checks of its running
 * and prepared state.
 */
package video.player;

public interface VideoPlayer {
    void setVideoPath(String path);
    void start();
    void pause();
    void stop();
    void release();
    boolean isRunning();
    boolean isPrepared();
}
