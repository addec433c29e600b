package com.lansano.wi.t9.feedback;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sound and vibration for key events: a press plays the key sound and vibrates, a committed slide
 * plays the bling sound. Levels come from the settings on every show.
 */
public class FeedbackManager {
	private final SoundPlayer soundPlayer;
	private final VibrationHelper vibrationHelper;

	public FeedbackManager(Context context) {
		soundPlayer = new SoundPlayer(context);
		vibrationHelper = new VibrationHelper(context);
	}

	/**
	 * Shared by every press path, so a tap, a touch-down and a slide onto another key all sound
	 * and vibrate alike.
	 */
	private void keyPressFeedback() {
		soundPlayer.playKeySound();
		vibrationHelper.vibrate();
	}

	/** Press feedback on a letter key, also when sliding onto another one. */
	public void onKeyPress() {
		keyPressFeedback();
	}

	public void onTouchDown() {
		keyPressFeedback();
	}

	public void onKeyTouched() {
		keyPressFeedback();
	}

	/** A swipe on a T9 key committed a character. */
	public void onSwipeCommitted() {
		soundPlayer.playBlingSound();
	}

	/** A slide-up word commit. */
	public void onCommit() {
		soundPlayer.playBlingSound();
	}

	/**
	 * Reads the sound choice and the three 0-100 levels the settings' SeekbarPreferences store;
	 * a level of 0 is silent or does not vibrate.
	 */
	public void load(SharedPreferences prefs) {
		// The selector is stored as a string and parsed here, so a non-numeric value throws
		// NumberFormatException; when it is unset, "1" is used.
		soundPlayer.setSoundIndex(Integer.parseInt(prefs.getString("KEY_SOUND_EFFECT_SELECTOR", "1")));
		// Unset levels read as 0, so nothing plays or vibrates until the settings store a level.
		soundPlayer.setKeyVolume(prefs.getInt("KEY_SOUND_VOLUME", 0));
		vibrationHelper.setVibrateStrength(prefs.getInt("KEY_VIBRATE_STRENGTH", 0));
		soundPlayer.setBlingVolume(prefs.getInt("KEY_SLIDE_PIN_VOLUME", 0));
	}
}
