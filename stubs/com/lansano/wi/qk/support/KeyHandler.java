// Stand-in for the QWERTY engine's key glue: it only keeps the service it is attached to.
package com.lansano.wi.qk.support;

import android.inputmethodservice.InputMethodService;

public class KeyHandler {
	private InputMethodService service;

	public KeyHandler() {
	}

	/** Keeps the service; attaching again replaces it. */
	public void attach(InputMethodService s) {
		service = s;
	}
}
