package com.lansano.wi.t9.support;

import android.content.ClipData;
import android.content.ClipboardManager;

/**
 * Puts the saved primary clip back after the delayed paste; a null saved clip leaves empty text.
 */
class PrimaryClipRestorer implements Runnable {
	private final ClipboardManager clipboard;
	private final ClipData clip;
	final EmojiUnifiedToSoftbank owner;

	PrimaryClipRestorer(EmojiUnifiedToSoftbank owner,
			ClipboardManager manager, ClipData savedClip) {
		this.owner = owner;
		clipboard = manager;
		clip = savedClip;
	}

	@Override
	public void run() {
		clipboard.setPrimaryClip(clip != null ? clip : ClipData.newPlainText(null, ""));
	}
}
