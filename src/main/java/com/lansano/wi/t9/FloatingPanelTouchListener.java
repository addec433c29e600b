/*
 * Handles the floating panel's keys by view id. Id 0 resizes the windows and shows the hidden rows
 * again, id 1 moves the crop overlay or switches it to full-set mode, id 2 opens the settings
 * activity, id 3 drags the transparency and id 4 hides the keyboard. Down stores the raw touch
 * point in downRawX and downRawY, and move measures from it, so moving, resizing and the slider
 * all need down to have run first. The transparency key also shares dragging and alphaAtDown
 * across down, move and up, and up saves the final alpha to the default shared preferences.
 */
package com.lansano.wi.t9;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.lansano.wi.qk.jni.WIKernelQK;
import com.lansano.wi.t9.jni.WIKernel;
import com.lansano.wi.t9.settings.WIT9Activity;
import com.lansano.wi.t9.view.CropMode;

/**
 * A generic touch listener for the floating panel.
 */
class FloatingPanelTouchListener implements View.OnTouchListener {

    /**
     * Owning candidate bar manager, giving access to the keyboard's windows, overlay and settings.
     */
    final CandidateBarManager host;

    /**
     * Creates a new instance.
     * 
     * @param host
     *            the parent candidate bar manager
     */
    FloatingPanelTouchListener(CandidateBarManager host) {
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

                // Raw screen coordinates are kept because the panel windows move during the drag,
                // which would shift coordinates relative to the view.
                host.keyboard.downRawX = event.getRawX();
                host.keyboard.downRawY = event.getRawY();

                // The crop view is active only in modes 1 and 3.
                if (host.keyboard.mode == 1
                        || host.keyboard.mode == 3) {
                    host.keyboard.cropView.setCropLocked(true);
                } else {
                    host.keyboard.cropView.setCropLocked(false);
                }

                if (v.getId() == 1)
                {
                    host.keyboard.cropView.setMode(CropMode.QuickSetMode);
                    // The overlay starts from the windows' current rectangles; BACK finishes it
                    // while it is armed.
                    host.keyboard.updatePopupLayout();
                    host.keyboard.cropView.setVisibility(View.VISIBLE);
                    host.keyboard.exitArmed = true;
                } else if (v.getId() == 0)
                {
                    // On release, key 0 makes the main bar, the rows that have content and the
                    // other function keys visible again.
                    host.keyboard.inputController.hideKeyboardPopups(v);
                } else if (v.getId() == 3) // options alpha
                {
                    // dragging gates the slider updates in ACTION_MOVE, and alphaAtDown is the
                    // base that the slider's offset is added to.
                    host.keyboard.dragging = true;

                    host.keyboard.alphaAtDown = host.keyboard.alpha;
                    host.keyboard.alphaSlider.setVisibility(View.VISIBLE);
                }

                v.startAnimation(AnimationUtils.loadAnimation(host.keyboard.getApplicationContext(),
                        R.anim.touch_down));
                break;

            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(host.keyboard.themeHolder.colors.upColor);
                v.getBackground().setAlpha((int) (host.keyboard.alpha * 255));

                if (v.getId() == 4) // hide button handler
                {
                    // Hide and settings act only if the finger is lifted still inside the key,
                    // with strict bounds, so sliding off the key cancels them.
                    if (event.getX() > 0 && event.getX() < v.getWidth()) {
                        if (event.getY() > 0 && event.getY() < v.getHeight()) {
                            host.keyboard.requestHideSelf(0);
                        }
                    }
                } else if (v.getId() == 3) // alpha slider handler
                {
                    host.keyboard.alphaSlider.setVisibility(View.GONE);
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
                            host.keyboard.getApplicationContext()).edit();
                    // Saving on release rather than on every move writes the preference once per
                    // drag; commit writes it synchronously.
                    edit.putFloat("CURRENT_ALPHA", host.keyboard.alpha);
                    edit.commit();

                    host.keyboard.dragging = false;
                } else if (v.getId() == 2) // open options activity
                {
                    if (event.getX() > 0 && event.getX() < v.getWidth()) {
                        if (event.getY() > 0 && event.getY() < v.getHeight()) {
                            Intent intent = new Intent(host.keyboard, WIT9Activity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            host.keyboard.startActivity(intent);
                        }
                    }
                } else if (v.getId() == 1)
                {
                    // A release inside the key, edges included, while exitArmed is set switches
                    // the overlay to full-set mode in a non-focusable window. Any other release
                    // hides the overlay, resets the exit helper and lays out the windows again.
                    if (host.keyboard.exitArmed && event.getX() >= 0 && event.getY() >= 0
                            && event.getX() <= v.getWidth() && event.getY() <= v.getHeight()) {
                        // Assigning flags replaces any earlier flags with FLAG_NOT_FOCUSABLE
                        // alone.
                        host.keyboard.windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        WindowManager windowManager = (WindowManager) host.keyboard
                                .getApplicationContext().getSystemService(
                                        Context.WINDOW_SERVICE);
                        windowManager.updateViewLayout(host.keyboard.cropView,
                                host.keyboard.windowParams);

                        host.keyboard.cropView.setMode(CropMode.FullSetMode);
                        host.keyboard.cropView.invalidate();
                    } else {
                        host.keyboard.cropView.setVisibility(View.GONE);
                        host.keyboard.exitHelper.reset();

                        host.keyboard.updateWindowLayouts();
                    }
                } else if (v.getId() == 0)
                {
                    host.keyboard.cropView.clearAnimation();

                    host.keyboard.mainBar.clearAnimation();
                    host.keyboard.mainBar.setVisibility(View.VISIBLE);
                    // A row is shown again only when the native kernels report content: candidates
                    // for candidateRow, and words for wordsRow, which also hides the settings
                    // holder.
                    if (WIKernel.GetCandidateNum() > 0) {
                        host.keyboard.candidateRow.clearAnimation();
                        host.keyboard.candidateRow.setVisibility(View.VISIBLE);
                    }

                    if (WIKernelQK.GetWordsNumber() > 0) {
                        host.keyboard.wordsRow.clearAnimation();
                        host.keyboard.wordsRow.setVisibility(View.VISIBLE);
                        host.keyboard.settingsHolder.setVisibility(View.GONE);
                    }

                    // Restores all five function keys except the one being touched.
                    for (int i = 0; i < 5; i++) {
                        if (host.keyboard.funcKeys[i] != v) {
                            host.keyboard.funcKeys[i].setVisibility(View.VISIBLE);
                        }
                    }
                }

                v.startAnimation(AnimationUtils.loadAnimation(host.keyboard.getApplicationContext(),
                        R.anim.touch_down2));
                break;

            case MotionEvent.ACTION_MOVE:
                // The offsets are measured from the down point, not from the previous move, so
                // moveCrop and resizeFromTopLeft get the whole drag so far.
                float dx = event.getRawX() - host.keyboard.downRawX;
                float dy = event.getRawY() - host.keyboard.downRawY;
                if (v.getId() == 1) {
                    // The windows follow the drag, so the key stays under the finger.
                    host.keyboard.cropView.moveCrop(dx, dy);
                    host.keyboard.cropView.notifyFinish();
                } else if (v.getId() == 0) {
                    host.keyboard.cropView.resizeFromTopLeft(dx, dy);
                    host.keyboard.cropView.notifyFinish();
                } else if (v.getId() == 3 && host.keyboard.dragging) {
                    float y = event.getRawY();
                    // The reference point is half the slider's height below the touch-down y;
                    // mapTouchToProgress turns the current y into a progress value against it and
                    // the slider's range.
                    float yCenterVertically = host.keyboard.downRawY + (host.keyboard.alphaSlider.getHeight() / 2);

                    int progress = host.keyboard.inputController.mapTouchToProgress(y,
                            yCenterVertically, host.keyboard.alphaSlider.getHeight(),
                            host.keyboard.alphaSlider.getMax());

                    host.keyboard.alphaSlider.setProgress(progress);

                    // A progress at the slider's midpoint leaves alpha unchanged. With max 100,
                    // progress 70 and alphaAtDown 0.5, alpha = (70 - 50) / 100 + 0.5 = 0.7, and
                    // the result is then clamped to 0 to 1.
                    host.keyboard.alpha = (progress - (host.keyboard.alphaSlider.getMax() / 2.0f))
                            / host.keyboard.alphaSlider.getMax() + host.keyboard.alphaAtDown;
                    if (host.keyboard.alpha < 0.0f) {
                        host.keyboard.alpha = 0.0f;
                    }
                    if (host.keyboard.alpha > 1.0f) {
                        host.keyboard.alpha = 1.0f;
                    }

                    // Applying the theme again makes the new alpha take effect while the drag is
                    // still under way.
                    host.keyboard.themeApplier.applyTheme();
                }
                break;
        }

        // Every event is consumed, so after a down the panel keys keep getting the moves and the
        // up.
        return true;
    }
}
