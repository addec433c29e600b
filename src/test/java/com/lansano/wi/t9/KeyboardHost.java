package com.lansano.wi.t9;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the input-method host's part under Robolectric: an EditText in a plain activity, the
 * service created, input started on the editor and the window shown.
 */
final class KeyboardHost {
	/**
	 * The activity owns the editor and is the context for the preferences the keyboard reads.
	 */
	final Activity activity;
	final EditText editor;
	final ServiceController<T9SoftKeyboard8> controller;
	final T9SoftKeyboard8 keyboard;

	KeyboardHost(int inputType, String keyboardSelector) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A null selector leaves whatever selector the preferences already hold.
		if (keyboardSelector != null) {
			PreferenceManager.getDefaultSharedPreferences(activity).edit()
					.putString("KEYBOARD_SELECTOR", keyboardSelector).commit();
		}
		// The selector is committed before the service is created, so the keyboard reads it on its
		// first start.
		editor = new EditText(activity);
		editor.setInputType(inputType);
		activity.setContentView(editor);
		editor.requestFocus();

		controller = Robolectric.buildService(T9SoftKeyboard8.class).create();
		keyboard = controller.get();
		EditorInfo info = new EditorInfo();
		// Key events the input method sends reach the focused editor, as the system delivers them.
		InputConnection connection = new InputConnectionWrapper(editor.onCreateInputConnection(info), false) {
			@Override
			public boolean sendKeyEvent(KeyEvent event) {
				return editor.dispatchKeyEvent(event);
			}
		};
		info.packageName = activity.getPackageName();
		// These two fields back getCurrentInputConnection() and getCurrentInputEditorInfo(). No
		// system binds input here, so they are set directly.
		ReflectionHelpers.setField(InputMethodService.class, keyboard, "mStartedInputConnection", connection);
		ReflectionHelpers.setField(InputMethodService.class, keyboard, "mInputEditorInfo", info);
		// The system reports each change of the editor's selection and composing span.
		editor.getText().setSpan(new SpanWatcher() {
			public void onSpanAdded(Spannable text, Object what, int start, int end) {
				report(text);
			}

			public void onSpanRemoved(Spannable text, Object what, int start, int end) {
				report(text);
			}

			public void onSpanChanged(Spannable text, Object what, int s0, int e0, int s1, int e1) {
				report(text);
			}
		}, 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		keyboard.onStartInputView(info, false);
		keyboard.onWindowShown();
	}

	/** Reports later, on the main thread, as the system's call arrives after the edit. */
	private void report(Spannable text) {
		// The positions are read now, at the edit; read in the posted task, they could show a
		// later edit.
		final int[] at = { Selection.getSelectionStart(text), Selection.getSelectionEnd(text),
				BaseInputConnection.getComposingSpanStart(text), BaseInputConnection.getComposingSpanEnd(text) };
		editor.post(new Runnable() {
			public void run() {
				// The old selection is always passed as 0, 0.
				keyboard.onUpdateSelection(0, 0, at[0], at[1], at[2], at[3]);
			}
		});
	}

	/** The overlay windows the keyboard has added to the window manager. */
	List<View> windows() {
		WindowManager wm = (WindowManager) keyboard.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		List<View> windows = new ArrayList<View>();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			// Only overlay windows count; views of the activity's own window are skipped.
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type
					== WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
				windows.add(view);
			}
		}
		return windows;
	}

	/** The texts of the keys shown in the keyboard body, in child order. */
	String visibleLabels() {
		StringBuilder out = new StringBuilder();
		ViewGroup body = keyboard.barContainer;
		for (int i = 0; i < body.getChildCount(); i++) {
			View child = body.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && child instanceof TextView) {
				out.append('[').append(((TextView) child).getText()).append(']');
			}
		}
		return out.toString();
	}

	void stop() {
		// The window is hidden before the service is destroyed, in the order the system uses.
		keyboard.onWindowHidden();
		controller.destroy();
	}
}
