/*
 * Builds the input method's whole view tree once, creating every key, bar and panel as a view and
 * storing it, with its layout params, in fields of the shared T9SoftKeyboard8 instance, where many
 * fields are aliases of the same object. initViews is the only entry point and runs the steps in a
 * fixed order. loadResources goes first because every later step reads the typeface, label arrays,
 * theme colors or alpha it sets. initMainKeys creates keyboardLayout, the AbsoluteLayout to which
 * the smiley, symbol, letter and highlight steps then add their views. Every
 * AbsoluteLayout.LayoutParams made here starts at zero size and position, so placing the views is
 * left to code that later edits those params objects.
 */
package com.lansano.wi.t9;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansano.wi.t9.support.EmojiUnifiedToSoftbank;
import com.lansano.wi.t9.view.CandidateView;
import com.lansano.wi.t9.view.CropView;

/**
 * Keeps no state of its own: every method writes its results straight into the keyboard's fields,
 * so the builder can be dropped once initViews returns.
 */
class KeyboardLayoutBuilder {
	/**
	 * Serves as both the Context for every view created here and the holder of every field
	 * written.
	 */
	final T9SoftKeyboard8 keyboard;

	KeyboardLayoutBuilder(final T9SoftKeyboard8 keyboard) {
		this.keyboard = keyboard;
	}

