/*
 * Touch handler that every candidate TextView of a CandidateView shares. On touch down it loads
 * all candidates still left in the engine, either the QK kernel or the T9 kernel depending on the
 * view's mode. On touch up it commits the candidate whose index is the touched view's id. In QK
 * mode it then refreshes the composition and predictions; in T9 mode it clears the list and has
 * the input controller rebuild it. The listener reads and advances CandidateView's candidateIndex,
 * so candidates must already have been shown through showCandidates for these indexes to match.
 */
package com.lansano.wi.t9.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lansano.wi.qk.jni.WIKernelQK;
import com.lansano.wi.t9.R;
import com.lansano.wi.t9.util.IdFactory;
import com.lansano.wi.t9.jni.WIKernel;

class CandidateTouchListener implements View.OnTouchListener {

    final CandidateView candidateView;

    CandidateTouchListener(CandidateView view) {
        this.candidateView = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Down and cancel return true, which consumes the event; up returns false so that the
        // view's own handling still runs.
        boolean handled = true;
        String str;
        switch (event.getAction()) {
            // Every remaining candidate past the first capped batch is added so
            // the whole list can scroll.
            case MotionEvent.ACTION_DOWN:
                // load the remaining candidates once the list is touched
                if (candidateView.mode == IdFactory.MODE_QK) {
                    // The loop ends only because addCandidate increments candidateIndex by one on
                    // each pass. Once every candidate is loaded, later touches add nothing.
                    while (candidateView.candidateIndex < WIKernelQK.GetWordsNumber()) {
                        str = WIKernelQK.GetWordByIndex(candidateView.candidateIndex);
                        str = candidateView.candidateFormatter.convertEmoji(str);
                        candidateView.addCandidate(str);
                    }
                } else if (candidateView.mode == IdFactory.MODE_T9) {
                    while (candidateView.candidateIndex < WIKernel.GetCandidateNum()) {
                        str = WIKernel.GetCandidateWordByIndex(candidateView.candidateIndex);
                        str = candidateView.candidateConverter.decodeHexCodes(str);
                        candidateView.addCandidate(str);
                    }
                }
                break;
            // The view id is the candidate index set in addCandidate.
            case MotionEvent.ACTION_UP:
                if (candidateView.mode == IdFactory.MODE_QK) {
                    str = WIKernelQK.GetWordSelectedWord(view.getId());
                    // Scrolls back to the top so that the list shown after the commit starts at
                    // its first row.
                    candidateView.scrollView.fullScroll(View.FOCUS_UP);
                    candidateView.keyboard.inputController.updateComposition();
                    // The QK word is committed only if the kernel returned one and an input
                    // connection exists.
                    if (str != null && candidateView.keyboard.getCurrentInputConnection() != null)
                        candidateView.candidateFormatter.commitEmoji(candidateView.keyboard, str);
                    // Predictions are updated even when nothing was committed.
                    candidateView.keyboard.refreshHelper.updatePredictions();

                } else if (candidateView.mode == IdFactory.MODE_T9) {
                    str = WIKernel.ChooseByIndex(view.getId());
                    candidateView.candidateConverter.commitEmoji(str, candidateView.keyboard);
                    // Clears before the controller refreshes, so the rebuilt list reuses the
                    // hidden views from index 0.
                    candidateView.clearCandidates();
                    candidateView.keyboard.inputController.refreshCandidates();
                }
                handled = false;
                break;
            // A cancel only plays the touch animation.
            case MotionEvent.ACTION_CANCEL:
                view.startAnimation(AnimationUtils.loadAnimation(candidateView.keyboard, R.anim.touch_down2));
                break;
            default:
                break;
        }
        return handled;
    }
}
