/*
 * Handles a click on a prefix cell, which has two meanings. While the native kernel holds
 * prefixes, the cell's view id chooses that prefix and the candidates are refreshed. Otherwise the
 * cell switches keyboard mode: id 0 picks keyboardSelector and any other id its own value, after
 * the gesture tracker is reset and delayed message 0 is restarted. In both cases the cell is then
 * drawn in the active colour.
 */
package com.lansano.wi.t9;

import android.view.View;

import com.lansano.wi.t9.jni.WIKernel;

/**
 * Prefix click listener.
 */
class PrefixClickListener implements View.OnClickListener {

    final CandidateBarManager host;

    /**
     * Creates a new instance.
     * 
     * @param host
     *            the parent candidate bar manager
     */
    PrefixClickListener(CandidateBarManager host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.keyboard.feedbackManager.onTouchDown();

        // The native prefix count decides which meaning the click has.
        if (WIKernel.GetPrefixNum() > 0) {
            WIKernel.ChoosePrefixByIndex(v.getId());
            host.keyboard.refreshCandidates();
        } else {
            host.keyboard.gestureTracker.reset();

            // Removing any pending message 0 first keeps only one delayed message 0 queued.
            host.keyboard.uiHandler.removeMessages(0);
            host.keyboard.uiHandler.sendEmptyMessageDelayed(0, host.keyboard.hideDelayMs);
            host.keyboard.layoutController.setKeyboardMode(v.getId() == 0 ? host.keyboard.keyboardSelector : v
                    .getId(), true);
        }

        v.setBackgroundColor(host.keyboard.themeHolder.colors.activeColor);
        v.getBackground().setAlpha((int) (host.keyboard.alpha * 255));
    }
}
