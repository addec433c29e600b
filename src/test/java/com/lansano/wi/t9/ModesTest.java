/*
 * Checks the keyboard's modes on real views: mode 0 with the [def] key, mode 1 English letters,
 * mode 2 digits and mode 4 symbols. Each test starts a fresh host in mode 0 from a plain text
 * field. Modes change through prefix-bar buttons, the symbol key, committed candidates, input
 * types or layoutController directly. The results are read from mode numbers, key labels, the
 * symbol bar and the editor's text. Most helpers idle the main looper for a second so key
 * animations end before the views are read.
 */
package com.lansano.wi.t9;

import static com.lansano.wi.t9.T9TypingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.lansano.wi.t9.jni.WIKernel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** English, number and symbol modes, and switching between the five modes, on the real views. */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {
	private KeyboardHost host;

	@Before
	public void start() {
		host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, "1");
	}

	@After
	public void stop() {
		host.stop();
	}

	/** Taps the prefix-bar button with this label, and lets the key animations run out. */
	private void prefixButton(String label) {
		// Only a visible button whose text equals the label is tapped; otherwise the test fails
		// with the label in the message.
		ViewGroup bar = (ViewGroup) host.keyboard.prefixRow;
		for (int i = 0; i < bar.getChildCount(); i++) {
			Button button = (Button) bar.getChildAt(i);
			if (button.getVisibility() == View.VISIBLE && button.getText().toString().equals(label)) {
				tap(button);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return;
			}
		}
		throw new AssertionError(label + " not in the prefix bar");
	}

	/** The symbol bar's texts, the 符 key last. */
	private String symbolBar() {
		// The bar is the first child of smilePanel, and hidden slots are left out of the result.
		ViewGroup row = (ViewGroup) host.keyboard.smilePanel.getChildAt(0);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i).getVisibility() == View.VISIBLE) {
				out.append('[').append(((TextView) row.getChildAt(i)).getText()).append(']');
			}
		}
		return out.toString();
	}

	private View symbolKey() {
		// The symbol key is looked up by the id the settings holder keeps, inside smilePanel.
		return host.keyboard.smilePanel.findViewById(host.keyboard.settingsHolder.symbolKeyId);
	}

	private View candidate(int position) {
		// Builds a fresh candidate view from the adapter, with no view to reuse, so it reflects
		// the adapter's current data.
		return host.keyboard.candidateAdapter.getView(position, null, (ViewGroup) host.keyboard.candidateGridView);
	}

	private String text() {
		return host.editor.getText().toString();
	}

	@Test
	public void switchModesAndTypeInEach() {
		// The mode-0 bar is saved so the round trip back to Chinese can be compared against it.
		String t9Bar = symbolBar();
		prefixButton("英文");
		assertEquals(1, host.keyboard.mode);
		assertFalse(host.visibleLabels().contains("[def]"));
		assertTrue(host.keyboard.englishModeKey.isShown());
		QwertyTypingTest.tapLetter(host, 7);
		QwertyTypingTest.tapLetter(host, 9);
		assertEquals("ip", text());
		String englishBar = symbolBar();
		assertFalse(englishBar.equals(t9Bar));

		// In number mode keys[4] and the action key type "5" and "0", and mainKeys[11] deletes one
		// character, so "ip50" becomes "ip5".
		prefixButton("数字");
		assertEquals(2, host.keyboard.mode);
		assertTrue(host.visibleLabels().startsWith("[1][2][3]"));
		assertFalse(host.keyboard.englishModeKey.isShown());
		tap(host.keyboard.keys[4]);
		tap(host.keyboard.actionKey);
		assertEquals("ip50", text());
		tap(host.keyboard.mainKeys[11]);
		assertEquals("ip5", text());

		prefixButton("中文");
		assertEquals(0, host.keyboard.mode);
		assertTrue(host.visibleLabels().contains("[def]"));
		assertEquals(t9Bar, symbolBar());

		// The symbol key enters mode 4, and keys[1] changes the first candidate. Committing
		// candidate 0 appends the kernel's first word and drops back to mode 0.
		tap(symbolKey());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(4, host.keyboard.mode);
		assertTrue(host.visibleLabels().startsWith("[标点][符号]"));
		String punctuation = ((TextView) candidate(0)).getText().toString();
		tap(host.keyboard.keys[1]);
		assertFalse(punctuation.equals(((TextView) candidate(0)).getText().toString()));
		String first = WIKernel.GetCandidateWordByIndex(0);
		tap(candidate(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("ip5" + first, text());
		assertEquals(0, host.keyboard.mode);
		assertTrue(host.visibleLabels().contains("[def]"));
	}

	/** The system destroys the service and makes a new one in the same process. */
	private void restart() {
		// The old host is stopped first, so two services never run at once.
		host.stop();
		host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, "1");
	}

	@Test
	public void aNewServiceShowsTheBarOfItsOwnMode() {
		String t9Bar = symbolBar();
		prefixButton("数字");
		restart();
		// The new service must show the mode-0 bar even though the previous one ended in number,
		// and later symbol, mode.
		assertEquals(t9Bar, symbolBar());
		tap(symbolKey());
		restart();
		assertEquals(t9Bar, symbolBar());
	}

	/** The key texts, the symbol bar and which letter keys show. */
	private String keysShown() {
		// One string per state: the visible labels, the symbol bar, and an L or - for each letter
		// key.
		StringBuilder out = new StringBuilder(host.visibleLabels()).append(symbolBar());
		for (View key : host.keyboard.letterKeys) {
			out.append(key.getVisibility() == View.VISIBLE ? 'L' : '-');
		}
		return out.toString();
	}

	private void switchTo(int mode) {
		host.keyboard.layoutController.setKeyboardMode(mode, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void everyTransitionShowsTheTargetModesKeys() {
		// The first pass records each mode's keys as reached from mode 0. The second pass checks
		// all 25 from-to pairs, including a mode to itself, against those records.
		String[] shown = new String[5];
		for (int mode = 0; mode < 5; mode++) {
			switchTo(mode);
			shown[mode] = keysShown();
			switchTo(0);
		}
		for (int from = 0; from < 5; from++) {
			for (int to = 0; to < 5; to++) {
				switchTo(from);
				switchTo(to);
				assertEquals(from + " to " + to, shown[to], keysShown());
			}
		}
	}

	@Test
	public void inputTypeChoosesTheMode() {
		// Email, URI and password fields choose mode 1; number, date-time and phone fields choose
		// mode 2; plain text chooses mode 0.
		int[][] cases = {
				{ InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 1 },
				{ InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, 1 },
				{ InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 1 },
				{ InputType.TYPE_CLASS_NUMBER, 2 }, { InputType.TYPE_CLASS_DATETIME, 2 },
				{ InputType.TYPE_CLASS_PHONE, 2 }, { InputType.TYPE_CLASS_TEXT, 0 } };
		for (int[] c : cases) {
			EditorInfo info = new EditorInfo();
			info.inputType = c[0];
			info.packageName = host.activity.getPackageName();
			// Each case restarts input on the same service with new editor info, and the mode
			// follows the latest input type.
			host.keyboard.onStartInputView(info, true);
			assertEquals(c[1], host.keyboard.mode);
		}
	}

	@Test
	public void shiftTogglesUpperCaseAndItsLabel() {
		// Shift changes the key's label and makes letter 10 upper case. A second tap restores the
		// label and lower case, giving "Aa".
		prefixButton("英文");
		String lower = ((TextView) host.keyboard.englishModeKey).getText().toString();
		tap(host.keyboard.englishModeKey);
		assertFalse(lower.equals(((TextView) host.keyboard.englishModeKey).getText().toString()));
		QwertyTypingTest.tapLetter(host, 10);
		tap(host.keyboard.englishModeKey);
		assertEquals(lower, ((TextView) host.keyboard.englishModeKey).getText().toString());
		QwertyTypingTest.tapLetter(host, 10);
		assertEquals("Aa", text());
	}

	@Test
	public void symbolLockKeepsSymbolMode() {
		// The first tap opens symbols with the page-one label. The second tap shows the page-two
		// label and locks the mode, so two commits leave it in mode 4. A third tap releases the
		// lock, and the next commit returns to mode 0.
		tap(symbolKey());
		assertEquals(host.keyboard.pageOneLabel, ((TextView) symbolKey()).getText().toString());
		tap(symbolKey());
		assertEquals(host.keyboard.pageTwoLabel, ((TextView) symbolKey()).getText().toString());
		tap(candidate(0));
		tap(candidate(1));
		assertEquals(4, host.keyboard.mode);
		assertEquals(2, text().length());
		tap(symbolKey());
		tap(candidate(0));
		assertEquals(0, host.keyboard.mode);
		assertEquals(3, text().length());
	}

	private String page() {
		return ((TextView) host.keyboard.pageViews[1]).getText().toString();
	}

	@Test
	public void pagesWrapAroundBothWays() {
		tap(symbolKey());
		// keys[8] jumps to the page whose middle label is asserted next, and the previous-page key
		// is visible there.
		tap(host.keyboard.keys[8]);
		assertEquals("笑脸", page());
		assertTrue(host.keyboard.pageViews[0].isShown());
		// The three page keys fill the bar they stand in.
		android.widget.AbsoluteLayout.LayoutParams bar = (android.widget.AbsoluteLayout.LayoutParams) host.keyboard.editParams;
		android.widget.AbsoluteLayout.LayoutParams last = (android.widget.AbsoluteLayout.LayoutParams) host.keyboard.symbolKeyParams[2];
		// The last page key's right edge must land within 3 px of the edit row's right edge.
		assertEquals(bar.x + bar.width, last.x + last.width, 3);
		// Going back one page and then forward one returns to the same page, so paging turns both
		// ways.
		tap(host.keyboard.pageViews[0]);
		assertEquals("自然", page());
		String nature = ((TextView) candidate(0)).getText().toString();
		tap(host.keyboard.pageViews[2]);
		assertEquals("笑脸", page());
		// The first candidate there is U+1F600, a surrogate pair that must reach the editor whole.
		assertEquals(new String(Character.toChars(0x1F600)), ((TextView) candidate(0)).getText().toString());
		assertFalse(nature.equals(((TextView) candidate(0)).getText().toString()));
		tap(candidate(0));
		assertEquals(new String(Character.toChars(0x1F600)), text());
	}

	@Test
	public void emojiGoesThroughTheClipboardInWeChat() {
		// The clipboard holds "mine" before the commit, and the editor's package name is changed
		// to the one the keyboard routes through the clipboard.
		ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText("mine");
		host.keyboard.getCurrentInputEditorInfo().packageName = "com.tencent.mm";
		tap(symbolKey());
		tap(host.keyboard.keys[8]);
		tap(candidate(4));
		assertEquals("\ue057", text());
		// After 200 ms the keyboard has put the user's clip back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("mine", clipboard.getText().toString());
	}
}
