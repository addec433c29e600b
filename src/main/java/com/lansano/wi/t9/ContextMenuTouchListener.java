/*
 * Drives the context-menu key: its press shows the alternate bar, and the select-all, copy, cut
 * and paste cells lie above the key. Dragging upward highlights the cell under the finger, and
 * releasing over a cell runs that action on the current input connection and queues message 0
 * after hideDelayMs. The cells are equal slices of the prefix row (prefixParams.width divided by
 * cellCount) and are children 3 to 6 of contextMenuBar. Most events return false, so they are not
 * reported as consumed.
 */
package com.lansano.wi.t9;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

/**
 * Context menu key touch listener.
 */
class ContextMenuTouchListener implements View.OnTouchListener {

    /**
     * Owning candidate bar manager; it also shows the alternate and default bars.
     */
    final CandidateBarManager host;

    /**
     * Creates a new instance.
     * 
     * @param host
     *            the parent candidate bar manager
     */
    ContextMenuTouchListener(CandidateBarManager host) {
        this.host = host;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Unlike the other key listeners, this one passes only the down action to the
                // gesture tracker.
                host.keyboard.gestureTracker.track(event.getAction());

                v.setBackgroundColor(host.keyboard.themeHolder.colors.pressedColor);
                // The press swaps in the alternate bar so that the action cells are on screen
                // while the finger is held.
                host.showAlternateBar();
                break;

            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(host.keyboard.themeHolder.colors.normalColor);
                v.getBackground().setAlpha((int) (host.keyboard.alpha * 255));

                // The bar comes back to what it showed before the press: in the T9 modes the
                // prefixes and the pre-edit while input is pending, in modes 1 and 3 the default bar.
                if (host.keyboard.mode == 1 || host.keyboard.mode == 3) {
                    host.showDefaultBar();
                } else {
                    host.keyboard.refreshCandidates();
                }

                // Coordinates are relative to the key, so a y of zero or less means the finger was
                // lifted above it, over the action cells.
                float x = event.getX();
                float y = event.getY();

                // Width of one action cell. With a 480-pixel row and 8 cells it is 60, so x in
                // (0,60) selects all, (60,120) copies, (120,180) cuts and (180,240) pastes.
                float fieldSize = ((float) host.keyboard.prefixParams.width / host.keyboard.cellCount);

                if (y <= 0) {
                    // The bounds are strict, so a release exactly on a cell edge, at x of zero or
                    // less, or past four cells runs no action.
                    if (0 < x && x < fieldSize) {
                        InputConnection inputConnection = host.keyboard
                                .getCurrentInputConnection();
                        if (inputConnection != null) {
                            inputConnection
                                    .performContextMenuAction(android.R.id.selectAll); // SELECT
                        }
                    } else if (fieldSize < x && x < 2.0f * fieldSize) {
                        InputConnection inputConnection = host.keyboard
                                .getCurrentInputConnection();
                        if (inputConnection != null) {
                            inputConnection
                                    .performContextMenuAction(android.R.id.copy); // COPY
                        }
                    } else if (2.0f * fieldSize < x && x < 3.0f * fieldSize) {
                        InputConnection inputConnection = host.keyboard
                                .getCurrentInputConnection();
                        if (inputConnection != null) {
                            inputConnection
                                    .performContextMenuAction(android.R.id.cut); // CUT
                            host.keyboard.handleInput("", false);
                        }
                    } else if (3.0f * fieldSize < x && x < 4.0f * fieldSize) {
                        InputConnection inputConnection = host.keyboard
                                .getCurrentInputConnection();
                        if (inputConnection != null) {
                            inputConnection
                                    .performContextMenuAction(android.R.id.paste); // PASTE
                        }
                    }
                    // Any release above the key, on a cell or not, queues message 0 after
                    // hideDelayMs and reports the event as consumed.
                    host.keyboard.uiHandler.sendEmptyMessageDelayed(0, host.keyboard.hideDelayMs);

                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();

                fieldSize = ((float) host.keyboard.prefixParams.width / host.keyboard.cellCount);

                if (y <= 0) {
                    // All four cells are reset first, so only one cell stays highlighted as the
                    // finger moves.
                    for (int i = 3; i < 7; i++) {
                        LinearLayout l = (LinearLayout) host.keyboard.contextMenuBar;
                        l.getChildAt(i).setBackgroundColor(
                                host.keyboard.themeHolder.colors.normalColor);
                    }

                    if (0 < x && x < 4.0f * fieldSize) {
                        LinearLayout l = (LinearLayout) host.keyboard.contextMenuBar;
                        // Casting to int picks the cell. With 60-pixel cells, x = 130 gives 130 /
                        // 60 = 2, and 2 + 3 = child 5, the cut cell.
                        l.getChildAt((int) (x / fieldSize) + 3).setBackgroundColor(
                                host.keyboard.themeHolder.colors.pressedColor);
                    }
                } else {
                    // Sliding back onto or below the key clears every highlight.
                    for (int i = 3; i < 7; i++) {
                        LinearLayout l = (LinearLayout) host.keyboard.contextMenuBar;
                        l.getChildAt(i).setBackgroundColor(
                                host.keyboard.themeHolder.colors.normalColor);
                    }
                }
                break;
        }
        return false;
    }
}
