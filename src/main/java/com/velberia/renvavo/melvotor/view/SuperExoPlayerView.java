/*
 * Fits Android's VideoView to the VideoPlayer calls the reward screen uses. The listener's hooks
 * are installed only by setExtendListener, so events before that call are lost. prepared is set
 * when preparation ends and cleared by stop and release.
 */
package com.velberia.renvavo.melvotor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import video.player.VideoExtendable;
import video.player.VideoListener;
import video.player.VideoPlayer;

/**
 * The reward screen's video view: the listener hears when playback starts, when it completes and
 * when it fails. With a repeat mode other than 0 a completed video plays again.
 */
public class SuperExoPlayerView extends VideoView implements VideoPlayer, VideoExtendable {
    public VideoListener videoListener;
    public boolean prepared;
    public int repeatMode;

    public SuperExoPlayerView(Context context) {
        super(context);
    }

    public SuperExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setExtendListener(VideoListener videoListener) {
        this.videoListener = videoListener;
        setOnPreparedListener(player -> {
            prepared = true;
            videoListener.onStart();
        });
        setOnCompletionListener(player -> {
            // onComplete is heard on every completion, including each repeat.
            videoListener.onComplete();
            if (repeatMode != 0) {
                start();
            }
        });
        setOnErrorListener((player, what, extra) -> {
            // Example: what 1 and extra -1004 give "video error 1/-1004".
            videoListener.onError("video error " + what + "/" + extra);
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            return true;
        });
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void play() {
        start();
    }

    public void pausePlayback() {
        pause();
    }

    /**
     * Goes on playing where pause left off (VideoView's own resume reopens the video).
     */
    @Override
    public void resume() {
        start();
    }

    @Override
    public void stop() {
        stopPlayback();
        // isPrepared gives false until the video is prepared again.
        prepared = false;
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public boolean isRunning() {
        return isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }
}
