/*
 * Hides the whole keyboard with exit animations, choosing which key groups to animate by the
 * keyboard's mode. It then clears the shared controls (extra key, settings holder, suggestions,
 * function keys), makes the keyboard and overlay windows untouchable, and hides the crop view. All
 * state is read from and written to the single T9SoftKeyboard8 passed in. After the call,
 * keyboardShown is false.
 */
package com.lansano.wi.t9;

import android.app.Service;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

class KeyboardHideAnimator {
	final T9SoftKeyboard8 keyboard;

	KeyboardHideAnimator(T9SoftKeyboard8 t9SoftKeyboard8) {
		keyboard = t9SoftKeyboard8;
	}

	final void hideAllKeys() {
		// Modes 0, 2 and 4 use only the 14 general keys; each visible key plays the exit animation
		// at its own index in keyAnimsOutAll.
		if (keyboard.mode == 0
				|| keyboard.mode == 2
				|| keyboard.mode == 4) {
			for (int i = 0; i < 14; ++i) {
				if (keyboard.keys[i].isShown()) {
					keyboard.keys[i].startAnimation(AnimationUtils.loadAnimation(
							keyboard, keyboard.keyAnimsOutAll[i]));
					keyboard.keys[i].setVisibility(View.GONE);
				}
			}
		} else if (keyboard.mode == 1) {
			// Mode 1 animates every letter key whether shown or not, with enAnimsOut indexed by
			// position; entry 19 is shared by the extra and side letter keys.
			for (int i = 0; i < keyboard.letterCount; ++i) {
				keyboard.letterKeys[i].startAnimation(AnimationUtils.loadAnimation(
						keyboard, keyboard.enAnimsOut[i]));
				keyboard.letterKeys[i].setVisibility(View.GONE);
			}
			keyboard.letterExtraKey.startAnimation(AnimationUtils.loadAnimation(keyboard,
					keyboard.enAnimsOut[19]));
			keyboard.letterExtraKey.setVisibility(View.GONE);

			// Only general keys 9 to 13 exist alongside the letter layout, so keys 0 to 8 are left
			// untouched here.
			for (int i = 9; i < 14; ++i) {
				if (keyboard.keys[i].isShown()) {
					keyboard.keys[i].startAnimation(AnimationUtils.loadAnimation(
							keyboard, keyboard.keyAnimsOutAll[i]));
					keyboard.keys[i].setVisibility(View.GONE);
				}
			}
			// The crop view is locked in both letter modes (1 and 3) before it is set GONE at the
			// end of the method.
			keyboard.cropView.setCropLocked(true);

			if (keyboard.letterSideKey.isShown()) {
				keyboard.letterSideKey.startAnimation(AnimationUtils.loadAnimation(
						keyboard, keyboard.enAnimsOut[19]));
				keyboard.letterSideKey.setVisibility(View.GONE);
			}
		} else if (keyboard.mode == 3) {
			for (int i = 0; i < keyboard.letterCount; ++i) {
				keyboard.letterKeys[i].startAnimation(AnimationUtils.loadAnimation(
						keyboard, keyboard.enAnimsOut[i]));
				keyboard.letterKeys[i].setVisibility(View.GONE);
			}
			keyboard.letterSideKey.startAnimation(AnimationUtils.loadAnimation(keyboard,
					keyboard.enAnimsOut[19]));
			keyboard.letterSideKey.setVisibility(View.GONE);
			for (int i = 9; i < 14; ++i) {
				// Key 11 plays its general exit animation only when the current background is
				// keyParams[11], whether or not it is shown; the letter-background case is handled
				// below with enAnimsOut[25]. With any other background, key 11 is not hidden.
				if (i != 11) {
					if (keyboard.keys[i].isShown()) {
						keyboard.keys[i].startAnimation(AnimationUtils.loadAnimation(
								keyboard, keyboard.keyAnimsOutAll[i]));
						keyboard.keys[i].setVisibility(View.GONE);
					}
				} else if (keyboard.currentBackground == keyboard.keyParams[11]) {
					keyboard.keys[i].startAnimation(AnimationUtils.loadAnimation(
							keyboard, keyboard.keyAnimsOutAll[i]));
					keyboard.keys[i].setVisibility(View.GONE);
				}
			}
			if (keyboard.letterExtraKey.isShown()) {
				keyboard.letterExtraKey.startAnimation(AnimationUtils.loadAnimation(
						keyboard, keyboard.enAnimsOut[19]));
				keyboard.letterExtraKey.setVisibility(View.GONE);
			}
			if (keyboard.currentBackground == keyboard.letterBackground) {
				keyboard.keys[11].startAnimation(AnimationUtils.loadAnimation(
						keyboard, keyboard.enAnimsOut[25]));
				keyboard.keys[11].setVisibility(View.GONE);
			}
			if (keyboard.predictContainer.isShown()) {
				keyboard.predictContainer.startAnimation(AnimationUtils.loadAnimation(
						keyboard, R.anim.key_1_out));
				keyboard.predictContainer.setVisibility(View.GONE);
			}
			keyboard.cropView.setCropLocked(true);
		}
		// In mode 2 the extra key is always animated out, even if it was not visible; in other
		// modes only a visible extra key is.
		if (keyboard.mode == 2
				|| keyboard.extraKey.isShown()) {
			keyboard.extraKey.startAnimation(AnimationUtils.loadAnimation(keyboard,
					keyboard.keyAnimsOutAll[9]));
			keyboard.extraKey.setVisibility(View.GONE);
		}

		keyboard.settingsHolder.setVisibility(View.GONE);
		keyboard.settingsHolder.startAnimation(AnimationUtils.loadAnimation(keyboard,
				keyboard.keyAnimsOutAll[12]));

		// The three suggestion views share the same exit animation as the settings holder.
		for (int i = 0; i < 3; ++i) {
			if (keyboard.suggestionViews[i].isShown()) {
				keyboard.suggestionViews[i].startAnimation(AnimationUtils.loadAnimation(
						keyboard, keyboard.keyAnimsOutAll[12]));
				keyboard.suggestionViews[i].setVisibility(View.GONE);
			}
		}

		// All five function keys are hidden unconditionally, each with its own entry in
		// funcAnimsOut.
		for (int i = 0; i < 5; ++i) {
			keyboard.funcKeys[i].startAnimation(AnimationUtils.loadAnimation(
					keyboard, keyboard.funcAnimsOut[i]));
			keyboard.funcKeys[i].setVisibility(View.GONE);
		}

		// let the hidden popup windows pass touches through
		keyboard.keyboardParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		WindowManager manager = (WindowManager) keyboard
				.getApplicationContext().getSystemService(
						Service.WINDOW_SERVICE);

		keyboard.overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		// isShown is true only for a view attached to a window, so updateViewLayout runs only
		// while the keyboard window is on screen; otherwise the new flags are just stored in the
		// params objects.
		if (keyboard.keyboardView.isShown()) {
			manager.updateViewLayout(keyboard.keyboardView, keyboard.keyboardParams);
			manager.updateViewLayout(keyboard.overlayView, keyboard.overlayParams);
		}
		keyboard.cropView.setVisibility(View.GONE);
		keyboard.keyboardShown = false;
	}
}
