/*
 * Runs an Android input method whose keyboard, candidate grid and preview float in separate system
 * windows, driving two native engines: WIKernel for T9-style and symbol input, and WIKernelQK for
 * pinyin typed on letter keys. The service holds almost all shared state (views, layout params,
 * label arrays, mode flags, cached selection), and every helper built in the constructor receives
 * `this` and reads or writes those fields directly. Letter touches go through handleTouch, which
 * either commits a letter or posts message 3 to uiHandler; handleInput re-feeds the pinyin around
 * the cursor to WIKernelQK; refreshCandidates redraws the prefix row and candidate grid from
 * WIKernel. onCreate must compute geometry and build the views before any window callback touches
 * them, and onWindowShown and onWindowHidden reset the kernels and reapply theme, mode and
 * preferences each time.
 */
package com.lansano.wi.t9;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansano.wi.qk.jni.WIKernelQK;
import com.lansano.wi.qk.support.KeyHandler;
import com.lansano.wi.qk.support.QkInitializer;
import com.lansano.wi.t9.util.IdFactory;
import com.lansano.wi.t9.config.ThemeHolder;
import com.lansano.wi.t9.jni.WIKernel;
import com.lansano.wi.t9.panel.FloatingPanel;
import com.lansano.wi.t9.support.EmojiUnifiedToSoftbank;
import com.lansano.wi.t9.symbol.SymbolStore;
import com.lansano.wi.t9.view.CandidateView;
import com.lansano.wi.t9.view.CropListener;
import com.lansano.wi.t9.view.CropView;

public final class T9SoftKeyboard8 extends InputMethodService {

	/**
	 * Screen size in pixels; updatePopupLayout sizes the crop view as screenWidth by screenHeight
	 * minus statusHeight.
	 */
	int screenWidth;
	int screenHeight;
	int statusHeight;
	/**
	 * Letter key views indexed 0..25 by handleTouch; highlightedIndex points into this array.
	 */
	View[] keyViews;
	String[] topLabels;
	String[] bottomLabels;
	String[] leftLabels;
	View[] funcViews;
	ViewGroup.LayoutParams[] bottomParams;
	/**
	 * In symbol mode, true picks a candidate with GetCandidateWordByIndex and keeps the current
	 * mode; false uses ChooseByIndex and then resets the keyboard mode to modeArg.
	 */
	boolean useWordSelect;
	int totalKeys;
	String[] altLabels;
	String[] extraLabels;
	String[] labelPool;
	String[] wordLabels;
	String[] numberLabels;
	String[] symbolLabels;
	View prefixRow;
	View candidateGridView;
	CandidateView candidateView;
	Button actionButton;
	AbsoluteLayout.LayoutParams absParams;
	View predictInputView;
	ViewGroup.LayoutParams gridLayoutParams;
	View enterButtonView;
	View spaceButtonView;
	ViewGroup barContainer;
	ViewGroup gridContainer;
	ViewGroup predictContainer;
	View[] sideViews;
	ViewGroup popupContainer;
	ViewGroup.LayoutParams[] slotParams;
	ViewGroup.LayoutParams[] altSlotParams;
	RelativeLayout rootLayout;
	CropView cropView;
	public com.lansano.wi.t9.feedback.FeedbackManager feedbackManager;
	public ThemeHolder themeHolder;
	String[] upperLabels;
	String hintText;
	String statusText;
	String[] lowerLabels;
	String[] defaultLabels;
	String[] keyTexts;
	String[] letters;
	String[] slidePinTexts;
	String[] slideLabels;
	String[] altSlideLabels;
	String[] keyLabels;
	EmojiUnifiedToSoftbank commitHandler;
	View topKeyView;
	View midKeyView;
	View bottomKeyView;
	String[] pinyinWords;
	ViewGroup.LayoutParams topParams;
	ViewGroup.LayoutParams midParams;
	ViewGroup.LayoutParams lowParams;
	ViewGroup.LayoutParams leftParams;
	ViewGroup.LayoutParams rightParams;
	ViewGroup.LayoutParams spaceParams;
	ViewGroup.LayoutParams enterParams;
	ViewGroup.LayoutParams[] funcKeyParams;
	ViewGroup.LayoutParams[] keyLayoutParams;
	int gridH, gridW;
	int barH, barW;
	int keyW1, keyH1, keyW2, keyH2;
	int rowHeightA, rowHeightB, rowWidthA, rowWidthB;
	String hintLabel;
	String defaultText;
	String[] sideLabels;
	RelativeLayout candidateRoot;
	WindowManager.LayoutParams lightWindowParams;
	FloatingPanel floatingPanel;
	ViewGroup.LayoutParams[] lightParams;
	ImageView lightView;
	Typeface typeface;
	/**
	 * keyGapX, keyGapY, keyGapW and keyGapH widen each key's touch area in handleTouch: keyGapY/2
	 * above and below, keyGapH/2 on inner sides, plus keyGapX and keyGapW at row ends.
	 */
	int keyGapX;
	int keyGapY;
	/**
	 * Copied from onUpdateSelection and read by handleInput to find the cursor relative to the
	 * composing span.
	 */
	private int selStart, selEnd;
	private int composeStart, composeEnd;
	SymbolStore settingsHolder;
	Resources resources;
	int keyGapW;
	int keyGapH;
	/**
	 * Holds one of the modeT9..modeEdit constants; selectCandidate, handleTouch, handleInput and
	 * handleBackspace all branch on it.
	 */
	int mode;
	int modeArg;
	/**
	 * Set in onStartInputView from the KEYBOARD_SELECTOR preference: "1" gives modeT9, any other
	 * value (default "2") gives modeQwerty.
	 */
	int keyboardSelector;
	/**
	 * handleDeleteKey acts only while this equals KeyEvent.KEYCODE_DEL.
	 */
	int lastKeyCode;
	View[] lightViews;
	ViewGroup.LayoutParams[] viewParams;
	String[] funcLabels;
	float touchX;
	float touchY;

	KeyHandler keyHandler = new KeyHandler();

