/*
 * Seeds the slide-input text for each letter from one of four string-array resources; any other id
 * is ignored.
 */
package com.lansano.wi.t9.support;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.lansano.wi.t9.R;

public class SlideTextWriter {

	/**
	 * 把需要滑动输入的字母初始化到Shared Preferences
	 * @param resArrayId R.array.RECOMMEND_SLIDE_TEXT0 至 R.array.RECOMMEND_SLIDE_TEXT3 之一
	 * @param context
	 * @param editor
	 */
	public final void writeSlideTexts(int resArrayId, Context context, Editor editor) {
		if (resArrayId == R.array.RECOMMEND_SLIDE_TEXT0 ||
				resArrayId == R.array.RECOMMEND_SLIDE_TEXT1 ||
				resArrayId == R.array.RECOMMEND_SLIDE_TEXT2 ||
				resArrayId == R.array.RECOMMEND_SLIDE_TEXT3) {
				//根据默认资源数组对象来初始化
				String[] str = context.getResources().getStringArray(
						resArrayId);
				//把数组中的各项分别设置到Shared Preferences
				for (int i = 0; i < 26; i++) {
					// (char)(i + 65) runs from 'A' to 'Z', so the keys go from SLIDE_PIN_A to
					// SLIDE_PIN_Z. The array needs 26 items, and each put is committed at once.
					editor.putString("SLIDE_PIN_" + (char)(i + 65), str[i]).commit();
				}
			}
	}
}
