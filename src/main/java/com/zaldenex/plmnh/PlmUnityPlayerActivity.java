/*
 * An activity that shows a UnityPlayer as its whole content.
 */
package com.zaldenex.plmnh;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity player as the activity's content. The player is ended with the activity only
 * when the game asked to quit (m_quitApp).
 */
public class PlmUnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;
	protected boolean m_quitApp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// Focus goes to the player so that it gets key input.
		mUnityPlayer.requestFocus();
	}

	@Override
	protected void onDestroy() {
		// By default m_quitApp stays false, so a plain onDestroy leaves the player undestroyed.
		if (m_quitApp) {
			mUnityPlayer.destroy();
		}
		super.onDestroy();
	}
}
