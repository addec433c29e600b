package com.lansano.wi.t9;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lansano.wi.t9.jni.WIKernel;

/**
 * The keyboard's message loop: 0 the idle timeout, 1 the delete repeat, 2 text for the T9 kernel,
 * 3 text for handleInput and 4 a chosen candidate index.
 */
class UiHandler extends Handler {
	/** Delay between two repeated deletes while the delete key is held. */
	static final long REPEAT_MS = 80L;

	final T9SoftKeyboard8 keyboard;

	UiHandler(T9SoftKeyboard8 keyboard) {
		// Bound to the main looper, so every case runs on the UI thread whatever thread sent the
		// message.
		super(Looper.getMainLooper());
		this.keyboard = keyboard;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Idle: the keyboard body collapses to the minimised view until the next touch
			// (KeyStateHelper.reset).
			if (keyboard.windowShown && keyboard.minimizedView != null) {
				keyboard.barContainer.setVisibility(View.GONE);
				keyboard.minimizedView.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			if (keyboard.handleDeleteKey()) {
				// The repeat chain continues only while handleDeleteKey returns true. Removing
				// message 1 stops it.
				sendEmptyMessageDelayed(1, REPEAT_MS);
			}
			break;
		case 2:
			WIKernel.AppendInput((String) msg.obj);
			// In the letter modes 1 and 3, inputMode is switched to MODE_T9 and the candidates
			// refresh through inputController. Other modes also update the hint.
			if (keyboard.mode == 1 || keyboard.mode == 3) {
				keyboard.inputMode = com.lansano.wi.t9.util.IdFactory.MODE_T9;
				keyboard.inputController.refreshCandidates();
			} else {
				keyboard.refreshCandidates();
				keyboard.updateHint();
			}
			break;
		case 3:
			keyboard.handleInput((String) msg.obj, false);
			break;
		case 4:
			keyboard.selectCandidate(msg.arg1);
			break;
		default:
			break;
		}
	}
}
