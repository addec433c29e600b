/*
 * Shows the keyboard windows for the current mode and reconciles saved positions.
 * showKeyboardAnimated starts entry animations on the views the mode uses, makes them visible, and
 * marks all four window params not focusable. It then re-applies them to the window manager, and
 * sets keyboardShown. loadKeyboardLayout and loadKeyboardLayoutReversed rewrite the saved X of
 * both orientations so the keyboard sits left or right of the candidate bar. Each then reloads the
 * current orientation through loadKeyboardPosition and calls layoutAll.
 */
package com.lansano.wi.t9;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

class KeyboardShowAnimator {
	final T9SoftKeyboard8 keyboard;

	KeyboardShowAnimator(final T9SoftKeyboard8 keyboard) {
		this.keyboard = keyboard;
	}

	final void showKeyboardAnimated() {
		// Modes 0, 2 and 4 use all 14 T9 keys, and mode 2 adds its own panel. Modes 1 and 3 show
		// the QWERTY letters plus T9 keys 9 to 13 and lock the crop view. Any other mode skips key
		// views, but the shared steps below still run.
		if (this.keyboard.mode == 0 || this.keyboard.mode == 2
				|| this.keyboard.mode == 4) {
			for (int i = 0; i < 14; i++) {
				this.keyboard.t9Keys[i].startAnimation(AnimationUtils.loadAnimation(
						this.keyboard, this.keyboard.keyAnimsInAll[i]));
				this.keyboard.t9Keys[i].setVisibility(View.VISIBLE);
			}
			// Nothing is pending when the keyboard shows: the empty pre-edit box (key 12) stays
			// hidden under the quick-symbol bar, as refreshCandidates leaves it after a commit.
			this.keyboard.predictInputView.setVisibility(View.GONE);
			if (this.keyboard.mode == 2) {
				this.keyboard.modeTwoPanel.setVisibility(View.VISIBLE);
				this.keyboard.modeTwoPanel.startAnimation(AnimationUtils.loadAnimation(
						this.keyboard, this.keyboard.keyAnimsInAll[9]));
			}
		} else if (this.keyboard.mode == 1) {
			for (int i = 0; i < this.keyboard.letterCount; i++) {
				this.keyboard.qwertyKeys[i].startAnimation(AnimationUtils.loadAnimation(
						this.keyboard, this.keyboard.enAnimsIn[i]));
				this.keyboard.qwertyKeys[i].setVisibility(View.VISIBLE);
			}
			this.keyboard.englishModeView.startAnimation(AnimationUtils.loadAnimation(
					this.keyboard, this.keyboard.enAnimsIn[19]));
			this.keyboard.englishModeView.setVisibility(View.VISIBLE);
			for (int i = 9; i < 14; i++) {
				this.keyboard.t9Keys[i].startAnimation(AnimationUtils.loadAnimation(
						this.keyboard, this.keyboard.keyAnimsInAll[i]));
				this.keyboard.t9Keys[i].setVisibility(View.VISIBLE);
			}

			this.keyboard.cropView.setCropLocked(true);
		} else if (this.keyboard.mode == 3) {
			for (int i = 0; i < this.keyboard.letterCount; i++) {
				this.keyboard.qwertyKeys[i].startAnimation(AnimationUtils.loadAnimation(
						this.keyboard,
						this.keyboard.enAnimsIn[i]));
				this.keyboard.qwertyKeys[i].setVisibility(View.VISIBLE);
			}
			this.keyboard.quickModeView.startAnimation(AnimationUtils.loadAnimation(
					this.keyboard,
					this.keyboard.enAnimsIn[19]));
			this.keyboard.quickModeView.setVisibility(View.VISIBLE);

			// Mode 3 moves the delete key (T9 key 11) to its quick-mode layout params before the
			// keys are shown.
			this.keyboard.deleteKeyParams = this.keyboard.deleteKeyQuickParams;
			this.keyboard.keyboardBodyLayout.updateViewLayout(this.keyboard.t9Keys[11],
					this.keyboard.deleteKeyParams);
			for (int i = 9; i < 14; i++) {
				// clearAnimation cancels whatever the key was still running before its entry
				// animation starts.
				this.keyboard.t9Keys[i].clearAnimation();
				this.keyboard.t9Keys[i].startAnimation(AnimationUtils.loadAnimation(
						this.keyboard, this.keyboard.keyAnimsInAll[i]));
				this.keyboard.t9Keys[i].setVisibility(View.VISIBLE);
			}
			this.keyboard.cropView.setCropLocked(true);
		}

		this.keyboard.minimizedView.clearAnimation();
		this.keyboard.minimizedView.setVisibility(View.GONE);

		this.keyboard.settingsHolder.startAnimation(AnimationUtils.loadAnimation(
				this.keyboard, this.keyboard.keyAnimsInAll[12]));
		this.keyboard.settingsHolder.setVisibility(View.VISIBLE);

		for (int i = 0; i < 5; i++) {
			this.keyboard.functionKeys[i].startAnimation(AnimationUtils.loadAnimation(
					this.keyboard, this.keyboard.funcAnimsIn[i]));
			this.keyboard.functionKeys[i].setVisibility(View.VISIBLE);
		}

		// All four param sets get FLAG_NOT_FOCUSABLE. The window manager is updated only while the
		// body layout is shown; otherwise the flags wait in the params.
		this.keyboard.keyboardBodyParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		WindowManager wm = (WindowManager) this.keyboard
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		this.keyboard.keyboardTopParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		this.keyboard.candidateParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		this.keyboard.auxWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		if (this.keyboard.keyboardBodyLayout.isShown()) {
			wm.updateViewLayout(this.keyboard.keyboardBodyLayout, this.keyboard.keyboardBodyParams);
			wm.updateViewLayout(this.keyboard.keyboardTopView, this.keyboard.keyboardTopParams);
			wm.updateViewLayout(this.keyboard.gridContainer, this.keyboard.candidateParams);
			wm.updateViewLayout(this.keyboard.auxWindowView, this.keyboard.auxWindowParams);
		}
		// Set whatever the mode, including modes outside 0 to 4.
		this.keyboard.keyboardShown = true;
	}

