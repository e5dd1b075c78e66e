/*
 * Holds a video asset: its url, an int play_duration, and one tracker string for each playback
 * event. The events are start, quartiles, midpoint, completion, pause, resume, rewind, skip,
 * close, mute, unmute, and player expand and collapse. Each getter and setter reads or writes one
 * field directly, so unset trackers stay null and play_duration stays 0. Unlike the AdBean family,
 * it does not implement Serializable.
 */
package com.velberia.renvavo.melvotor.bean.adx;

public class video {

    /**
     * Every tracker field is a single String and none is a list, so the class can hold only one
     * value per event.
     */
    private String close_tracker;
    private String complete_tracker;
    private String first_quartile_tracker;
    private String midpoint_tracker;
    private String mute_tracker;
    private String pause_tracker;
    /**
     * The only numeric field, and this code fixes no unit for it. As a primitive int it defaults
     * to 0, which cannot be told apart from an explicit 0. The boxed videoDuration in RewardAdBean
     * differs, since it can be null.
     */
    private int play_duration;
    private String player_collapse_tracker;
    private String player_expand_tracker;
    private String resume_tracker;
    private String rewind_tracker;
    private String skip_tracker;
    private String start_tracker;
    private String third_quartile_tracker;
    private String unmute_tracker;
    private String url;

    public String getClose_tracker() {
        return close_tracker;
    }

    public void setClose_tracker(String close_tracker) {
        this.close_tracker = close_tracker;
    }

    public String getComplete_tracker() {
        return complete_tracker;
    }

    public void setComplete_tracker(String complete_tracker) {
        this.complete_tracker = complete_tracker;
    }

    public String getFirst_quartile_tracker() {
        return first_quartile_tracker;
    }

    public void setFirst_quartile_tracker(String first_quartile_tracker) {
        this.first_quartile_tracker = first_quartile_tracker;
    }

    public String getMidpoint_tracker() {
        return midpoint_tracker;
    }

    public void setMidpoint_tracker(String midpoint_tracker) {
        this.midpoint_tracker = midpoint_tracker;
    }

    public String getMute_tracker() {
        return mute_tracker;
    }

    public void setMute_tracker(String mute_tracker) {
        this.mute_tracker = mute_tracker;
    }

    public String getPause_tracker() {
        return pause_tracker;
    }

    public void setPause_tracker(String pause_tracker) {
        this.pause_tracker = pause_tracker;
    }

    public int getPlay_duration() {
        return play_duration;
    }

    /**
     * No check is made, so a negative value is stored as given.
     */
    public void setPlay_duration(int play_duration) {
        this.play_duration = play_duration;
    }

    public String getPlayer_collapse_tracker() {
        return player_collapse_tracker;
    }

    public void setPlayer_collapse_tracker(String player_collapse_tracker) {
        this.player_collapse_tracker = player_collapse_tracker;
    }

    public String getPlayer_expand_tracker() {
        return player_expand_tracker;
    }

    public void setPlayer_expand_tracker(String player_expand_tracker) {
        this.player_expand_tracker = player_expand_tracker;
    }

    public String getResume_tracker() {
        return resume_tracker;
    }

    public void setResume_tracker(String resume_tracker) {
        this.resume_tracker = resume_tracker;
    }

    public String getRewind_tracker() {
        return rewind_tracker;
    }

    public void setRewind_tracker(String rewind_tracker) {
        this.rewind_tracker = rewind_tracker;
    }

    public String getSkip_tracker() {
        return skip_tracker;
    }

    public void setSkip_tracker(String skip_tracker) {
        this.skip_tracker = skip_tracker;
    }

    public String getStart_tracker() {
        return start_tracker;
    }

    public void setStart_tracker(String start_tracker) {
        this.start_tracker = start_tracker;
    }

    public String getThird_quartile_tracker() {
        return third_quartile_tracker;
    }

    public void setThird_quartile_tracker(String third_quartile_tracker) {
        this.third_quartile_tracker = third_quartile_tracker;
    }

    public String getUnmute_tracker() {
        return unmute_tracker;
    }

    public void setUnmute_tracker(String unmute_tracker) {
        this.unmute_tracker = unmute_tracker;
    }

    public String getUrl() {
        return url;
    }

    /**
     * url has no validation, so any string, empty or null, is stored.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
