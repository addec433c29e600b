/*
 * Vibrates once per call, for a time derived from a strength level.
 */
package com.lansano.wi.t9.feedback;

import android.content.Context;
import android.os.Vibrator;

public final class VibrationHelper {
	private final Vibrator vibrator;
	private int strength;

	public VibrationHelper(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public final void vibrate() {
		if (strength > 0) {
			vibrator.vibrate(strength);
		}
	}

	public final void setVibrateStrength(int level) {
		// Integer math: level 100 gives 50 ms, and level 1 gives 0, which vibrate skips.
		strength = level * 50 / 100;
	}
}
