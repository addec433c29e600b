/*
 * Runs the numeric keypad. Down records the pressed key's code in lastKeyCode and gives press
 * feedback; up or cancel clears it and restores the key's colour; only a completed up commits the
 * key's character. Ids 0 to 9 commit keyCharacters at the same index, and id 14 records KEYCODE_0
 * and commits keyCharacters[9]. Id 11 also posts message 1 400 ms after its press.
 */
package com.lansano.wi.t9;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Numeric keypad button listener.
 */
class NumberKeyTouchListener implements View.OnTouchListener {

    /**
     * Owning candidate bar manager, through which text is committed and key state is kept.
     */
    final CandidateBarManager host;

    /**
     * Creates a new instance.
     * 
     * @param host
     *            the parent candidate bar manager
     */
    NumberKeyTouchListener(CandidateBarManager host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        host.keyboard.gestureTracker.track(event.getAction());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                host.keyboard.feedbackManager.onTouchDown();

                v.setBackgroundColor(host.keyboard.themeHolder.colors.pressedColor);
                v.getBackground().setAlpha((int) (host.keyboard.alpha * 255));

                if (v.getId() >= 0 && v.getId() < 10) {
                    // Android's digit key codes are consecutive, so id 0 gives KEYCODE_1 and id 3
                    // gives KEYCODE_4.
                    host.keyboard.lastKeyCode = KeyEvent.KEYCODE_1 + v.getId();
                } else {
                    // Only ids outside 0 to 9 reach this switch: 10 records Enter, 11 Delete and
                    // 14 the 0 key, and any other id records 0.
                    switch (v.getId()) {
                        case 9:
                            host.keyboard.lastKeyCode = KeyEvent.KEYCODE_SPACE;
                            break;

                        case 10:
                            host.keyboard.lastKeyCode = KeyEvent.KEYCODE_ENTER;
                            break;

                        case 11:
                            host.keyboard.lastKeyCode = KeyEvent.KEYCODE_DEL;
                            {
                                // Delete also queues message 1 on the UI handler, to be delivered
                                // 400 ms after the press.
                                host.keyboard.uiHandler.sendEmptyMessageDelayed(1,
                                        400L);
                            }
                            break;

                        case 14:
                            host.keyboard.lastKeyCode = KeyEvent.KEYCODE_0;
                            break;

                        default:
                            host.keyboard.lastKeyCode = 0;
                            break;
                    }
                }

                v.startAnimation(AnimationUtils.loadAnimation(host.keyboard.getApplicationContext(),
                        R.anim.touch_down));
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release and cancel share this reset, so either one sets lastKeyCode back to 0
                // and gives the key its resting colour.
                host.keyboard.lastKeyCode = 0;

                if (v.getId() == 14) {
                    v.setBackgroundColor(host.keyboard.themeHolder.colors.specialColor);
                } else {
                    v.setBackgroundColor(host.keyboard.themeHolder.colors.keyColor);
                }
                v.getBackground().setAlpha((int) (host.keyboard.alpha * 255));
                v.startAnimation(AnimationUtils.loadAnimation(host.keyboard.getApplicationContext(),
                        R.anim.touch_down2));
                // A cancelled gesture only releases the key.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    break;
                }

                // Ids below 10 index keyCharacters directly; id 14, the 0 key, uses slot 9, and
                // any other id commits nothing.
                if (v.getId() < 10) {
                    host.keyboard.commitText(host.keyboard.keyCharacters[v.getId()]);
                } else if (v.getId() == 14) {
                    host.keyboard.commitText(host.keyboard.keyCharacters[9]);
                }
                break;
        }

        return true;
    }
}
