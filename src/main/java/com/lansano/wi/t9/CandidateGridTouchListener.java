/*
 * Gives each candidate-grid cell press and release feedback and turns a completed tap into a
 * message to the keyboard's UI handler. Down shows the pressed colour and animation, up restores
 * the released colour and posts message 4 with the cell's view id, and cancel restores the look
 * without posting anything.
 */
package com.lansano.wi.t9;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Touch listener for the cells of the T9 candidate grid.
 */
class CandidateGridTouchListener implements View.OnTouchListener {
    /**
     * Owning candidate bar manager; the colours, alpha, feedback manager and UI handler are all
     * reached through its keyboard.
     */
    final CandidateBarManager host;

    /**
     * Creates a new instance.
     * 
     * @param host
     *            the parent candidate bar manager
     */
    CandidateGridTouchListener(CandidateBarManager host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching a candidate gives the press feedback before the press is shown.
                host.keyboard.feedbackManager.onTouchDown();

                v.setBackgroundColor(host.keyboard.themeHolder.colors.pressedColor);
                // setBackgroundColor replaces the background drawable, so the keyboard's alpha
                // (0.0 to 1.0) is applied again, scaled to 0 to 255; an alpha of 0.5 gives (int)
                // 127.5 = 127.
                v.getBackground().setAlpha((int) (host.keyboard.alpha * 255));
                v.startAnimation(AnimationUtils.loadAnimation(host.keyboard, R.anim.touch_down));
                break;

            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(host.keyboard.themeHolder.colors.releasedColor);
                v.getBackground().setAlpha((int) (host.keyboard.alpha * 255));
                v.startAnimation(AnimationUtils.loadAnimation(host.keyboard, R.anim.touch_down2));

                // The cell's id travels as arg1 and arg2 is 0, so the handler has to map the id
                // back to a cell.
                Message message = host.keyboard.uiHandler.obtainMessage(4, v.getId(), 0);
                host.keyboard.uiHandler.sendMessage(message);

                break;

            case MotionEvent.ACTION_CANCEL:
                v.startAnimation(AnimationUtils.loadAnimation(host.keyboard, R.anim.touch_down2));
                v.setBackgroundColor(host.keyboard.themeHolder.colors.releasedColor);
                v.getBackground().setAlpha((int) (host.keyboard.alpha * 255));
                // Cancel returns false and so reports the event as not consumed, unlike down and
                // up.
                return false;
        }

        return true;
    }
}
