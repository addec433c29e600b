/*
 * Ties the keyboard's panels to the state of two native engines: WIKernel, which holds T9
 * candidates, and WIKernelQK, which holds QK words. Candidate and word counts decide whether the
 * prediction container, key 13 and the settings holder are visible, and updateComposition also
 * pushes QK pinyin to the editor as composing text. Several methods toggle the same views, so
 * their visibility depends on which method ran last. Hints go to the keyboard's handler as message
 * code 2 with a string payload. Edge lights react to a drag leaving the key bounds.
 */
package com.lansano.wi.t9;

import android.app.Service;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.lansano.wi.qk.jni.WIKernelQK;
import com.lansano.wi.t9.util.IdFactory;
import com.lansano.wi.t9.jni.WIKernel;

public class T9InputController {
	final T9SoftKeyboard8 keyboard;

	public T9InputController(T9SoftKeyboard8 t9SoftKeyboard8) {
		keyboard = t9SoftKeyboard8;
	}

	/**
	 * The float difference is divided by base in float arithmetic, so position 40, range 100, base
	 * 30 and span 10 give (60 / 30) * 10 = 20 before it is clamped against span and packed with 0.
	 */
	int mapTouchToProgress(float position, float range, int base, int span) {
		return IdFactory.makeId(new int[] {
				IdFactory.clamp((int) ((range - position) / base * span), span), 0 });
	}

