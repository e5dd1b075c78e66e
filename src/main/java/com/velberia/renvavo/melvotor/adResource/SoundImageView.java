/*
 * Image view that swaps between two sound icons according to a boolean set from outside; the
 * constructors only pass through to AppCompatImageView.
 */
package com.velberia.renvavo.melvotor.adResource;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.velberia.renvavo.melvotor.R;

public class SoundImageView extends AppCompatImageView {

    /**
     * Starts true, but no icon is set from it until setSoundStatus runs.
     */
    private boolean isClose = true;

    public SoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * true shows the melvotor_reward_sound_close drawable, false the open one.
     */
    public void setSoundStatus(boolean isClose) {
        this.isClose = isClose;
        if (isClose) {
            this.setImageResource(R.drawable.melvotor_reward_sound_close);
        } else {
            this.setImageResource(R.drawable.melvotor_reward_sound_open);
        }
    }

    public SoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundImageView(Context context) {
        super(context);
    }
}
