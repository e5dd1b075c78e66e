/*
 * Full-screen rewarded video ad screen. onCreate reads a RewardAdBean and the AdDelegate named by
 * the "platform" extra from the intent, builds the views, plays the bean's video through a cache
 * proxy address and starts a countdown that reveals the close button when it ends. The video
 * listener reports opens, the one-time reward and playback errors to the delegate; taps report
 * clicks, and finish releases the player, cancels the timer and reports the close. onPause and
 * onResume pause and resume both player and timer, and back is ignored.
 */
package com.velberia.renvavo.melvotor.adResource;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velberia.renvavo.melvotor.R;
import com.velberia.renvavo.melvotor.bean.adx.RewardAdBean;
import com.velberia.renvavo.melvotor.proxy.AdClusterDelegate;
import com.velberia.renvavo.melvotor.view.SuperExoPlayerView;

import video.player.VideoListener;

import app.ads.AdCountDownTimer;

import ad.sdk.ProxyCacheManager;

import ad.renvavo.AdDelegate;

import ad.report.AppLogger;

public class RewardActivity extends AppCompatActivity {

    /**
     * Countdown length in seconds when the bean gives no video duration.
     */
    private static final int DEFAULT_REWARD_TIME = 5;
    private ImageView adIconImg;
    private ImageView adClickImg;
    private ImageView adCloseImg;
    private TextView adTimerTv;
    private SuperExoPlayerView mSuperExoPlayerView;
    private RewardAdBean mRewardAdBean;
    /**
     * The platform that showed the ad, named by the intent's "platform" extra. It hears the screen's events.
     */
    private AdDelegate mAdapter;
    private AdCountDownTimer mCountDownTimer;
    /**
     * Lets the listener's onComplete call onMelvoTorAdUserEarnedReward at most once per activity.
     */
    private boolean rewardPending = true;
    private SoundImageView adSoundImg;