	/**
	 * Nine entries, one per numeric key; keyAnimsIn pairs with it by position.
	 */
	int keyAnimsOut[] = { R.anim.key_1_switch_out,
			R.anim.key_2_switch_out, R.anim.key_3_switch_out,
			R.anim.key_4_switch_out, R.anim.key_5_switch_out,
			R.anim.key_6_switch_out, R.anim.key_7_switch_out,
			R.anim.key_8_switch_out, R.anim.key_9_switch_out };
	/**
	 * Twenty-six entries in q..p, a..l, z..m row order, so the row ends fall at indices 0, 9, 10,
	 * 18, 19 and 25; enAnimsOut uses the same order.
	 */
	int enAnimsIn[] = { R.anim.en_key_q_switch_in,
			R.anim.en_key_w_switch_in, R.anim.en_key_e_switch_in,
			R.anim.en_key_r_switch_in, R.anim.en_key_t_switch_in,
			R.anim.en_key_y_switch_in, R.anim.en_key_u_switch_in,
			R.anim.en_key_i_switch_in, R.anim.en_key_o_switch_in,
			R.anim.en_key_p_switch_in, R.anim.en_key_a_switch_in,
			R.anim.en_key_s_switch_in, R.anim.en_key_d_switch_in,
			R.anim.en_key_f_switch_in, R.anim.en_key_g_switch_in,
			R.anim.en_key_h_switch_in, R.anim.en_key_j_switch_in,
			R.anim.en_key_k_switch_in, R.anim.en_key_l_switch_in,
			R.anim.en_key_z_switch_in, R.anim.en_key_x_switch_in,
			R.anim.en_key_c_switch_in, R.anim.en_key_v_switch_in,
			R.anim.en_key_b_switch_in, R.anim.en_key_n_switch_in,
			R.anim.en_key_m_switch_in };
	int enAnimsOut[] = { R.anim.en_key_q_switch_out,
			R.anim.en_key_w_switch_out, R.anim.en_key_e_switch_out,
			R.anim.en_key_r_switch_out, R.anim.en_key_t_switch_out,
			R.anim.en_key_y_switch_out, R.anim.en_key_u_switch_out,
			R.anim.en_key_i_switch_out, R.anim.en_key_o_switch_out,
			R.anim.en_key_p_switch_out, R.anim.en_key_a_switch_out,
			R.anim.en_key_s_switch_out, R.anim.en_key_d_switch_out,
			R.anim.en_key_f_switch_out, R.anim.en_key_g_switch_out,
			R.anim.en_key_h_switch_out, R.anim.en_key_j_switch_out,
			R.anim.en_key_k_switch_out, R.anim.en_key_l_switch_out,
			R.anim.en_key_z_switch_out, R.anim.en_key_x_switch_out,
			R.anim.en_key_c_switch_out, R.anim.en_key_v_switch_out,
			R.anim.en_key_b_switch_out, R.anim.en_key_n_switch_out,
			R.anim.en_key_m_switch_out };
	int keyAnimsIn[] = { R.anim.key_1_switch_in,
			R.anim.key_2_switch_in, R.anim.key_3_switch_in,
			R.anim.key_4_switch_in, R.anim.key_5_switch_in,
			R.anim.key_6_switch_in, R.anim.key_7_switch_in,
			R.anim.key_8_switch_in, R.anim.key_9_switch_in };
	/**
	 * Fourteen entries, matching sideKeyCount; slots 9 and 10 both use the enter animation and
	 * slots 11 to 13 reuse the first key's.
	 */
	int keyAnimsInAll[] = { R.anim.key_1_in,
			R.anim.key_2_in, R.anim.key_3_in, R.anim.key_4_in, R.anim.key_5_in,
			R.anim.key_6_in, R.anim.key_7_in, R.anim.key_8_in, R.anim.key_9_in,
			R.anim.key_enter_in, R.anim.key_enter_in, R.anim.key_1_in,
			R.anim.key_1_in, R.anim.key_1_in };
	int keyAnimsOutAll[] = { R.anim.key_1_out,
			R.anim.key_2_out, R.anim.key_3_out, R.anim.key_4_out,
			R.anim.key_5_out, R.anim.key_6_out, R.anim.key_7_out,
			R.anim.key_8_out, R.anim.key_9_out, R.anim.key_enter_out,
			R.anim.key_enter_out, R.anim.key_1_out, R.anim.key_1_out,
			R.anim.key_1_out };
	/**
	 * Five entries, one per function key; funcAnimsOut pairs with it by position.
	 */
	int funcAnimsIn[] = { R.anim.func_key_1_in,
			R.anim.func_key_2_in, R.anim.func_key_3_in, R.anim.func_key_4_in,
			R.anim.func_key_5_in };
	int funcAnimsOut[] = { R.anim.func_key_1_out,
			R.anim.func_key_2_out, R.anim.func_key_3_out, R.anim.func_key_4_out,
			R.anim.func_key_5_out };

	/**
	 * When true, releasing the back key and hiding the window both call exitHelper.onFinish.
	 */
	boolean exitArmed = false;
	/**
	 * MODE_QK or MODE_T9 as last set by handleInput; handleBackspace in qwerty mode picks its path
	 * from it.
	 */
	String inputMode = IdFactory.MODE_QK;
	int keyRows = 4;
	/**
	 * lightBotBgs holds the same four drawables with each pair swapped, so top and bottom, and
	 * left and right, trade places.
	 */
	int[] lightTopBgs = { R.drawable.light_top, R.drawable.light_bot,
			R.drawable.light_left, R.drawable.light_right };
	int[] lightBotBgs = { R.drawable.light_bot, R.drawable.light_top,
			R.drawable.light_right, R.drawable.light_left };
	/**
	 * Window params for the floating windows; the alias fields further down hold these same
	 * objects.
	 */
	WindowManager.LayoutParams barParams = new WindowManager.LayoutParams();
	WindowManager.LayoutParams gridParams = new WindowManager.LayoutParams();
	WindowManager.LayoutParams predictParams = new WindowManager.LayoutParams();
	WindowManager.LayoutParams popupParams = new WindowManager.LayoutParams();
	WindowManager.LayoutParams spareParams = new WindowManager.LayoutParams();
	WindowManager.LayoutParams extraParams = new WindowManager.LayoutParams();

	final int firstRowCount = 5;
	final int secondRowCount = 4;
	final int thirdRowCount = 3;
	private long lastKeyTime = 0L;
	boolean windowReady = false;
	float scaleX = 1.0f;
	/**
	 * Opacity from 0 to 1, loaded from CURRENT_ALPHA in onWindowShown and scaled to 0..255 for
	 * drawables, so 0.5 gives (int) 127.5 = 127.
	 */
	float alpha = 1.0f;
	final int letterCount = 26;
	final int predictCount = 5;
	final int sideKeyCount = 14;
	private final int modeT9 = 0;
	private final int modeEnglish = 1;
	private final int modeNumber = 2;
	private final int modeQwerty = 3;
	private final int modeSymbol = 4;
	private final int modeEdit = 5;
	boolean upperCase = false;
	/**
	 * -1 means no letter key is pressed.
	 */
	private int highlightedIndex = -1;
	private int touchOffsetX = 0;
	private int touchOffsetY = 0;
	/**
	 * Delay for uiHandler message 0; each key press removes it and each release re-sends it.
	 */
	final int hideDelayMs = 7000;
	/**
	 * Index into slotParams whose width and height refreshCandidates uses to size the prefix
	 * buttons.
	 */
	int predictSlot = 13;
	String prefFullWidth = "FULL_WIDTH";
	String prefFullWidthX = "FULL_WIDTH_X";
	private final String prefKeyboardX = "KEYBOARD_X";
	private final String prefKeyboardY = "KEYBOARD_Y";
	private final String prefKeyboardWidth = "KEYBOARD_WIDTH";
	private final String prefKeyboardHeight = "KEYBOARD_HEIGHT";
	private final String prefCanX = "CAN_X";
	private final String prefCanY = "CAN_Y";
	private final String prefCanW = "CAN_W";
	private final String prefCanH = "CAN_H";
	boolean windowShown = false;
	/**
	 * Read from preferences in onWindowShown; when true the candidate grid stacks from the bottom
	 * and refreshCandidates scrolls it to the last candidate.
	 */
	boolean reverseCandidate = false;
	/**
	 * Changing this in onWindowShown recomputes the default layout and mirrors the crop view.
	 */
	boolean leftHand = false;
	boolean inputActive = true;
	int pendingMode = 4;
	int pendingIndex = -1;

