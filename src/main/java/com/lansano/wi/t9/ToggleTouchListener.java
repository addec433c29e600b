/*
 * Handles the toggle key, whose tap depends on the keyboard mode. In mode 1 it flips upperCase and
 * relabels the button from toggleLabels; in mode 3 it posts message 3 with an apostrophe; in other
 * modes it only gives feedback. Down records SHIFT_LEFT as the held key code and up clears it.
 */
package com.lansano.wi.t9;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

/**
 * Toggle key touch listener.
 */
class ToggleTouchListener implements View.OnTouchListener {

    /**
     * Owning candidate bar manager, through which the mode and the case state are reached.
     */
    final CandidateBarManager host;

    /**
     * Creates a new instance.
     * 
     * @param host
     *            the parent candidate bar manager
     */
    ToggleTouchListener(CandidateBarManager host) {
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
                host.keyboard.lastKeyCode = KeyEvent.KEYCODE_SHIFT_LEFT;

                v.startAnimation(AnimationUtils.loadAnimation(host.keyboard.getApplicationContext(),
                        R.anim.touch_down));
                break;

            case MotionEvent.ACTION_UP:
                host.keyboard.lastKeyCode = 0;

                v.setBackgroundColor(host.keyboard.themeHolder.colors.normalColor);
                v.getBackground().setAlpha((int) (host.keyboard.alpha * 255));
                v.startAnimation(AnimationUtils.loadAnimation(host.keyboard.getApplicationContext(),
                        R.anim.touch_down2));

                if (host.keyboard.mode == 1) {
                    // The flag flips first and the label follows from it: toggleLabels[1] while
                    // upper case is on, toggleLabels[0] while it is off.
                    host.keyboard.upperCase = !host.keyboard.upperCase;
                    ((Button) v).setText(host.keyboard.upperCase ? host.keyboard.toggleLabels[1]
                            : host.keyboard.toggleLabels[0]);
                } else if (host.keyboard.mode == 3) {
                    // In mode 3 the string travels to the handler as the message object.
                    Message message = host.keyboard.uiHandler.obtainMessage(3, "'");
                    host.keyboard.uiHandler.sendMessage(message);
                }
                break;
        }

        return true;
    }
}
