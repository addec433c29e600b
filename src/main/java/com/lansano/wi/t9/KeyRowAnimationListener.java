/*
 * Completes the animated relabel of the nine main keys started by updateNumberKeys, which runs one
 * shrink animation on all nine keys with this as its listener. When that animation ends, each of
 * keys 0 to 8 starts the grow animation, takes the new touch listener and gets texts[i] as its
 * label, so texts needs at least nine entries.
 */
package com.lansano.wi.t9;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

class KeyRowAnimationListener implements Animation.AnimationListener {
    final KeyboardLayoutController owner;
    private final Animation endAnimation;
    private final View.OnTouchListener nextListener;
    private final String[] texts;

   KeyRowAnimationListener(KeyboardLayoutController keyboardLayoutController, Animation animation, View.OnTouchListener onTouchListener, String[] labels) {
        this.owner = keyboardLayoutController;
        this.endAnimation = animation;
        this.nextListener = onTouchListener;
        this.texts = labels;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        for (int i = 0; i < 9; i++) {
            this.owner.keyboard.keys[i].startAnimation(this.endAnimation);
            this.owner.keyboard.keys[i].setOnTouchListener(this.nextListener);
            ((TextView) this.owner.keyboard.keys[i]).setText(this.texts[i]);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
