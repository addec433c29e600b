/*
 * The EmojiUnifiedToSoftbank version for older platforms: after the delayed paste, it writes the
 * saved clipboard text back unchanged.
 */
package com.lansano.wi.t9.support;

import android.content.ClipboardManager;

class TextClipRestorer implements Runnable {
	private final ClipboardManager clipboard;
	private final CharSequence text;
	final EmojiUnifiedToSoftbank owner;

	TextClipRestorer(EmojiUnifiedToSoftbank owner,
			ClipboardManager clipboard, CharSequence savedText) {
		this.owner = owner;
		this.clipboard = clipboard;
		text = savedText;
	}

	@Override
	public void run() {
		clipboard.setText(text);
	}
}
