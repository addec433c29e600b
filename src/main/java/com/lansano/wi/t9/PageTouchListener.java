/*
 * Steps through the symbol pages with the page keys: id 2 moves to the next page and id 0 to the
 * previous one, wrapping at both ends. After each step the middle page view shows the page's name,
 * and message 2 is posted with the page's entry from pageCodes. The index is kept below
 * pageNames.length and also indexes pageCodes, so pageCodes needs at least as many entries. Down
 * records SYM as the held key code with press feedback, and up clears it.
 */
package com.lansano.wi.t9;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * Page selector key touch listener.
 */
class PageTouchListener implements View.OnTouchListener {

    /**
     * Owning candidate bar manager, through which the page index and page views are reached.
     */
    final CandidateBarManager host;

    /**
     * Creates a new instance.
     * 
     * @param host
     *            the parent candidate bar manager
     */
    PageTouchListener(CandidateBarManager host) {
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
                // SYM is stored as the held key code while a page key is down.
                host.keyboard.lastKeyCode = KeyEvent.KEYCODE_SYM;

                v.startAnimation(AnimationUtils.loadAnimation(host.keyboard.getApplicationContext(),
                        R.anim.touch_down));
                break;

            case MotionEvent.ACTION_UP:
                host.keyboard.lastKeyCode = 0;

                v.setBackgroundColor(host.keyboard.themeHolder.colors.plainColor);
                v.getBackground().setAlpha((int) (host.keyboard.alpha * 255));
                v.startAnimation(AnimationUtils.loadAnimation(host.keyboard.getApplicationContext(),
                        R.anim.touch_down2));

                if (v.getId() == 2) {
                    // Increment, then remainder, wraps forward; with 5 names, index 4 becomes 5
                    // and then 0.
                    host.keyboard.pageIndex++;
                    host.keyboard.pageIndex %= host.keyboard.pageNames.length;
                    ((TextView) host.keyboard.pageViews[1])
                            .setText(host.keyboard.pageNames[host.keyboard.pageIndex]);

                    // The page's code travels as the message object, as in message 2 posted by the
                    // compose keys.
                    Message message = host.keyboard.uiHandler.obtainMessage(2,
                            host.keyboard.pageCodes[host.keyboard.pageIndex]);
                    host.keyboard.uiHandler.sendMessage(message);
                } else if (v.getId() == 0) {
                    // Dropping below 0 wraps to the last page; with 5 names, index 0 becomes 4.
                    host.keyboard.pageIndex--;
                    if (host.keyboard.pageIndex < 0) {
                        host.keyboard.pageIndex = host.keyboard.pageNames.length - 1;
                    }
                    ((TextView) host.keyboard.pageViews[1])
                            .setText(host.keyboard.pageNames[host.keyboard.pageIndex]);

                    Message message = host.keyboard.uiHandler.obtainMessage(2,
                            host.keyboard.pageCodes[host.keyboard.pageIndex]);
                    host.keyboard.uiHandler.sendMessage(message);
                }
                break;
        }

        return true;
    }
}
