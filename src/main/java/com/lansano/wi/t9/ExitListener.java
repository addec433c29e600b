package com.lansano.wi.t9;

import android.view.View;

/**
 * The CropView callbacks of KeyboardListener, plus the end of the move/resize mode.
 */
class ExitListener extends KeyboardListener {

	ExitListener(T9SoftKeyboard8 keyboard) {
		super(keyboard);
	}

	/**
	 * Leaves the move/resize mode: BACK and the keyboard's own window are no longer captured, the
	 * crop overlay goes and the windows take the current geometry.
	 */
	void reset() {
		keyboard.exitArmed = false;
		keyboard.cropView.setVisibility(View.GONE);
		keyboard.layoutHelper.layoutAll();
		// updateWindowLayouts runs only while windowShown is set; otherwise the new geometry stays
		// in the params.
		if (keyboard.windowShown) {
			keyboard.updateWindowLayouts();
		}
	}
}