	// Other names the helper classes use for the objects above; each name refers to the same
	// object (the windows' params here, the views and arrays where KeyboardLayoutBuilder creates
	// them).
	WindowManager.LayoutParams keyboardBodyParams = barParams, keyboardArea = barParams,
			keyboardSize = barParams, keyboardParams = barParams;
	WindowManager.LayoutParams keyboardTopParams = popupParams, topBarParams = popupParams,
			overlayParams = popupParams;
	WindowManager.LayoutParams candidateParams = gridParams, previewParams = gridParams,
			pinyinParams = gridParams;
	WindowManager.LayoutParams windowLayoutParams = predictParams, auxWindowParams = predictParams;
	WindowManager.LayoutParams funcWindowParams, windowParams;
	ViewGroup keyboardLayout, keyboardBodyLayout, keyboardView, mainBar;
	ViewGroup funcKeyLayout, keyboardTopView, overlayView;
	ViewGroup candidateContainer, pinyinView, candidateRow;
	ViewGroup candidateBar, auxWindowView, wordListView, wordsRow;
	View[] mainKeys, keys, t9Keys, allKeyViews, keyButtons;
	ViewGroup.LayoutParams[] mainKeyParams, keyParams;
	View editView, bottomView, enterKey, spaceKey, spaceView;
	ViewGroup.LayoutParams editParams, t9AreaParams, prefixParams;
	ViewGroup.LayoutParams enterKeyParams, wideKeyParamsAlt, spaceKeyParams,
			wideKeyParams;
	ViewGroup.LayoutParams deleteKeyParams, currentBackground;
	AbsoluteLayout.LayoutParams reservedParams, lastKeyParams, deleteKeyQuickParams,
			letterBackground;
	View numKey, actionKey, modeKey, modeTwoPanel, leftLabelView, modeView;
	ViewGroup.LayoutParams numKeyParams, actionKeyParams;
	View enExtraKey, extraKey, functionKey, rightLabelView;
	ViewGroup.LayoutParams enExtraKeyParams, extraKeyParams;
	View shiftKey, englishModeKey, englishModeView, letterExtraKey;
	ViewGroup.LayoutParams shiftKeyParams;
	Button smileKey, sideView, langKey;
	View chineseModeKey, quickModeView, letterSideKey;
	AbsoluteLayout.LayoutParams smileKeyParams, sideParams;
	RelativeLayout smilePanel;
	View[] symbolKeys, suggestionViews, pageViews, panels;
	ViewGroup.LayoutParams[] symbolKeyParams;
	View prefixLinear, prefixBar, barLayout, contextMenuBar;
	View[] enKeys, letterKeys, qwertyKeys;
	ViewGroup.LayoutParams[] enKeyParams, keyViewParams;
	String[] enKeyTexts, enKeyCache, qwertyLabels;
	View[] highlightTops, edgeLights, highlightBottoms, edgeLightsAlt;
	ViewGroup.LayoutParams[] highlightParams;
	/**
	 * Both counts are 4; handleTouch checks all lightViews in a loop bounded by lightCount.
	 */
	final int highlightCount = 4, lightCount = highlightCount;
	View[] funcKeys, functionKeys;
	ViewGroup.LayoutParams[] funcParams;
	View candidateGrid;
	String[] funcKeyTexts, t9KeyLabels, keySlideTexts, numKeyTexts, numberKeyLabels,
			keyCharacters, keySymbolTexts, symbolKeyLabels, keySymbolSendTexts, symbolCodes,
			shiftAndSymKeyTexts, englishKeyLabels, toggleLabels, funcKeyboardTexts, prefixLabels,
			barLabels, emojiSymbolTexts, suggestWords, emojiSymbolSendTexts, suggestCodes,
			otherSymbolTexts, spellWords, otherSymbolSendTexts, spellCodes;
	String lockSymbol, pageOneLabel, lockSymbolAlt, pageTwoLabel;
	String[] suggestions, pageNames, suggestionPinyins, pageCodes;
	int suggestionIndex, pageIndex;
	String[] quickSymbols, quickSymbolsEn, quickSymbolsNum, allSmileViewTexts, symbolFuncTexts;
	String smileKeyText;
	int prefixItemBackColor, prefixItemBackChooseColor;
	/**
	 * Four labels; alternateBarCount and cellCount both take this length.
	 */
	String[] alternateBarLabels = { "\u5168\u9009", "\u590d\u5236", "\u526a\u5207",
			"\u7c98\u8d34" };
	final int alternateBarCount = alternateBarLabels.length, cellCount = alternateBarCount;
	String orientationSuffix, prefSuffix, keySuffix;
	String fullXPrefKey = prefFullWidthX, qwertyXPrefKey = prefFullWidthX;
	String fullWidthPrefKey = prefFullWidth, qwertyWidthPrefKey = prefFullWidth;
	int statusBarHeight;
	int defaultKeyboardX, defaultKeyboardY, defaultKeyboardWidth, defaultKeyboardHeight;
	int defaultCandidateX, defaultCandidateY, defaultCandidateWidth, defaultCandidateHeight;
	int defaultFullX, defaultQwertyX, defaultFullWidth, defaultQwertyWidth;
	int savedSpaceWidth, savedSpaceX, savedWidth, savedX, savedEnterWidth;
	boolean keyboardShown, pageToggled, dragging;
	float downRawX, downRawY, alphaAtDown;
	int mainPointerIndex = -1;
	View ignoredView, minimizedView;
	android.widget.SeekBar alphaSlider;
	Handler handler;
	KeyStateHelper gestureTracker;
	/**
	 * The constructor assigns these three and barManager the same CandidateBarManager.
	 */
	CandidateBarManager listeners, touchListeners, candidateBarManager;

	CandidateBarManager barManager;
	KeyboardLayoutController layoutController;
	ThemeApplier themeApplier;
	KeyboardLayoutHelper geometryHelper;
	KeyStateHelper stateHelper;
	LifecycleHelper lifecycleHelper;
	public T9InputController inputController;
	public PredictionUpdater refreshHelper;
	KeyboardLayout layoutHelper;
	Handler uiHandler;
	BaseAdapter candidateAdapter;
	ExitListener exitHelper;

	static {
		// The native WIKernel and WIKernelQK methods can only be called after these libraries
		// load; a missing library makes System.loadLibrary throw UnsatisfiedLinkError while the
		// class initialises.
		System.loadLibrary("WIT9Kernel");
		System.loadLibrary("WIIM");
	}

