/*
 * Run by EmojiSoftbankToUnified's handler after the older-platform paste, it writes the saved
 * clipboard text back exactly as it was read.
 */
package com.lansano.wi.t9.support;

import android.content.ClipboardManager;

class SoftbankTextClipRestorer implements Runnable {

	final EmojiSoftbankToUnified owner;
	private final ClipboardManager clipboard;
	private final CharSequence text;

	SoftbankTextClipRestorer(EmojiSoftbankToUnified owner, ClipboardManager clipboard, CharSequence savedText) {
		this.owner = owner;
		this.clipboard = clipboard;
		this.text = savedText;
	}

	@Override
	public void run() {
		clipboard.setText(text); 
	}
}
