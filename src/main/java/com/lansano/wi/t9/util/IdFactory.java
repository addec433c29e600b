package com.lansano.wi.t9.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared constants and small static helpers: the input-mode markers, id packing for the alpha
 * slider, toasts, view ids and the quick-symbol list.
 */
public final class IdFactory {
	/**
	 * The input modes are compared by reference (==), so the two markers must be different
	 * objects and every caller must use these constants.
	 */
	public static final String MODE_QK = "QK";
	public static final String MODE_T9 = "T9";

	private IdFactory() {
	}

	/**
	 * Packs the first part into the low 16 bits and the second into the high bits, so
	 * makeId({v, 0}) is v.
	 */
	public static int makeId(int[] parts) {
		// << binds tighter than |. For example, makeId({3, 2}) = 3 | 131072 = 131075. A first part
		// of 65536 or more spills into the second part's bits.
		return parts[0] | parts[1] << 16;
	}

	/**
	 * Keeps value inside the index range 0..span-1, e.g. clamp(4, 4) gives 3 and clamp(-2, 4)
	 * gives 0.
	 */
	public static int clamp(int value, int span) {
		// A span of 0 or less gives 0, as min(value, -1) is raised to 0.
		return Math.max(0, Math.min(value, span - 1));
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A fresh view id, unique in the process and never clashing with the ids aapt generates.
	 */
	public static int generateId() {
		// Needs API level 17 or later.
		return View.generateViewId();
	}

	/**
	 * Copies the saved symbols into a new mutable list in their order, leaving out null and empty
	 * entries (an empty saved file reads back as one empty line). A null array gives an empty
	 * list.
	 */
	public static List loadSymbols(String[] saved) {
		List symbols = new ArrayList();
		if (saved == null) {
			return symbols;
		}
		for (int i = 0; i < saved.length; i++) {
			if (saved[i] != null && saved[i].length() != 0) {
				symbols.add(saved[i]);
			}
		}
		return symbols;
	}
}
