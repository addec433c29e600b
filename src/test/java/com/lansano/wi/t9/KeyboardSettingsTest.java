/*
 * Checks that settings changed through preferences or the real settings screens show up on the
 * keyboard. Each test builds its own KeyboardHost and stops it at the end. Between the change and
 * the check, showAgain hides and shows the window, the point where the keyboard rereads its
 * settings. The checks read colours, labels, layout params and the grid's stacking, and they
 * search every overlay window for a visible text.
 */
package com.lansano.wi.t9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lansano.wi.t9.settings.QuickSymbolAddActivity;
import com.lansano.wi.t9.settings.SkinPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings reach the keyboard: what it shows the next time it shows. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSettingsTest {

	/**
	 * The application's default preferences, the same store KeyboardHost writes the keyboard
	 * selector into.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void showAgain(KeyboardHost host) {
		host.keyboard.onWindowHidden();
		host.keyboard.onWindowShown();
	}

	private static String label(View key) {
		return ((TextView) key).getText().toString();
	}

	@Test
	public void pickedThemeColoursTheKeyboardTheNextTimeItShows() {
		KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, "1");
		SkinPickerActivity picker = Robolectric.buildActivity(SkinPickerActivity.class).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gv_image);
		// Clicks the third grid cell (position 2, id 2) as a user tap would, letting the picker
		// save its theme choice.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		showAgain(host);
		// theme 2, ice blue: digit keys 0xFFE3F2FD, space 0xFF90CAF9
		assertEquals(0xFFE3F2FD, ((ColorDrawable) host.keyboard.keyButtons[4].getBackground()).getColor());
		assertEquals(0xFF90CAF9, ((ColorDrawable) host.keyboard.spaceButtonView.getBackground()).getColor());
		host.stop();
	}

	@Test
	public void slidePinWordsShowOnTheLetterKeysInMode3() {
		// Selector "2" on a plain text field starts in mode 3. The slide-pin word is saved after
		// the start, so it appears only once the window shows again.
		KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, "2");
		prefs().edit().putString("SLIDE_PIN_B", "不").commit();
		showAgain(host);
		assertEquals(3, host.keyboard.mode);
		// The letter's index in the keyboard's letters array picks the matching QWERTY key, whose
		// predict_text child carries the word.
		int b = java.util.Arrays.asList(host.keyboard.letters).indexOf("b");
		assertEquals("不", label(host.keyboard.qwertyKeys[b].findViewById(R.id.predict_text)));
		host.stop();
	}

	@Test
	public void leftHandMirrorsTheLayout() {
		KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, "1");
		T9SoftKeyboard8 kb = host.keyboard;
		// Right-handed by default the candidates end before the keyboard body starts. The setting
		// mirrors this, and turning it off restores it, so both directions are checked.
		assertTrue(kb.candidateParams.x + kb.candidateParams.width <= kb.keyboardBodyParams.x);
		prefs().edit().putBoolean("KEY_LEFT_HAND", true).commit();
		showAgain(host);
		assertTrue(kb.keyboardBodyParams.x + kb.keyboardBodyParams.width <= kb.candidateParams.x);
		prefs().edit().putBoolean("KEY_LEFT_HAND", false).commit();
		showAgain(host);
		assertTrue(kb.candidateParams.x + kb.candidateParams.width <= kb.keyboardBodyParams.x);
		host.stop();
	}

	@Test
	public void reverseCandidatesStacksTheGridFromTheBottom() {
		KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, "1");
		// The grid starts stacked from the top before the setting is turned on.
		assertFalse(((GridView) host.keyboard.candidateGridView).isStackFromBottom());
		prefs().edit().putBoolean("KEY_REVERSE_CANDIDATE", true).commit();
		showAgain(host);
		assertTrue(((GridView) host.keyboard.candidateGridView).isStackFromBottom());
		host.stop();
	}

	@Test
	public void spaceTextsLabelTheSpaceKey() {
		// The texts are saved before either host exists, so the first show already uses them.
		prefs().edit().putString("ZH_SPACE_TEXT", "kong").putString("EN_SPACE_TEXT", "spc").commit();
		KeyboardHost chinese = new KeyboardHost(InputType.TYPE_CLASS_TEXT, "1");
		// In Chinese mode the space key shows the full-width form of the saved ASCII text.
		assertEquals("ｋｏｎｇ", label(chinese.keyboard.spaceButtonView));
		chinese.stop();
		KeyboardHost english = new KeyboardHost(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "1");
		// An email field puts the keyboard in mode 1, where the English text is shown unchanged.
		assertEquals(1, english.keyboard.mode);
		assertEquals("spc", label(english.keyboard.spaceButtonView));
		english.stop();
	}

	@Test
	public void savedQuickSymbolsShowInTheSymbolBar() {
		KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, "1");
		QuickSymbolAddActivity screen = Robolectric.buildActivity(QuickSymbolAddActivity.class).setup().get();
		ViewGroup content = (ViewGroup) screen.findViewById(R.id.quicksymbol_dim_content);
		ViewGroup input = (ViewGroup) content.getChildAt(0);
		ViewGroup list = (ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		// Clicks each row's second child until the list is empty; the loop only ends because every
		// such click removes its row.
		while (list.getChildCount() > 0) {
			((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
		}
		((TextView) input.getChildAt(0)).setText("@");
		// Types "@" into the input row, adds it with the row's second child, then saves the list.
		input.getChildAt(1).performClick();
		screen.findViewById(R.id.quicksymbol_dim_save).performClick();
		showAgain(host);
		assertTrue(shows(host.windows(), "@"));
		host.stop();
	}

	/** Whether a shown text view under one of the windows reads text. */
	private static boolean shows(java.util.List<View> windows, String text) {
		// Walks the view trees breadth-first by appending each group's children to the list it is
		// iterating. Only non-group text views are tested, and a match must both be shown and read
		// exactly text.
		java.util.ArrayList<View> views = new java.util.ArrayList<View>(windows);
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (v instanceof ViewGroup) {
				for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
					views.add(((ViewGroup) v).getChildAt(c));
				}
			} else if (v instanceof TextView && v.isShown() && label(v).equals(text)) {
				return true;
			}
		}
		return false;
	}
}