	/**
	 * Every helper gets this service and works on its fields; where several fields are assigned in
	 * one chain they hold one instance, so a change made through either name shows in both. These
	 * run before onCreate, when no views exist yet.
	 */
	public T9SoftKeyboard8() {
		candidateBarManager = touchListeners = listeners = barManager = new CandidateBarManager(this);
		layoutController = new KeyboardLayoutController(this);
		themeApplier = new ThemeApplier(this);
		geometryHelper = new KeyboardLayoutHelper(this);
		gestureTracker = stateHelper = new KeyStateHelper(this);
		lifecycleHelper = new LifecycleHelper(this);
		inputController = new T9InputController(this);
		refreshHelper = new PredictionUpdater(this);
		layoutHelper = new KeyboardLayout(this);
		handler = uiHandler = new UiHandler(this);
		candidateAdapter = new CandidateAdapter(this);
		exitHelper = new ExitListener(this);
	}

	/**
	 * A space becomes U+3000, and printable ASCII from 0x21 to 0x7E moves up by 65248 (0xFEE0)
	 * into the fullwidth block, so 'A' (65) becomes 65313 (U+FF21); all other characters are kept
	 * and null gives "".
	 */
	String toFullWidth(String input) { // 半角转全角
		if (input == null) {
			return "";
		}
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > ' ' && c[i] < '\177') {
				c[i] = (char) (c[i] + 65248);

			}
		}
		return new String(c);
	}

	/**
	 * Must run before anything reads resources, settingsHolder, feedbackManager or themeHolder;
	 * onCreate calls it after creating commitHandler.
	 */
	private void initServices() {
		resources = getResources();
		settingsHolder = SymbolStore.getInstance();
		feedbackManager = new com.lansano.wi.t9.feedback.FeedbackManager(
				this);
		themeHolder = ThemeHolder.getInstance();
	}

	/**
	 * Symbol mode hands the chosen symbol to commitHandler.commitEmoji; T9 mode commits
	 * ChooseByIndex and redraws the candidates and hint; qwerty mode commits GetWordSelectedWord
	 * and refreshes the composition. In any other mode nothing is committed, but the predictions
	 * are still updated.
	 */
	void selectCandidate(int index) {
		String ctxt = null;
		if (this.mode == this.modeSymbol) {
			String symbol;
			if (this.useWordSelect) {
				symbol = WIKernel.GetCandidateWordByIndex(index);
			} else {
				symbol = WIKernel.ChooseByIndex(index);

				this.layoutController
						.setKeyboardMode(this.modeArg, true);
				this.refreshCandidates();
			}

			this.commitHandler.commitEmoji(symbol, this);
		} else {
			if (this.mode == this.modeT9) {
				ctxt = WIKernel.ChooseByIndex(index);
				this.refreshCandidates();
				this.updateHint();
			} else if (this.mode == this.modeQwerty) {
				ctxt = WIKernelQK.GetWordSelectedWord(index);
				this.inputController.updateComposition();
			}

			if (ctxt != null) {
				InputConnection ic = getCurrentInputConnection();
				if (ic != null) {
					ic.commitText(ctxt, 1);
				}
			}
		}
		this.refreshHelper.updatePredictions();
	}

	// Finds the letter key under the pointer (keys get extra touch margins) and handles the touch action
	final void handleTouch(MotionEvent event, int pointerIndex, int action) {
		int index;
		for (index = 0; index < letterCount; index++) {
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) keyLayoutParams[index];
			int left;
			int right;
			// Row-end keys get an extra outer margin. With x=0, width=50 and keyGapH=10, key 0
			// spans from -keyGapX to 55, while a middle key at x=60 spans 55 to 115.
			if (index == 0) {
				left = params.x - keyGapX;
				right = params.x + params.width + keyGapH / 2;
			} else if (index == 9) {
				left = params.x - keyGapH / 2;
				right = params.x + params.width + keyGapX;
			} else if (index == 10) {
				left = params.x - keyGapW / 2 - keyGapX;
				right = params.x + params.width + keyGapH / 2;
			} else if (index == 18) {
				left = params.x - keyGapH / 2;
				right = params.x + params.width + keyGapW / 2 + keyGapX;
			} else if (index == 19) {
				left = params.x - keyGapH;
				right = params.x + params.width + keyGapH / 2;
			} else if (index == 25) {
				left = params.x - keyGapH / 2;
				right = params.x + params.width + keyGapH;
			} else {
				left = params.x - keyGapH / 2;
				right = params.x + params.width + keyGapH / 2;
			}
			// All bounds are strict and the loop stops at the first match, so a point in an
			// overlap goes to the lower index.
			if (left < event.getX(pointerIndex)
					&& params.y - keyGapY / 2 < event.getY(pointerIndex)
					&& right > event.getX(pointerIndex)
					&& params.y + params.height + keyGapY / 2 > event.getY(pointerIndex)) {
				break;
			}
		}
		if (index >= letterCount) {
			index = -1;
		}

		// Only English and qwerty modes react; touches in other modes are ignored.
		switch (mode) {
		case modeEnglish:
			// A touch that hits no key still gives press feedback and stops the hide timer, and
			// releasing it clears any highlight.
			if (index == -1) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					feedbackManager.onKeyPress();
					stateHelper.reset();
					uiHandler.removeMessages(0);
					highlightedIndex = index;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (highlightedIndex != -1) {
						keyViews[highlightedIndex].setBackgroundColor(themeHolder.colors.keyBg);
						keyViews[highlightedIndex].getBackground().setAlpha((int) (alpha * 255.0F));
					}
					highlightedIndex = -1;
					// Releasing a key restarts the delayed message 0, hideDelayMs from now. Pressing a
					// key removes that message, so it only fires after 7 s with no touch.
					uiHandler.sendEmptyMessageDelayed(0, hideDelayMs);
					break;
				default:
					break;
				}
				break;
			}
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				feedbackManager.onKeyPress();
				stateHelper.reset();
				uiHandler.removeMessages(0);
				keyViews[index].setBackgroundColor(themeHolder.colors.keyPressedBg);
				keyViews[index].getBackground().setAlpha((int) (alpha * 255.0F));
				highlightedIndex = index;
				break;
			// The letter committed is the one under the finger at release, upper-cased when
			// upperCase is set.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (highlightedIndex != -1) {
					keyViews[highlightedIndex].setBackgroundColor(themeHolder.colors.keyBg);
					keyViews[highlightedIndex].getBackground().setAlpha((int) (alpha * 255.0F));
					String letter = letters[index];
					commitText(upperCase ? letter.toUpperCase() : letter.toLowerCase());
					highlightedIndex = index;
					uiHandler.sendEmptyMessageDelayed(0, hideDelayMs);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (index != highlightedIndex) {
					feedbackManager.onKeyPress();
				}
				break;
			default:
				break;
			}
			break;
		// Qwerty supports a swipe up: moving above the pressed key's top edge shows its
		// predict_text in lightViews[0], and releasing there commits that word instead of the
		// letter.
		case modeQwerty:
			if (index != -1) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					feedbackManager.onKeyPress();
					stateHelper.reset();
					keyViews[index].setBackgroundColor(themeHolder.colors.keyPressedBg);
					keyViews[index].getBackground().setAlpha((int) (alpha * 255.0F));
					uiHandler.removeMessages(0);
					highlightedIndex = index;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (highlightedIndex != -1) {
						AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) keyLayoutParams[highlightedIndex];
						keyViews[highlightedIndex].setBackgroundColor(themeHolder.colors.keyBg);
						keyViews[highlightedIndex].getBackground().setAlpha((int) (alpha * 255.0F));
						if (lightViews[0].isShown()) {
							lightViews[0].setVisibility(View.GONE);
							lightViews[0].clearAnimation();
							lightViews[0].startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
									R.anim.light_bot_off));
						}
						// Pinyin words are lower-cased and posted as message 3, the same message a
						// plain letter release posts; other words commit candidate 0 first and
						// then the word itself.
						if (index != highlightedIndex && event.getY(pointerIndex) < params.y) {
							String word = toHalfWidth(((TextView) keyViews[highlightedIndex].findViewById(R.id.predict_text))
									.getText().toString());
							if (word.length() > 0) {
								if (inputController.isPinyin(word)) {
									String lower = word.toLowerCase();
									Message message = uiHandler.obtainMessage(3, lower);
									uiHandler.sendMessage(message);
								} else {
									selectCandidate(0);
									commitText(word);
								}
								feedbackManager.onCommit();
							}
						} else {
							String letter = letters[index].toLowerCase();
							Message message = uiHandler.obtainMessage(3, letter);
							uiHandler.sendMessage(message);
						}
						highlightedIndex = index;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (highlightedIndex != -1) {
						AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) keyLayoutParams[highlightedIndex];
						// Moving back down to or below the key's top hides the preview.
						if (event.getY(pointerIndex) >= params.y && lightViews[0].isShown()) {
							lightViews[0].setVisibility(View.GONE);
							lightViews[0].clearAnimation();
							lightViews[0].startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
									R.anim.light_top_off));
						}
						// The preview starts only when none of the four lights is visible, so
						// repeated moves above the key don't restart its animation.
						boolean anyLightShown = false;
						for (int i = 0; i < lightCount; i++) {
							anyLightShown |= lightViews[i].isShown();
						}
						if (event.getY(pointerIndex) < params.y && !anyLightShown) {
							String word = ((TextView) keyViews[highlightedIndex].findViewById(R.id.predict_text))
									.getText().toString();
							if (word.length() >= 1) {
								((TextView) lightViews[0]).setText(toFullWidth(word));
								lightViews[0].setVisibility(View.VISIBLE);
								lightViews[0].clearAnimation();
								lightViews[0].startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
										R.anim.light_top));
							}
						}
					}
					break;
				default:
					break;
				}
				break;
			}
			// The finger is outside every key; a press here clears the highlight, but a key
			// pressed earlier and slid off can still commit its word if released above that key.
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				feedbackManager.onKeyPress();
				highlightedIndex = -1;
				stateHelper.reset();
				uiHandler.removeMessages(0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (highlightedIndex != -1) {
					if (lightViews[0].isShown()) {
						lightViews[0].setVisibility(View.GONE);
						lightViews[0].clearAnimation();
						lightViews[0].startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
								R.anim.light_bot_off));
					}
					keyViews[highlightedIndex].setBackgroundColor(themeHolder.colors.keyBg);
					keyViews[highlightedIndex].getBackground().setAlpha((int) (alpha * 255.0F));
					AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) keyLayoutParams[highlightedIndex];
					if (highlightedIndex != -1 && event.getY(pointerIndex) < params.y) {
						String word = toHalfWidth(((TextView) keyViews[highlightedIndex]
								.findViewById(R.id.predict_text)).getText().toString());
						if (word.length() > 0) {
							if (inputController.isPinyin(word)) {
								String lower = word.toLowerCase();
								Message message = uiHandler.obtainMessage(3, lower);
								uiHandler.sendMessage(message);
							} else {
								selectCandidate(0);
								commitText(word);
							}
							feedbackManager.onCommit();
						}
					} else if (highlightedIndex != -1) {
						highlightedIndex = -1;
						uiHandler.sendEmptyMessageDelayed(0, hideDelayMs);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (highlightedIndex != -1) {
					AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) keyLayoutParams[highlightedIndex];
					if (event.getY(pointerIndex) >= params.y && lightViews[0].isShown()) {
						lightViews[0].setVisibility(View.GONE);
						lightViews[0].clearAnimation();
						lightViews[0].startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
								R.anim.light_top_off));
					}
					boolean anyLightShown = false;
					for (int i = 0; i < lightCount; i++) {
						anyLightShown |= lightViews[i].isShown();
					}
					if (event.getY(pointerIndex) < params.y && !anyLightShown) {
						String word = ((TextView) keyViews[highlightedIndex].findViewById(R.id.predict_text))
								.getText().toString();
						if (word.length() >= 1) {
							((TextView) lightViews[0]).setText(toFullWidth(word));
							lightViews[0].setVisibility(View.VISIBLE);
							lightViews[0].clearAnimation();
							lightViews[0].startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
									R.anim.light_top));
						}
					}
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A null text or a missing connection skips the commit, but predictions are refreshed either
	 * way.
	 */
	void commitText(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if ((text != null) && (ic != null)) {
			ic.commitText(text, 1);
		}
		this.refreshHelper.updatePredictions();
	}

	/**
	 * Acts only in qwerty and English modes and always returns true. Inserting or deleting a
	 * letter inside the composing span rebuilds the QK kernel from the pinyin before and after the
	 * cursor, commits any leading Han characters, and puts the cursor back.
	 */
	final boolean handleInput(String singlePinyin, boolean isDelete) {
		int textPos = 0;
		if (mode == modeQwerty || mode == modeEnglish) {
			// The inputs "'k" and "'s" skip the QK kernel and are appended to the T9 kernel
			// instead, and inputMode switches to MODE_T9 so that backspace later resets the T9
			// candidates.
			if (!singlePinyin.equals("'k") && !singlePinyin.equals("'s")) {
				inputMode = IdFactory.MODE_QK;
				// Selection and composing bounds are normalised so either end order works; the
				// framework reports -1 for both composing bounds when nothing is composing.
				int orgBegin = Math.min(selStart, selEnd);
				int orgEnd = Math.max(selStart, selEnd);
				int begin = Math.min(composeStart, composeEnd);
				int end = Math.max(composeStart, composeEnd);
				// Deleting with the cursor at or before the composing start, or after its end,
				// sends a plain DEL to the editor; with no composing span end is -1, so this case
				// applies.
				if (isDelete && (orgBegin <= begin || orgBegin > end)) {
					sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
				} else if (end > orgBegin) {
					InputConnection ic = getCurrentInputConnection();

					if (ic != null) {
						String textTemp = WIKernelQK.GetWordsPinyin(0);
						// Proceeds only when the kernel's first pinyin string is exactly as long
						// as the composing span; otherwise nothing changes.
						if (textTemp.length() == end - begin) {
							// On a delete with a collapsed cursor one more character is cut from
							// head, and that is the deletion. With "ni'hao" at begin 10 and the
							// cursor at 13, head is "ni" and pinyinAfter is "hao", so the kernel
							// gets "nihao".
							String head = orgBegin > begin ? textTemp.substring(0, orgBegin
									- begin
									- (isDelete && orgBegin == orgEnd ? 1 : 0)) : "";
							String pinyinBefore = head.replace("'", "") + singlePinyin;
							String pinyinAfter = textTemp;
							if (orgEnd > begin) {
								if (orgEnd < end) {
									pinyinAfter = textTemp.substring(orgEnd - begin).replace("'", "");
								} else {
									pinyinAfter = "";
								}
							}

							// Character.OTHER_LETTER is the type of Han characters; a before part
							// that starts with anything else is rebuilt from scratch.
							if (pinyinBefore.length() > 0
									&& Character.getType(pinyinBefore
											.charAt(0)) != Character.OTHER_LETTER) {
								String input = pinyinBefore + pinyinAfter;
								WIKernelQK.CLeanKernel();
								WIKernelQK.GetAllWords(input);
								this.inputController.updateComposition();
								this.refreshHelper.updatePredictions();
								String textBack = WIKernelQK.GetWordsPinyin(0);
								int index;
								// Counts the before letters in the new pinyin while skipping the
								// apostrophes the kernel inserted. For pinyinBefore "nih" and
								// textBack "ni'hao", index ends at 4, right after "ni'h".
								for (index = 0; textPos < pinyinBefore.length()
										&& index < textBack.length(); index++, textPos++) {
									if (textBack.charAt(index) == '\'') {
										index++;
									}
								}

								ic.setComposingText(textBack, 1);
								ic.setSelection(begin + index, index + begin);
							} else if (pinyinBefore.length() == 0
									&& (pinyinAfter.length() <= 0 || Character
											.getType(pinyinAfter.charAt(0)) != Character.OTHER_LETTER)) {
								WIKernelQK.CLeanKernel();
								WIKernelQK.GetAllWords(pinyinAfter);
								this.refreshHelper.updatePredictions();
								this.inputController.updateComposition();
								ic.setSelection(0, 0);
							} else {
								// Counts the leading Han characters of the before part; the empty
								// loop body is intended.
								int chineseCount;
								for (chineseCount = 0; chineseCount < pinyinBefore.length()
										&& Character.getType(pinyinBefore
												.charAt(chineseCount)) == Character.OTHER_LETTER; chineseCount++) {
								}

								// The before part has pinyin after its Han prefix, and either that
								// pinyin is longer than one character or this is a delete.
								if (chineseCount != pinyinBefore.length()
										&& (chineseCount != pinyinBefore
												.length() - 1 || isDelete)) {

									// The Han prefix is committed as text so only the pinyin stays
									// in the kernel.
									ic.commitText(pinyinBefore.substring(0, chineseCount), 1);
									String input = pinyinBefore.substring(chineseCount) + pinyinAfter;
									WIKernelQK.CLeanKernel();
									WIKernelQK.GetAllWords(input);
									this.refreshHelper.updatePredictions();
									this.inputController.updateComposition();
									String textBack = WIKernelQK.GetWordsPinyin(0);
									int start = chineseCount;

									for (; start < pinyinBefore.length()
											&& textPos < textBack.length(); textPos++, start++) {
										if (textBack.charAt(textPos) == '\'') {
											textPos++;
										}
									}

									ic.setComposingText(textBack, 1);
									ic.setSelection(begin + chineseCount + textPos,
											chineseCount + begin + textPos);
								} else {
									int afterChineseCount;
									for (afterChineseCount = 0; afterChineseCount < pinyinAfter.length()
											&& Character.getType(pinyinAfter
													.charAt(afterChineseCount)) == Character.OTHER_LETTER; afterChineseCount++) {
									}

									// The after part starts with Han and this is an insert, so the
									// new input only goes to the kernel.
									if (afterChineseCount != 0 && !isDelete) {
										WIKernelQK.GetAllWords(singlePinyin);
										this.refreshHelper.updatePredictions();
										this.inputController
												.updateComposition();
									} else if (isDelete) {
										ic.commitText(pinyinBefore, 1);
										ic.commitText(pinyinAfter
												.substring(0, afterChineseCount), 1);
										String input = pinyinAfter
												.substring(afterChineseCount);
										WIKernelQK.CLeanKernel();
										WIKernelQK.GetAllWords(input);
										this.refreshHelper.updatePredictions();
										this.inputController
												.updateComposition();
										ic.setComposingText(WIKernelQK.GetWordsPinyin(0), 1);
										ic.setSelection(begin + chineseCount
												+ afterChineseCount, chineseCount + begin
												+ afterChineseCount);
									} else if (!isDelete && afterChineseCount == 0
											&& pinyinBefore.length() > 0) {
										ic.commitText(pinyinBefore
												.substring(0, pinyinBefore
														.length() - 1), 1);
										WIKernelQK.CLeanKernel();
										WIKernelQK.GetAllWords(singlePinyin + pinyinAfter);
										this.refreshHelper.updatePredictions();
										this.inputController
												.updateComposition();
										// The cursor moves one past the committed Han prefix, so
										// it lands right after the single character that was
										// inserted.
										ic.setSelection(begin + chineseCount + 1, begin + chineseCount + 1);
									}
								}
							}
						}
					}
				} else if (isDelete) {
					WIKernelQK.DeleteAction();
					this.refreshHelper.updatePredictions();
					this.inputController.updateComposition();
				} else {
					WIKernelQK.GetAllWords(singlePinyin);
					this.refreshHelper.updatePredictions();
					this.inputController.updateComposition();
				}

			} else {
				inputMode = IdFactory.MODE_T9;

				WIKernel.AppendInput(singlePinyin);
				this.inputController.refreshCandidates();
			}
		}
		return true;
	}

	/**
	 * Reverses toFullWidth: U+3000 becomes a space, and U+FF01..U+FF5E move down by 65248, so
	 * U+FF21 becomes 'A'; null gives "".
	 */
	private String toHalfWidth(String input) { // 全角转半角
		if (input == null) {
			return "";
		}
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uff00' && c[i] < '\uff5f') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	final boolean handleDeleteKey() {
		boolean result = false;

		if (lastKeyCode == KeyEvent.KEYCODE_DEL) {
			handleBackspace();
			result = true;
		}

		return result;
	}

	/**
	 * The first rectangle takes its top-left corner from popupParams and its bottom-right corner
	 * from barParams; the second is the candidate grid window.
	 */
	final void updatePopupLayout() {
		Rect popupRect;
		Rect gridRect;
		popupRect = new Rect(popupParams.x, popupParams.y, ((barParams.x)
				+ barParams.width), (barParams.y + barParams.height));
		gridRect = new Rect(gridParams.x, gridParams.y, (gridParams.x + gridParams.width),
				(gridParams.y + gridParams.height));

		cropView.setRects(popupRect, gridRect);

		cropView.setViewSize(screenWidth, screenHeight
				- statusHeight);
	}

	/**
	 * In T9 mode, the first main key shows "'" as a syllable separator while a preedit string
	 * exists, and its default label otherwise.
	 */
	final void updateHint() {
		if (this.mode == modeT9) {
			if (WIKernel.GetPreEditStrByIndex(0) == null
					|| WIKernel.GetPreEditStrByIndex(0)
							.length() == 0) {
				((TextView) mainKeys[0])
						.setText(defaultLabels[0]);
			} else {
				((TextView) mainKeys[0]).setText("'");
			}
		}
	}

	/**
	 * Shows the preedit with the cursor at its end, then fills the prefix row. Buttons past the
	 * prefix count are hidden, and visible buttons list the kernel prefixes in reverse order, each
	 * button's id holding its kernel index.
	 */
	final void refreshCandidates() {
		int num = 0;
		((TextView) predictInputView).setText(WIKernel
				.GetPreEditStrByIndex(0));

		num = WIKernel.GetPreEditStrByIndex(0) == null ? 0
				: WIKernel.GetPreEditStrByIndex(0)
						.length();
		((EditText) predictInputView).setSelection(num);

		int prefix_num = WIKernel.GetPrefixNum();
		int button_num = ((LinearLayout) prefixRow).getChildCount();
		for (int i = prefix_num; i < button_num; i++) {
			Button hs_btn = (Button) ((LinearLayout) prefixRow).getChildAt(i);
			hs_btn.setVisibility(View.GONE);
			hs_btn.setId(i);
		}
		for (int i = 0; i < prefix_num; i++) {
			String word = WIKernel
					.GetPrefixByIndex(WIKernel.GetPrefixNum() - i - 1);
			word = word.replace("'", "");
			Button hs_btn = (Button) ((LinearLayout) prefixRow).getChildAt(i);

			hs_btn.setId(WIKernel.GetPrefixNum() - i - 1);
			// Each button is at least slot 0's width; with slot 13 at 600 px, slot 0 at 100 px and
			// 4 prefixes, each gets max(100, 150) = 150 px.
			hs_btn.setWidth(Math.max(slotParams[0].width,
					slotParams[predictSlot].width / prefix_num));
			hs_btn.setText(word);
			hs_btn.setBackgroundColor(themeHolder.colors.predictBg);
			hs_btn.getBackground().setAlpha((int) (alpha * 255));
			hs_btn.setVisibility(View.VISIBLE);
			// Prefix text is half of slot 13's height.
			hs_btn.getPaint().setTextSize(slotParams[predictSlot].height * 50 / 100);
		}

		if (prefix_num == 0) {
			new KeyboardLayout(this).updateKeyButtons();
		}

		candidateAdapter.notifyDataSetChanged();
		candidateAdapter.notifyDataSetInvalidated();
		if (WIKernel.GetCandidateNum() > 0) {
			if (reverseCandidate) {
				((GridView) candidateGridView).smoothScrollToPosition(WIKernel
						.GetCandidateNum() - 1);
			} else {
				((GridView) candidateGridView).smoothScrollToPosition(0);
			}
		}

		// With no candidates, the kernel is reset, the grid hides with an animation and the hide
		// timer restarts; otherwise a hidden grid is shown.
		if (WIKernel.GetCandidateNum() == 0) {
			WIKernel.ResetCandidate();
			if (candidateGridView.isShown()) {
				candidateGridView.clearAnimation();
				candidateGridView.startAnimation(AnimationUtils.loadAnimation(
						this, R.anim.key_1_out));
				gridContainer.setVisibility(View.GONE);
			}
			uiHandler.sendEmptyMessageDelayed(0, hideDelayMs);
		} else if (!candidateGridView.isShown()) {
			candidateGridView.clearAnimation();
			candidateGridView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.key_1_in));
			gridContainer.setVisibility(View.VISIBLE);
		}

		// While a preedit exists, the input view replaces settingsHolder. In symbol mode an empty
		// preedit leaves both views as they are.
		if (WIKernel.GetPreEditStrByIndex(0) != null
				&& WIKernel.GetPreEditStrByIndex(0)
						.length() != 0) {
			if (!predictInputView.isShown()) {
				predictInputView.setVisibility(View.VISIBLE);
				settingsHolder.show();
				settingsHolder.setVisibility(View.GONE);
			}
		} else {
			if (this.mode != modeSymbol) {
				predictInputView.clearAnimation();
				predictInputView.setVisibility(View.GONE);
				settingsHolder.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Symbol mode, or both kernels being empty, falls through to a plain DEL for the editor.
	 * Otherwise each mode removes input from its own kernel; qwerty in QK mode goes through
	 * handleInput, which deals with the cursor inside the composing text.
	 */
	final void handleBackspace() {
		if ((WIKernel.GetCandidateNum() == 0 && WIKernelQK
				.GetWordsNumber() == 0)
				|| mode == modeSymbol) {
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
		} else if (mode == modeT9) {
			WIKernel.BackspaceAction();
			updateHint();
			this.refreshCandidates();
		} else if (mode == modeQwerty) {
			if (inputMode == IdFactory.MODE_QK) {
				handleInput("", true);
			} else if (inputMode == IdFactory.MODE_T9) {
				WIKernel.ResetCandidate();
				this.inputController.refreshCandidates();
			}
		} else if (mode == modeEnglish) {
			WIKernel.ResetCandidate();
			this.inputController.refreshCandidates();
		}
	}

	/**
	 * Pushes the current params to the window manager; the grid window is left alone while the QK
	 * kernel holds words. The containers must already be added to the window manager, otherwise
	 * updateViewLayout throws IllegalArgumentException.
	 */
	final void updateWindowLayouts() {
		WindowManager wm = (WindowManager) this.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.updateViewLayout(barContainer, barParams);
		if (WIKernelQK.GetWordsNumber() == 0)
			wm.updateViewLayout(gridContainer, gridParams);

		wm.updateViewLayout(popupContainer, popupParams);
		wm.updateViewLayout(predictContainer, predictParams);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Geometry is recomputed and the saved position reloaded for the new configuration before
		// laying out; windows are updated only while shown.
		this.geometryHelper.computeLayout();
		this.geometryHelper.loadKeyboardPosition();
		this.layoutHelper.layoutAll();
		if (windowShown) {
			this.updateWindowLayouts();
			if (mode == modeQwerty || mode == modeEnglish) {
				this.layoutController.layoutExtraKeys(false);
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Order matters: assets, kernels and preferences come first, then commitHandler and
	 * initServices, then the startup task, geometry and saved position; KeyboardLayoutBuilder
	 * builds the views last, using all of them.
	 */
	@Override
	public void onCreate() {
		com.lansano.wi.t9.support.AssetInitializer.initAssets(this);
		com.lansano.wi.t9.support.KernelSetup.configureIme(this);
		com.lansano.wi.t9.support.KernelSetup.initDictionary(this);
		QkInitializer.init(this);
		this.keyHandler.attach(this);
		com.lansano.wi.t9.support.PreferencesHelper.initPreferences(this);

		commitHandler = new EmojiUnifiedToSoftbank(this);
		initServices();
		new com.lansano.wi.t9.support.StartupTask(this, 1).run();

		this.geometryHelper.computeLayout();
		this.geometryHelper.loadKeyboardPosition();
		new KeyboardLayoutBuilder(this).initViews();
		super.onCreate();
	}

	@Override
	public View onCreateInputView() {
		return super.onCreateInputView();
	}

	@Override
	public void onDestroy() {
		// The helper is stopped before the native engines are reset and freed.
		this.lifecycleHelper.stop();
		WIKernel.ResetCandidate();
		WIKernelQK.ResetWiIme(0);
		WIKernel.FreeIme();
		WIKernelQK.FreeIme();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		boolean result = false;

		// A hardware letter key maps to its lowercase letter, for example KEYCODE_C gives 'a' + 2
		// = 'c', which is appended to the T9 kernel.
		if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
			String letter = String.valueOf((char) (keyCode + 'a' - KeyEvent.KEYCODE_A));
			WIKernel.AppendInput(letter);

			this.refreshCandidates();

			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_DEL
				&& WIKernel.GetCandidateNum() > 0) {
			WIKernel.BackspaceAction();
			this.refreshCandidates();

			result = true;
		} else {
			result = super.onKeyDown(keyCode, evt);
		}

		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent evt) {
		boolean result = false;

		// Back is consumed only while exitArmed is set.
		if (keyCode == KeyEvent.KEYCODE_BACK && exitArmed) {
			this.exitHelper.onFinish();
			result = true;
		} else {
			result = super.onKeyUp(keyCode, evt);
		}

		return result;
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		this.keyHandler.attach(this);

		if (PreferenceManager.getDefaultSharedPreferences(this).getString(
				"KEYBOARD_SELECTOR", "2").equals("1")) {
			keyboardSelector = modeT9;
		} else {
			keyboardSelector = modeQwerty;
		}

		// On a restart inside a window that is already shown, the mode changes only when the field
		// reports a nonzero inputType that maps to a different mode.
		if (windowShown) {
			int newMode = this.inputController.mapInputType(attribute);

			if (mode != newMode && attribute.inputType != 0) {
				this.layoutController.setKeyboardMode(newMode, true);
			}

			CharSequence actionText = this.getTextForImeAction(attribute.imeOptions);
			CharSequence label;
			// With no action text, or when the field asks for no enter action, the enter key shows
			// defaultLabels[10].
			if (actionText == null
					|| (attribute.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) > 0) {
				label = defaultLabels[10];
			} else {
				label = actionText;
			}

			((Button) enterButtonView).setText(label);
			this.stateHelper.reset();
			uiHandler.sendEmptyMessageDelayed(0, hideDelayMs);
		}

		super.onStartInputView(attribute, restarting);
	}

	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) {
		// The cached values are read by handleInput on the next edit.
		this.selStart = newSelStart;
		this.selEnd = newSelEnd;
		this.composeStart = candidatesStart;
		this.composeEnd = candidatesEnd;
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
				candidatesStart, candidatesEnd);
	}

	@Override
	public void onWindowHidden() {
		KeyboardHideAnimator animator = new KeyboardHideAnimator(this);

		com.a.a.g.a(this);

		// windowShown is cleared first, so onConfigurationChanged stops updating windows; both
		// kernels are reset and the display refreshed for the current mode so no stale composition
		// remains.
		windowShown = false;
		WIKernel.ResetCandidate();
		WIKernelQK.CLeanKernel();
		if (mode == modeQwerty) {
			this.inputController.updateComposition();
		} else {
			this.refreshCandidates();
		}

		this.updateHint();

		animator.hideAllKeys();

		if (exitArmed) {
			this.exitHelper.onFinish();
		}

		super.onWindowHidden();
	}

	@Override
	public void onWindowShown() {
		KeyboardShowAnimator animator = new KeyboardShowAnimator(this);

		com.a.a.g.b(this);

		this.windowShown = true;
		// Stops any pending hide timer from an earlier session.
		uiHandler.removeMessages(0);
		com.lansano.wi.t9.support.KernelSetup.configureIme(this);

		// Alpha is read before applyTheme, which can then use the saved opacity.
		alpha = PreferenceManager.getDefaultSharedPreferences(this).getFloat(
				"CURRENT_ALPHA", 1.0f);
		this.themeApplier.applyTheme();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		this.lifecycleHelper.start();
		EditorInfo attribute = this.getCurrentInputEditorInfo();

		int newMode = this.inputController.mapInputType(attribute);
		// The mode is derived from the current editor every time the window is shown.
		this.layoutController.setKeyboardMode(newMode, false);

		animator.showKeyboardAnimated();

		((Button) spaceButtonView)
				.setText(toFullWidth(PreferenceManager
						.getDefaultSharedPreferences(this).getString(
								"ZH_SPACE_TEXT", "\u7a7a\u683c")));
		// English mode is labelled as setKeyboardMode labels it.
		if (mode == modeEnglish) {
			((Button) spaceButtonView).setText(prefs.getString("EN_SPACE_TEXT", "SPACE"));
		}
		// Same label rule as onStartInputView, but here the label is also converted to fullwidth.
		CharSequence actionText = this.getTextForImeAction(attribute.imeOptions);
		CharSequence label;
		if (actionText == null
				|| (attribute.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) > 0) {
			label = defaultLabels[10];
		} else {
			label = actionText;
		}

		((Button) enterButtonView).setText(toFullWidth(label.toString()));

		feedbackManager.load(prefs);

		Resources resources = this.getResources();
		reverseCandidate = prefs.getBoolean(
				resources.getString(R.string.key_reverse_candidate), false);
		if (reverseCandidate) {
			((GridView) candidateGridView).setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			((GridView) candidateGridView).setStackFromBottom(true);
		} else {
			((GridView) candidateGridView).setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
			((GridView) candidateGridView).setStackFromBottom(false);
		}

		String leftHandKey = resources.getString(R.string.key_left_hand);
		// Only a change of the left-hand preference recomputes the layout and pushes new window
		// positions.
		if (leftHand != prefs.getBoolean(leftHandKey, false)) {
			leftHand = !leftHand;
			// The default positions depend on the hand.
			this.geometryHelper.computeLayout();
			if (leftHand) {
				animator.loadKeyboardLayout();
			} else {
				animator.loadKeyboardLayoutReversed();
			}

			this.updateWindowLayouts();
		}

		// Loads one preference per letter, keyed by the uppercase letter, such as SLIDE_PIN_Q; a
		// missing value gives "".
		for (int i = 0; i < letterCount; ++i) {
			String letter = letters[i].toUpperCase();
			slidePinTexts[i] = prefs.getString("SLIDE_PIN_" + letter, "");
		}

		this.refreshHelper.refreshPredictTexts(modeQwerty);
		cropView.setMirrored(leftHand);

		super.onWindowShown();
	}
}
