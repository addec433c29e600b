/*
 * Gives the action and extra keys wired by layoutExtraKeys their pressed and released look. On
 * down it fires the feedback manager, paints the pressed colour at the keyboard's alpha and plays
 * a touch-down animation. On up it paints the released colour, plays the second animation and, for
 * view ids 14 and 15, posts message 3 with a short text. Every event is consumed, so the view's
 * own click handling never sees it.
 */
package com.lansano.wi.t9;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

class TouchFeedbackListener implements View.OnTouchListener {
    final CandidateBarManager owner ;

    TouchFeedbackListener(CandidateBarManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.owner.keyboard.feedbackManager.onTouchDown();
                view.setBackgroundColor(this.owner.keyboard.themeHolder.theme.pressedColor);
                view.getBackground().setAlpha((int) (this.owner.keyboard.alpha * 255.0f));
                view.startAnimation(AnimationUtils.loadAnimation(this.owner.keyboard.getApplicationContext(), R.anim.touch_down));
                return true;
            case MotionEvent.ACTION_UP:
                view.setBackgroundColor(this.owner.keyboard.themeHolder.theme.keyReleasedColor);
                view.getBackground().setAlpha((int) (this.owner.keyboard.alpha * 255.0f));
                view.startAnimation(AnimationUtils.loadAnimation(this.owner.keyboard.getApplicationContext(), R.anim.touch_down2));
                if (view.getId() == 14) {
                    this.owner.keyboard.uiHandler.sendMessage(this.owner.keyboard.uiHandler.obtainMessage(3, "'k"));
                } else if (view.getId() == 15) {
                    this.owner.keyboard.uiHandler.sendMessage(this.owner.keyboard.uiHandler.obtainMessage(3, "'s"));
                }
                return true;
            default:
                return true;
        }
    }
}
