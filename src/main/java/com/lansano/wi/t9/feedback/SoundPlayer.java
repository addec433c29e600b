/*
 * Plays key-press sounds and a separate bling sound at volumes set by the user. The constructor
 * loads eight raw resources into a SoundPool and stores each pool id under index 1–8. playKeySound
 * plays the index chosen by setSoundIndex, where 9 means the system keypress effect, and
 * playBlingSound plays index 8. Either sound plays only in normal ringer mode and while its volume
 * is above 0.001.
 */
package com.lansano.wi.t9.feedback;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lansano.wi.t9.R;

import java.util.HashMap;

public final class SoundPlayer {
	private final float maxVolume = 1.0F;
	private final SoundPool soundPool;
	private final HashMap sounds;
	private final AudioManager audioManager;
	private float keyVolume;
	private float blingVolume;
	private int soundIndex;

	public SoundPlayer(Context context) {
		// At most four sounds play at the same time, on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		sounds = new HashMap();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		soundIndex = 1;
		loadSound(context, 1, R.raw.iphonekeypress);
		loadSound(context, 2, R.raw.w7keypress);
		loadSound(context, 3, R.raw.wi);
		loadSound(context, 4, R.raw.xintiao);
		loadSound(context, 5, R.raw.zoulu);
		loadSound(context, 6, R.raw.shuidi);
		loadSound(context, 7, R.raw.wii);
		loadSound(context, 8, R.raw.bling);
	}

	private final void loadSound(Context context, int index, int soundId) {
		int value = soundPool.load(context, soundId, 1);
		sounds.put(Integer.valueOf(index), Integer.valueOf(value));
	}

	public final void playKeySound() {
		// Silent and vibrate modes mute key sounds.
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && keyVolume > 0.001D) {
			if (soundIndex != 9) {
				soundPool.play(
						((Integer) sounds.get(Integer.valueOf(soundIndex))).intValue(), keyVolume,
						keyVolume, 1, 0, 1.0F);
			} else {
				audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, keyVolume);
			}
		}
	}

	public final void setKeyVolume(int volume) {
		// A 0–100 setting maps linearly, so 50 gives 0.5. Both volumes start at 0, so nothing
		// plays until they are set.
		keyVolume = volume / 100.0F * maxVolume;
	}

	public final void playBlingSound() {
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && blingVolume > 0.001D) {
			soundPool.play(
					((Integer) sounds.get(Integer.valueOf(8))).intValue(), blingVolume,
					blingVolume, 1, 0, 1.0F);
		}
	}

	public final void setBlingVolume(int volume) {
		blingVolume = volume / 100.0F * maxVolume;
	}

	public final void setSoundIndex(int index) {
		this.soundIndex = index;
	}
}
