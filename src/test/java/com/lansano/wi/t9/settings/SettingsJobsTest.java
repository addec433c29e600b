/*
 * Drives the settings activities under Robolectric and checks their effects. Each test builds an
 * activity through setup, taps preference rows with performItemClick, fills and presses the latest
 * AlertDialog, then checks the default SharedPreferences, started intents, toasts and views. The
 * first group covers what each screen does; the second covers the input it refuses. press idles
 * the main looper, so work posted by click handlers is done before assertions read the store.
 */
package com.lansano.wi.t9.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansano.wi.t9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What each settings screen does for the user, then the rules those jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	private static SharedPreferences prefs() {
		// The same default store the settings screens write and the assertions read.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static WIT9Activity settings() {
		// setup runs the activity through create, start and resume, so defaults and lists are in
		// place.
		return Robolectric.buildActivity(WIT9Activity.class).setup().get();
	}

	/** Taps the list entry whose key or title is name, as the user does. */
	private static void tap(WIT9Activity screen, String name) {
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Preference p = (Preference) adapter.getItem(i);
			if (name.equals(p.getKey()) || name.equals(String.valueOf(p.getTitle()))) {
				// ListView children hold only rendered rows, so the child index is the adapter
				// position minus the first visible position.
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, adapter.getItemId(i));
				return;
			}
		}
		fail("no entry " + name);
	}

	private static void press(int button) {
		// Idling after the click lets the dialog's posted work finish before the store is read.
		dialog().getButton(button).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Fills the open slide-pin dialog and presses button. */
	private static void pin(String key, String word, int button) {
		AlertDialog d = dialog();
		// A null key leaves the key field untouched, as in edit dialogs where the letter is fixed.
		if (key != null) {
			((EditText) d.findViewById(R.id.key)).setText(key);
		}
		((EditText) d.findViewById(R.id.word)).setText(word);
		press(button);
	}

	@Test
	public void settingsStoreTheDefaultsTheKeyboardReads() {
		WIT9Activity screen = settings();
		SharedPreferences p = prefs();
		assertEquals("2", p.getString("KEYBOARD_SELECTOR", null));
		// Each fallback is the opposite of the expected value, so a passing assertion proves the
		// value was stored, not defaulted.
		assertFalse(p.getBoolean("KEY_LEFT_HAND", true));
		assertFalse(p.getBoolean("KEY_REVERSE_CANDIDATE", true));
		assertFalse(p.getBoolean("LIANXIANG_SWITCH", true));
		assertTrue(p.getBoolean("EMOJI_SWITCH", false));
		assertTrue(p.getBoolean("JIANPIN_SWITCH", false));
		assertEquals("空格", p.getString("ZH_SPACE_TEXT", null));
		assertEquals("SPACE", p.getString("EN_SPACE_TEXT", null));
		assertEquals("1", p.getString("KEY_SOUND_EFFECT_SELECTOR", null));
		// The three level settings are only checked to exist as preferences.
		for (String key : new String[] { "KEY_SOUND_VOLUME", "KEY_VIBRATE_STRENGTH", "KEY_SLIDE_PIN_VOLUME" }) {
			assertNotNull(key, screen.findPreference(key));
		}
	}

	@Test
	public void entriesOpenTheirScreens() {
		WIT9Activity screen = settings();
		String[][] entries = { { "open_skin_picker", "SkinPickerActivity" },
				{ "open_quick_symbol", "QuickSymbolAddActivity" }, { "open_help", "UnshownHelpActivity" },
				{ "open_update_log", "UpdateLogActivity" } };
		for (String[] entry : entries) {
			tap(screen, entry[0]);
			// getNextStartedActivity takes started intents in order, so each tap is matched to its
			// own screen.
			Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
			assertEquals("com.lansano.wi.t9.settings." + entry[1], started.getComponent().getClassName());
		}
	}

	@Test
	public void slidePinIsAddedListedEditedAndDeleted() {
		WIT9Activity screen = settings();
		String add = screen.getString(R.string.pref_slide_pin_add);
		tap(screen, add);
		pin("b", "不", DialogInterface.BUTTON_POSITIVE);
		// Lower-case key "b" is stored under SLIDE_PIN_B.
		assertEquals("不", prefs().getString("SLIDE_PIN_B", null));
		PreferenceCategory list = (PreferenceCategory) screen.findPreference("slide_pin_list");
		// Pins are listed from index 1, after the category's first preference, shown as letter and
		// word.
		assertEquals("B 不", list.getPreference(1).getTitle() + " " + list.getPreference(1).getSummary());
		tap(screen, "B");
		pin(null, "吧", DialogInterface.BUTTON_POSITIVE);
		assertEquals("吧", prefs().getString("SLIDE_PIN_B", null));
		tap(screen, "B");
		// The neutral button deletes the pin, leaving only the preference before the pins.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertNull(prefs().getString("SLIDE_PIN_B", null));
		assertEquals(1, list.getPreferenceCount());
	}

	@Test
	public void skinPickerSavesTheTappedTheme() {
		SkinPickerActivity picker = Robolectric.buildActivity(SkinPickerActivity.class).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gv_image);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals(2, prefs().getInt("THEME_TYPE", 0));
		assertTrue(prefs().getBoolean("THEME_CHANGED", false));
	}

	@Test
	public void quickSymbolsAreAddedEditedDeletedAndKeptAcrossARestart() {
		ActivityController<QuickSymbolAddActivity> c = Robolectric.buildActivity(QuickSymbolAddActivity.class).setup();
		QuickSymbolAddActivity screen = c.get();
		// Each icon click must remove an item, or this loop never ends; it starts the test from an
		// empty list.
		while (!screen.symbols.isEmpty()) {
			((SymbolItem) screen.symbols.get(0)).iconView.performClick();
		}
		for (String s : new String[] { "@", "#", "$" }) {
			screen.inputRow.input.setText(s);
			screen.inputRow.iconView.performClick();
		}
		((SymbolItem) screen.symbols.get(1)).iconView.performClick();
		((SymbolItem) screen.symbols.get(0)).textView.performClick();
		((EditText) dialog().findViewById(R.id.quicksymbol_dim_edit_view)).setText("&");
		press(DialogInterface.BUTTON_POSITIVE);
		// Save finishes the screen; a new instance after destroy must read back the stored "&" and
		// "$".
		screen.findViewById(R.id.quicksymbol_dim_save).performClick();
		assertTrue(screen.isFinishing());
		c.pause().stop().destroy();
		QuickSymbolAddActivity again = Robolectric.buildActivity(QuickSymbolAddActivity.class).setup().get();
		assertEquals("[&, $]", texts(again));
	}

	private static String texts(QuickSymbolAddActivity screen) {
		StringBuilder out = new StringBuilder("[");
		for (Object item : screen.symbols) {
			// The separator is added only once something follows the opening bracket.
			out.append(out.length() > 1 ? ", " : "").append(((SymbolItem) item).textView.getText());
		}
		return out.append(']').toString();
	}

	@Test
	public void shareConfirmedOpensAChooserWithTheShareText() {
		WIT9Activity screen = settings();
		tap(screen, "open_share");
		// Confirming starts ShareActivity, which opens a chooser wrapping a send intent and then
		// finishes.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent start = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), start.getComponent().getClassName());
		Activity share = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
		Intent chooser = Shadows.shadowOf(share).getNextStartedActivity();
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(share.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.isFinishing());
	}

	@Test
	public void helpAndUpdateLogLoadTheirBundledPages() throws Exception {
		Activity help = Robolectric.buildActivity(UnshownHelpActivity.class).setup().get();
		Activity log = Robolectric.buildActivity(UpdateLogActivity.class).setup().get();
		String[] pages = { "html/unshown_help.html", "html/update_log.html" };
		Activity[] screens = { help, log };
		for (int i = 0; i < 2; i++) {
			WebView web = (WebView) screens[i].findViewById(R.id.webview);
			// Checks the URL the WebView loaded, and open().close() proves the page is bundled as
			// an asset.
			assertEquals("file:///android_asset/" + pages[i], Shadows.shadowOf(web).getLastLoadedUrl());
			screens[i].getAssets().open(pages[i]).close();
		}
	}

	@Test
	public void seekbarStoresTheLevelShowsItsBandAndPlaysTheSample() {
		WIT9Activity screen = settings();
		tap(screen, "KEY_VIBRATE_STRENGTH");
		SeekBar bar = (SeekBar) dialog().findViewById(R.id.soundBar);
		TextView band = (TextView) dialog().findViewById(R.id.soundView);
		String[] bands = { "高", "中", "低", "静音" };
		// Band edges: 30 is the lowest middle level and 29 the highest low level; 0 is mute.
		int[] levels = { 60, 30, 29, 0 };
		for (int i = 0; i < 4; i++) {
			bar.setProgress(levels[i]);
			// Each setProgress stores the level right away, without a confirm press.
			assertEquals(levels[i], prefs().getInt("KEY_VIBRATE_STRENGTH", -1));
			assertEquals("强度：" + bands[i], band.getText().toString());
		}
		// the last level that vibrates, 29, gives 29 * 50 / 100 ms
		assertEquals(14, Shadows.shadowOf((android.os.Vibrator) screen.getSystemService(Activity.VIBRATOR_SERVICE))
				.getMilliseconds());
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void slidePinAddRefusesAnEmptyKeyAnEmptyWordAndATakenLetter() {
		// Storing c beforehand makes the letter c taken.
		prefs().edit().putString("SLIDE_PIN_C", "从").commit();
		WIT9Activity screen = settings();
		String add = screen.getString(R.string.pref_slide_pin_add);
		// Three refusals: an empty key, an empty word, and the taken letter c.
		String[][] refused = { { "", "的" }, { "d", "" }, { "c", "才" } };
		for (String[] input : refused) {
			tap(screen, add);
			pin(input[0], input[1], DialogInterface.BUTTON_POSITIVE);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("添加失败"));
		}
		assertFalse(prefs().contains("SLIDE_PIN_D"));
		// The refused entries leave d absent and c unchanged.
		assertEquals("从", prefs().getString("SLIDE_PIN_C", null));
	}

	@Test
	public void slidePinEditRefusesAnEmptyWord() {
		prefs().edit().putString("SLIDE_PIN_C", "从").commit();
		WIT9Activity screen = settings();
		tap(screen, "C");
		pin(null, "", DialogInterface.BUTTON_POSITIVE);
		// Editing to an empty word is refused with this exact toast, and the stored word stays.
		assertEquals("修改失败\n文字不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("从", prefs().getString("SLIDE_PIN_C", null));
	}

	@Test
	public void themeMarkMovesToTheTappedThemeAndStaysOnARepeatedTap() {
		SkinPickerActivity picker = Robolectric.buildActivity(SkinPickerActivity.class).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gv_image);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		// A second tap on the same theme must not clear its mark.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 4; i++) {
			// After the idle, only position 3 shows the picked drawable.
			ImageView mark = (ImageView) grid.getChildAt(i).findViewById(R.id.picklayer);
			assertEquals(i == 3 ? R.drawable.theme_picked : R.drawable.theme_unpick,
					Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void emptyQuickSymbolIsIgnored() {
		QuickSymbolAddActivity screen = Robolectric.buildActivity(QuickSymbolAddActivity.class).setup().get();
		int before = screen.symbols.size();
		screen.inputRow.input.setText("");
		// An empty input adds nothing to the list.
		screen.inputRow.iconView.performClick();
		assertEquals(before, screen.symbols.size());
	}
}
