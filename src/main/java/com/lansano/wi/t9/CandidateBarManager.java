/*
 * Builds the shared touch and click listeners that the keyboard's views are wired to, and switches
 * the bar row between its default buttons and an alternate set. Each listener gets this manager so
 * it can reach the keyboard through the keyboard field. Both bar methods write the same children
 * of barLayout. The first barLabels.length children are the default buttons and the next
 * alternateBarCount children are the alternate ones, so each method hides the other group before
 * showing its own.
 */
package com.lansano.wi.t9;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lansano.wi.qk.jni.WIKernelQK;

class CandidateBarManager {
    final T9SoftKeyboard8 keyboard;

    private int mode;

    View.OnTouchListener quickSymbolTouchListener;

    final View.OnClickListener clickListener;

    final View.OnTouchListener wordTouchListener;
    @SuppressLint({"NewApi"})
    View.OnTouchListener funcKeyTouchListener ;
    View.OnTouchListener numberKeyTouchListener ;
    View.OnTouchListener composeKeyTouchListener ;
    View.OnTouchListener toggleTouchListener ;
    View.OnTouchListener pageTouchListener ;
    View.OnTouchListener mainKeyTouchListener ;
    final View.OnTouchListener multiTouchListener ;
    final View.OnTouchListener feedbackTouchListener ;
    View.OnTouchListener contextMenuTouchListener;

    /**
     * Every listener is built once here and then shared. KeyboardLayoutController, for example,
     * reads numberKeyTouchListener, composeKeyTouchListener and mainKeyTouchListener from this
     * manager when it rewires keys.
     */
    CandidateBarManager(T9SoftKeyboard8 keyboard) {
        this.keyboard = keyboard;
        this.mode = 0;
        this.quickSymbolTouchListener = new QuickSymbolTouchListener(this);

        this.clickListener = new PrefixClickListener(this);

        this.wordTouchListener = new CandidateGridTouchListener(this);

        this.funcKeyTouchListener = new FloatingPanelTouchListener(this);

        this.numberKeyTouchListener = new NumberKeyTouchListener(this);

        this.composeKeyTouchListener = new ComposeKeyTouchListener(this);

        this.toggleTouchListener = new ToggleTouchListener(this);

        this.pageTouchListener = new PageTouchListener(this);

        this.mainKeyTouchListener = new KeyTouchListener(this);

        this.multiTouchListener = new MultiTouchListener(this);

        this.feedbackTouchListener = new TouchFeedbackListener(this);

        this.contextMenuTouchListener = new ContextMenuTouchListener(this);
    }

    /**
     * If the word list is showing, it is hidden and the predict-slot key and settings holder come
     * back in its place. Every default button is then hidden, and the alternate buttons are filled
     * from alternateBarLabels in order.
     */
    final void showAlternateBar() {
        if (this.keyboard.wordListView.isShown()) {
            this.keyboard.wordListView.setVisibility(View.GONE);
            this.keyboard.keys[this.keyboard.predictSlot].setVisibility(View.VISIBLE);
            this.keyboard.settingsHolder.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < this.keyboard.barLabels.length; i++) {
            ((LinearLayout) this.keyboard.barLayout).getChildAt(i).setVisibility(View.GONE);
        }
        int index = this.keyboard.barLabels.length;
        int labelIndex = 0;
        // index walks the child positions after the default buttons while labelIndex walks
        // alternateBarLabels from 0. alternateBarLabels needs at least alternateBarCount entries,
        // and barLayout needs barLabels.length + alternateBarCount children. Each button is an
        // equal share of the predict slot, e.g. a 400-pixel slot with 4 alternates gives 100-pixel
        // buttons.
        while (index < this.keyboard.barLabels.length + this.keyboard.alternateBarCount) {
            String label = this.keyboard.alternateBarLabels[labelIndex];
            Button button = (Button) ((LinearLayout) this.keyboard.barLayout).getChildAt(index);
            button.setBackgroundColor(this.keyboard.themeHolder.theme.barButtonColor);
            // alpha is scaled to the 0-255 drawable range, e.g. 0.8 gives 204. It is set after the
            // colour so the new background gets it.
            button.getBackground().setAlpha((int) (this.keyboard.alpha * 255));
            button.setWidth(this.keyboard.keyParams[this.keyboard.predictSlot].width / this.keyboard.alternateBarCount);
            button.setText(label);
            button.setVisibility(View.VISIBLE);
            // The text size is half the predict slot's height in integer pixels, e.g. 90 gives 45.
            button.getPaint().setTextSize(this.keyboard.keyParams[this.keyboard.predictSlot].height * 50 / 100);
            index++;
            labelIndex++;
        }
        this.keyboard.prefixRow.invalidate();
    }

    /**
     * Hides the alternate buttons and refills the first barLabels.length children from barLabels.
     * It then picks between the word list and the predict-slot key by whether the kernel currently
     * reports any words.
     */
    final void showDefaultBar() {
        // Children 3 to 6 first get the bar background colour. The later loop repaints any of them
        // that fall below barLabels.length with the button colour.
        for (int i = 3; i < 7; i++) {
            ((LinearLayout) this.keyboard.barLayout).getChildAt(i).setBackgroundColor(this.keyboard.themeHolder.theme.barBackgroundColor);
        }
        for (int index = this.keyboard.barLabels.length; index < this.keyboard.barLabels.length + this.keyboard.alternateBarCount; index++) {
            ((LinearLayout) this.keyboard.barLayout).getChildAt(index).setVisibility(View.GONE);
        }
        for (int i = 0; i < this.keyboard.barLabels.length; i++) {
            String text = this.keyboard.barLabels[i];
            Button button = (Button) ((LinearLayout) this.keyboard.barLayout).getChildAt(i);
            // Each button's id equals its index in barLabels, so getId() tells which label a
            // button shows.
            button.setId(i);
            // Each button is at least keyParams[0] wide, otherwise an even share of the predict
            // slot. E.g. a 600 slot with 5 labels and a key width of 100 gives 120, but with a key
            // width of 150 each button gets 150.
            button.setWidth(Math.max(this.keyboard.keyParams[0].width, this.keyboard.keyParams[this.keyboard.predictSlot].width / this.keyboard.barLabels.length));
            button.setBackgroundColor(this.keyboard.themeHolder.theme.barButtonColor);
            button.getBackground().setAlpha((int) (this.keyboard.alpha * 255));
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.getPaint().setTextSize(this.keyboard.keyParams[this.keyboard.predictSlot].height * 50 / 100);
        }
        // When the kernel holds candidate words, the word list takes the predict slot and the key
        // and settings holder are hidden; with zero words it is the other way round.
        if (WIKernelQK.GetWordsNumber() > 0) {
            this.keyboard.keys[this.keyboard.predictSlot].setVisibility(View.GONE);
            this.keyboard.settingsHolder.setVisibility(View.GONE);
            this.keyboard.wordListView.setVisibility(View.VISIBLE);
        } else {
            this.keyboard.keys[this.keyboard.predictSlot].setVisibility(View.VISIBLE);
            this.keyboard.settingsHolder.setVisibility(View.VISIBLE);
            this.keyboard.wordListView.setVisibility(View.GONE);
        }
        this.keyboard.prefixRow.invalidate();


    }

}
