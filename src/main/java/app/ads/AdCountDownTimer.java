/*
 * Lets a countdown pause and resume on top of Android's CountDownTimer, which can only be
 * cancelled. pause cancels and drops the inner timer, and resume builds a new one for the time
 * left. remaining is updated on every tick, so the time between the last tick and a pause is
 * counted again after resume. A listener must be set before start, as every callback calls it.
 */
package app.ads;

import android.os.CountDownTimer;

/**
 * A countdown that can pause and resume: the listener hears the start, a tick every interval
 * with the time left, and the finish.
 */
public class AdCountDownTimer {
    public final long interval;
    public long remaining;
    public CountDownTimer timer;
    public CountDownListener listener;

    public AdCountDownTimer(long millisInFuture, long countDownInterval) {
        remaining = millisInFuture;
        interval = countDownInterval;
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        listener.onStart();
        resume();
    }

    public void pause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Goes on from the time left at the last tick; does nothing while running or once finished.
     */
    public void resume() {
        if (timer != null || remaining <= 0) {
            return;
        }
        timer = new CountDownTimer(remaining, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                remaining = millisUntilFinished;
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                remaining = 0;
                // Leaves the same stopped state that pause leaves; with remaining at 0, later
                // resume calls are ignored.
                timer = null;
                listener.onFinish();
            }
        }.start();
    }

    public void cancel() {
        pause();
        // After cancel, resume does nothing and onFinish is never heard.
        remaining = 0;
    }

    public interface CountDownListener {
        void onStart();
        void onTick(long millisUntilFinished);
        void onFinish();
    }
}
