// Stand-in for the glue that started the maker's native QWERTY engine: loads the engine's pinyin
// table from the app's "dict" assets, the table the T9 engine reads too.
package com.lansano.wi.qk.support;

import android.content.Context;
import android.content.res.AssetManager;

import com.lansano.wi.qk.jni.WIKernelQK;

import java.io.IOException;

public class QkInitializer {
	/** Leaves WIKernelQK ready with the tables dict/syllables.txt and dict/words.txt. */
	public static void init(Context c) {
		AssetManager assets = c.getAssets();
		try {
			WIKernelQK.InitDict(assets.open("dict/syllables.txt"),
					assets.open("dict/words.txt"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