	final void loadKeyboardLayout() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.keyboard);
		SharedPreferences.Editor editor = prefs.edit();

		// KEYBOARD
		if (prefs.contains("KEYBOARD_X_H")) {
			this.keyboard.keyboardTopParams.x = prefs.getInt("KEYBOARD_X_H",
					this.keyboard.defaultKeyboardX);
			this.keyboard.keyboardTopParams.width = prefs.getInt("KEYBOARD_WIDTH_H",
					this.keyboard.defaultKeyboardWidth);

			this.keyboard.candidateParams.x = prefs.getInt("CAN_X_H",
					this.keyboard.defaultCandidateX);
			// Keyboard right of the candidates is swapped: keyboard X 400, width 600, candidate X
			// 100 gives keyboard 100, candidates 700.
			if (this.keyboard.keyboardTopParams.x > this.keyboard.candidateParams.x) {
				this.keyboard.keyboardTopParams.x = this.keyboard.candidateParams.x;
				this.keyboard.candidateParams.x = this.keyboard.keyboardTopParams.x
						+ this.keyboard.keyboardTopParams.width;
			}

			editor.putInt("KEYBOARD_X_H", this.keyboard.keyboardTopParams.x);
			editor.putInt("CAN_X_H", this.keyboard.candidateParams.x);
		}

		if (prefs.contains("CAN_X_V")) {
			Log.d("KeyboardDebug", "候选词");
		}
		if (prefs.contains("KEYBOARD_X_V")) {
			this.keyboard.keyboardTopParams.x = prefs.getInt("KEYBOARD_X_V",
					this.keyboard.defaultKeyboardX);
			this.keyboard.keyboardTopParams.width = prefs.getInt("KEYBOARD_WIDTH_V",
					this.keyboard.defaultKeyboardWidth);

			this.keyboard.candidateParams.x = prefs.getInt("CAN_X_V",
					this.keyboard.defaultCandidateX);
			if (this.keyboard.keyboardTopParams.x > this.keyboard.candidateParams.x) {
				this.keyboard.keyboardTopParams.x = this.keyboard.candidateParams.x;
				this.keyboard.candidateParams.x = this.keyboard.keyboardTopParams.x
						+ this.keyboard.keyboardTopParams.width;
			}

			editor.putInt("KEYBOARD_X_V", this.keyboard.keyboardTopParams.x);
			editor.putInt("CAN_X_V", this.keyboard.candidateParams.x);
		}

		// Must be committed before loadKeyboardPosition, which rereads these keys and overwrites
		// the params used as scratch above.
		editor.commit();

		this.keyboard.geometryHelper.loadKeyboardPosition();
		this.keyboard.layoutHelper.layoutAll();

	}

	final void loadKeyboardLayoutReversed() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.keyboard);
		SharedPreferences.Editor editor = prefs.edit();

		// KEYBOARD
		if (prefs.contains("KEYBOARD_X_H")) {
			this.keyboard.keyboardTopParams.x = prefs.getInt("KEYBOARD_X_H",
					this.keyboard.defaultKeyboardX);
			this.keyboard.keyboardTopParams.width = prefs.getInt("KEYBOARD_WIDTH_H",
					this.keyboard.defaultKeyboardWidth);

			this.keyboard.candidateParams.x = prefs.getInt("CAN_X_H",
					this.keyboard.defaultCandidateX);
			// Mirror of loadKeyboardLayout: candidates right of the keyboard are swapped. The gap
			// uses the candidate width currently in candidateParams, not a saved one. Example:
			// keyboard 100, candidates 800, width 288 gives candidates 100, keyboard 388.
			if (this.keyboard.candidateParams.x > this.keyboard.keyboardTopParams.x) {
				this.keyboard.candidateParams.x = this.keyboard.keyboardTopParams.x;
				this.keyboard.keyboardTopParams.x = this.keyboard.candidateParams.x
						+ this.keyboard.candidateParams.width;
			}

			editor.putInt("KEYBOARD_X_H", this.keyboard.keyboardTopParams.x);
			editor.putInt("CAN_X_H", this.keyboard.candidateParams.x);
		}

		if (prefs.contains("KEYBOARD_X_V")) {
			this.keyboard.keyboardTopParams.x = prefs.getInt("KEYBOARD_X_V",
					this.keyboard.defaultKeyboardX);
			this.keyboard.keyboardTopParams.width = prefs.getInt("KEYBOARD_WIDTH_V",
					this.keyboard.defaultKeyboardWidth);

			this.keyboard.candidateParams.x = prefs.getInt("CAN_X_V",
					this.keyboard.defaultCandidateX);
			if (this.keyboard.candidateParams.x > this.keyboard.keyboardTopParams.x) {
				this.keyboard.candidateParams.x = this.keyboard.keyboardTopParams.x;
				this.keyboard.keyboardTopParams.x = this.keyboard.candidateParams.x
						+ this.keyboard.candidateParams.width;
			}

			editor.putInt("KEYBOARD_X_V", this.keyboard.keyboardTopParams.x);
			editor.putInt("CAN_X_V", this.keyboard.candidateParams.x);
		}

		editor.commit();
		this.keyboard.geometryHelper.loadKeyboardPosition();
		this.keyboard.layoutHelper.layoutAll();
	}
}
