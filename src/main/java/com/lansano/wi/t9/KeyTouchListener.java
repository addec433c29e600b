/*
 * Turns touches on the T9 keys into key codes, committed text, messages to the keyboard's UI
 * handler and swipe-light animations. Each event first goes to the gesture tracker. On press, the
 * key is highlighted and its code stored in the shared lastKeyCode; moves toggle the edge lights.
 * On release, the key is restored, and any lit edge light decides which character of the key's
 * label is sent. Release and cancel both clear lastKeyCode, and removing handler message 1 stops
 * the delayed action the delete key queued on press.
 */
package com.lansano.wi.t9;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lansano.wi.qk.jni.WIKernelQK;
import com.lansano.wi.t9.jni.WIKernel;

/**
 * Listener shared by all keys; each key is told apart only by its view id, which doubles as an
 * index into keyLabels.
 */
class KeyTouchListener implements OnTouchListener {
	final CandidateBarManager owner;

	KeyTouchListener(final CandidateBarManager candidateBarManager) {
		this.owner = candidateBarManager;
	}

	/**
	 * Returns true for every key it handles, so the same view goes on to receive the MOVE, UP and
	 * CANCEL events of that gesture.
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Returning false here leaves the ignored view's touches unconsumed, and the gesture
		// tracker never sees them.
		if (v == this.owner.keyboard.ignoredView) {
			return false;
		}
		owner.keyboard.gestureTracker.track(event.getAction());

		/** 把被点击的key的标签取出来 */
		String lastKeyText = "";
		// Ids past the label array keep an empty label; swipe branches on digit keys then rely on
		// a label of at least three characters.
		if (v.getId() < this.owner.keyboard.keyLabels.length) {
			lastKeyText = this.owner.keyboard.keyLabels[v.getId()];
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.keyboard.feedbackManager.onKeyTouched();
			// setBackgroundColor replaces the drawable, so the alpha must be set again afterwards,
			// e.g. alpha 0.8 gives (int) 204.
			v.setBackgroundColor(this.owner.keyboard.themeHolder.palette.pressedColor);
			v.getBackground().setAlpha((int) (this.owner.keyboard.alpha * 255));
			// KEYCODE_1 to KEYCODE_9 are consecutive, so id 4 maps to KEYCODE_5.
			if (0 <= v.getId() && v.getId() < 9) {
				this.owner.keyboard.lastKeyCode = KeyEvent.KEYCODE_1 + v.getId();
			} else {
				switch (v.getId()) {
				case 9:
					this.owner.keyboard.lastKeyCode = KeyEvent.KEYCODE_SPACE;
					break;
				case 10:
					this.owner.keyboard.lastKeyCode = KeyEvent.KEYCODE_ENTER;
					break;
				case 11:
					this.owner.keyboard.lastKeyCode = KeyEvent.KEYCODE_DEL;
					// Queues message 1 to fire 400 ms after delete goes down; releasing or sliding
					// left removes it first.
					this.owner.keyboard.uiHandler.sendEmptyMessageDelayed(1,
							400);
					break;
				default:
					this.owner.keyboard.lastKeyCode = 0;
				}
			}

			// Animation
			v.startAnimation(AnimationUtils.loadAnimation(
					this.owner.keyboard.getApplicationContext(),
					R.anim.touch_down));

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			this.owner.keyboard.lastKeyCode = 0;
			switch (v.getId()) {
			case 9:
				v.setBackgroundColor(this.owner.keyboard.themeHolder.palette.spaceKeyColor);
				break;
			case 10:
				v.setBackgroundColor(this.owner.keyboard.themeHolder.palette.enterKeyColor);

				break;
			case 11:
				v.setBackgroundColor(this.owner.keyboard.themeHolder.palette.deleteKeyColor);
				break;
			// Id 14 is the only non-digit key outside 9 to 11 with its own colour; every other id
			// falls back to the plain key colour.
			case 14:
				v.setBackgroundColor(this.owner.keyboard.themeHolder.palette.functionKeyColor);
				break;
			default:
				v.setBackgroundColor(this.owner.keyboard.themeHolder.palette.keyColor);
			}
			v.getBackground().setAlpha((int) (this.owner.keyboard.alpha * 255));
			v.startAnimation(AnimationUtils.loadAnimation(
					this.owner.keyboard.getApplicationContext(),
					R.anim.touch_down2));
			// A cancelled gesture only releases the key: its lights go out and a held delete
			// stops.
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				owner.keyboard.uiHandler.removeMessages(1);
				owner.keyboard.inputController.hideEdgeLights(0, 0, v.getWidth(), v.getHeight());
				break;
			}
			// A plain tap leaves the key's digit, e.g. id 4 gives "5"; a release beyond an edge
			// whose light is shown replaces it.
			if (v.getId() < 9) {
				char keyChar = (char) ('1' + v.getId());
				String keyContent = String.valueOf(keyChar);

				// Left swipe takes the label's first character. The four checks run left, right,
				// up, down, so if several apply, the last one wins.
				if (event.getX() < 0 && owner.keyboard.edgeLights[2].isShown()) {
					owner.keyboard.edgeLights[2].startAnimation(AnimationUtils
							.loadAnimation(owner.keyboard
									.getApplicationContext(),
									R.anim.light_right_off));
					owner.keyboard.edgeLights[2].setVisibility(View.GONE);
					owner.keyboard.edgeLightsAlt[2].setVisibility(View.VISIBLE);
					owner.keyboard.edgeLightsAlt[2]
							.startAnimation(AnimationUtils.loadAnimation(
									owner.keyboard.getApplicationContext(),
									R.anim.light_left_out));
					keyContent = lastKeyText.substring(0, 1);
					this.owner.keyboard.feedbackManager.onSwipeCommitted();
				} else {
					if (owner.keyboard.edgeLights[2].isShown()) {
						owner.keyboard.edgeLights[2].setVisibility(View.GONE);
						owner.keyboard.edgeLights[2].startAnimation(AnimationUtils
								.loadAnimation(owner.keyboard
										.getApplicationContext(),
										R.anim.light_left_off));
					}
				}

				// Right swipe takes the third character, and up takes the second.
				if (event.getX() > v.getWidth()
						&& owner.keyboard.edgeLights[3].isShown()) {
					owner.keyboard.edgeLights[3].startAnimation(AnimationUtils
							.loadAnimation(owner.keyboard
									.getApplicationContext(),
									R.anim.light_left_off));
					owner.keyboard.edgeLights[3].setVisibility(View.GONE);
					owner.keyboard.edgeLightsAlt[3].setVisibility(View.VISIBLE);
					owner.keyboard.edgeLightsAlt[3]
							.startAnimation(AnimationUtils.loadAnimation(
									owner.keyboard.getApplicationContext(),
									R.anim.light_right_out));
					keyContent = lastKeyText.substring(2, 3);
					this.owner.keyboard.feedbackManager.onSwipeCommitted();
				} else {
					if (owner.keyboard.edgeLights[3].isShown()) {
						owner.keyboard.edgeLights[3].setVisibility(View.GONE);
						owner.keyboard.edgeLights[3].startAnimation(AnimationUtils
								.loadAnimation(owner.keyboard
										.getApplicationContext(),
										R.anim.light_right_off));
					}
				}

				if (event.getY() < 0 && owner.keyboard.edgeLights[0].isShown()) {
					owner.keyboard.edgeLights[0].startAnimation(AnimationUtils
							.loadAnimation(owner.keyboard
									.getApplicationContext(),
									R.anim.light_bot_off));
					owner.keyboard.edgeLights[0].setVisibility(View.GONE);
					keyContent = lastKeyText.substring(1, 2);
					this.owner.keyboard.feedbackManager.onSwipeCommitted();
				} else {
					if (owner.keyboard.edgeLights[0].isShown()) {
						owner.keyboard.edgeLights[0].setVisibility(View.GONE);
						owner.keyboard.edgeLights[0].startAnimation(AnimationUtils
								.loadAnimation(owner.keyboard
										.getApplicationContext(),
										R.anim.light_top_off));
					}
				}

				// Down swipe takes a fourth character only when the label has one; otherwise the
				// digit or an earlier swipe's character stays.
				if (event.getY() > v.getHeight()
						&& owner.keyboard.edgeLights[1].isShown()) {
					owner.keyboard.edgeLights[1].startAnimation(AnimationUtils
							.loadAnimation(owner.keyboard
									.getApplicationContext(),
									R.anim.light_top_off));
					owner.keyboard.edgeLights[1].setVisibility(View.GONE);
					owner.keyboard.edgeLightsAlt[1].setVisibility(View.VISIBLE);
					owner.keyboard.edgeLightsAlt[1]
							.startAnimation(AnimationUtils.loadAnimation(
									owner.keyboard.getApplicationContext(),
									R.anim.light_bot_out));
					if (lastKeyText.length() > 3) {
						keyContent = lastKeyText.substring(3, 4);
					}
					this.owner.keyboard.feedbackManager.onSwipeCommitted();
				} else {
					if (owner.keyboard.edgeLights[1].isShown()) {
						owner.keyboard.edgeLights[1].setVisibility(View.GONE);
						owner.keyboard.edgeLights[1].startAnimation(AnimationUtils
								.loadAnimation(owner.keyboard
										.getApplicationContext(),
										R.anim.light_bot_off));
					}
				}

				// Key 0 commits directly instead of going through handler message 2 like the other
				// digit keys.
				if (v.getId() == 0) {
					// When the T9 kernel holds candidates, a release inside the key sends an
					// apostrophe through message 2. A release outside it picks the first
					// candidate, then commits the swiped character.
					if (WIKernel.GetCandidateNum() > 0) {
						// a tap inside the key sends a syllable separator
						if (event.getX() > 0 && event.getY() > 0
								&& event.getX() < v.getWidth()
								&& event.getY() < v.getHeight()) {
							Message msg = owner.keyboard.uiHandler
									.obtainMessage(2, "'");
							owner.keyboard.uiHandler.sendMessage(msg);
						} else {
							owner.keyboard.selectCandidate(0);
							owner.keyboard.commitText(keyContent);
						}
					} else {
						// With no candidates, an unswiped tap on key 0 commits a comma rather than
						// "1".
						if (keyContent.equals("1")) {
							keyContent = ",";
						}
						owner.keyboard.commitText(keyContent);
					}
				} else {
					Message msg = owner.keyboard.uiHandler.obtainMessage(2,
							keyContent);
					owner.keyboard.uiHandler.sendMessage(msg);
				}
			} else if (v.getId() == 11) {
				owner.keyboard.uiHandler.removeMessages(1);
				// Releasing delete past its left edge, while the left light is shown, calls
				// handleDeleteKey instead of a single backspace.
				if (event.getX() < 0 && owner.keyboard.edgeLights[2].isShown()) {
					owner.keyboard.edgeLights[2].startAnimation(AnimationUtils
							.loadAnimation(owner.keyboard
									.getApplicationContext(),
									R.anim.light_right_off));
					owner.keyboard.edgeLights[2].setVisibility(View.GONE);
					owner.keyboard.edgeLightsAlt[2].setVisibility(View.VISIBLE);
					owner.keyboard.edgeLightsAlt[2]
							.startAnimation(AnimationUtils.loadAnimation(
									owner.keyboard.getApplicationContext(),
									R.anim.light_left_out));
					// 清空拼音
					owner.keyboard.inputController.handleDeleteKey();
					this.owner.keyboard.feedbackManager.onSwipeCommitted();
				} else {
					owner.keyboard.handleBackspace();
				}
			} else if (v.getId() == 9) {
				// && binds tighter than ||, so T9 candidates always pick the first one, while
				// quick-kernel words do so only outside mode 4.
				if (WIKernel.GetCandidateNum() > 0
						|| WIKernelQK.GetWordsNumber() > 0 && owner.keyboard.mode != 4) {
					owner.keyboard.selectCandidate(0);
				} else {
					owner.keyboard.commitText(" ");
				}
			} else if (v.getId() == 10) {
				// Mode 0 commits the T9 kernel's action text, and mode 3 the quick kernel's.
				// Otherwise the editor's default action is tried, and if it is not taken, a
				// down/up Enter pair is sent.
				if ((owner.keyboard.mode == 0)
						&& WIKernel.GetCandidateNum() > 0) {
					String text = WIKernel.ReturnAction();
					owner.keyboard.commitText(text);
					owner.keyboard.refreshCandidates();
					owner.keyboard.updateHint();
				} else if ((owner.keyboard.mode == 3)
						&& WIKernelQK.GetWordsNumber() > 0) {
					String text = WIKernelQK.ReturnAction();
					owner.keyboard.commitText(text);
					owner.keyboard.inputController.updateComposition();
				} else if (!owner.keyboard.sendDefaultEditorAction(true)) {
					owner.keyboard.sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Digit keys hide, then show, the edge lights for the finger's current position
			// relative to the key bounds.
			if (v.getId() < 9) {
				owner.keyboard.inputController.hideEdgeLights(event.getX(),
						event.getY(), v.getWidth(), v.getHeight());
				owner.keyboard.inputController.showEdgeLights(event.getX(),
						event.getY(), v.getWidth(), v.getHeight(), lastKeyText);
			} else {
				if (v.getId() == 11) {
					// On delete, only the left light follows the finger: it goes off at X >= 0 and
					// on at X < 0. Turning it on also removes message 1.
					if (event.getX() >= 0
							&& owner.keyboard.edgeLights[2].isShown()) {
						owner.keyboard.edgeLights[2].setVisibility(View.GONE);
						owner.keyboard.edgeLights[2].startAnimation(AnimationUtils
								.loadAnimation(owner.keyboard
										.getApplicationContext(),
										R.anim.light_left_off));
					}
					if (event.getX() < 0
							&& !owner.keyboard.edgeLights[2].isShown()) {
						owner.keyboard.edgeLights[2].setVisibility(View.VISIBLE);
						owner.keyboard.edgeLights[2].startAnimation(AnimationUtils
								.loadAnimation(owner.keyboard
										.getApplicationContext(),
										R.anim.light_left));
						((TextView) owner.keyboard.edgeLights[2]).setText("清空");
						owner.keyboard.uiHandler.removeMessages(1);
					}
				}
			}
			break;
		}
		return true;
	}
}
