/*
 * Handles touches on the quick-symbol bar. Every event first goes to the gesture tracker. Press
 * and release recolour the button, and the release either commits the button's text or, for the
 * symbol key, enters mode 4 or flips between its two pages. Each release also queues message 0 on
 * the UI handler after hideDelayMs.
 */
package com.lansano.wi.t9;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Touch handler for the quick-symbol bar buttons. It returns false, so the view's own click handling
 * still runs.
 */
class QuickSymbolTouchListener implements View.OnTouchListener {
    final CandidateBarManager owner;

    QuickSymbolTouchListener(CandidateBarManager owner) {
        this.owner = owner;
    }

    @Override
    @SuppressLint({"NewApi"})
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The tracker gets every action, including moves, which no case below handles.
        this.owner.keyboard.gestureTracker.track(motionEvent.getAction());
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.owner.keyboard.feedbackManager.onTouchDown();
                view.setBackgroundColor(this.owner.keyboard.themeHolder.theme.pressedColor);
                break;
            case MotionEvent.ACTION_UP:
                this.owner.keyboard.lastKeyCode = 0;
                view.setBackgroundColor(this.owner.keyboard.themeHolder.theme.candidateReleasedColor);
                view.getBackground().setAlpha((int) (this.owner.keyboard.alpha * 255.0f));
                // The symbol key is recognised by id. In mode 4 a release only flips pageToggled
                // and shows the other page's label. From any other mode it switches to mode 4 with
                // animation, posts message 2 with the first symbol code, and starts on page one.
                if (view.getId() == this.owner.keyboard.settingsHolder.symbolKeyId) {
                    if (this.owner.keyboard.mode == 4) {
                        if (this.owner.keyboard.pageToggled) {
                            ((TextView) view).setText(this.owner.keyboard.pageOneLabel);
                        } else {
                            ((TextView) view).setText(this.owner.keyboard.pageTwoLabel);
                        }
                        // pageOneLabel is shown exactly when pageToggled ends up false, which
                        // matches the reset to page one below. useWordSelect always takes the same
                        // value.
                        this.owner.keyboard.useWordSelect = this.owner.keyboard.pageToggled = !this.owner.keyboard.pageToggled;
                    } else {
                        this.owner.keyboard.layoutController.setKeyboardMode(4, true);
                        this.owner.keyboard.uiHandler.sendMessage(this.owner.keyboard.uiHandler.obtainMessage(2, this.owner.keyboard.symbolCodes[0]));
                        ((Button) view).setText(this.owner.keyboard.pageOneLabel);
                        this.owner.keyboard.useWordSelect = this.owner.keyboard.pageToggled = false;
                    }
                } else {
                    this.owner.keyboard.commitText(((Button) view).getText());
                }
                // Queued after both the symbol-key path and the commit path, so every release
                // schedules message 0.
                this.owner.keyboard.uiHandler.sendEmptyMessageDelayed(0, this.owner.keyboard.hideDelayMs);
                break;
            case MotionEvent.ACTION_CANCEL:
                view.setBackgroundColor(this.owner.keyboard.themeHolder.theme.candidateReleasedColor);
                view.getBackground().setAlpha((int) (this.owner.keyboard.alpha * 255.0f));
                break;
        }
        return false;
    }
}