	/**
	 * Fills the 14 main slots by index: 0-8 are the nine-key buttons, 9 is space, 10 and 11 are
	 * extra buttons, 12 is the edit field and 13 is the inflated prefix bar. The aliases set at
	 * the end of this method (editView, spaceKey, enterKey and others) depend on this fixed mapping.
	 */
	private void initMainKeys() {
		// All five fields name one 14-slot array, so a view stored through any of these names is
		// seen through all of them.
		keyboard.mainKeys = keyboard.keys = keyboard.t9Keys = keyboard.allKeyViews = keyboard.keyButtons = new View[14];
		// One AbsoluteLayout is shared by all five fields. Keeping it unfocusable leaves focus to
		// its children, such as the edit field.
		keyboard.keyboardLayout = keyboard.barContainer = keyboard.keyboardBodyLayout = keyboard.keyboardView = keyboard.mainBar = new AbsoluteLayout(keyboard);
		keyboard.keyboardLayout.setFocusable(false);
		// The params are also one shared array. A slot's view and its params share an index, so
		// resizing mainKeyParams[i] moves mainKeys[i].
		keyboard.mainKeyParams = keyboard.slotParams = keyboard.keyParams = new ViewGroup.LayoutParams[14];

		// Each slot first gets a zero-sized params object, then a view chosen by index, and is
		// added with an id equal to its index.
		for (int i = 0; i < keyboard.mainKeyParams.length; ++i) {
			keyboard.mainKeyParams[i] = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);

			if (i == 13) {
				// With a null parent the inflated root keeps no XML layout params; it takes
				// mainKeyParams[13] when added below. getBackground() is null when the prefix root
				// has no background, and the setAlpha call then throws a NullPointerException, so
				// the layout's root needs one. Alpha 0 makes that background fully transparent.
				keyboard.mainKeys[i] = View.inflate(keyboard, R.layout.prefix, null);
				keyboard.prefixParams = keyboard.mainKeyParams[i];
				keyboard.mainKeys[i].getBackground().setAlpha(0);
			} else if (i == 12) {
				keyboard.mainKeys[i] = new EditText(keyboard);
				// The edit field gets the context-menu touch listener rather than the main-key
				// listener, so presses on it take a different path from presses on the key
				// buttons.
				keyboard.mainKeys[i].setOnTouchListener(keyboard.listeners.contextMenuTouchListener);
				((EditText) keyboard.mainKeys[i])
						.setTextColor(keyboard.themeHolder.theme.editTextColor);
				keyboard.mainKeys[i]
						.setBackgroundColor(keyboard.themeHolder.theme.editBackColor);
				// keyboard.alpha is a fraction scaled to the 0-255 drawable range and truncated.
				// For example, 0.5 gives (int) 127.5 = 127.
				keyboard.mainKeys[i].getBackground().setAlpha(
						(int) (keyboard.alpha * 255));
			} else {
				// Slots 0-11 are built in the same way and differ only in their theme colors: the
				// nine keys, space (9), enter colors (10) and delete colors (11).
				if (i >= 0 && i <= 8) {
					keyboard.mainKeys[i] = new Button(keyboard);
					keyboard.mainKeys[i]
							.setOnTouchListener(keyboard.listeners.mainKeyTouchListener);

					((Button) keyboard.mainKeys[i])
							.setTextColor(keyboard.themeHolder.theme.nineKeyTextColor);
					keyboard.mainKeys[i].setBackgroundResource(R.drawable.button_back_x);
					// setBackgroundColor installs a color background in place of the drawable set
					// just above, unless that drawable is a ColorDrawable. The alpha that follows
					// therefore applies to the theme color.
					keyboard.mainKeys[i]
							.setBackgroundColor(keyboard.themeHolder.theme.nineKeyBackColor);
					keyboard.mainKeys[i].getBackground().setAlpha(
							(int) (keyboard.alpha * 255));
				} else if (i == 9) {
					keyboard.mainKeys[i] = new Button(keyboard);
					keyboard.mainKeys[i]
							.setOnTouchListener(keyboard.listeners.mainKeyTouchListener);

					((Button) keyboard.mainKeys[i])
							.setTextColor(keyboard.themeHolder.theme.spaceKeyTextColor);
					keyboard.mainKeys[i].setBackgroundResource(R.drawable.button_back_x);
					keyboard.mainKeys[i]
							.setBackgroundColor(keyboard.themeHolder.theme.spaceKeyBackColor);
					keyboard.mainKeys[i].getBackground().setAlpha(
							(int) (keyboard.alpha * 255));
				} else if (i == 10) {
					keyboard.mainKeys[i] = new Button(keyboard);
					keyboard.mainKeys[i]
							.setOnTouchListener(keyboard.listeners.mainKeyTouchListener);

					((Button) keyboard.mainKeys[i])
							.setTextColor(keyboard.themeHolder.theme.enterTextColor);
					keyboard.mainKeys[i].setBackgroundResource(R.drawable.button_back_x);
					keyboard.mainKeys[i]
							.setBackgroundColor(keyboard.themeHolder.theme.enterBgColor);
					keyboard.mainKeys[i].getBackground().setAlpha(
							(int) (keyboard.alpha * 255));
				} else if (i == 11) {
					keyboard.mainKeys[i] = new Button(keyboard);
					keyboard.mainKeys[i]
							.setOnTouchListener(keyboard.listeners.mainKeyTouchListener);

					((Button) keyboard.mainKeys[i])
							.setTextColor(keyboard.themeHolder.theme.deleteTextColor);
					keyboard.mainKeys[i].setBackgroundResource(R.drawable.button_back_x);
					keyboard.mainKeys[i]
							.setBackgroundColor(keyboard.themeHolder.theme.deleteBgColor);
					// The delete slot's params are also published as deleteKeyParams and
					// currentBackground, so any resize done through those names moves slot 11.
					keyboard.deleteKeyParams = keyboard.currentBackground = keyboard.mainKeyParams[i];
					keyboard.mainKeys[i].getBackground().setAlpha(
							(int) (keyboard.alpha * 255));
				}

				// The space label comes from the ZH_SPACE_TEXT preference and falls back to the
				// Chinese word for "space". The other buttons read keyTexts[i], so KEY_TEXT needs
				// at least 12 entries (index 9 is unused).
				if (i == 9) {
					((TextView) keyboard.mainKeys[i])
							.setText(PreferenceManager
									.getDefaultSharedPreferences(keyboard)
									.getString("ZH_SPACE_TEXT", "空格"));
				} else {
					((TextView) keyboard.mainKeys[i]).setText(keyboard.keyTexts[i]);
				}

				((TextView) keyboard.mainKeys[i]).setGravity(Gravity.CENTER);
				((TextView) keyboard.mainKeys[i])
						.setTypeface(keyboard.typeface);
				((TextView) keyboard.mainKeys[i]).setPadding(0, 0, 0, 0);
			}

			// Ids overlap between groups: symbol keys reuse 0-2, function keys 0-4 and letter keys
			// 0-25. An id therefore identifies a key only within its own group.
			keyboard.mainKeys[i].setId(i);
			keyboard.keyboardLayout.addView(keyboard.mainKeys[i], keyboard.mainKeyParams[i]);
		}

