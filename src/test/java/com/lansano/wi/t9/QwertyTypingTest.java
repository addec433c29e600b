/*
 * Exercises QWERTY pinyin input in a Robolectric-hosted keyboard by sending synthetic touches to
 * the keyboard body at the centre of each key's layout rectangle. It then checks the editor's
 * composing span, the visible candidate list, key predictions and the engine's word count. Each
 * test gets a fresh KeyboardHost in start, and stop releases it afterwards. Letters map to key
 * indices through ORDER, so keyLayoutParams and keyViews are indexed in QWERTY row order. The tap
 * and touch helpers come from T9TypingTest and idle the main looper after every event, so work the
 * keyboard posts has run before each assertion.
 */
package com.lansano.wi.t9;

import static com.lansano.wi.t9.T9TypingTest.tap;
import static com.lansano.wi.t9.T9TypingTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.lansano.wi.qk.jni.WIKernelQK;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** QWERTY pinyin typing (mode 3) through the keyboard body and the QWERTY candidate window. */
@RunWith(RobolectricTestRunner.class)
public class QwertyTypingTest {
	/**
	 * Gives each letter's key index: 'q' is 0, 'a' is 10 and 'n' is 24. A character missing here
	 * yields -1, and the array access then throws.
	 */
	private static final String ORDER = "qwertyuiopasdfghjklzxcvbnm";
	private KeyboardHost host;

