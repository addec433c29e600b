package com.lansano.wi.t9;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tracks one main pointer per gesture, and only in modes 1 and 3. In any other mode it returns
 * false and does not consume the event.
 */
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
            // Secondary pointer down and up (5 and 6) are treated like plain down and up.
            if (action == 5) {
                action = 0;
            } else if (action == 6) {
                action = 1;
            }
            switch (action) {
                case 0:
                    // A new pointer at or before the main index shifts the main pointer's index up
                    // by one. The main pointer then gets a release (1) before the new pointer
                    // becomes the main one.
                    if (actionIndex <= previousPointerMainIndex) {
                        previousPointerMainIndex++;
                    }
                    if (previousPointerMainIndex != -1) {
                        this.owner.keyboard.handleTouch(motionEvent, previousPointerMainIndex, 1);
                    }
                    this.owner.keyboard.mainPointerIndex = actionIndex;
                    this.owner.keyboard.handleTouch(motionEvent, actionIndex, action);
                    break;
                case 1:
                    // Lifting a pointer other than the main one only adjusts the main index when
                    // an earlier index is removed. No touch is handled for it.
                    if (actionIndex != previousPointerMainIndex) {
                        if (actionIndex < previousPointerMainIndex) {
                            T9SoftKeyboard8 t9SoftKeyboard8 = this.owner.keyboard;
                            t9SoftKeyboard8.mainPointerIndex--;
                        }
                        break;
                    }
                    this.owner.keyboard.handleTouch(motionEvent, actionIndex, action);
                    this.owner.keyboard.mainPointerIndex = -1;
                    break;
                case 2:
                    if (previousPointerMainIndex != -1) {
                        this.owner.keyboard.handleTouch(motionEvent, previousPointerMainIndex, action);
                        break;
                    }
                    break;
                case 3:
                    this.owner.keyboard.handleTouch(motionEvent, actionIndex, action);
                    this.owner.keyboard.mainPointerIndex = -1;
                    break;
            }
            handled = true;
        }
        return handled;
    }
}
