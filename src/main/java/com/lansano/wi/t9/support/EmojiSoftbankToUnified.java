/*
 * Converts emoji through a lookup table that is loaded once from a serialized HashMap asset, and
 * commits emoji to the current editor. If loading fails, the table stays null and convertEmoji
 * returns every input unchanged. For editors whose package name contains the checked string,
 * commitEmoji sends the unconverted text through a commit, copy and paste sequence, and a restorer
 * puts the old clipboard back 100 ms later. Other editors receive the converted text.
 */
package com.lansano.wi.t9.support;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Handler;
import android.view.inputmethod.InputConnection;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

public class EmojiSoftbankToUnified {

	HashMap<String, String> emojiMap;
	/**
	 * Created without a Looper, so the delayed restorers run on the thread that built this object.
	 */
	Handler handler = new Handler();

	public EmojiSoftbankToUnified(InputMethodService input) {
		try {
			InputStream in = input.getAssets().open("dict_qk/emoji/emoji_softbank2unified.ser");
			ObjectInputStream objectIn = new ObjectInputStream(in);
			emojiMap = (HashMap<String,String>)objectIn.readObject();			
			objectIn.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public String convertEmoji(String softbank) {
		String unified = softbank;
		if (emojiMap!=null) {
			String temp = emojiMap.get(softbank);
			if (temp!=null) {
				unified = temp;
			}
		}
		return unified;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void commitEmoji(InputMethodService input, String softbank) {
		InputConnection ic = input.getCurrentInputConnection();

		if (ic != null) {
			if(input.getCurrentInputEditorInfo().packageName.contains("com.tencent.mm")) {
				// The newer branch saves and restores the full ClipData. The older branch saves
				// only plain text and empties the clipboard before committing rather than after.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard =                    
							(ClipboardManager) input.getSystemService(Context.CLIPBOARD_SERVICE); 
					ClipData clip = clipboard.getPrimaryClip();
					ic.commitText(softbank, 1);
					clipboard.setText("");
					ic.performContextMenuAction(android.R.id.copy);
					ic.performContextMenuAction(android.R.id.paste);
					handler.postDelayed(new SoftbankPrimaryClipRestorer(this, clipboard, clip), 100);
				}
				else {
					ClipboardManager clipboard =                    
							(ClipboardManager) input.getSystemService(Context.CLIPBOARD_SERVICE); 
					CharSequence lastClip = clipboard.getText();
					clipboard.setText("");
					ic.commitText(softbank, 1);
					ic.performContextMenuAction(android.R.id.copy);
					ic.performContextMenuAction(android.R.id.paste);
					handler.postDelayed(new SoftbankTextClipRestorer(this, clipboard, lastClip), 100);
				}
			}
			else {
				ic.commitText(convertEmoji(softbank), 1);
			}
		}
	}
}
