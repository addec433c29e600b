/*
 * Recolours the soft keyboard's views from the theme chosen in preferences. applyTheme is the only
 * entry point. It reads THEME_TYPE, has the keyboard's theme holder load that theme, and then runs
 * the private helpers. Each helper reads colours from keyboard.themeHolder.theme and writes them
 * onto views owned by the keyboard. Most backgrounds also get the keyboard's alpha multiplied by
 * 255 and cast to int, so an alpha of 0.5 gives (int) 127.5 = 127.
 */
package com.lansano.wi.t9;

import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

class ThemeApplier {
	/**
	 * The applier keeps no state of its own: all views, the theme and the alpha are read through
	 * this keyboard.
	 */
	final T9SoftKeyboard8 keyboard;

	ThemeApplier(T9SoftKeyboard8 keyboard) {
		this.keyboard = keyboard;
	}

	/**
	 * Colours the fixed key array by index: 0–8 take digit colours, 9 space, 10 enter and 11
	 * delete, and 12 is an EditText with input colours. Index 13 gets no colour but still gets the
	 * alpha, so keyButtons must hold at least 14 views.
	 */
	private void applyKeyColors() {
		for (int i = 0; i < 14; i++) {
			if (i != 13) {
				if (i == 12) {
					((EditText) keyboard.keyButtons[i])
							.setTextColor(keyboard.themeHolder.theme.inputTextColor);
					keyboard.keyButtons[i]
							.setBackgroundColor(keyboard.themeHolder.theme.inputBgColor);
				} else if (i >= 0 && i <= 8) {
					((Button) keyboard.keyButtons[i])
							.setTextColor(keyboard.themeHolder.theme.digitTextColor);
					keyboard.keyButtons[i]
							.setBackgroundColor(keyboard.themeHolder.theme.digitBgColor);
				} else if (i == 9) {
					((Button) keyboard.keyButtons[i])
							.setTextColor(keyboard.themeHolder.theme.spaceTextColor);
					keyboard.keyButtons[i]
							.setBackgroundColor(keyboard.themeHolder.theme.spaceBgColor);
				} else if (i == 10) {
					((Button) keyboard.keyButtons[i])
							.setTextColor(keyboard.themeHolder.theme.enterTextColor);
					keyboard.keyButtons[i]
							.setBackgroundColor(keyboard.themeHolder.theme.enterBgColor);
				} else if (i == 11) {
					((Button) keyboard.keyButtons[i])
							.setTextColor(keyboard.themeHolder.theme.deleteTextColor);
					keyboard.keyButtons[i]
							.setBackgroundColor(keyboard.themeHolder.theme.deleteBgColor);
				}
			}

			// Runs for index 13 as well, so that key's existing background still takes the
			// keyboard alpha.
			keyboard.keyButtons[i].getBackground().setAlpha((int) (keyboard.alpha * 255.0F));
		}
		((Button) keyboard.modeKey).setTextColor(keyboard.themeHolder.theme.modeTextColor);
		keyboard.modeKey.setBackgroundColor(keyboard.themeHolder.theme.modeBgColor);
		keyboard.modeKey.getBackground().setAlpha((int) (keyboard.alpha * 255.0F));
		((Button) keyboard.functionKey).setTextColor(keyboard.themeHolder.theme.keyTextColor);
		keyboard.functionKey.setBackgroundColor(keyboard.themeHolder.theme.keyBgColor);
		keyboard.functionKey.getBackground().setAlpha((int) (keyboard.alpha * 255.0F));
		// Every child of the prefix row is cast to Button, so the row may hold only buttons; an
		// empty row just skips the loop.
		int len = ((LinearLayout) keyboard.prefixRow).getChildCount();

		for (int i = 0; i < len; i++) {
			Button btn = (Button) ((LinearLayout) keyboard.prefixRow).getChildAt(i);
			btn.setTextColor(keyboard.themeHolder.theme.barTextColor);
			btn.setBackgroundColor(keyboard.themeHolder.theme.barBgColor);
			btn.getBackground().setAlpha((int) (keyboard.alpha * 255.0F));
		}
	}