		// A single params object serves the number key under both names.
		keyboard.numKeyParams = keyboard.actionKeyParams = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
		// One Button is assigned to seven fields. The inner assignment goes to View-typed fields,
		// so the result is cast back to Button for numKey and actionButton.
		keyboard.numKey = keyboard.actionButton = (Button) (keyboard.actionKey = keyboard.modeKey = keyboard.modeTwoPanel = keyboard.leftLabelView = keyboard.modeView = new Button(keyboard));
		((Button) keyboard.numKey).setPadding(0, 0, 0, 0);
		((Button) keyboard.numKey)
				.setText(keyboard.numKeyTexts[9]);
		((Button) keyboard.numKey)
				.setGravity(Gravity.CENTER);
		((Button) keyboard.numKey)
				.setTextColor(keyboard.themeHolder.theme.numKeyTextColor);
		((Button) keyboard.numKey)
				.setTypeface(keyboard.typeface);
		// The label is numKeyTexts[9], so NUM_KEY_TEXT needs at least ten entries. The number key
		// has its own touch listener, separate from the main keys.
		keyboard.numKey
				.setOnTouchListener(keyboard.listeners.numberKeyTouchListener);
		keyboard.numKey
				.setBackgroundResource(R.drawable.button_back_x);
		keyboard.numKey
				.setBackgroundColor(keyboard.themeHolder.theme.numKeyBackColor);
		keyboard.numKey.getBackground().setAlpha(
				(int) (keyboard.alpha * 255));
		// Id 14 follows the 14 main slots. The key starts GONE, so it takes no space until other
		// code shows it.
		keyboard.numKey.setId(14);
		keyboard.keyboardLayout.addView(keyboard.numKey,
				keyboard.numKeyParams);
		keyboard.numKey.setVisibility(View.GONE);

		// The extra key gets id 15 and starts hidden like the number key, but no text is set on it
		// here.
		keyboard.enExtraKeyParams = keyboard.extraKeyParams = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
		keyboard.enExtraKey = keyboard.extraKey = keyboard.functionKey = keyboard.rightLabelView = new Button(keyboard);
		((Button) keyboard.enExtraKey).setPadding(0, 0, 0, 0);
		((Button) keyboard.enExtraKey)
				.setGravity(Gravity.CENTER);
		((Button) keyboard.enExtraKey)
				.setTextColor(keyboard.themeHolder.theme.enKeyTextColor);
		((Button) keyboard.enExtraKey)
				.setTypeface(keyboard.typeface);
		keyboard.enExtraKey
				.setBackgroundResource(R.drawable.button_back_x);
		keyboard.enExtraKey
				.setBackgroundColor(keyboard.themeHolder.theme.enKeyBackColor);
		keyboard.enExtraKey.getBackground().setAlpha(
				(int) (keyboard.alpha * 255));
		keyboard.enExtraKey.setId(15);
		keyboard.keyboardLayout.addView(keyboard.enExtraKey,
				keyboard.enExtraKeyParams);
		keyboard.enExtraKey.setVisibility(View.GONE);

		keyboard.prefixLinear = keyboard.prefixRow = keyboard.prefixBar = keyboard.barLayout = keyboard.contextMenuBar = keyboard.mainKeys[13]
				.findViewById(R.id.prefix_linear);
		// The edit field in slot 12 is published under three names, and its params under two more.
		keyboard.editView = keyboard.predictInputView = keyboard.bottomView = keyboard.mainKeys[12];
		keyboard.editParams = keyboard.t9AreaParams = keyboard.mainKeyParams[12];

		// Enter and space are read from slots 10 and 9. These aliases stay correct only while the
		// index mapping in the main loop is unchanged.
		keyboard.enterButtonView = keyboard.enterKey = keyboard.mainKeys[10];
		keyboard.spaceKey = keyboard.spaceButtonView = keyboard.spaceView = keyboard.mainKeys[9];

		keyboard.enterParams = keyboard.enterKeyParams = keyboard.wideKeyParamsAlt = keyboard.mainKeyParams[10];
		keyboard.spaceKeyParams = keyboard.spaceParams = keyboard.wideKeyParams = keyboard.mainKeyParams[9];

		((TextView) keyboard.editView)
				.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		final int len = ((LinearLayout) keyboard.prefixLinear).getChildCount();

