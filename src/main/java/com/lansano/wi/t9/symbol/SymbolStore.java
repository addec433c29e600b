package com.lansano.wi.t9.symbol;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lansano.wi.t9.R;
import com.lansano.wi.t9.support.DataFileManager;
import com.lansano.wi.t9.util.IdFactory;

import java.io.IOException;
import java.util.List;

/**
 * Process-wide quick-symbol store with two faces. On the keyboard it is the quick-symbol bar: a
 * row of cells over the pre-edit box, four in modes 0, 2 and 4 and five in modes 1 and 3, whose
 * last cell is the "符" key and the others commit a symbol. In the settings it reads and saves the
 * symbol sets: set 0 is the Chinese bar (QUICK_SYMBOL), 1 the English bar (QUICK_SYMBOL_EN), 2 the
 * number bar (QUICK_SYMBOL_NUM). A set with saved symbols shows them; otherwise the bar shows the
 * set's resource array.
 */
public class SymbolStore {
	private static SymbolStore instance;

	/** Resource arrays by set id. */
	private static final int[] DEFAULT_SYMBOLS = { R.array.QUICK_SYMBOL, R.array.QUICK_SYMBOL_EN,
			R.array.QUICK_SYMBOL_NUM };
	/** Symbol cells in the widest (five-cell) bar. */
	private static final int MAX_SYMBOLS = 4;

	/** View id of the "符" key, distinct from every other bar key. */
	public int symbolKeyId;

	private Context context;
	private Handler handler;
	private LinearLayout root;
	private Button[] symbolButtons;
	private Button symbolKey;
	private int mode;
	private int symbolSetId;
	private int x, y, width, height;
	private int keyWidth, keyHeight, gap;

	private SymbolStore() {
	}

	public static SymbolStore getInstance() {
		if (instance == null) {
			instance = new SymbolStore();
		}
		return instance;
	}

	// ---- settings face ----

	/** The set the settings screen edits; the keyboard moves it to the set of its mode. */
	public int getSymbolSetId() {
		return symbolSetId;
	}

	public void setSymbolSetId(int id) {
		symbolSetId = id;
	}

	/** The saved symbols of the current set as stored, or an empty array when none are saved. */
	public String[] getSavedSymbols() {
		return readSymbols(symbolSetId);
	}

