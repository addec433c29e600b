/*
 * Tests T9 pinyin input in mode 0 by dispatching MotionEvents straight to the key views. Results
 * are read from the pre-edit view, views built by the candidate adapter, and WIKernel's candidate
 * count. The shared touch helper builds an event, dispatches it, recycles it and idles the main
 * looper, so handlers the keyboard posts run before the next step. tap is a down and an up at (1,
 * 1), and QwertyTypingTest reuses both helpers.
 */
package com.lansano.wi.t9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lansano.wi.t9.jni.WIKernel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** T9 pinyin typing (mode 0) through the real key views. */
@RunWith(RobolectricTestRunner.class)
public class T9TypingTest {
	private KeyboardHost host;

	@Before
	public void start() {
		host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, "1");
	}

	@After
	public void stop() {
		host.stop();
	}

	static void touch(View key, int action, float x, float y) {
		// The down time and the event time are both now, and the meta state is 0.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		key.dispatchTouchEvent(event);
		event.recycle();
		// Without this idle, posted key handling would not run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(View key) {
		touch(key, MotionEvent.ACTION_DOWN, 1, 1);
		touch(key, MotionEvent.ACTION_UP, 1, 1);
	}

	/** Taps the digit keys; key "2" is main key 1. */
	private void type(String digits) {
		for (char c : digits.toCharArray()) {
			// Maps a digit to its key index: '2' is 1 and '6' is 5, so "64426" taps keys 5, 3, 3,
			// 1, 5.
			tap(host.keyboard.mainKeys[c - '1']);
		}
	}

	private View candidate(int position) {
		// Builds a fresh view for the position from the adapter, with no view to reuse, rather
		// than finding the one on screen.
		return host.keyboard.candidateAdapter.getView(position, null, (android.view.ViewGroup) host.keyboard.candidateGridView);
	}

	private String editorText() {
		return host.editor.getText().toString();
	}

	@Test
	public void typeSeeCandidatesChoose() {
		type("64426");
		assertEquals("ni'hao", ((TextView) host.keyboard.predictInputView).getText().toString());
		assertFalse(host.keyboard.settingsHolder.isShown());
		assertEquals(View.VISIBLE, host.keyboard.gridContainer.getVisibility());
		// While input is pending, key 1 is labelled with the syllable separator.
		assertEquals("'", ((TextView) host.keyboard.mainKeys[0]).getText().toString());
		assertEquals("你好", ((TextView) candidate(0)).getText().toString());
		tap(candidate(0));
		assertEquals("你好", editorText());
		assertEquals(0, WIKernel.GetCandidateNum());
	}

	@Test
	public void partialChoiceWaitsForTheRest() {
		type("64426");
		int ni = -1;
		// Finds where the engine ranks 你, since it need not come first.
		for (int i = 0; i < WIKernel.GetCandidateNum(); i++) {
			if (WIKernel.GetCandidateWordByIndex(i).equals("你")) {
				ni = i;
				break;
			}
		}
		tap(candidate(ni));
		// A partial choice commits nothing; it only replaces the matching part of the pre-edit.
		assertEquals("", editorText());
		assertTrue(((TextView) host.keyboard.predictInputView).getText().toString().startsWith("你"));
		tap(candidate(0));
		assertTrue(editorText().startsWith("你"));
		assertEquals(2, editorText().length());
	}

	private String preEdit() {
		return ((TextView) host.keyboard.predictInputView).getText().toString();
	}

	@Test
	public void deleteRemovesTheLastPendingKey() {
		type("64");
		String twoKeys = preEdit();
		type("4");
		// Main key 11 (delete) removes only the last pending key, so the pre-edit returns to the
		// two-key state.
		tap(host.keyboard.mainKeys[11]);
		assertEquals(twoKeys, preEdit());
		tap(host.keyboard.mainKeys[11]);
		tap(host.keyboard.mainKeys[11]);
		assertEquals(0, WIKernel.GetCandidateNum());
		assertEquals("", editorText());
	}

	@Test
	public void keyOneIsCommaWithoutInputAndSeparatorWithIt() {
		// With nothing pending, key 1 commits a comma; after "64" the same key inserts the
		// separator instead.
		tap(host.keyboard.mainKeys[0]);
		assertEquals(",", editorText());
		type("64");
		tap(host.keyboard.mainKeys[0]);
		type("426");
		assertEquals("ni'hao", preEdit());
		assertEquals(",", editorText());
	}

	@Test
	public void swipeLeftTypesTheKeysFirstLetter() {
		View key = host.keyboard.mainKeys[1];
		touch(key, MotionEvent.ACTION_DOWN, 5, 5);
		// Moving to x = -20, past the key's left edge, lights edge light 2; moving back hides it.
		touch(key, MotionEvent.ACTION_MOVE, -20, 5);
		assertEquals(View.VISIBLE, host.keyboard.edgeLights[2].getVisibility());
		touch(key, MotionEvent.ACTION_MOVE, 5, 5);
		assertEquals(View.GONE, host.keyboard.edgeLights[2].getVisibility());
		touch(key, MotionEvent.ACTION_MOVE, -20, 5);
		touch(key, MotionEvent.ACTION_UP, -20, 5);
		// Releasing outside the left edge types the first letter on key 2.
		assertEquals("a", preEdit());
	}

	@Test
	public void spaceTakesTheFirstCandidateAndEnterTheLetters() {
		type("64426");
		// Main key 9 (space) commits the first candidate; main key 10 (enter) commits the spelled
		// letters and empties the engine.
		tap(host.keyboard.mainKeys[9]);
		assertEquals("你好", editorText());
		type("64426");
		tap(host.keyboard.mainKeys[10]);
		assertEquals("你好nihao", editorText());
		assertEquals(0, WIKernel.GetCandidateNum());
	}

	@Test
	public void prefixAndHardwareKeysReachTheEngine() {
		type("64");
		android.widget.Button mi = null;
		// The prefix row holds one button per possible spelling of the pending keys; the visible
		// one reading "mi" is picked.
		android.widget.LinearLayout bar = (android.widget.LinearLayout) host.keyboard.prefixRow;
		for (int i = 0; i < bar.getChildCount(); i++) {
			android.widget.Button b = (android.widget.Button) bar.getChildAt(i);
			if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals("mi")) {
				mi = b;
			}
		}
		mi.performClick();
		assertEquals("mi", preEdit());
		// A hardware A key goes through onKeyDown into the same engine input, after the chosen
		// prefix.
		host.keyboard.onKeyDown(android.view.KeyEvent.KEYCODE_A, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_A));
		assertTrue(WIKernel.GetCandidateNum() > 0);
		assertTrue(preEdit().startsWith("mi"));
	}

	@Test
	public void heldDeleteRepeatsAndSlideLeftClears() {
		View delete = host.keyboard.mainKeys[11];
		type("64426");
		touch(delete, MotionEvent.ACTION_DOWN, 5, 5);
		// Holding delete for 450 ms repeats it, so fewer than the five pending letters remain.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(450));
		touch(delete, MotionEvent.ACTION_UP, 5, 5);
		String held = preEdit();
		assertTrue(held.replace("'", "").length() < 5);
		type("64");
		touch(delete, MotionEvent.ACTION_DOWN, 5, 5);
		// Sliding left from delete changes edge light 2 to the clear label, and the release then
		// empties the input.
		touch(delete, MotionEvent.ACTION_MOVE, -20, 5);
		assertEquals("\u6e05\u7a7a", ((TextView) host.keyboard.edgeLights[2]).getText().toString());
		touch(delete, MotionEvent.ACTION_UP, -20, 5);
		assertEquals(0, WIKernel.GetCandidateNum());
	}

	private int color(View key) {
		return ((android.graphics.drawable.ColorDrawable) key.getBackground()).getColor();
	}

	@Test
	public void aCancelledTouchTypesNothingAndReleasesTheKey() {
		View key = host.keyboard.mainKeys[1];
		touch(key, MotionEvent.ACTION_DOWN, 5, 5);
		touch(key, MotionEvent.ACTION_MOVE, -20, 5);
		touch(key, MotionEvent.ACTION_CANCEL, -20, 5);
		assertEquals(View.GONE, host.keyboard.edgeLights[2].getVisibility());
		assertEquals(host.keyboard.themeHolder.palette.keyColor, color(key));
		assertEquals(0, WIKernel.GetCandidateNum());
		type("64");
		String twoKeys = preEdit();
		View delete = host.keyboard.mainKeys[11];
		touch(delete, MotionEvent.ACTION_DOWN, 5, 5);
		touch(delete, MotionEvent.ACTION_CANCEL, 5, 5);
		// Idling past the repeat delay after the cancel proves no repeat was left scheduled.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(450));
		assertEquals(twoKeys, preEdit());
		assertEquals(0, host.keyboard.lastKeyCode);
		// Mode 2 keys reset to themeHolder.colors.keyColor rather than palette.keyColor; keys[4]
		// is the fifth key.
		host.keyboard.layoutController.setKeyboardMode(2, false);
		View five = host.keyboard.keys[4];
		touch(five, MotionEvent.ACTION_DOWN, 5, 5);
		touch(five, MotionEvent.ACTION_CANCEL, 5, 5);
		assertEquals(host.keyboard.themeHolder.colors.keyColor, color(five));
		assertEquals("", editorText());
	}
}