	@Before
	public void start() {
		// With null rather than "1" as the second argument, the keyboard starts in mode 3, as the
		// first test asserts.
		host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, null);
	}

	@After
	public void stop() {
		host.stop();
	}

	private AbsoluteLayout.LayoutParams key(char letter) {
		// The rectangle is in the body's coordinates, which is why slideUp and the tests that
		// touch barContainer aim with it.
		return (AbsoluteLayout.LayoutParams) host.keyboard.keyLayoutParams[ORDER.indexOf(letter)];
	}

	/** Taps letter key index (QWERTY order) through the keyboard body's touch listener. */
	static void tapLetter(KeyboardHost host, int index) {
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) host.keyboard.keyLayoutParams[index];
		// The events go to barContainer, not to a key view, so the body's listener has to pick the
		// key from the position. The centre uses integer division, so a width of 95 gives an
		// offset of 47.
		touch(host.keyboard.barContainer, MotionEvent.ACTION_DOWN, p.x + p.width / 2, p.y + p.height / 2);
		touch(host.keyboard.barContainer, MotionEvent.ACTION_UP, p.x + p.width / 2, p.y + p.height / 2);
	}

	private void type(String letters) {
		for (char c : letters.toCharArray()) {
			tapLetter(host, ORDER.indexOf(c));
		}
	}

	private String composing() {
		// getComposingSpanStart returns -1 when there is no composing span, and that case is
		// mapped to "".
		android.text.Editable text = host.editor.getText();
		int start = BaseInputConnection.getComposingSpanStart(text);
		return start < 0 ? "" : text.subSequence(start, BaseInputConnection.getComposingSpanEnd(text)).toString();
	}

	private android.view.ViewGroup candidates() {
		return (android.view.ViewGroup) host.keyboard.predictContainer.findViewById(R.id.candidate_list);
	}

	/**
	 * Only visible children are matched, so hidden rows left with old text are skipped. The
	 * AssertionError fails the test and names the missing word.
	 */
	private TextView candidate(String word) {
		android.view.ViewGroup list = candidates();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView view = (TextView) list.getChildAt(i);
			if (view.getVisibility() == View.VISIBLE && view.getText().toString().equals(word)) {
				return view;
			}
		}
		throw new AssertionError(word + " not listed");
	}

	private String prediction(char letter) {
		return ((TextView) host.keyboard.keyViews[ORDER.indexOf(letter)].findViewById(R.id.predict_text))
				.getText().toString();
	}

	@Test
	public void typeSeeCandidatesChoose() {
		assertEquals(3, host.keyboard.mode);
		type("nihao");
		// The typed letters are shown split into syllables with an apostrophe between them.
		assertEquals("ni'hao", composing());
		assertTrue(host.keyboard.predictContainer.isShown());
		// The T9 grid has a view for every position it counts.
		for (int i = 0; i < host.keyboard.candidateAdapter.getCount(); i++) {
			// Every position the adapter counts must produce a view, even with no view to reuse.
			assertNotNull(host.keyboard.candidateAdapter.getView(i, null, (android.view.ViewGroup) host.keyboard.candidateGridView));
		}
		assertEquals("你好", ((TextView) candidates().getChildAt(0)).getText().toString());
		tap(candidate("你好"));
		assertEquals("你好", host.editor.getText().toString());
		// After the commit no composing span is left.
		assertEquals("", composing());
	}

	@Test
	public void partialChoiceKeepsTheRestComposing() {
		type("nihao");
		tap(candidate("你"));
		// The chosen character replaces its own syllable, and the remaining letters stay
		// composing.
		assertEquals("你hao", composing());
		tap(candidate("好"));
		assertEquals("你好", host.editor.getText().toString());
		assertEquals("", composing());
	}

	@Test
	public void aLetterTypedAfterAChosenWordLeavesTheCursorAfterIt() {
		type("nihao");
		tap(candidate("你"));
		// Puts the cursor just after the committed 你 before the next letter is typed.
		host.editor.setSelection(1);
		type("h");
		assertEquals("你", host.editor.getText().subSequence(0, 1).toString());
		// 你 stays as committed text at offset 0, the new h joins the remaining letters in the
		// composition, and the cursor ends at 2, right after the h.
		assertEquals("h'hao", composing());
		assertEquals(2, host.editor.getSelectionStart());
	}

	@Test
	public void touchesGoOnAfterACancelledGestureAndWithNoEditor() {
		AbsoluteLayout.LayoutParams p = key('n');
		touch(host.keyboard.barContainer, MotionEvent.ACTION_DOWN, p.x + p.width / 2, p.y + p.height / 2);
		// After the cancelled gesture, the next letter still composes to "ni", so touch handling
		// is not left stuck.
		touch(host.keyboard.barContainer, MotionEvent.ACTION_CANCEL, p.x + p.width / 2, p.y + p.height / 2);
		type("i");
		assertEquals("ni", composing());
		// Clears the service's private started input connection by reflection, so the next letter
		// arrives with no editor; the engine must still receive it.
		org.robolectric.util.ReflectionHelpers.setField(android.inputmethodservice.InputMethodService.class,
				host.keyboard, "mStartedInputConnection", null);
		type("h");
		assertTrue(WIKernelQK.GetWordsNumber() > 0);
	}

	@Test
	public void touchingTheListShowsTheRestAsTheFirstBatch() throws Exception {
		// The engine's table gains a Softbank emoji word, listed last for "x", past the first batch.
		WIKernelQK.InitDict(host.keyboard.getAssets().open("dict/syllables.txt"), new SequenceInputStream(
				host.keyboard.getAssets().open("dict/words.txt"), new ByteArrayInputStream("xu\t\ue415\n".getBytes("UTF-8"))));
		// SequenceInputStream appends one extra line to words.txt, so the engine's table holds one
		// more word for "x" than the bundled file.
		type("x");
		// Fewer rows than engine words means only a first batch is listed.
		assertTrue(candidates().getChildCount() < WIKernelQK.GetWordsNumber());
		touch(candidates().getChildAt(0), MotionEvent.ACTION_DOWN, 1, 1);
		// A touch down on any row fills the list with every word the engine holds.
		assertEquals(WIKernelQK.GetWordsNumber(), candidates().getChildCount());
		// Fails unless a visible row spells the character built from 0x1F604.
		candidate(new String(Character.toChars(0x1F604)));
	}

	@Test
	public void deleteAndTypeAtTheCursor() {
		type("nihao");
		// Offset 2 sits between "ni" and "'hao", so delete (main key 11) removes the i.
		host.editor.setSelection(2);
		tap(host.keyboard.mainKeys[11]);
		assertEquals("n'hao", composing());
		type("i");
		assertEquals("ni'hao", composing());
		assertEquals(2, host.editor.getSelectionStart());
		// Offset 6 is the end of "ni'hao", so delete removes the final o.
		host.editor.setSelection(6);
		tap(host.keyboard.mainKeys[11]);
		assertEquals("ni'ha", composing());
		host.editor.getText().clear();
		host.editor.append("ab");
		// With plain text and no composition, delete removes the character before the cursor.
		tap(host.keyboard.mainKeys[11]);
		assertEquals("a", host.editor.getText().toString());
	}

	@Test
	public void spaceEnterAndSeparator() {
		type("xi");
		// Tapped while letters are pending, this key inserts the syllable break that makes
		// "xi'an".
		tap(host.keyboard.chineseModeKey);
		type("an");
		assertEquals("xi'an", composing());
		// Main key 9 (space) commits the first candidate, and main key 10 (enter) below commits
		// the raw letters and empties the engine.
		tap(host.keyboard.mainKeys[9]);
		assertEquals("西安", host.editor.getText().toString());
		type("ni");
		tap(host.keyboard.mainKeys[10]);
		assertEquals("西安ni", host.editor.getText().toString());
		assertEquals(0, WIKernelQK.GetWordsNumber());
	}

	private void slideUp(char letter, float toY) {
		AbsoluteLayout.LayoutParams p = key(letter);
		View body = host.keyboard.barContainer;
		touch(body, MotionEvent.ACTION_DOWN, p.x + p.width / 2, p.y + p.height / 2);
		touch(body, MotionEvent.ACTION_MOVE, p.x + p.width / 2, toY);
		// The light shows exactly when the key's prediction, converted to full width, is not
		// empty.
		assertEquals(host.keyboard.toFullWidth(prediction(letter)).length() > 0, host.keyboard.lightViews[0].isShown());
		touch(body, MotionEvent.ACTION_UP, p.x + p.width / 2, toY);
	}

	@Test
	public void slideUpTakesTheKeysPrediction() {
		type("n");
		assertEquals("\uff4e\uff49", prediction('i'));
		// y = -10 is above the body's top edge, so the release takes the key's prediction into the
		// composition.
		slideUp('i', -10);
		assertEquals("ni", composing());
		tap(candidate("你"));
		// Read before sliding, because the prediction on a reaches the editor directly once a word
		// has been chosen.
		String word = prediction('a');
		// One pixel below the top of the q row is still an upward slide from the a row.
		slideUp('a', key('q').y + 1);
		assertEquals("你" + word, host.editor.getText().toString());
	}

	@Test
	public void emojiAndKaomojiKeysListTheEnginesTable() {
		// The action key lists the emoji table and the extra key lists kaomoji; each chosen entry
		// is appended to the editor.
		tap(host.keyboard.actionKey);
		tap(candidate(new String(Character.toChars(0x1F600))));
		assertEquals(new String(Character.toChars(0x1F600)), host.editor.getText().toString());
		tap(host.keyboard.extraKey);
		tap(candidate("^_^"));
		assertEquals(new String(Character.toChars(0x1F600)) + "^_^", host.editor.getText().toString());
	}
}
