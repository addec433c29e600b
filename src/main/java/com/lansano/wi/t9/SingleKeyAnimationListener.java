/*
 * Does the same two-step swap as KeyRowAnimationListener, but for the single action key.
 * setActionKey starts the shrink animation with this as its listener. When it ends, the action key
 * starts the grow animation, gets the new touch listener and takes text as its label.
 */
package com.lansano.wi.t9;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

class SingleKeyAnimationListener implements Animation.AnimationListener {
    final KeyboardLayoutController owner;
    private final Animation endAnimation;
    private final View.OnTouchListener nextListener;

    private final String text;

    SingleKeyAnimationListener(KeyboardLayoutController keyboardLayoutController, Animation animation, View.OnTouchListener onTouchListener, String str) {
        this.owner = keyboardLayoutController;
        this.endAnimation = animation;
        this.nextListener = onTouchListener;
        this.text = str;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.keyboard.actionKey.startAnimation(this.endAnimation);
        this.owner.keyboard.actionKey.setOnTouchListener(this.nextListener);
        ((TextView) this.owner.keyboard.actionKey).setText(this.text);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
