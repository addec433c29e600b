/*
 * Derives the floating keyboard and candidate bar geometry from the screen size, and stores it in
 * per-orientation preferences. computeLayout fills the default fields that loadKeyboardPosition
 * falls back to for absent keys. saveKeyboardPosition writes the current window params back under
 * the same orientation-suffixed keys. Every position is written onto fields of the shared
 * T9SoftKeyboard8 instance.
 */
package com.lansano.wi.t9;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;

class KeyboardLayoutHelper {
	final T9SoftKeyboard8 keyboard;

	KeyboardLayoutHelper(final T9SoftKeyboard8 keyboard) {
		this.keyboard = keyboard;
	}

	/**
	 * Example in portrait 1080x1920: suffix "_V"; keyboard Y 640, width 720, height 960; candidate
	 * width 720*12/30 = 288, height 960, Y 640.
	 */
	final void computeLayout() {
		Display d = ((WindowManager) keyboard.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		keyboard.screenWidth = d.getWidth();
		keyboard.screenHeight = d.getHeight();
		// All three suffix fields get the same value, and landscape is decided only by width >
		// height.
		keyboard.orientationSuffix = keyboard.prefSuffix = keyboard.keySuffix = keyboard.screenWidth > keyboard.screenHeight ? "_H" : "_V";
		keyboard.statusBarHeight = keyboard.statusHeight = getStatusBarHeight();

		keyboard.defaultKeyboardY = keyboard.screenHeight / 3;
		keyboard.defaultKeyboardWidth = (keyboard.screenWidth * 2) / 3;
		keyboard.defaultKeyboardHeight = keyboard.screenHeight / 2;
		keyboard.defaultCandidateWidth = keyboard.defaultKeyboardWidth * 12 / 30;
		keyboard.defaultCandidateHeight = keyboard.screenHeight / 2;
		keyboard.defaultCandidateY = keyboard.screenHeight / 3;

		keyboard.defaultFullWidth = keyboard.defaultQwertyWidth = keyboard.screenWidth;
		keyboard.defaultFullX = keyboard.defaultQwertyX = 0;
		// Left hand puts the candidate bar at the right edge and the keyboard left of it: 1080-288
		// = 792, then 792-720 = 72. Right hand puts the keyboard at 360 and the candidate bar at
		// 360-288 = 72.
		if (keyboard.leftHand) {
			keyboard.defaultCandidateX = keyboard.screenWidth - keyboard.defaultCandidateWidth;
			keyboard.defaultKeyboardX = keyboard.defaultCandidateX - keyboard.defaultKeyboardWidth;
		} else {
			keyboard.defaultKeyboardX = keyboard.screenWidth / 3;
			keyboard.defaultCandidateX = keyboard.defaultKeyboardX - keyboard.defaultCandidateWidth;
		}
	}

	final void loadKeyboardPosition() {
		SharedPreferences keyboardPosPref = PreferenceManager
				.getDefaultSharedPreferences(keyboard);
		// Selector 3 reads the full-width X and width keys; any other value reads the plain
		// keyboard keys.
		if (keyboard.keyboardSelector == 3) {
			keyboard.keyboardTopParams.x = keyboardPosPref.getInt(keyboard.fullXPrefKey + keyboard.orientationSuffix,
					keyboard.defaultFullX);
			keyboard.keyboardTopParams.width = keyboardPosPref.getInt(keyboard.fullWidthPrefKey
					+ keyboard.orientationSuffix, keyboard.defaultFullWidth);
		} else {
			keyboard.keyboardTopParams.x = keyboardPosPref.getInt(
					"KEYBOARD_X" + keyboard.orientationSuffix, keyboard.defaultKeyboardX);
			keyboard.keyboardTopParams.width = keyboardPosPref.getInt(
					"KEYBOARD_WIDTH" + keyboard.orientationSuffix,
					keyboard.defaultKeyboardWidth);
		}
		keyboard.keyboardTopParams.y = keyboardPosPref.getInt("KEYBOARD_Y"
				+ keyboard.orientationSuffix, keyboard.defaultKeyboardY);
		// the top strip takes a seventh of the stored keyboard height
		keyboard.keyboardTopParams.height = keyboardPosPref.getInt(
				"KEYBOARD_HEIGHT" + keyboard.orientationSuffix, keyboard.defaultKeyboardHeight) / 7;

		// The body shares the top strip's X and width and starts right under it. For a stored
		// height of 960, the top is 137 and the body 960-137 = 823.
		keyboard.keyboardBodyParams.x = keyboard.keyboardTopParams.x;
		keyboard.keyboardBodyParams.y = keyboard.keyboardTopParams.y + keyboard.keyboardTopParams.height;
		keyboard.keyboardBodyParams.width = keyboard.keyboardTopParams.width;
		keyboard.keyboardBodyParams.height = keyboardPosPref.getInt(
				"KEYBOARD_HEIGHT" + keyboard.orientationSuffix, keyboard.defaultKeyboardHeight)
				- keyboard.keyboardTopParams.height;

		keyboard.candidateParams.x = keyboardPosPref.getInt("CAN_X"
				+ keyboard.orientationSuffix, keyboard.defaultCandidateX);
		keyboard.candidateParams.y = keyboardPosPref.getInt("CAN_Y"
				+ keyboard.orientationSuffix, keyboard.defaultCandidateY);
		keyboard.candidateParams.width = keyboardPosPref.getInt("CAN_W"
				+ keyboard.orientationSuffix, keyboard.defaultCandidateWidth);
		keyboard.candidateParams.height = keyboardPosPref.getInt("CAN_H"
				+ keyboard.orientationSuffix, keyboard.defaultCandidateHeight);
	}

	final void saveKeyboardPosition() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(keyboard);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("KEYBOARD_Y" + keyboard.orientationSuffix, keyboard.keyboardTopParams.y);
		// Saving top plus body height restores the stored total, e.g. 137+823 = 960, so the height
		// survives a save and load unchanged.
		editor.putInt("KEYBOARD_HEIGHT" + keyboard.orientationSuffix, keyboard.keyboardTopParams.height
				+ keyboard.keyboardBodyParams.height);
		// This picks the full-width keys from the crop lock, whereas loading picks them from
		// keyboardSelector; the two must agree or saved positions go to the wrong keys.
		if (keyboard.cropView.isCropLocked()) {
			editor.putInt(keyboard.fullXPrefKey + keyboard.orientationSuffix, keyboard.keyboardTopParams.x);
			editor.putInt(keyboard.fullWidthPrefKey + keyboard.orientationSuffix,
					keyboard.keyboardTopParams.width);
		} else {
			editor.putInt("KEYBOARD_X" + keyboard.orientationSuffix, keyboard.keyboardTopParams.x);
			editor.putInt("KEYBOARD_WIDTH" + keyboard.orientationSuffix,
					keyboard.keyboardTopParams.width);
		}
		editor.putInt("CAN_X" + keyboard.orientationSuffix, keyboard.candidateParams.x);
		editor.putInt("CAN_Y" + keyboard.orientationSuffix, keyboard.candidateParams.y);
		editor.putInt("CAN_W" + keyboard.orientationSuffix, keyboard.candidateParams.width);
		editor.putInt("CAN_H" + keyboard.orientationSuffix, keyboard.candidateParams.height);
		// commit writes synchronously, so a load right after reads these values.
		editor.commit();
	}

	/**
	 * Returns 0 when the system has no status_bar_height dimension.
	 */
	public int getStatusBarHeight() {
		// 获取状态栏高度
		int result = 0;
		int resourceId = keyboard.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = keyboard.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
}