	/**
	 * Saves the symbols of the current set, one a line, and refreshes the bar if it is built, so
	 * the keyboard shows them the next time it shows.
	 */
	public void saveSymbols(String[] symbols) {
		// A write failure is only logged; the bar is still refreshed from whatever the file now
		// holds.
		try {
			DataFileManager.getInstance().writeLines(fileName(symbolSetId), symbols);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Before setup there is no bar and no context, so only the file is written.
		if (root != null) {
			showSymbols(currentSymbols());
		}
	}

	private static String fileName(int setId) {
		// For example, set 1 is stored in quick_symbol1.txt.
		return "quick_symbol" + setId + ".txt";
	}

	private static String[] readSymbols(int setId) {
		try {
			return DataFileManager.getInstance().readLines(fileName(setId));
		} catch (Exception e) {
			// readLines rethrows the missing-file exception unchecked: nothing is saved yet.
			return new String[0];
		}
	}

	// ---- keyboard face ----

	public boolean needsSetup() {
		// True until setup has run; every other keyboard-face method assumes the bar exists and
		// throws NullPointerException before that.
		return root == null;
	}

	/**
	 * Builds the bar once at x, y with size w by h. The symbol keys show texts, or, when texts is
	 * empty, the symbols of the current set; the last key starts labelled "符".
	 */
	public void setup(String[] texts, int x, int y, int w, int h, Context kb) {
		// Set first, because currentSymbols below needs it for the resource array.
		context = kb;
		root = new LinearLayout(kb);
		root.setOrientation(LinearLayout.HORIZONTAL);
		// Always MAX_SYMBOLS symbol keys whatever the mode; showSymbols hides the spare ones, so a
		// mode change needs no rebuild.
		symbolButtons = new Button[MAX_SYMBOLS];
		for (int i = 0; i < MAX_SYMBOLS; i++) {
			symbolButtons[i] = newKey(kb);
			root.addView(symbolButtons[i]);
		}
		symbolKey = newKey(kb);
		// Only the "符" key gets an id, so the shared touch listener can tell it from the symbol
		// keys.
		symbolKeyId = IdFactory.generateId();
		symbolKey.setId(symbolKeyId);
		symbolKey.setText("符");
		root.addView(symbolKey);
		this.x = x;
		this.y = y;
		width = w;
		height = h;
		// mode is still 0 here unless setMode ran, so a first build shows four cells and set 0;
		// texts must not be null.
		showSymbols(texts.length != 0 ? texts : currentSymbols());
	}

	private static Button newKey(Context kb) {
		Button key = new Button(kb);
		key.setPadding(0, 0, 0, 0);
		key.setGravity(Gravity.CENTER);
		key.setSingleLine();
		// The feedback manager plays the key sound, so the click sound is off.
		key.setSoundEffectsEnabled(false);
		return key;
	}

	public void setTypeface(Typeface typeface) {
		for (int i = 0; i < MAX_SYMBOLS; i++) {
			symbolButtons[i].setTypeface(typeface);
		}
		symbolKey.setTypeface(typeface);
	}

	public void setListener(View.OnTouchListener listener) {
		for (int i = 0; i < MAX_SYMBOLS; i++) {
			symbolButtons[i].setOnTouchListener(listener);
		}
		symbolKey.setOnTouchListener(listener);
	}

	/** The keyboard's handler; the bar itself posts nothing to it. */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Moves the bar into parent, leaving the parent of an earlier build. */
	public void attachTo(ViewGroup parent) {
		// A view can have only one parent; adding it while it is attached elsewhere throws
		// IllegalStateException.
		if (root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		parent.addView(root);
		// Layout params are chosen by the new parent's type, so they are rebuilt after every move.
		place();
	}

	/** Text of the "符" key. */
	public void setLabel(String label) {
		symbolKey.setText(label);
	}

	/**
	 * Takes keyboard mode 0-4: modes 1 and 3 have five cells and the English set, mode 2 the
	 * number set, the others four cells and the Chinese set. The saved symbols are read again
	 * here, and the settings screen then edits this mode's set.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		symbolSetId = setForMode(mode);
		showSymbols(currentSymbols());
	}

	private static int setForMode(int mode) {
		switch (mode) {
			case 1:
				return 1;
			case 2:
				return 2;
			default:
				return 0;
		}
	}

	private int cellCount() {
		// Any mode other than 1 and 3, including values outside 0-4, gives four cells.
		return mode == 1 || mode == 3 ? 5 : 4;
	}

	/** The saved symbols of this mode's set, or its resource array when none are saved. */
	private String[] currentSymbols() {
		int setId = setForMode(mode);
		// Null and empty lines are dropped, so a file holding only blank lines counts as nothing
		// saved.
		List saved = IdFactory.loadSymbols(readSymbols(setId));
		if (saved.isEmpty()) {
			// setId is always 0-2, so this index is in range.
			return context.getResources().getStringArray(DEFAULT_SYMBOLS[setId]);
		}
		return (String[]) saved.toArray(new String[saved.size()]);
	}

	/**
	 * Fills the symbol cells in order. A cell without a symbol stays in place but hidden; cells
	 * beyond this mode's count are left out of the row.
	 */
	private void showSymbols(String[] texts) {
		// The last cell is the "符" key: five cells leave four symbol keys and four cells leave
		// three. Texts beyond that count are not shown.
		int count = cellCount() - 1;
		for (int i = 0; i < MAX_SYMBOLS; i++) {
			if (i >= count) {
				// GONE takes the key out of the row, so a four-cell bar has no empty slot.
				symbolButtons[i].setVisibility(View.GONE);
			} else if (i < texts.length) {
				symbolButtons[i].setText(texts[i]);
				symbolButtons[i].setVisibility(View.VISIBLE);
			} else {
				symbolButtons[i].setText("");
				// INVISIBLE keeps the slot's width, so the "符" key stays at the same x when there
				// are too few symbols.
				symbolButtons[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/** Size of the whole bar. */
	public void setAreaSize(int w, int h) {
		width = w;
		height = h;
		place();
	}

	/** Position and size of the bar inside the parent it is attached to. */
	public void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		width = w;
		height = h;
		place();
	}

	private void place() {
		// Params must match the parent's type. An unattached bar keeps its old params until the
		// next attachTo.
		if (root.getParent() instanceof AbsoluteLayout) {
			root.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
		} else if (root.getParent() != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.leftMargin = x;
			params.topMargin = y;
			root.setLayoutParams(params);
		}
	}

	/** Size of one cell; the gap is taken out of it. */
	public void setKeySize(int w, int h) {
		keyWidth = w;
		keyHeight = h;
		layoutKeys();
	}

	/** Space between neighbouring cells. */
	public void setGap(int gap) {
		this.gap = gap;
		layoutKeys();
	}

	/**
	 * Each key is a cell wide less the gap, and every key after the first sits a gap to the
	 * right, so n cells take n cell widths less one gap.
	 */
	private void layoutKeys() {
		// For example, with a 100 px cell and a 6 px gap, keys are 94 wide and 6 apart, so five
		// cells take 5*94 + 4*6 = 494 = 500 - 6. A gap larger than the cell gives width 0.
		int w = Math.max(0, keyWidth - gap);
		// Uses <= so the "符" key at index MAX_SYMBOLS gets the same size.
		for (int i = 0; i <= MAX_SYMBOLS; i++) {
			View key = i < MAX_SYMBOLS ? symbolButtons[i] : symbolKey;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, keyHeight);
			params.leftMargin = i == 0 ? 0 : gap;
			key.setLayoutParams(params);
		}
	}

	/** Text size in pixels. */
	public void setTextSize(float size) {
		for (int i = 0; i < MAX_SYMBOLS; i++) {
			symbolButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
		symbolKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/** Text colour of the symbol keys. */
	public void setTextColor(int color) {
		// The "符" key's colour is left to setAccentColor.
		for (int i = 0; i < MAX_SYMBOLS; i++) {
			symbolButtons[i].setTextColor(color);
		}
	}

	/** Background of every key; setAlpha has to follow, as the colour replaces the drawable. */
	public void setBackgroundColor(int color) {
		for (int i = 0; i < MAX_SYMBOLS; i++) {
			symbolButtons[i].setBackgroundColor(color);
		}
		symbolKey.setBackgroundColor(color);
	}

	/** Text colour of the "符" key. */
	public void setAccentColor(int color) {
		symbolKey.setTextColor(color);
	}

	/** Background alpha of every key, already scaled to 0-255. */
	public void setAlpha(int alpha) {
		for (int i = 0; i < MAX_SYMBOLS; i++) {
			symbolButtons[i].getBackground().setAlpha(alpha);
		}
		symbolKey.getBackground().setAlpha(alpha);
	}

	public void setVisibility(int visibility) {
		root.setVisibility(visibility);
	}

	public boolean isShown() {
		// False when the bar or any ancestor is not visible, or when it is not attached to a
		// window.
		return root.isShown();
	}

	/** Makes the bar visible. */
	public void show() {
		root.setVisibility(View.VISIBLE);
	}

	public void startAnimation(Animation animation) {
		root.startAnimation(animation);
	}
}
