/*
 * Handles the compose-row keys. Down records a held key and shows press feedback, and up releases
 * the key and then acts by view id. Id 8 shows the suggestion lists and id 14 the spelling lists
 * through the input controller. Any other id hides the suggestion views and posts message 2 with
 * that key's entry from symbolCodes. Every event goes to the gesture tracker first, and every
 * event is reported as consumed.
 */
package com.lansano.wi.t9;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Compose key touch listener.
 */
class ComposeKeyTouchListener implements View.OnTouchListener {

    /**
     * Owning candidate bar manager, through which the keyboard's state and views are reached.
     */
    final CandidateBarManager host;

    /**
     * Creates a new instance.
     * 
     * @param host
     *            the parent candidate bar manager
     */
    ComposeKeyTouchListener(CandidateBarManager host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The tracker sees each action, including the moves and cancels that the switch below
        // ignores.
        host.keyboard.gestureTracker.track(event.getAction());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                host.keyboard.feedbackManager.onTouchDown();

                v.setBackgroundColor(host.keyboard.themeHolder.colors.pressedColor);
                v.getBackground().setAlpha((int) (host.keyboard.alpha * 255));
                // SYM is stored as the held key code while this key is down.
                host.keyboard.lastKeyCode = KeyEvent.KEYCODE_SYM;

                v.startAnimation(AnimationUtils.loadAnimation(host.keyboard.getApplicationContext(),
                        R.anim.touch_down));
                break;

            case MotionEvent.ACTION_UP:
                // Clearing the key code on release means no key is recorded as held once the
                // finger lifts.
                host.keyboard.lastKeyCode = 0;

                // Key 14 has its own resting colour, so the colour after release depends on the
                // id.
                if (v.getId() == 14) {
                    v.setBackgroundColor(host.keyboard.themeHolder.colors.specialColor);
                } else {
                    v.setBackgroundColor(host.keyboard.themeHolder.colors.keyColor);
                }

                v.getBackground().setAlpha((int) (host.keyboard.alpha * 255));
                v.startAnimation(AnimationUtils.loadAnimation(host.keyboard.getApplicationContext(),
                        R.anim.touch_down2));

                if (v.getId() == 8)
                {
                    host.keyboard.inputController.showSuggestions(host.keyboard.suggestWords,
                            host.keyboard.suggestCodes);
                } else if (v.getId() == 14)
                {
                    host.keyboard.inputController.showSuggestions(host.keyboard.spellWords,
                            host.keyboard.spellCodes);
                } else {
                    host.keyboard.inputController.hideSuggestionViews();

                    // The view id indexes symbolCodes, so every id other than 8 and 14 must lie
                    // within that array; the code travels as the message object.
                    Message message = host.keyboard.uiHandler.obtainMessage(2,
                            host.keyboard.symbolCodes[v.getId()]);
                    host.keyboard.uiHandler.sendMessage(message);
                }
                break;
        }

        return true;
    }
}
