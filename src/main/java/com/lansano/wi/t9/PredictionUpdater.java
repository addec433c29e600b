/*
 * Writes the small predict_text label on QWERTY keys from the quick-input kernel.
 * refreshPredictTexts sets or clears every letter key's label for a mode. updatePredictions
 * refreshes only the keys at indices 10, 2, 7, 8, 6 and 15 from the kernel's per-letter
 * predictions. Both pass text through the keyboard's toFullWidth, except where a label is cleared
 * to "".
 */
package com.lansano.wi.t9;

import android.widget.TextView;

import com.lansano.wi.qk.jni.WIKernelQK;

public class PredictionUpdater {
	final T9SoftKeyboard8 keyboard;

	public PredictionUpdater(T9SoftKeyboard8 keyboard) {
		this.keyboard = keyboard;
	}

	/**
	 * Mode 3 shows each letter's own label passed through toFullWidth; every other mode blanks all
	 * letterCount labels.
	 */
	final void refreshPredictTexts(int mode) {
		switch (mode) {
		case 3:
			for (int i = 0; i < keyboard.letterCount; i++)
				((TextView) keyboard.qwertyKeys[i].findViewById(R.id.predict_text))
						.setText(keyboard.toFullWidth(keyboard.qwertyLabels[i]));
			break;
		default:
			for (int i = 0; i < keyboard.letterCount; i++)
				((TextView) keyboard.qwertyKeys[i].findViewById(R.id.predict_text))
						.setText("");
			break;
		}

	}

	/**
	 * Each of the six keys shows the kernel's prediction when it is non-empty. Otherwise it shows
	 * a blank in mode 1, and its own label through toFullWidth in other modes. qwertyKeys needs at
	 * least 16 entries, and each Get call must return a non-null string.
	 */
	public void updatePredictions() {
		// A
		String predictA = WIKernelQK.GetPredictA();
		if (predictA.length() < 1) {
			((TextView) keyboard.qwertyKeys[10].findViewById(R.id.predict_text))
					.setText((keyboard.mode == 1) ? ""
							: keyboard.toFullWidth(keyboard.qwertyLabels[10]));
		} else
			((TextView) keyboard.qwertyKeys[10].findViewById(R.id.predict_text))
					.setText(keyboard.toFullWidth(predictA));

		// E
		String predictE = WIKernelQK.GetPredictE();
		if (predictE.length() < 1) {
			((TextView) keyboard.qwertyKeys[2].findViewById(R.id.predict_text))
					.setText((keyboard.mode == 1) ? "" : keyboard
							.toFullWidth(keyboard.qwertyLabels[2]));
		} else
			((TextView) keyboard.qwertyKeys[2].findViewById(R.id.predict_text))
					.setText(keyboard.toFullWidth(predictE));

		// I
		String predictI = WIKernelQK.GetPredictI();
		if (predictI.length() < 1) {
			((TextView) keyboard.qwertyKeys[7].findViewById(R.id.predict_text))
					.setText((keyboard.mode == 1) ? ""
							: keyboard.toFullWidth(keyboard.qwertyLabels[7]));
		} else
			((TextView) keyboard.qwertyKeys[7].findViewById(R.id.predict_text))
					.setText(keyboard.toFullWidth(predictI));

		// O
		String predictO = WIKernelQK.GetPredictO();
		if (predictO.length() < 1) {
			((TextView) keyboard.qwertyKeys[8].findViewById(R.id.predict_text))
					.setText((keyboard.mode == 1) ? ""
							: keyboard.toFullWidth(keyboard.qwertyLabels[8]));
		} else
			((TextView) keyboard.qwertyKeys[8].findViewById(R.id.predict_text))
					.setText(keyboard.toFullWidth(predictO));

		// U
		String predictU = WIKernelQK.GetPredictU();
		if (predictU.length() < 1) {
			((TextView) keyboard.qwertyKeys[6].findViewById(R.id.predict_text))
					.setText((keyboard.mode == 1) ? ""
							: keyboard.toFullWidth(keyboard.qwertyLabels[6]));
		} else
			((TextView) keyboard.qwertyKeys[6].findViewById(R.id.predict_text))
					.setText(keyboard.toFullWidth(predictU));

		// H
		String predictH = WIKernelQK.GetPredictH();
		if (predictH.length() < 1) {
			((TextView) keyboard.qwertyKeys[15].findViewById(R.id.predict_text))
					.setText((keyboard.mode == 1) ? ""
							: keyboard.toFullWidth(keyboard.qwertyLabels[15]));
		} else
			((TextView) keyboard.qwertyKeys[15].findViewById(R.id.predict_text))
					.setText(keyboard.toFullWidth(predictH));

	}
}
