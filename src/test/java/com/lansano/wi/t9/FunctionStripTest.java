/*
 * Drives the keyboard service through KeyboardHost with synthetic touches on its real views. It
 * then checks layout params, visibility, saved preferences, the sound-pool and vibrator shadows,
 * started activities and privileged calls. Each test gets a fresh host in start and tears it down
 * in stop. The helpers build the touches: pressAndDrag for function keys, tapCropButton for the
 * crop overlay's buttons, and twoFingers for pinches. Preferences written during a test only reach
 * the views after reshow hides and shows the window again.
 */
package com.lansano.wi.t9;

import static com.lansano.wi.t9.T9TypingTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.lansano.wi.t9.settings.WIT9Activity;
import com.lansano.wi.t9.view.CropMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** The function strip, the idle timer, orientation and key feedback, through the real views. */
@RunWith(RobolectricTestRunner.class)
public class FunctionStripTest {
	/**
	 * Owns the activity, the editor and the service controller; k is only a shortcut to
	 * host.keyboard.
	 */
	private KeyboardHost host;
	private T9SoftKeyboard8 k;

	@Before
	public void start() {
		// Selector "1" on a plain text field starts the keyboard in mode 0, as ModesTest checks.
		host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, "1");
		k = host.keyboard;
	}

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * The service's default preferences, the same store the crop overlay and the alpha slider save
	 * into.
	 */
	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(k);
	}

	/** Presses a function key and drags it by dy; the key moves with the finger. */
	private void pressAndDrag(int key, float dy) {
		// Down and move share x = 1, so the drag is purely vertical and every offset the tests
		// assert equals dy.
		touch(k.funcKeys[key], MotionEvent.ACTION_DOWN, 1, 1);
		touch(k.funcKeys[key], MotionEvent.ACTION_MOVE, 1, 1 + dy);
	}

	/** Draws the crop overlay as its window would, then taps its 完成 or 重置 button. */
	private void tapCropButton(String rect) {
		View crop = k.cropView;
		// The overlay is drawn into a throwaway bitmap first, so the rectangle read next holds the
		// place the drawn button occupies.
		crop.draw(new Canvas(Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888)));
		// rect is the RectF field name, "finishRect" or "resetRect" here; the tap goes to its
		// centre with a down and an up.
		RectF r = ReflectionHelpers.getField(crop, rect);
		touch(crop, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		touch(crop, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
	}

	/** Sends a two-finger event with the fingers at (x0, y) and (x1, y). */
	private void twoFingers(View view, int action, float x0, float x1, float y) {
		// Pointer ids 0 and 1, both finger tools, sharing one y so only the horizontal spread
		// changes between events.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i].x = i == 0 ? x0 : x1;
			at[i].y = y;
		}
		long now = SystemClock.uptimeMillis();
		// pointerCount 2, meta and button state 0, x and y precision 1, and zero device, edge
		// flags, source and flags.
		MotionEvent event = MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		// Runs whatever the crop view posted, so its state is settled before the next event.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowSoundPool sounds() {
		// Reaches the SoundPool through two private fields, feedbackManager.soundPlayer.soundPool;
		// its shadow records each playback with its volume.
		return shadowOf((android.media.SoundPool) ReflectionHelpers.getField(
				ReflectionHelpers.getField(k.feedbackManager, "soundPlayer"), "soundPool"));
	}

	private void reshow() {
		// Hiding then showing is the point at which the keyboard rereads preferences such as
		// alpha, feedback and handedness.
		k.onWindowHidden();
		k.onWindowShown();
	}

	@Test
	public void functionKeysIdleTimerAndFeedback() {
		// Pressing function key 0 hides the bar and key 1 while it is held. Moving from x = 1 to x
		// = 11 is a 10 px drag, and on release the bar is width - 10 wide and both views are
		// visible again.
		int width = k.barParams.width;
		pressAndDrag(0, 0);
		assertEquals(View.GONE, k.barContainer.getVisibility());
		assertEquals(View.GONE, k.funcKeys[1].getVisibility());
		touch(k.funcKeys[0], MotionEvent.ACTION_MOVE, 11, 1);
		touch(k.funcKeys[0], MotionEvent.ACTION_UP, 11, 1);
		assertEquals(width - 10, k.barParams.width);
		assertEquals(View.VISIBLE, k.barContainer.getVisibility());
		assertEquals(View.VISIBLE, k.funcKeys[1].getVisibility());

		// Dragging key 1 down by 20 moves the popup and the grid by 20 and opens the crop overlay.
		// On release the overlay is in FullSetMode, and finishing saves both new y values.
		int y = k.popupParams.y, gridY = k.gridParams.y;
		pressAndDrag(1, 20);
		assertEquals(View.VISIBLE, k.cropView.getVisibility());
		assertEquals(y + 20, k.popupParams.y);
		assertEquals(gridY + 20, k.gridParams.y);
		touch(k.funcKeys[1], MotionEvent.ACTION_UP, 1, 1);
		assertEquals(CropMode.FullSetMode, ReflectionHelpers.getField(k.cropView, "mode"));
		tapCropButton("finishRect");
		assertEquals(View.GONE, k.cropView.getVisibility());
		assertEquals(y + 20, prefs().getInt("KEYBOARD_Y_V", 0));
		assertEquals(gridY + 20, prefs().getInt("CAN_Y_V", 0));

		// A 10 px downward drag on key 3 lowers the alpha; the test only bounds the saved value to
		// between 0.6 and 0.8.
		pressAndDrag(3, 10);
		touch(k.funcKeys[3], MotionEvent.ACTION_UP, 1, 11);
		float alpha = prefs().getFloat("CURRENT_ALPHA", 1f);
		assertTrue(alpha < 0.8f && alpha > 0.6f);
		// With these settings the keypress sound plays at volume 0.6 (60 of 100), the vibration
		// lasts 40 ms, and the slide sound plays at 0.5 (50 of 100).
		prefs().edit().putString("KEY_SOUND_EFFECT_SELECTOR", "2").putInt("KEY_SOUND_VOLUME", 60)
				.putInt("KEY_VIBRATE_STRENGTH", 80).putInt("KEY_SLIDE_PIN_VOLUME", 50).commit();
		reshow();
		// The key background's alpha is the saved float times 255, truncated to an int.
		assertEquals((int) (alpha * 255), k.mainKeys[1].getBackground().getAlpha());

		T9TypingTest.tap(k.mainKeys[1]);
		assertEquals(0.6f, sounds().getResourcePlaybacks(R.raw.w7keypress).get(0).leftVolume, 0.001f);
		assertEquals(40, shadowOf((Vibrator) k.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// Sliding 25 px left from (5, 5) to (-20, 5) counts as a slide and plays the bling sound
		// instead of a plain keypress.
		touch(k.mainKeys[1], MotionEvent.ACTION_DOWN, 5, 5);
		touch(k.mainKeys[1], MotionEvent.ACTION_MOVE, -20, 5);
		touch(k.mainKeys[1], MotionEvent.ACTION_UP, -20, 5);
		assertEquals(0.5f, sounds().getResourcePlaybacks(R.raw.bling).get(0).leftVolume, 0.001f);

		// Seven idle seconds collapse the bar into the minimized view. The first touch where the
		// settings key sits only restores the bar and starts nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(View.GONE, k.barContainer.getVisibility());
		assertEquals(View.VISIBLE, k.minimizedView.getVisibility());
		View settings = k.funcKeys[2];
		touch(k.popupContainer, MotionEvent.ACTION_DOWN, settings.getLeft() + 2, settings.getTop() + 2);
		touch(k.popupContainer, MotionEvent.ACTION_UP, settings.getLeft() + 2, settings.getTop() + 2);
		assertEquals(View.VISIBLE, k.barContainer.getVisibility());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Only a tap on the now visible settings key starts the settings activity. It needs
		// FLAG_ACTIVITY_NEW_TASK because it is started from a service context.
		T9TypingTest.tap(settings);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WIT9Activity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Swaps the privileged-operations binder for a proxy that logs each method name. The proxy
		// completes the last argument as a future, so the caller waiting on that call does not
		// block. Key 4 must then issue exactly one hideMySoftInput.
		List<String> calls = new ArrayList<String>();
		((InputMethodPrivilegedOperations) ReflectionHelpers.getField(k, "mPrivOps")).set(
				(IInputMethodPrivilegedOperations) java.lang.reflect.Proxy.newProxyInstance(
						getClass().getClassLoader(), new Class<?>[] { IInputMethodPrivilegedOperations.class },
						(proxy, method, args) -> {
							calls.add(method.getName());
							((CompletableFuture<?>) args[args.length - 1]).complete(null);
							return null;
						}));
		T9TypingTest.tap(k.funcKeys[4]);
		assertEquals("[hideMySoftInput]", calls.toString());
	}

	private void rotate(String orientation) {
		// The "+" prefix adds the orientation to the current qualifiers instead of replacing them;
		// the service is then told of the new configuration directly.
		RuntimeEnvironment.setQualifiers("+" + orientation);
		k.onConfigurationChanged(k.getResources().getConfiguration());
	}

	@Test
	public void positionsAreSavedPerOrientationAndResetToDefaults() {
		// A landscape y of 40 is stored before any drag, so the landscape position is known
		// independently of the portrait one.
		prefs().edit().putInt("KEYBOARD_Y_H", 40).commit();
		int y = k.popupParams.y;
		pressAndDrag(1, 20);
		touch(k.funcKeys[1], MotionEvent.ACTION_UP, 1, 1);
		// While the crop overlay is open the exit is armed. The back key disarms it and saves the
		// portrait position just as finishing would.
		assertTrue(k.exitArmed);
		k.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(k.exitArmed);
		assertEquals(y + 20, prefs().getInt("KEYBOARD_Y_V", 0));
		// Each orientation reads its own key: landscape gives 40, and portrait gives back the
		// dragged y + 20.
		rotate("land");
		assertEquals(40, k.popupParams.y);
		rotate("port");
		assertEquals(y + 20, k.popupParams.y);

		// Reset removes only the portrait key, leaves the landscape 40 in place, and returns the
		// popup to its starting y.
		T9TypingTest.tap(k.funcKeys[1]);
		tapCropButton("resetRect");
		assertFalse(prefs().contains("KEYBOARD_Y_V"));
		assertEquals(40, prefs().getInt("KEYBOARD_Y_H", 0));
		assertEquals(y, k.popupParams.y);
	}

	@Test
	public void leftHandedPinchSpreadGrowsThePair() {
		// In left-handed layout the keys rectangle lies wholly left of the grid rectangle, which
		// the pinch below relies on.
		prefs().edit().putBoolean("KEY_LEFT_HAND", true).commit();
		reshow();
		pressAndDrag(1, 0);
		touch(k.funcKeys[1], MotionEvent.ACTION_UP, 1, 1);
		View crop = k.cropView;
		Rect keys = new Rect((Rect) ReflectionHelpers.getField(crop, "primaryRect"));
		Rect grid = new Rect((Rect) ReflectionHelpers.getField(crop, "secondaryRect"));
		assertTrue(keys.right <= grid.left);
		float x = keys.centerX(), y = keys.centerY();
		// The fingers start 10 px apart around the keys' centre and end 30 px apart, a 20 px
		// spread. That spread widens the keys by 10 and moves their left edge 10 to the left. The
		// grid also grows by 10, capped so it ends at the screen's right edge.
		touch(crop, MotionEvent.ACTION_DOWN, x - 5, y);
		// The pointer index 1 is packed into the action's index bits, marking the second finger as
		// the one going down.
		twoFingers(crop, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 5, x + 5, y);
		twoFingers(crop, MotionEvent.ACTION_MOVE, x - 15, x + 15, y);
		twoFingers(crop, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 15, x + 15, y);
		touch(crop, MotionEvent.ACTION_UP, x - 15, y);
		tapCropButton("finishRect");
		assertEquals(keys.left - 10, prefs().getInt("KEYBOARD_X_V", 0));
		assertEquals(keys.width() + 10, prefs().getInt("KEYBOARD_WIDTH_V", 0));
		assertEquals(Math.min(grid.width() + 10, k.screenWidth - grid.left), prefs().getInt("CAN_W_V", 0));
	}

	@Test
	public void alphaStaysWithinZeroAndOne() {
		// Dragging 100 px up would push alpha past 1, and the slider holds it at 1. The second
		// half starts from 0.2 and drags 100 px down, and the saved value stops at 0.
		pressAndDrag(3, -100);
		assertEquals(1f, k.alpha, 0f);
		touch(k.funcKeys[3], MotionEvent.ACTION_UP, 1, -99);
		prefs().edit().putFloat("CURRENT_ALPHA", 0.2f).commit();
		reshow();
		pressAndDrag(3, 100);
		touch(k.funcKeys[3], MotionEvent.ACTION_UP, 1, 101);
		assertEquals(0f, prefs().getFloat("CURRENT_ALPHA", 1f), 0f);
	}

	@Test
	public void eachContextCellActsOnTheEditor() {
		// With "abc" in the editor and the cursor at its end, key 5 opens the context cells. Each
		// pass slides from the predict key into cell i, 5 px above it at x = cell * i + 1.
		host.editor.setText("abc");
		host.editor.setSelection(3);
		T9TypingTest.tap(k.mainKeys[5]);
		View key = k.predictInputView;
		LinearLayout bar = (LinearLayout) k.prefixRow;
		String prefix = ((Button) bar.getChildAt(0)).getText().toString();
		float cell = k.prefixParams.width / 4f;
		// The prefix row sits above the edit row, so the upward slide at y = -5 lands in it.
		assertTrue(((AbsoluteLayout.LayoutParams) k.prefixParams).y < ((AbsoluteLayout.LayoutParams) k.editParams).y);
		StringBuilder shown = new StringBuilder(), results = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			touch(key, MotionEvent.ACTION_DOWN, 5, 5);
			touch(key, MotionEvent.ACTION_MOVE, cell * i + 1, -5);
			// Cell i is the row's child 3 + i; the first three children are the prefix buttons,
			// whose first label must stay unchanged.
			Button target = (Button) bar.getChildAt(3 + i);
			shown.append(target.getVisibility() == View.VISIBLE ? target.getText() : "-");
			assertEquals(k.themeHolder.colors.pressedColor, ((ColorDrawable) target.getBackground()).getColor());
			touch(key, MotionEvent.ACTION_UP, cell * i + 1, -5);
			assertEquals(View.GONE, target.getVisibility());
			assertEquals(prefix, ((Button) bar.getChildAt(0)).getText().toString());
			assertFalse(k.settingsHolder.isShown());
			ClipData clip = ((ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
			results.append('[').append(host.editor.getText()).append(' ').append(host.editor.getSelectionStart())
					.append('-').append(host.editor.getSelectionEnd()).append(' ')
					.append(clip == null ? "" : clip.getItemAt(0).getText()).append(']');
		}
		// The four cell labels as shown while hovered, compared as one fixed string.
		assertEquals("\u5168\u9009\u590d\u5236\u526a\u5207\u7c98\u8d34", shown.toString());
		// One bracket per cell, holding the text, the selection and the clip after it acts. Cell 0
		// selects all (0-3) and cell 1 copies "abc". Cell 2 cuts, leaving an empty field with
		// "abc" on the clip. Cell 3 pastes it back with the cursor at 3.
		assertEquals("[abc 0-3 ][abc 0-3 abc][ 0-0 abc][abc 3-3 abc]", results.toString());
	}

	@Test
	public void feedbackIsSilentAtLevelZero() {
		T9TypingTest.tap(k.mainKeys[1]);
		touch(k.mainKeys[1], MotionEvent.ACTION_DOWN, 5, 5);
		touch(k.mainKeys[1], MotionEvent.ACTION_MOVE, -20, 5);
		touch(k.mainKeys[1], MotionEvent.ACTION_UP, -20, 5);
		assertTrue(sounds().getResourcePlaybacks(R.raw.iphonekeypress).isEmpty());
		assertTrue(sounds().getResourcePlaybacks(R.raw.bling).isEmpty());
		assertEquals(0, shadowOf((Vibrator) k.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}
