/*
 * Keeps one SharedPreferences and one Editor in static fields for the life of the process. On
 * first run it seeds the slide-input defaults from RECOMMEND_SLIDE_TEXT0 and then sets a flag, so
 * later runs skip the seeding.
 */
package com.lansano.wi.t9.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.lansano.wi.t9.R;

public class PreferencesHelper {

	private static SharedPreferences prefs;
	private static Editor editor;
	private static SlideTextWriter slideTextWriter = new SlideTextWriter();
	
	public static void initPreferences(Context context) {
		/* 初始化 SharedPreferences */
		getPrefs(context);
		/* 第一次启动时写入滑动输入的默认值 */
		if (!prefs.getBoolean("IS_SHAREDPREFERENCE_INIT", false)) {
			// Fills the static editor field that the next lines use directly; without this call
			// the field is null on first run.
			getEditor(context);
			slideTextWriter.writeSlideTexts(R.array.RECOMMEND_SLIDE_TEXT0, context, editor);
			editor.putBoolean("IS_SHAREDPREFERENCE_INIT", true);
			editor.commit();
		}
	}
	
	/**
	 * 返回SharedPreferences
	 * @param context
	 * @return SharedPreferences
	 */
	public static SharedPreferences getPrefs(Context context) {
		if (prefs == null)
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs;
	}

	/**
	 * 返回Editor
	 * @param context
	 * @return Editor
	 */
	public static Editor getEditor(Context context) {
		// Every caller gets the same Editor, so edits one caller leaves uncommitted are saved by
		// whichever caller commits next.
		if (editor == null) {
			if (prefs == null) {
				prefs = PreferenceManager.getDefaultSharedPreferences(context);
			}
			editor = prefs.edit();
		}
		return editor;
	}
}