	/**
	 * Passing null hides all five function keys. clearAnimation comes first so an exit animation
	 * still running does not keep drawing a key that is now GONE.
	 */
	void hideKeyboardPopups(View exceptFunc) {
		keyboard.updatePopupLayout();

		keyboard.keyboardView.setVisibility(View.GONE);

		if (WIKernel.GetCandidateNum() > 0) {
			keyboard.pinyinView.setVisibility(View.GONE);
		}

		if (WIKernelQK.GetWordsNumber() > 0) {
			keyboard.predictContainer.setVisibility(View.GONE);
		}

		for (int i = 0; i < 5; ++i) {
			if (keyboard.funcKeys[i] != exceptFunc) {
				keyboard.funcKeys[i].clearAnimation();
				keyboard.funcKeys[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Both arrays must have at least one element, since index 0 of each is read. Each array is
	 * stored in two fields that then share the same reference. The middle view (index 1) shows the
	 * first candidate, and the first pinyin is posted to the handler.
	 */
	final void showSuggestions(String[] candidates, String[] pinyins) {
		keyboard.settingsHolder.setVisibility(View.GONE);

		for (int i = 0; i < 3; ++i) {
			keyboard.suggestionViews[i].setVisibility(View.VISIBLE);
		}

		keyboard.suggestions = keyboard.pageNames = candidates;
		((TextView) keyboard.suggestionViews[1]).setText(candidates[0]);

		keyboard.suggestionPinyins = keyboard.pageCodes = pinyins;

		keyboard.suggestionIndex = keyboard.pageIndex = 0;
		Message msg = keyboard.handler.obtainMessage(2, pinyins[0]);
		keyboard.handler.sendMessage(msg);
	}

	/**
	 * Lights map 0 top, 1 bottom, 2 left, 3 right. Each one is hidden once the point is back on
	 * its side of the bounds; for example, x = 5 hides the left light. Lights not showing are left
	 * alone. Always returns true.
	 */
	boolean hideEdgeLights(float x, float y, float maxX, float maxY) {
		if (x >= 0) {
			if (keyboard.edgeLights[2].isShown()) {
				keyboard.edgeLights[2].setVisibility(View.GONE);
				Animation edgeOff = AnimationUtils.loadAnimation(
						keyboard.getApplicationContext(),
						R.anim.light_left_off);
				keyboard.edgeLights[2].startAnimation(edgeOff);
			}
		}

		if (x <= maxX) {
			if (keyboard.edgeLights[3].isShown()) {
				keyboard.edgeLights[3].setVisibility(View.GONE);
				Animation edgeOff = AnimationUtils.loadAnimation(
						keyboard.getApplicationContext(),
						R.anim.light_right_off);
				keyboard.edgeLights[3].startAnimation(edgeOff);
			}
		}

		if (y >= 0) {
			if (keyboard.edgeLights[0].isShown()) {
				keyboard.edgeLights[0].setVisibility(View.GONE);
				Animation edgeOff = AnimationUtils.loadAnimation(
						keyboard.getApplicationContext(), R.anim.light_top_off);
				keyboard.edgeLights[0].startAnimation(edgeOff);
			}
		}

		if (y <= maxY) {
			if (keyboard.edgeLights[1].isShown()) {
				keyboard.edgeLights[1].setVisibility(View.GONE);
				Animation edgeOff = AnimationUtils.loadAnimation(
						keyboard.getApplicationContext(), R.anim.light_bot_off);
				keyboard.edgeLights[1].startAnimation(edgeOff);
			}
		}

		return true;
	}

	/**
	 * At most one light is lit, and only while none is showing; when several bounds are crossed,
	 * the checks run in the order left, right, top, bottom. The character used is chars[0] for
	 * left, [2] for right, [1] for top and [3] for bottom. With "abc", a drag below the bottom
	 * lights a blank bottom light, and a drag off the right needs at least 3 characters.
	 */
	final boolean showEdgeLights(float x, float y, float maxX, float maxY,
			String chars) {
		boolean anyLightShown = false;
		for (int i = 0; i < keyboard.lightCount; ++i) {
			anyLightShown |= keyboard.edgeLights[i].isShown();
		}

		if (x < 0 && !anyLightShown) {
			keyboard.edgeLights[2].setVisibility(View.VISIBLE);
			Animation edgeOn = AnimationUtils.loadAnimation(
					keyboard.getApplicationContext(), R.anim.light_left);
			keyboard.edgeLights[2].startAnimation(edgeOn);
			((TextView) keyboard.edgeLights[2]).setText(chars.subSequence(0, 1));
		} else if (x > maxX && !anyLightShown) {
			keyboard.edgeLights[3].setVisibility(View.VISIBLE);
			Animation edgeOn = AnimationUtils.loadAnimation(
					keyboard.getApplicationContext(), R.anim.light_right);
			keyboard.edgeLights[3].startAnimation(edgeOn);
			((TextView) keyboard.edgeLights[3]).setText(chars.subSequence(2, 3));
		} else if (y < 0 && !anyLightShown) {
			keyboard.edgeLights[0].setVisibility(View.VISIBLE);
			Animation edgeOn = AnimationUtils.loadAnimation(
					keyboard.getApplicationContext(), R.anim.light_top);
			keyboard.edgeLights[0].startAnimation(edgeOn);
			((TextView) keyboard.edgeLights[0]).setText(chars.subSequence(1, 2));
		} else if (y > maxY && !anyLightShown) {
			keyboard.edgeLights[1].setVisibility(View.VISIBLE);
			Animation edgeOn = AnimationUtils.loadAnimation(
					keyboard.getApplicationContext(), R.anim.light_bot);
			keyboard.edgeLights[1].startAnimation(edgeOn);
			if (chars.length() > 3) {
				((TextView) keyboard.edgeLights[1]).setText(chars.subSequence(3, 4));
			} else {
				((TextView) keyboard.edgeLights[1]).setText("");
			}
		}

		return true;
	}

	/**
	 * A null EditorInfo gives false. Besides text URI fields, any field whose action is GO
	 * matches. Because IME_FLAG_NO_ENTER_ACTION is in the mask, a GO field with that flag set does
	 * not match.
	 */
	private boolean isUriField(EditorInfo attribute) {
		return attribute != null
				&& (((attribute.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT && (attribute.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_URI) || (attribute.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) == EditorInfo.IME_ACTION_GO);
	}

	/**
	 * Returns true only when every character is an ASCII letter, so "ni3" is false; an empty
	 * string returns true.
	 */
	boolean isPinyin(String key) {
		for (int i = 0; i < key.length(); ++i) {
			char c = key.charAt(i);
			if (c < 'a' || c > 'z') {
				if (c < 'A' || c > 'Z') {
					return false;
				}
			}
		}

		return true;
	}

	private boolean isEmailField(EditorInfo attribute) {
		return attribute != null
				&& ((attribute.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT && (attribute.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

	/**
	 * Returns 1 for text email, URI and password fields, and 2 for number, date/time and phone
	 * fields. Any other field falls back to keyboardSelector. attribute must not be null.
	 */
	final int mapInputType(EditorInfo attribute) {
		switch (attribute.inputType & EditorInfo.TYPE_MASK_CLASS) {
		case EditorInfo.TYPE_CLASS_TEXT:
			switch (attribute.inputType & EditorInfo.TYPE_MASK_VARIATION) {
			case EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
			case EditorInfo.TYPE_TEXT_VARIATION_URI:
			case EditorInfo.TYPE_TEXT_VARIATION_PASSWORD:
			case EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
				return 1;

			}
			break;
		case EditorInfo.TYPE_CLASS_NUMBER:
		case EditorInfo.TYPE_CLASS_DATETIME:
		case EditorInfo.TYPE_CLASS_PHONE:
			return 2;
		}

		return keyboard.keyboardSelector;
	}

	/**
	 * While an engine holds candidates or words (outside mode 4), delete clears the composition
	 * instead of editor text. In mode 2 that branch changes nothing. With nothing composing,
	 * everything before the cursor is deleted. Predictions are refreshed in every case.
	 */
	final void handleDeleteKey() {
		if ((WIKernel.GetCandidateNum() != 0 || WIKernelQK.GetWordsNumber() != 0)
				&& keyboard.mode != 4) {
			if (keyboard.mode == 0) {
				WIKernel.ResetCandidate();
				keyboard.updateHint();
				keyboard.refreshCandidates();
			} else if (keyboard.mode == 3) {
				if (keyboard.inputMode == IdFactory.MODE_QK) {
					WIKernelQK.CLeanKernel();
					updateComposition();
				} else if (keyboard.inputMode == IdFactory.MODE_T9) {
					WIKernel.ResetCandidate();
					refreshCandidates();
				}
			} else if (keyboard.mode == 1) {
				WIKernel.ResetCandidate();
				refreshCandidates();
			}
		} else {
			InputConnection ic = keyboard.getCurrentInputConnection();

			if (ic != null) {
				ic.deleteSurroundingText(Integer.MAX_VALUE, 0);
			}
		}
		keyboard.refreshHelper.updatePredictions();
	}

	/**
	 * Reverses showSuggestions' visibility changes, with the settings holder shown in place of the
	 * three suggestion views.
	 */
	final void hideSuggestionViews() {
		keyboard.settingsHolder.setVisibility(View.VISIBLE);
		for (int i = 0; i < 3; ++i) {
			keyboard.suggestionViews[i].clearAnimation();
			keyboard.suggestionViews[i].setVisibility(View.GONE);
		}
	}

	/**
	 * URI is checked first, so an email field whose action is GO gets "'u" rather than "'e".
	 */
	final void sendApostropheHint() {
		EditorInfo info = keyboard.getCurrentInputEditorInfo();
		if (isUriField(info)) {
			Message msg = keyboard.handler.obtainMessage(2, "'u");
			keyboard.handler.sendMessage(msg);
		} else if (isEmailField(info)) {
			Message msg = keyboard.handler.obtainMessage(2, "'e");
			keyboard.handler.sendMessage(msg);
		} else {
			Message msg = keyboard.handler.obtainMessage(2, "'");
			keyboard.handler.sendMessage(msg);
		}
	}

	/**
	 * Re-applies pinyinParams to the pinyin window after key 13 becomes visible.
	 */
	private void showPinyinPanel() {
		keyboard.keys[13].clearAnimation();
		keyboard.keys[13].setVisibility(View.VISIBLE);
		WindowManager manager = (WindowManager) keyboard
				.getApplicationContext().getSystemService(
						Service.WINDOW_SERVICE);
		manager.updateViewLayout(keyboard.pinyinView, keyboard.pinyinParams);
	}

	private void hidePinyinPanel() {
		keyboard.keys[13].clearAnimation();
		keyboard.keys[13].setVisibility(View.GONE);
	}

	/**
	 * newPos is the pinyin's length, or 0 when there is no pinyin; setComposingText measures a
	 * positive value from the end of the composing text. The batch edit groups the update for the
	 * editor.
	 */
	public void updateComposition() {
		int newPos = WIKernelQK.GetWordsPinyin(0) == null ? 0 : WIKernelQK
				.GetWordsPinyin(0).length();
		InputConnection ic = keyboard.getCurrentInputConnection();

		if (ic != null) {
			ic.beginBatchEdit();
			ic.setComposingText(WIKernelQK.GetWordsPinyin(0), newPos);
			ic.endBatchEdit();
		}

		// With no QK words left, the pinyin panel comes back. While words remain, key 13 is hidden
		// only if the prediction container is not already shown.
		if (WIKernelQK.GetWordsNumber() == 0) {
			showPinyinPanel();
		} else if (!keyboard.predictContainer.isShown()) {
			hidePinyinPanel();
		}

		keyboard.candidateView.showCandidates(IdFactory.MODE_QK);

		// An empty word list resets the QK engine, restores the settings holder and schedules
		// message 0 after hideDelayMs. Otherwise the prediction container is shown the first time
		// words appear.
		if (WIKernelQK.GetWordsNumber() == 0) {
			WIKernelQK.ResetWiIme(0);
			if (keyboard.predictContainer.isShown()) {
				keyboard.predictContainer.setVisibility(View.GONE);
			}
			if (!keyboard.settingsHolder.isShown()) {
				keyboard.settingsHolder.setVisibility(View.VISIBLE);
			}
			keyboard.handler.sendEmptyMessageDelayed(0, keyboard.hideDelayMs);
		} else if (!keyboard.predictContainer.isShown()) {
			keyboard.predictContainer.setVisibility(View.VISIBLE);
			keyboard.settingsHolder.show();
			keyboard.settingsHolder.setVisibility(View.GONE);
		}
	}

	/**
	 * This is the T9 counterpart to the QK panel handling in updateComposition. Candidates present
	 * show the prediction container and hide key 13 and the settings holder; no candidates reverse
	 * all three. It does not touch the editor text.
	 */
	public void refreshCandidates() {
		if (WIKernel.GetCandidateNum() > 0) {
			keyboard.keys[13].clearAnimation();
			keyboard.keys[13].setVisibility(View.GONE);
			keyboard.predictContainer.setVisibility(View.VISIBLE);

			keyboard.settingsHolder.setVisibility(View.GONE);

			keyboard.candidateView.showCandidates(IdFactory.MODE_T9);
		} else {
			keyboard.keys[13].clearAnimation();
			keyboard.keys[13].setVisibility(View.VISIBLE);
			keyboard.predictContainer.setVisibility(View.GONE);
			keyboard.settingsHolder.setVisibility(View.VISIBLE);
		}
	}
}
