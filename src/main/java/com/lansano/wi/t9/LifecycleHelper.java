package com.lansano.wi.t9;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Puts the keyboard's floating windows on the screen the first time it shows, and takes them away
 * when the service ends. In between the windows stay added; hiding only changes their flags.
 */
class LifecycleHelper {
	final T9SoftKeyboard8 keyboard;

	LifecycleHelper(T9SoftKeyboard8 keyboard) {
		this.keyboard = keyboard;
	}

	private WindowManager windowManager() {
		return (WindowManager) keyboard.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
	}

	/** Overlay windows at the top left, not taking the focus from the editor. */
	private void prepare(WindowManager.LayoutParams params) {
		// TYPE_PHONE cannot be used for overlays from API 26 on, so newer systems get
		// TYPE_APPLICATION_OVERLAY.
		params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.TRANSLUCENT;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	}

	void start() {
		// windowReady makes start run once. Adding an already attached view to the window manager
		// throws.
		if (keyboard.windowReady) {
			return;
		}
		// The alpha slider and the idle (minimised) view live in the top strip, hidden until used.
		keyboard.alphaSlider = new SeekBar(keyboard);
		keyboard.alphaSlider.setMax(100);
		keyboard.alphaSlider.setVisibility(View.GONE);
		keyboard.popupContainer.addView(keyboard.alphaSlider, new AbsoluteLayout.LayoutParams(
				keyboard.popupParams.width, keyboard.popupParams.height, 0, 0));
		keyboard.minimizedView = new TextView(keyboard);
		((TextView) keyboard.minimizedView).setText(keyboard.funcKeyTexts[0]);
		keyboard.minimizedView.setBackgroundColor(keyboard.themeHolder.theme.funcKeyBackColor);
		keyboard.minimizedView.setVisibility(View.GONE);
		// A touch on the idle view only wakes the keyboard; it does not reach the keys under it.
		keyboard.minimizedView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboard.gestureTracker.track(event.getAction());
				return true;
			}
		});
		keyboard.popupContainer.addView(keyboard.minimizedView, new AbsoluteLayout.LayoutParams(
				keyboard.popupParams.width, keyboard.popupParams.height, 0, 0));

		// The crop view's window covers the whole screen; the other windows take their size from
		// their own params.
		keyboard.windowParams = new WindowManager.LayoutParams();
		keyboard.windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		keyboard.windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		prepare(keyboard.windowParams);
		prepare(keyboard.barParams);
		prepare(keyboard.popupParams);
		prepare(keyboard.gridParams);
		prepare(keyboard.predictParams);
		// The layout runs after every params object is prepared and before any window is added.
		keyboard.layoutHelper.layoutAll();

		WindowManager wm = windowManager();
		wm.addView(keyboard.barContainer, keyboard.barParams);
		wm.addView(keyboard.gridContainer, keyboard.gridParams);
		wm.addView(keyboard.popupContainer, keyboard.popupParams);
		wm.addView(keyboard.predictContainer, keyboard.predictParams);
		// The crop overlay is added hidden. ExitListener.reset and hideAllKeys hide it again.
		keyboard.cropView.setVisibility(View.GONE);
		wm.addView(keyboard.cropView, keyboard.windowParams);
		keyboard.windowReady = true;
	}

	void stop() {
		if (!keyboard.windowReady) {
			return;
		}
		WindowManager wm = windowManager();
		// Views are removed in reverse add order. windowReady makes a second stop, or a stop
		// before start, do nothing.
		wm.removeView(keyboard.cropView);
		wm.removeView(keyboard.predictContainer);
		wm.removeView(keyboard.popupContainer);
		wm.removeView(keyboard.gridContainer);
		wm.removeView(keyboard.barContainer);
		keyboard.windowReady = false;
	}
}