	/**
	 * Each letter key holds a main_text and a predict_text TextView, and both get the key text
	 * colour; only the first letterCount entries of letterKeys are themed.
	 */
	private void applyLetterKeyColors() {
		for (int i = 0; i < keyboard.letterCount; i++) {
			((TextView) keyboard.letterKeys[i].findViewById(R.id.main_text))
					.setTextColor(keyboard.themeHolder.theme.keyTextColor);
			((TextView) keyboard.letterKeys[i].findViewById(R.id.predict_text))
					.setTextColor(keyboard.themeHolder.theme.keyTextColor);
			keyboard.letterKeys[i].setBackgroundColor(keyboard.themeHolder.theme.keyBgColor);
			keyboard.letterKeys[i].getBackground().setAlpha((int) (keyboard.alpha * 255.0F));
		}
		((Button) keyboard.shiftKey).setTextColor(keyboard.themeHolder.theme.toggleTextColor);
		keyboard.shiftKey.setBackgroundColor(keyboard.themeHolder.theme.toggleBgColor);
		keyboard.shiftKey.getBackground().setAlpha((int) (keyboard.alpha * 255.0F));
		keyboard.langKey.setTextColor(keyboard.themeHolder.theme.toggleTextColor);
		// The language key has a background colour of its own, apart from the shift key.
		keyboard.langKey.setBackgroundColor(keyboard.themeHolder.theme.langKeyBgColor);
		keyboard.langKey.getBackground().setAlpha((int) (keyboard.alpha * 255.0F));
	}

	private void applyFuncKeyColors() {
		// Exactly five function keys are themed; the array must hold at least five.
		for (int i = 0; i < 5; i++) {
			((TextView) keyboard.funcKeys[i])
					.setTextColor(keyboard.themeHolder.theme.candidateTextColor);
			keyboard.funcKeys[i]
					.setBackgroundColor(keyboard.themeHolder.theme.candidateBgColor);
			keyboard.funcKeys[i].getBackground().setAlpha((int) (keyboard.alpha * 255.0F));
		}
	}

	/**
	 * The holder receives the alpha already scaled to 0–255, unlike the candidate view in
	 * refreshAdapters, which is given the raw fraction.
	 */
	private void applySettingsBarColors() {
		keyboard.settingsHolder.setTextColor(keyboard.themeHolder.theme.settingsTextColor);
		keyboard.settingsHolder.setBackgroundColor(keyboard.themeHolder.theme.settingsBgColor);
		keyboard.settingsHolder.setAccentColor(keyboard.themeHolder.theme.settingsAccentColor);
		keyboard.settingsHolder.setAlpha((int) (keyboard.alpha * 255.0F));
	}

	/**
	 * The three panels reuse the settings background colour, so panels must hold at least three
	 * views.
	 */
	private void applyPanelColors() {
		for (int i = 0; i < 3; i++) {
			keyboard.panels[i].setBackgroundColor(keyboard.themeHolder.theme.settingsBgColor);
			keyboard.panels[i].getBackground().setAlpha((int) (keyboard.alpha * 255.0F));
		}
	}

	/**
	 * Only two selector values act: 0 asks the candidate adapter to rebind its items, and 3 passes
	 * the popup colours and the unscaled alpha to the candidate view. Any other value changes
	 * nothing here.
	 */
	private void refreshAdapters() {
		if (keyboard.keyboardSelector == 0) {
			keyboard.candidateAdapter.notifyDataSetChanged();
		} else if (keyboard.keyboardSelector == 3) {
			keyboard.candidateView.updateColors(keyboard.themeHolder.theme.popupBgColor,
					keyboard.themeHolder.theme.popupIndicatorColor, keyboard.alpha);
		}
	}

	final void applyTheme() {
		int themeType =
				PreferenceManager.getDefaultSharedPreferences(keyboard).getInt("THEME_TYPE", 0);
		// Must come first, because every later step reads the theme loaded here; THEME_TYPE falls
		// back to 0 when it was never saved.
		keyboard.themeHolder.loadTheme(themeType, keyboard.resources);
		refreshAdapters();
		applyKeyColors();
		applySettingsBarColors();
		applyPanelColors();
		applyLetterKeyColors();
		applyFuncKeyColors();
	}
}
