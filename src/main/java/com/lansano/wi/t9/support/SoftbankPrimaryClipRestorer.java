/*
 * Restores the clipboard after EmojiSoftbankToUnified's delayed paste: the saved ClipData goes
 * back, or empty plain text if no clip was saved.
 */
package com.lansano.wi.t9.support;

import android.content.ClipData;
import android.content.ClipboardManager;

class SoftbankPrimaryClipRestorer implements Runnable {

	final EmojiSoftbankToUnified owner;
	private final ClipboardManager clipboard;
	private final ClipData clip;

	SoftbankPrimaryClipRestorer(EmojiSoftbankToUnified owner, ClipboardManager clipboard, ClipData savedClip) {
		this.owner = owner;
		this.clipboard = clipboard;
		this.clip = savedClip;
	}

	@Override
	public void run() {
		clipboard.setPrimaryClip(clip != null ? clip : ClipData.newPlainText(null, "")); 
	}
}
