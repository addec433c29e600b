/*
 * Starts the keyboard with different field types, prints its mode, the position, size and
 * visibility of each window, and the visible key labels, then asserts the start mode and that stop
 * removes the windows. The last test checks that a dictionary copy which failed at one start is
 * redone at the next.
 */
package com.lansano.wi.t9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.view.WindowManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the keyboard the way its host does and prints what it shows; the README's start command
 * runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartKeyboardTest {

	private static void print(String title, KeyboardHost host) {
		System.out.println("== " + title + ": mode " + host.keyboard.mode);
		for (View window : host.windows()) {
			// Each window must carry WindowManager.LayoutParams, or this cast throws.
			WindowManager.LayoutParams p = (WindowManager.LayoutParams) window.getLayoutParams();
			System.out.println("window " + window.getClass().getSimpleName() + " at " + p.x + "," + p.y
					+ " size " + p.width + "x" + p.height
					+ (window.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		}
		System.out.println("keys " + host.visibleLabels());
	}

	@Test
	public void plainTextStartsInTheSelectedKeyboard() {
		KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, "1");
		print("plain text, KEYBOARD_SELECTOR 1", host);
		assertEquals(0, host.keyboard.mode);
		// In this mode the keyboard opens five windows, and stop must remove them all.
		assertEquals(5, host.windows().size());
		assertTrue(host.visibleLabels().contains("[abc]"));
		host.stop();
		assertEquals(0, host.windows().size());
	}

	@Test
	public void numberFieldStartsInNumberMode() {
		KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_NUMBER, null);
		print("number field", host);
		// A number field starts in mode 2 even with no selector given.
		assertEquals(2, host.keyboard.mode);
		assertTrue(host.visibleLabels().contains("[5]"));
		host.stop();
	}

	@Test
	public void aFailedAssetCopyIsDoneAgainAtTheNextStart() {
		// A folder in the place of a dictionary file makes its copy fail.
		File words = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dict/words.txt");
		// The directory occupies the file's path, so the first start cannot copy the dictionary
		// there.
		words.mkdirs();
		new KeyboardHost(InputType.TYPE_CLASS_TEXT, "1").stop();
		// Removes the empty directory, so the second start can write the file.
		words.delete();
		KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, "1");
		assertTrue(words.isFile());
		host.stop();
	}
}