    /**
     * Must run after mRewardAdBean is set, since it reads the title and the click and close
     * handlers use the bean.
     */
    private void initView() {
        mSuperExoPlayerView = findViewById(R.id.video_view);
        adIconImg = findViewById(R.id.img_icon);
        adClickImg = findViewById(R.id.img_click);
        TextView adTitleTv = findViewById(R.id.tv_title);
        adCloseImg = findViewById(R.id.img_close);
        adSoundImg = findViewById(R.id.img_sound_switch);
        adTimerTv = findViewById(R.id.tv_timer);
        adTitleTv.setText(mRewardAdBean.getAdTitle());
        adCloseImg.setOnClickListener(view -> RewardActivity.this.finish());
        // Any error opening the ad URL is only logged; the click is reported in finally
        // regardless.
        adClickImg.setOnClickListener(view -> {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mRewardAdBean.getAdUrl()));
                startActivity(intent);
            } catch (Exception e) {
                AppLogger.error("RewardActivity img_click %s", e);
            } finally {
                mAdapter.onMelvoTorAdClick("reward", mRewardAdBean.getPlacementId());
            }
        });
        // Pauses or resumes playback, then passes the resulting playing state to
        // adSoundImg.setSoundStatus.
        adSoundImg.setOnClickListener(view -> {
            if (mSuperExoPlayerView.isPlaying()) {
                mSuperExoPlayerView.pausePlayback();
            } else {
                mSuperExoPlayerView.play();
            }
            adSoundImg.setSoundStatus(mSuperExoPlayerView.isPlaying());
        });
    }

    /**
     * The null guards let finish run even if the player or timer was never created; the close
     * report still needs mAdapter and mRewardAdBean.
     */
    @Override
    public void finish() {
        AppLogger.debug("RewardActivity finish");
        if (mSuperExoPlayerView != null) {
            mSuperExoPlayerView.release();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mAdapter.onMelvoTorAdClose("reward", mRewardAdBean.getPlacementId());
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_reward);
        Bundle bundle = (Bundle) getIntent().getExtras().get("bundle");
        mRewardAdBean = (RewardAdBean) bundle.getSerializable("ad");
        mAdapter = (AdDelegate) AdClusterDelegate.getInstance().getPlatform(getIntent().getStringExtra("platform"));
        initView();
        Glide.with(this).load(mRewardAdBean.getIconImage())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(adIconImg);
        Glide.with(this).load(mRewardAdBean.getButtonImage()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(adClickImg);

        // Uses the bean's duration when present, e.g. 15 gives a 15000 ms timer ticking every 1000
        // ms; otherwise 5 seconds.
        int countDown = DEFAULT_REWARD_TIME;
        if (mRewardAdBean.getVideoDuration() != null) {
            countDown = mRewardAdBean.getVideoDuration();
        }
        // The player gets the address returned by the cache proxy for the video URL, not the raw
        // URL.
        String proxyUrl = ProxyCacheManager.getProxy(this).getProxyUrl(mRewardAdBean.getVideoUrl());
        // Set before start so the listener is in place when playback begins.
        mSuperExoPlayerView.setExtendListener(videoListener);
        mSuperExoPlayerView.setVideoPath(proxyUrl);
        mSuperExoPlayerView.setRepeatMode(1);
        mSuperExoPlayerView.start();

        mCountDownTimer = new AdCountDownTimer(countDown * 1000L, 1000L);
        // Fixed at creation; onStart shows the full count, e.g. "15", before the first tick.
        String text = countDown + "";
        mCountDownTimer.setListener(new AdCountDownTimer.CountDownListener() {
            @Override
            public void onStart() {
                AppLogger.debug("[RewardActivity->onCreate->timer onStart");
                adTimerTv.setText(text);
                adTimerTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                AppLogger.debug("[RewardActivity->onCreate->timer onTick");
                // Whole seconds left, truncated: 14999 ms shows 14.
                millisUntilFinished = millisUntilFinished / 1000;
                adTimerTv.setText(millisUntilFinished + "");
            }

            // Ending the count hides the timer and shows the close button; the reward itself comes
            // only from video completion.
            @Override
            public void onFinish() {
                AppLogger.debug("[RewardActivity->onCreate->timer onFinish");
                adTimerTv.setVisibility(View.GONE);
                adCloseImg.setVisibility(View.VISIBLE);
            }
        });
        mCountDownTimer.start();

    }

    /**
     * Events from the video player; the activity's open and reward reports come only from here.
     */
    private final VideoListener videoListener = new VideoListener() {

        // Called when playback ends; the reward is granted only once
        @Override
        public void onComplete() {
            // Later onComplete calls skip the reward but still log.
            if (rewardPending) {
                rewardPending = false;
                mAdapter.onMelvoTorAdUserEarnedReward(mRewardAdBean.getPlacementId());
            }
            AppLogger.debug("[RewardActivity->onPlayEnd");
        }

        // Called when playback starts
        @Override
        public void onStart() {
            AppLogger.debug("[RewardActivity->onPlayStart");
            // Runs on every onStart call, not only the first.
            mAdapter.onMelvoTorAdOpen("reward", mRewardAdBean.getPlacementId());
        }

        // A playback error reports a show failure but does not close the screen or stop the timer.
        @Override
        public void onError(String msg) {
            AppLogger.debug("[RewardActivity->onPlayError->%s", msg);
            mAdapter.onMelvoTorAdFailedToShow(msg);
        }
    };

    /**
     * Pauses the player and the timer so both halt while the screen is hidden; onResume restarts
     * them.
     */
    @Override
    public void onPause() {
        AppLogger.debug("RewardActivity onPause");
        super.onPause();
        if (mSuperExoPlayerView != null) {
            mSuperExoPlayerView.pause();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.pause();
        }
    }

    @Override
    public void onResume() {
        AppLogger.debug("RewardActivity onResume");
        super.onResume();
        if (mSuperExoPlayerView != null) {
            mSuperExoPlayerView.resume();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.resume();
        }
    }

    /**
     * Left empty, so back does nothing; the close button, shown after the countdown, is the way
     * out.
     */
    @Override
    public void onBackPressed() {
    }
}
