package com.lansano.wi.t9;

import android.view.MotionEvent;
import android.view.View;

/**
 * Brings the keyboard back from the idle state that message 0 leaves it in, and restarts the idle
 * timer around each touch of the keys that report their actions here.
 */
class KeyStateHelper {
	final T9SoftKeyboard8 keyboard;

	KeyStateHelper(T9SoftKeyboard8 keyboard) {
		this.keyboard = keyboard;
	}

	/**
	 * Undoes the idle collapse: the minimised view goes and the keyboard body shows again. Harmless
	 * while the keyboard is already active.
	 */
	void reset() {
		// minimizedView is null until LifecycleHelper.start creates it, so reset does nothing
		// before that.
		if (keyboard.minimizedView != null && keyboard.minimizedView.getVisibility() == View.VISIBLE) {
			keyboard.minimizedView.setVisibility(View.GONE);
			keyboard.barContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A press cancels the pending idle message and wakes the keyboard; a release starts the 7 s
	 * idle timer again.
	 */
	void track(int action) {
		if (action == MotionEvent.ACTION_DOWN) {
			reset();
			// Clearing the pending message 0 on every press means only a release can start a new
			// idle countdown.
			keyboard.uiHandler.removeMessages(0);
		} else if (action == MotionEvent.ACTION_UP) {
			keyboard.uiHandler.sendEmptyMessageDelayed(0, keyboard.hideDelayMs);
		}
	}
}
