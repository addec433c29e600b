/*
 * Commits emoji given as lists of hex codes, converting them to the mapped form when the table has
 * an entry. The table is a serialized HashMap read from an asset whose path comes from a string
 * resource. If loading fails it stays null, so hasEmojiMapping is false and mapEmoji returns its
 * input. commitEmoji decodes the codes first. For a mapped emoji in an editor whose package name
 * contains the checked string, it uses the same commit, copy, paste and delayed clipboard restore
 * as EmojiSoftbankToUnified; otherwise it commits the decoded text directly.
 */
package com.lansano.wi.t9.support;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Handler;
import android.view.inputmethod.InputConnection;

import com.lansano.wi.t9.R;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

public final class EmojiUnifiedToSoftbank {
	HashMap<String, String> emojiMap;
	Handler handler = new Handler();

	public EmojiUnifiedToSoftbank(InputMethodService service) {
		try {
			InputStream emojiMapStream;
		
			emojiMapStream =
			service.getAssets().open(
					service.getResources().getString(R.string.emoji_unified2softbank_path_name));
			ObjectInputStream in = new ObjectInputStream(emojiMapStream);
			emojiMap = (HashMap<String, String>) in.readObject();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void commitEmoji(String code, InputMethodService service) {
		InputConnection ic = service.getCurrentInputConnection();
		if (ic != null) {
			// Codes look like "``1F600 ..."; each hex token becomes one code point.
			String unicode = decodeHexCodes(code);
			// Both conditions must hold: an unmapped emoji, or any other editor, gets the decoded
			// text directly.
			if (hasEmojiMapping(unicode)
					&& service.getCurrentInputEditorInfo().packageName
							.contains("com.tencent.mm")) {
				String softbank = mapEmoji(unicode);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard =
							(ClipboardManager) service
									.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = clipboard.getPrimaryClip();
					ic.commitText(softbank, 1);
					clipboard.setText("");
					ic.performContextMenuAction(android.R.id.copy);
					ic.performContextMenuAction(android.R.id.paste);
					handler.postDelayed(
							new PrimaryClipRestorer(this, clipboard,
									clip), 100L);
				} else {
					ClipboardManager clipboard =
							(ClipboardManager) service
									.getSystemService(Context.CLIPBOARD_SERVICE);
					CharSequence clip = clipboard.getText();
					clipboard.setText("");
					ic.commitText(softbank, 1);
					ic.performContextMenuAction(android.R.id.copy);
					ic.performContextMenuAction(android.R.id.paste);
					handler.postDelayed(new TextClipRestorer(this,
							clipboard, clip), 100L);
				}
			} else {
				ic.commitText(unicode, 1);
			}
		}
	}

	public boolean isEmojiCode(String str) {
		return str != null && str.startsWith("``");
	}

	/**
	 * Strings without the leading backticks come back untouched. Each token is a base-16 code
	 * point, so "``1F600 263A" yields 0x1F600 as a surrogate pair followed by the single char
	 * 0x263A. Empty tokens from repeated spaces are skipped, and a non-hex token throws
	 * NumberFormatException.
	 */
	public String decodeHexCodes(String hexCodes) {
		String result = hexCodes;
		if (isEmojiCode(hexCodes)) {
			hexCodes = hexCodes.replaceAll("``", "");
			String[] array = hexCodes.split(" ");
			result = "";
			for (int i = 0; i < array.length; i++) {
				if (array[i].length() > 0) {
					result +=
							new String(Character.toChars(Integer.parseInt(array[i], 16)));
				}
			}
		}
		return result;
	}

	public boolean hasEmojiMapping(String unified) {
		return emojiMap != null && unified != null
				&& emojiMap.containsKey(unified);
	}

	public String mapEmoji(String unified) {
		return hasEmojiMapping(unified) ? emojiMap.get(unified) : unified;
	}
}
