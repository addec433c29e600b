/*
 * Reduces multitouch on the letter layouts to one tracked pointer, whose index is kept in the
 * keyboard's mainPointerIndex, with -1 meaning none. It acts only in modes 1 and 3. In any other
 * mode it returns false, so the view's own touch handling runs. A new finger always takes over,
 * and the previous main pointer gets a release first. Moves are reported only for the main
 * pointer, and a lifted non-main finger only adjusts the stored index.
 */
package com.lansano.wi.t9;

import android.view.MotionEvent;
import android.view.View;

class MultiTouchListener implements View.OnTouchListener {
    final CandidateBarManager owner;

    MultiTouchListener(CandidateBarManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = false;
        if (this.owner.keyboard.mode == 1 || this.owner.keyboard.mode == 3) {
            int actionIndex = motionEvent.getActionIndex();
            int previousPointerMainIndex = this.owner.keyboard.mainPointerIndex;
            int action = motionEvent.getActionMasked();
            // Secondary pointer down and up are treated like plain down and up.
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                action = MotionEvent.ACTION_DOWN;
            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                action = MotionEvent.ACTION_UP;
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A new pointer at or before the main index shifts the main pointer's index up
                    // by one. The main pointer then gets a release before the new pointer
                    // becomes the main one.
                    if (actionIndex <= previousPointerMainIndex) {
                        previousPointerMainIndex++;
                    }
                    // With no main pointer, -1 stays -1 because actionIndex is never negative, so
                    // nothing is released. E.g. with the main pointer at 1 and a new pointer at 0,
                    // the main index becomes 2 and pointer 2 gets ACTION_UP.
                    if (previousPointerMainIndex != -1) {
                        this.owner.keyboard.handleTouch(motionEvent, previousPointerMainIndex, MotionEvent.ACTION_UP);
                    }
                    this.owner.keyboard.mainPointerIndex = actionIndex;
                    this.owner.keyboard.handleTouch(motionEvent, actionIndex, action);
                    break;
                case MotionEvent.ACTION_UP:
                    // A non-main finger that lifts matters only if it sat before the main one,
                    // since removing it shifts the main index down. E.g. with main at 2, pointer 0
                    // lifts and main becomes 1.
                    if (actionIndex != previousPointerMainIndex) {
                        if (actionIndex < previousPointerMainIndex) {
                            this.owner.keyboard.mainPointerIndex--;
                        }
                        break;
                    }
                    // The main pointer lifting reports the release and leaves no pointer tracked
                    // until the next down.
                    this.owner.keyboard.handleTouch(motionEvent, actionIndex, action);
                    this.owner.keyboard.mainPointerIndex = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (previousPointerMainIndex != -1) {
                        this.owner.keyboard.handleTouch(motionEvent, previousPointerMainIndex, action);
                        break;
                    }
                    break;
                // A cancel is passed on for actionIndex and clears the tracked pointer.
                case MotionEvent.ACTION_CANCEL:
                    this.owner.keyboard.handleTouch(motionEvent, actionIndex, action);
                    this.owner.keyboard.mainPointerIndex = -1;
                    break;
            }
            handled = true;
        }
        return handled;
    }
}
