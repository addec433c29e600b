// Stand-in for the glue that started the maker's native QWERTY engine: loads the engine's pinyin
// table from the app's "dict_qk" assets.
package com.lansano.wi.qk.support;

import android.content.Context;
import android.content.res.AssetManager;

import com.lansano.wi.qk.jni.WIKernelQK;

import java.io.IOException;

public class QkInitializer {
	/** Leaves WIKernelQK ready with the tables dict_qk/syllables.txt and dict_qk/words.txt. */
	public static void init(Context c) {
		AssetManager assets = c.getAssets();
		try {
			WIKernelQK.InitDict(assets.open("dict_qk/syllables.txt"),
					assets.open("dict_qk/words.txt"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