		// Each prefix button is restyled with the prefix theme colors. These buttons respond to
		// clicks rather than raw touches, and the framework click sound is turned off for them.
		for (int i = 0; i < len; ++i) {
			final Button button = (Button) ((LinearLayout) keyboard.prefixLinear)
					.getChildAt(i);
			button.setBackgroundResource(R.drawable.button_back_x);
			button.setTextColor(keyboard.themeHolder.theme.prefixTextColor);
			button.setBackgroundColor(keyboard.themeHolder.theme.prefixBackColor);
			button.getBackground()
					.setAlpha((int) (keyboard.alpha * 255));
			button.setOnClickListener(keyboard.listeners.clickListener);
			button.setSoundEffectsEnabled(false);
			button.setHeight(-1);
		}
	}

	/**
	 * Builds two hidden candidate displays: a one-column GridView inside a LinearLayout, and a bar
	 * produced by CandidateView. Neither is added to keyboardLayout here.
	 */
	private void initCandidateList() {
		keyboard.candidateContainer = keyboard.gridContainer = keyboard.pinyinView = keyboard.candidateRow = new LinearLayout(keyboard);
		keyboard.candidateGrid = keyboard.candidateGridView = new GridView(keyboard);
		// The params start with MATCH_PARENT width and height, so the grid fills its container.
		final android.view.WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				-1, -1);
		keyboard.candidateContainer.addView(keyboard.candidateGrid, params);
		keyboard.candidateContainer.setVisibility(View.GONE);
		// Fading edges are turned off, so candidates at the scroll edges are drawn without a fade.
		keyboard.candidateGrid.setHorizontalFadingEdgeEnabled(false);
		keyboard.candidateGrid.setVerticalFadingEdgeEnabled(false);
		((GridView) keyboard.candidateGrid).setNumColumns(1);
		((GridView) keyboard.candidateGrid)
				.setColumnWidth(-2);
		((GridView) keyboard.candidateGrid).setStackFromBottom(false);
		((GridView) keyboard.candidateGrid)
				.setTranscriptMode(GridView.TRANSCRIPT_MODE_DISABLED);
		// With one column the grid behaves as a vertical list. With transcript mode disabled it
		// does not jump to the bottom when the adapter's data changes.
		keyboard.candidateGrid.setFocusable(true);
		((GridView) keyboard.candidateGrid)
				.setAdapter(keyboard.candidateAdapter);

		// The bar is created at size 0 by 0 with the candidate theme colors and the shared alpha.
		// The returned view is cast to ViewGroup and stored under five names.
		keyboard.candidateView = new CandidateView();
		keyboard.candidateBar = keyboard.predictContainer = keyboard.auxWindowView = keyboard.wordListView = keyboard.wordsRow = (ViewGroup) keyboard.candidateView
				.createView(keyboard, 0, 0,
						keyboard.themeHolder.theme.candidateTextColor,
						keyboard.themeHolder.theme.candidateBackColor, keyboard.alpha);
		keyboard.candidateBar.setVisibility(View.GONE);
	}

	/**
	 * Creates highlightCount pairs of overlays: a bold black text view on top and a plain view
	 * below, each with its own background resource. lightTopBgs and lightBotBgs need at least
	 * highlightCount entries each.
	 */
	private void initHighlightViews() {
		keyboard.highlightTops = keyboard.lightViews = keyboard.edgeLights = new View[keyboard.highlightCount];
		keyboard.highlightBottoms = keyboard.edgeLightsAlt = new View[keyboard.highlightCount];
		keyboard.highlightParams = keyboard.lightParams = new ViewGroup.LayoutParams[keyboard.highlightCount];

		for (int i = 0; i < keyboard.highlightCount; ++i) {
			keyboard.highlightTops[i] = new TextView(keyboard);
			((TextView) keyboard.highlightTops[i]).setTextColor(Color.BLACK);
			((TextView) keyboard.highlightTops[i])
					.setTypeface(keyboard.typeface);
			((TextView) keyboard.highlightTops[i])
					.setGravity(Gravity.CENTER);
			((TextView) keyboard.highlightTops[i]).getPaint().setFakeBoldText(true);
			keyboard.highlightTops[i]
					.setBackgroundResource(keyboard.lightTopBgs[i]);
			// The top and bottom views of pair i are added with the same params object, so setting
			// highlightParams[i] moves and sizes both together.
			keyboard.highlightParams[i] = new AbsoluteLayout.LayoutParams(0,
					0, 0, 0);
			keyboard.keyboardLayout.addView(keyboard.highlightTops[i],
					keyboard.highlightParams[i]);
			keyboard.highlightTops[i].setVisibility(View.GONE);
			keyboard.highlightBottoms[i] = new View(keyboard);
			keyboard.highlightBottoms[i]
					.setBackgroundResource(keyboard.lightBotBgs[i]);
			keyboard.keyboardLayout.addView(keyboard.highlightBottoms[i],
					keyboard.highlightParams[i]);
			keyboard.highlightBottoms[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Builds five function keys in their own AbsoluteLayout rather than in keyboardLayout.
	 * funcWindowParams starts with WindowManager defaults for the window that other code uses to
	 * show that layout.
	 */
	@SuppressLint("NewApi")
	private void initFunctionKeys() {
		keyboard.funcKeys = keyboard.funcViews = keyboard.functionKeys = new View[5];
		keyboard.funcParams = keyboard.funcKeyParams = new AbsoluteLayout.LayoutParams[5];
		keyboard.funcKeyLayout = keyboard.popupContainer = keyboard.keyboardTopView = keyboard.overlayView = new AbsoluteLayout(keyboard);
		keyboard.funcWindowParams = new WindowManager.LayoutParams();
		// Each id equals its index, and every key uses the same drawable. FUNC_KEY_TEXT needs at
		// least five entries.
		final int[] ids = new int[] { 0, 1, 2, 3, 4 };
		final String[] text = keyboard.funcKeyTexts;
		final int[] backs = new int[] { R.drawable.middle_button,
				R.drawable.middle_button, R.drawable.middle_button,
				R.drawable.middle_button, R.drawable.middle_button };

		for (int i = 0; i < keyboard.funcKeys.length; ++i) {
			keyboard.funcKeys[i] = new TextView(keyboard);
			((TextView) keyboard.funcKeys[i])
					.setTextColor(keyboard.themeHolder.theme.funcKeyTextColor);
			keyboard.funcKeys[i].setBackgroundResource(backs[i]);
			keyboard.funcKeys[i]
					.setBackgroundColor(keyboard.themeHolder.theme.funcKeyBackColor);

			keyboard.funcKeys[i].getBackground().setAlpha(
					(int) (keyboard.alpha * 255));

			((TextView) keyboard.funcKeys[i])
					.setPadding(0, 0, 0, 0);
			((TextView) keyboard.funcKeys[i]).setText(text[i]);
			((TextView) keyboard.funcKeys[i])
					.setTypeface(keyboard.typeface);
			((TextView) keyboard.funcKeys[i])
					.setGravity(Gravity.CENTER);
			keyboard.funcKeys[i]
					.setOnTouchListener(keyboard.listeners.funcKeyTouchListener);
			keyboard.funcKeys[i].setId(ids[i]);
			keyboard.funcKeyParams[i] = new AbsoluteLayout.LayoutParams(0,
					0, 0, 0);
			keyboard.funcKeyLayout.addView(keyboard.funcKeys[i],
					keyboard.funcKeyParams[i]);
		}
	}

	/**
	 * Builds the hidden QWERTY letter keys plus the shift and smiley keys. Key geometry comes from
	 * percentages in resource arrays applied to keyboardSize.
	 */
	private void initLetterKeys() {
		keyboard.enKeyParams = keyboard.keyLayoutParams = keyboard.keyViewParams = new ViewGroup.LayoutParams[26];
		keyboard.enKeys = keyboard.keyViews = keyboard.letterKeys = keyboard.qwertyKeys = new View[26];
		// The touch listener for the whole keyboardLayout is installed here, not in initMainKeys.
		keyboard.keyboardLayout
				.setOnTouchListener(keyboard.listeners.multiTouchListener);
		final Resources res = keyboard.getResources();
		final int[] keyPosX = res.getIntArray(R.array.KEY_POS_X);
		final int[] keyHeights = res.getIntArray(R.array.KEY_HEIGHT);
		final int[] keyTextSize = res.getIntArray(R.array.EN_KEY_TEXT_SIZE);
		// Worked example with integer math: if width is 1000, height is 400, KEY_POS_X[0] is 2 and
		// KEY_HEIGHT[0] is 25, then keyHeight = 100, keyGapX = 20, containerSpaceW = 960, gap = 9,
		// allGapWidth = 978, keyGapW = 97 (ten keys per row) and keyWidth = 79.
		final int keyHeight = keyHeights[0] * keyboard.keyboardSize.height
				/ 100;
		keyboard.keyGapX = keyPosX[0] * keyboard.keyboardSize.width / 100;
		final int containerSpaceW = keyboard.keyboardSize.width
				- keyboard.keyGapX * 2;
		final int gap = containerSpaceW / 100;
		final int allGapWidth = containerSpaceW + gap * 2;
		keyboard.keyGapW = allGapWidth / 10;
		final int keyWidth = keyboard.keyGapW - gap * 2;

		// letterCount must not exceed 26, the size of the arrays above. EN_KEY_TEXT and
		// EN_KEY_TEXT_SIZE need at least letterCount entries.
		for (int i = 0; i < keyboard.letterCount; ++i) {
			keyboard.enKeyParams[i] = new AbsoluteLayout.LayoutParams(0,
					0, 0, 0);
			final LayoutInflater inflater = LayoutInflater
					.from(keyboard);
			keyboard.enKeys[i] = inflater.inflate(R.layout.en_key,
					null);
			keyboard.enKeys[i].setId(i);
			((TextView) keyboard.enKeys[i].findViewById(R.id.main_text))
					.setText(keyboard.toFullWidth(keyboard.enKeyTexts[i]));
			((TextView) keyboard.enKeys[i].findViewById(R.id.main_text))
					.getPaint().setTextSize(
							keyTextSize[i]
									* (Math.min(keyWidth, keyHeight * 7 / 9))
									/ 100);
			((TextView) keyboard.enKeys[i].findViewById(R.id.predict_text))
					.getPaint().setTextSize(
							keyTextSize[i]
									* Math.min(keyWidth, keyHeight * 7 / 9)
									/ 300);
			((TextView) keyboard.enKeys[i].findViewById(R.id.main_text))
					.setTextColor(keyboard.themeHolder.theme.enKeyTextColor);

			((TextView) keyboard.enKeys[i].findViewById(R.id.predict_text))
					.setTextColor(keyboard.themeHolder.theme.enKeyTextColor);
			keyboard.enKeys[i]
					.setBackgroundResource(R.drawable.button_back_pad);
			keyboard.enKeys[i]
					.setBackgroundColor(keyboard.themeHolder.theme.enKeyBackColor);
			keyboard.enKeys[i].getBackground().setAlpha(
					(int) (keyboard.alpha * 255));
			keyboard.enKeys[i].setVisibility(View.GONE);
			keyboard.keyboardLayout.addView(keyboard.enKeys[i],
					keyboard.enKeyParams[i]);
		}

		// The shift key takes id 26, one past the last letter id of 25, and shares
		// toggleTouchListener with the smiley key.
		keyboard.shiftKeyParams = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
		keyboard.shiftKey = keyboard.englishModeKey = keyboard.englishModeView = keyboard.letterExtraKey = new Button(keyboard);
		((Button) keyboard.shiftKey)
				.setText(keyboard.shiftAndSymKeyTexts[0]);
		((Button) keyboard.shiftKey)
				.setGravity(Gravity.CENTER);
		((Button) keyboard.shiftKey)
				.setTextColor(keyboard.themeHolder.theme.shiftKeyTextColor);
		((Button) keyboard.shiftKey)
				.setTypeface(keyboard.typeface);
		keyboard.shiftKey
				.setOnTouchListener(keyboard.listeners.toggleTouchListener);
		keyboard.shiftKey
				.setBackgroundResource(R.drawable.button_back_x);
		keyboard.shiftKey
				.setBackgroundColor(keyboard.themeHolder.theme.shiftKeyBackColor);
		keyboard.shiftKey.getBackground().setAlpha(
				(int) (keyboard.alpha * 255));
		keyboard.shiftKey.setId(26);
		keyboard.keyboardLayout.addView(keyboard.shiftKey,
				keyboard.shiftKeyParams);
		keyboard.shiftKey.setVisibility(View.GONE);

		// reservedParams, the delete key's box in the QWERTY layouts, is created here; deleteKeyParams
		// starts as the delete key's own slot params (initMainKeys).
		keyboard.reservedParams = keyboard.lastKeyParams = keyboard.deleteKeyQuickParams = keyboard.letterBackground = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
		// Six fields alias one Button. It gets no id, so it keeps View.NO_ID, and its label
		// smileKeyText is read in loadResources.
		keyboard.smileKeyParams = keyboard.sideParams = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
		keyboard.chineseModeKey = keyboard.quickModeView = keyboard.letterSideKey = keyboard.smileKey = keyboard.sideView = keyboard.langKey = new Button(keyboard);
		keyboard.smileKey.setText(keyboard.smileKeyText);
		keyboard.smileKey.setGravity(Gravity.CENTER);
		keyboard.smileKey.setTextColor(keyboard.themeHolder.theme.shiftKeyTextColor);
		keyboard.smileKey.setTypeface(keyboard.typeface);
		keyboard.smileKey
				.setOnTouchListener(keyboard.listeners.toggleTouchListener);
		keyboard.smileKey.setBackgroundResource(R.drawable.button_back_x);
		keyboard.smileKey
				.setBackgroundColor(keyboard.themeHolder.theme.shiftKeyBackColor);
		keyboard.smileKey.getBackground().setAlpha(
				(int) (keyboard.alpha * 255));
		keyboard.keyboardLayout.addView(keyboard.smileKey,
				keyboard.smileKeyParams);
		keyboard.smileKey.setVisibility(View.GONE);
	}

	@SuppressLint("LongLogTag")
	private void initSmileyPanel() {
		final String[] texts = new String[] {};
		keyboard.smilePanel = new RelativeLayout(keyboard);

		// setup runs only while the shared holder reports that it still needs it. Later builds
		// reuse that configuration and only refresh the label, mode, listener, handler and parent
		// panel below.
		if (keyboard.settingsHolder.needsSetup()) {
			keyboard.settingsHolder.setup(texts, 0, 0, 60,
					60, keyboard);
			keyboard.settingsHolder.setTypeface(keyboard.typeface);
		}
		// The bar is one object for the process: a new service sets it to its own mode, as a
		// mode switch does, whatever mode an earlier service left it in.
		keyboard.settingsHolder.setLabel("符");
		keyboard.settingsHolder.setMode(keyboard.mode);

		keyboard.settingsHolder
				.setListener(keyboard.listeners.quickSymbolTouchListener);
		keyboard.settingsHolder
				.setHandler(keyboard.handler);
		// The holder's views go into smilePanel. The panel is added without params, so
		// AbsoluteLayout gives it default wrap-content params at position 0,0.
		keyboard.settingsHolder
				.attachTo(keyboard.smilePanel);
		keyboard.keyboardLayout.addView(keyboard.smilePanel);
	}

	/**
	 * Creates three hidden page buttons, stored under four alias names, with ids 0-2. Their labels
	 * come from SYMBOL_FUNC, which needs at least three entries.
	 */
	private void initSymbolKeys() {
		keyboard.symbolKeys = keyboard.suggestionViews = keyboard.pageViews = keyboard.panels = new Button[3];
		keyboard.symbolKeyParams = new ViewGroup.LayoutParams[3];

		for (int i = 0; i < 3; ++i) {
			keyboard.symbolKeyParams[i] = new AbsoluteLayout.LayoutParams(0,
					0, 0, 0);
			keyboard.symbolKeys[i] = new Button(keyboard);
			keyboard.symbolKeys[i]
					.setBackgroundResource(R.drawable.button_back_x);
			keyboard.symbolKeys[i]
					.setBackgroundColor(keyboard.themeHolder.theme.symbolKeyBackColor);
			keyboard.symbolKeys[i].getBackground().setAlpha(
					(int) (keyboard.alpha * 255));
			((Button) keyboard.symbolKeys[i])
					.setTypeface(keyboard.typeface);
			((Button) keyboard.symbolKeys[i])
					.setTextColor(keyboard.themeHolder.theme.symbolKeyTextColor);
			((Button) keyboard.symbolKeys[i])
					.setGravity(Gravity.CENTER);
			((Button) keyboard.symbolKeys[i])
					.setText(keyboard.toFullWidth(keyboard.symbolFuncTexts[i]));
			((Button) keyboard.symbolKeys[i]).setSingleLine();
			keyboard.symbolKeys[i].setId(i);
			keyboard.symbolKeys[i].setVisibility(View.GONE);
			keyboard.symbolKeys[i]
					.setOnTouchListener(keyboard.listeners.pageTouchListener);
			keyboard.keyboardLayout.addView(keyboard.symbolKeys[i],
					keyboard.symbolKeyParams[i]);
		}
	}

	/**
	 * The crop view shares the typeface and takes the first function-key label. It is not added to
	 * any layout here.
	 */
	private void initCropView() {
		keyboard.cropView = new CropView(keyboard, keyboard.exitHelper);
		keyboard.cropView
				.setTypeface(keyboard.typeface);
		keyboard.cropView.setText(keyboard.funcKeyTexts[0]);
	}

	private void loadResources() {
		final Resources res = keyboard.getResources();
		// createFromAsset throws when the font path in font_file_path names no asset, which aborts
		// the whole initViews chain.
		keyboard.typeface = Typeface.createFromAsset(keyboard.getAssets(), res
				.getString(R.string.font_file_path));
		keyboard.smileKeyText = res.getString(R.string.smile_key_text);
		keyboard.allSmileViewTexts = res
				.getStringArray(R.array.ALL_SMILE_VIEW_TEXT);
		keyboard.commitHandler = new EmojiUnifiedToSoftbank(keyboard);
		keyboard.keySlideTexts = keyboard.keyLabels = res.getStringArray(R.array.KEY_SLIDE_TEXT);
		// Several arrays are stored under more than one field name. Later index reads assume
		// minimum lengths, such as ten entries in NUM_KEY_TEXT and five in FUNC_KEY_TEXT.
		keyboard.keyTexts = keyboard.defaultLabels = keyboard.t9KeyLabels = keyboard.getResources().getStringArray(
				R.array.KEY_TEXT);
		keyboard.numKeyTexts = keyboard.numberLabels = keyboard.numberKeyLabels = keyboard.keyCharacters = keyboard.getResources().getStringArray(
				R.array.NUM_KEY_TEXT);
		keyboard.funcKeyTexts = keyboard.funcLabels = keyboard.getResources().getStringArray(
				R.array.FUNC_KEY_TEXT);
		keyboard.quickSymbolsEn = res.getStringArray(R.array.QUICK_SYMBOL_EN);
		keyboard.quickSymbolsNum = res.getStringArray(R.array.QUICK_SYMBOL_NUM);
		keyboard.quickSymbols = res.getStringArray(R.array.QUICK_SYMBOL);
		keyboard.enKeyTexts = keyboard.letters = res.getStringArray(R.array.EN_KEY_TEXT);
		keyboard.keySymbolTexts = keyboard.symbolLabels = keyboard.symbolKeyLabels = res.getStringArray(R.array.KEY_SYMBOL_TEXT);
		keyboard.keySymbolSendTexts = keyboard.symbolCodes = res
				.getStringArray(R.array.KEY_SYMBOL_SEND_TEXT);
		keyboard.symbolFuncTexts = res.getStringArray(R.array.SYMBOL_FUNC);
		keyboard.shiftAndSymKeyTexts = keyboard.englishKeyLabels = keyboard.toggleLabels = res
				.getStringArray(R.array.EN_SHIFT_AND_SYM_KEY_TEXT);
		// LOCK_SYM needs at least two entries: index 0 becomes lockSymbol and pageOneLabel, and
		// index 1 becomes lockSymbolAlt and pageTwoLabel.
		final String[] lockSyms = res.getStringArray(R.array.LOCK_SYM);
		keyboard.lockSymbolAlt = keyboard.pageTwoLabel = lockSyms[1];
		keyboard.lockSymbol = keyboard.pageOneLabel = lockSyms[0];
		keyboard.emojiSymbolTexts = keyboard.suggestWords = res.getStringArray(R.array.EMOJI_SYMBOL_TEXT);
		keyboard.emojiSymbolSendTexts = keyboard.suggestCodes = res
				.getStringArray(R.array.EMOJI_SYMBOL_SEND_TEXT);
		keyboard.otherSymbolTexts = keyboard.spellWords = res
				.getStringArray(R.array.OTHER_SYMBOL_TEXT);
		keyboard.otherSymbolSendTexts = keyboard.spellCodes = res
				.getStringArray(R.array.OTHER_SYMBOL_SEND_TEXT);
		keyboard.funcKeyboardTexts = keyboard.prefixLabels = keyboard.barLabels = res
				.getStringArray(R.array.FUNC_KEYBOARD_TEXT);
		keyboard.prefixItemBackColor = res
				.getColor(R.color.prefix_item_back_color);
		keyboard.prefixItemBackChooseColor = res
				.getColor(R.color.prefix_item_back_choose_color);
		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(keyboard);
		// The theme type stored in THEME_TYPE, 0 by default, picks the theme. It must be loaded
		// here, before every step that reads themeHolder.theme colors.
		final int type = pref.getInt("THEME_TYPE", 0);
		keyboard.themeHolder.loadTheme(type, res);

		// The 26-slot label cache is created only when absent, so an existing cache and its
		// contents carry over.
		if (keyboard.enKeyCache == null) {
			keyboard.enKeyCache = keyboard.slidePinTexts = keyboard.qwertyLabels = new String[26];
		}
	}

	/**
	 * mainKeys is set early in initMainKeys, so repeated calls do nothing. Once that step has run,
	 * later calls skip every step, even if an earlier call stopped partway.
	 */
	final void initViews() {
		if (keyboard.mainKeys == null) {
			loadResources();
			// The candidate views do not need keyboardLayout, so this step can run first. The
			// smiley, symbol, letter and highlight steps add to keyboardLayout and must follow
			// initMainKeys.
			initCandidateList();
			initMainKeys();
			initSmileyPanel();
			initSymbolKeys();
			initLetterKeys();
			initFunctionKeys();
			initHighlightViews();
			initCropView();
		}
	}
}
