package com.lansano.wi.t9.support;

import android.content.ClipData;
import android.content.ClipboardManager;

/**
 * Puts the saved primary clip back after the delayed paste; a null saved clip is passed on as is.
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
		clipboard.setPrimaryClip(clip);
	}
}
