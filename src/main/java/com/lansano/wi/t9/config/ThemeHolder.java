package com.lansano.wi.t9.config;

import android.content.res.Resources;

import com.lansano.wi.t9.R;

/**
 * Process-wide holder of the current skin's colours. The three references colors, theme and
 * palette are the names the different views use; they all point to one Colors object, which
 * loadTheme refills in place.
 */
public class ThemeHolder {
	private static ThemeHolder instance;

	/** Skins by THEME_TYPE: 0 WP, 1 classic, 2 ice blue, 3 hot orange. */
	private static final int[][] THEMES = {
			// key background, function background, text, pressed, accent
			{ 0xFF1F1F1F, 0xFF333333, 0xFFFFFFFF, 0xFF0E6BA8, 0xFF1BA1E2 },
			{ 0xFFF5F5F5, 0xFFD0D0D0, 0xFF333333, 0xFF9E9E9E, 0xFF0D47A1 },
			{ 0xFFE3F2FD, 0xFF90CAF9, 0xFF0A2E6B, 0xFF42A5F5, 0xFF014A85 },
			{ 0xFFFFF3E0, 0xFFFFB74D, 0xFF3E1F00, 0xFFFF6D00, 0xFF8B0000 } };

	/** Text on the prefix bar, whose colours come from the resources in every skin. */
	private static final int PREFIX_TEXT_COLOR = 0xFFFFFFFF;

	public final Colors colors;
	public final Colors theme;
	public final Colors palette;

	/**
	 * One object behind three names, so a loadTheme refill is seen through any of them without
	 * reassigning anything.
	 */
	private ThemeHolder() {
		Colors c = new Colors();
		colors = c;
		theme = c;
		palette = c;
	}

	public static ThemeHolder getInstance() {
		if (instance == null) {
			instance = new ThemeHolder();
		}
		return instance;
	}

	/**
	 * Fills the colours of skin themeType; an unknown type gives skin 0. Letter, digit and
	 * candidate cells take the key background; space, enter, delete, the special, shift, mode and
	 * page keys, the function strip, the bars and panels take the function background. Every
	 * background is opaque, since the callers set the shared alpha on it afterwards.
	 */
	public void loadTheme(int themeType, Resources res) {
		// Any out-of-range type, negative ones included, falls back to row 0.
		if (themeType < 0 || themeType >= THEMES.length) {
			themeType = 0;
		}
		// Every row has five entries, read as t[0] to t[4]; all of them have an FF alpha byte.
		int[] t = THEMES[themeType];
		int key = t[0];
		int func = t[1];
		int text = t[2];
		int pressed = t[3];
		int accent = t[4];
		// Filled in place, so the object itself never changes; only its fields do.
		Colors c = colors;

		// T9 digit keys, letter keys, the pre-edit box and the candidates.
		c.nineKeyBackColor = c.digitBgColor = c.keyColor = key;
		c.enKeyBackColor = c.keyBgColor = c.keyBg = key;
		c.editBackColor = c.inputBgColor = key;
		c.candidateBackgroundColor = c.candidateBackColor = c.candidateBgColor = key;
		c.releasedColor = key;
		c.popupBgColor = key;
		c.nineKeyTextColor = c.digitTextColor = text;
		c.enKeyTextColor = c.keyTextColor = text;
		c.editTextColor = c.inputTextColor = text;
		c.candidateTextColor = text;

		// Space, enter, delete and the special key.
		c.spaceKeyBackColor = c.spaceBgColor = c.spaceKeyColor = func;
		c.enterBgColor = c.enterKeyColor = func;
		c.deleteBgColor = c.deleteKeyColor = func;
		c.numKeyBackColor = c.specialColor = c.functionKeyColor = func;
		c.spaceKeyTextColor = c.spaceTextColor = text;
		c.enterTextColor = text;
		c.deleteTextColor = text;
		c.numKeyTextColor = text;

		// Shift, language, smile, mode, EMOJI and symbol-page keys, the context cells.
		c.shiftKeyBackColor = c.toggleBgColor = c.langKeyBgColor = c.normalColor = func;
		c.keyReleasedColor = func;
		c.modeBgColor = func;
		c.symbolKeyBackColor = c.plainColor = func;
		c.shiftKeyTextColor = c.toggleTextColor = text;
		c.modeTextColor = text;
		c.symbolKeyTextColor = text;

		// The function strip, the candidate bar, the symbol bar and the panels.
		c.funcKeyBackColor = c.upColor = func;
		c.barButtonColor = c.barBgColor = c.barBackgroundColor = func;
		c.candidateReleasedColor = func;
		c.settingsBgColor = func;
		c.funcKeyTextColor = text;
		c.barTextColor = text;
		c.settingsTextColor = text;
		c.settingsAccentColor = accent;
		c.popupIndicatorColor = accent;

		// Press is the one state shared by all keys. Releasing differs: candidate grid cells go
		// back to releasedColor, the key background, while quick-symbol buttons go back to
		// candidateReleasedColor, the function background.
		c.pressedColor = c.keyPressedBg = pressed;

		// The prefix bar keeps the colours of the resources in every skin.
		c.prefixBackColor = c.prefixBackgroundColor = c.predictBg = res
				.getColor(R.color.prefix_item_back_color);
		// The prefix bar is the only part that reads res; every other value comes from THEMES.
		c.activeColor = res.getColor(R.color.prefix_item_back_choose_color);
		c.prefixTextColor = PREFIX_TEXT_COLOR;
	}

	/**
	 * ARGB colours of one skin. Names in one group of loadTheme are different callers' names for
	 * the same role.
	 */
	public static class Colors {
		/**
		 * Every field is 0 until loadTheme runs, and 0 as ARGB is fully transparent.
		 */
		public int nineKeyBackColor, digitBgColor, keyColor;
		public int enKeyBackColor, keyBgColor, keyBg;
		public int editBackColor, inputBgColor;
		public int candidateBackgroundColor, candidateBackColor, candidateBgColor, releasedColor;
		public int popupBgColor;
		public int nineKeyTextColor, digitTextColor;
		public int enKeyTextColor, keyTextColor;
		public int editTextColor, inputTextColor;
		public int candidateTextColor;

		public int spaceKeyBackColor, spaceBgColor, spaceKeyColor;
		public int enterBgColor, enterKeyColor;
		public int deleteBgColor, deleteKeyColor;
		public int numKeyBackColor, specialColor, functionKeyColor;
		public int spaceKeyTextColor, spaceTextColor;
		public int enterTextColor;
		public int deleteTextColor;
		public int numKeyTextColor;

		public int shiftKeyBackColor, toggleBgColor, langKeyBgColor, normalColor;
		public int keyReleasedColor;
		public int modeBgColor;
		public int symbolKeyBackColor, plainColor;
		public int shiftKeyTextColor, toggleTextColor;
		public int modeTextColor;
		public int symbolKeyTextColor;

		public int funcKeyBackColor, upColor;
		public int barButtonColor, barBgColor, barBackgroundColor;
		public int candidateReleasedColor;
		public int settingsBgColor;
		public int funcKeyTextColor;
		public int barTextColor;
		public int settingsTextColor;
		public int settingsAccentColor;
		public int popupIndicatorColor;

		public int pressedColor, keyPressedBg;

		public int prefixBackColor, prefixBackgroundColor, predictBg;
		public int activeColor;
		public int prefixTextColor;
	}
}
