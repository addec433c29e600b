/*
 * Starts the native kernel. initDictionary points it at the dict folder that AssetInitializer
 * fills and returns the kernel's result unchanged. configureIme always sends four option codes,
 * and sends three more only when their preference flags are on.
 */
package com.lansano.wi.t9.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lansano.wi.t9.jni.WIKernel;

public final class KernelSetup {
	public static final int initDictionary(Context context) {
		String path =
				context.getFilesDir().getPath() + "/dict/";
		return WIKernel.InitDict(path);
	}

	public static final void configureIme(Context context) {
		WIKernel.SettingIme(0);
		WIKernel.SettingIme(5);
		WIKernel.SettingIme(9);
		WIKernel.SettingIme(11);
		SharedPreferences prefs =
				PreferenceManager.getDefaultSharedPreferences(context);

		// LIANXIANG_SWITCH defaults to off; the other two flags default to on.
		if (prefs.getBoolean("LIANXIANG_SWITCH", false)) {
			WIKernel.SettingIme(12);
		}

		if (prefs.getBoolean("EMOJI_SWITCH", true)) {
			WIKernel.SettingIme(13);
		}

		if (prefs.getBoolean("JIANPIN_SWITCH", true)) {
			WIKernel.SettingIme(7);
		}
	}
}
