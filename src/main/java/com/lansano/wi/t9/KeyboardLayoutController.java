/*
 * Switches the keyboard between modes 0 to 4 by showing, hiding, relabelling and resizing keys,
 * with or without animations. setKeyboardMode is the entry point. While keyboard.mode still holds
 * the old mode, setKeyLayout takes down or relabels what the old mode showed, restoreLayout brings
 * up what the new mode needs, and layoutKeys sizes the settings holder. Modes 0, 2 and 4 share the
 * nine main keys and differ only in labels and listener. Modes 1 and 3 share the letter keys and
 * differ in their mode key. Modes 2 and 4 add an action key that narrows the space and enter keys.
 */
package com.lansano.wi.t9;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import com.lansano.wi.t9.jni.WIKernel;

/**
 * Manages all keyboard layout switching, key visibility, and virtual key
 * layout calculations.
 */
class KeyboardLayoutController {
    final T9SoftKeyboard8 keyboard;

    KeyboardLayoutController(T9SoftKeyboard8 keyboard) {
        this.keyboard = keyboard;
    }

    /**
     * Letter modes 1 and 3 split the keyboard width, less one keyGapX at each side, into fifths.
     * Modes 0, 2 and 4 use a quarter of the T9 area width, and any other value gives width 0.
     */
    private void layoutKeys(int mode) {
        this.keyboard.settingsHolder.setLabel("符");
        this.keyboard.settingsHolder.setMode(mode);
        int height = this.keyboard.t9AreaParams.height;
        int keyWidth;
        switch (mode) {
            case 3:
            case 1:
                keyWidth = (this.keyboard.keyboardParams.width - (this.keyboard.keyGapX * 2)) / 5;
                this.keyboard.settingsHolder.setAreaSize((this.keyboard.keyboardParams.width - this.keyboard.keyGapX) - this.keyboard.keyGapX, height);
                break;
            case 2:
            case 4:
            case 0:
                keyWidth = this.keyboard.t9AreaParams.width / 4;
                this.keyboard.settingsHolder.setAreaSize(this.keyboard.t9AreaParams.width, height);
                break;
            default:
                keyWidth = 0;
                break;
        }
        this.keyboard.settingsHolder.setKeySize(keyWidth, height);
        // The text size is two fifths of the smaller of key width and height. E.g. width 1080 and
        // gap 10 give (1080-20)/5 = 212-pixel keys; with height 150 the text is 150*2/5 = 60.
        this.keyboard.settingsHolder.setTextSize((keyWidth > height ? height : keyWidth) * 2 / 5);
    }

    /**
     * Reads keyboard.mode as the old mode and mode as the target. Moving within modes 0, 2 and 4
     * only relabels the nine keys and swaps their listener. Leaving that group hides the nine keys
     * and loads the letter-layout geometry. Between 1 and 3 only the old mode key goes, because
     * the letter keys stay; otherwise the letter keys go with it.
     */
    private void setKeyLayout(int mode, boolean animate) {
        this.keyboard.layoutHelper.lastMode = mode;
        switch (this.keyboard.mode) {
            case 0:
                if (mode == 2) {
                    updateNumberKeys(this.keyboard.numberKeyLabels, this.keyboard.candidateBarManager.numberKeyTouchListener, animate);
                    return;
                } else if (mode == 4) {
                    updateNumberKeys(this.keyboard.symbolKeyLabels, this.keyboard.candidateBarManager.composeKeyTouchListener, animate);
                    return;
                } else {
                    hideNumberKeys(animate);
                    restoreSavedGeometry(animate);
                    return;
                }
            case 1:
                if (mode == 3) {
                    hideEnglishModeKey(animate);
                    return;
                } else {
                    hideAlphaKeys(animate, 1);
                    return;
                }
            case 2:
                // Number mode to 0 also removes the action key and gives space and enter back
                // their saved geometry. Number mode to 4 keeps the action key and only changes its
                // label and listener.
                if (mode == 0) {
                    updateNumberKeys(this.keyboard.t9KeyLabels, this.keyboard.candidateBarManager.mainKeyTouchListener, animate);
                    hideActionKey(animate);
                    return;
                } else if (mode == 4) {
                    updateNumberKeys(this.keyboard.symbolKeyLabels, this.keyboard.candidateBarManager.composeKeyTouchListener, animate);
                    setActionKey(this.keyboard.symbolKeyLabels[9], this.keyboard.candidateBarManager.composeKeyTouchListener, animate);
                    return;
                } else {
                    hideNumberKeys(animate);
                    restoreSavedGeometry(animate);
                    return;
                }
            case 3:
                if (mode == 1) {
                    hideChineseModeKey(animate);
                    return;
                } else {
                    hideAlphaKeys(animate, 3);
                    return;
                }
            case 4:
                // Leaving symbol mode first hides the suggestion views. For mode 2 the action key
                // is relabelled with numberKeyLabels[9], and for mode 0 it is removed.
                this.keyboard.inputController.hideSuggestionViews();
                if (mode == 2) {
                    updateNumberKeys(this.keyboard.numberKeyLabels, this.keyboard.candidateBarManager.numberKeyTouchListener, animate);
                } else if (mode == 0) {
                    updateNumberKeys(this.keyboard.t9KeyLabels, this.keyboard.candidateBarManager.mainKeyTouchListener, animate);
                } else {
                    // The action key is not hidden here. restoreSavedGeometry runs
                    // layoutExtraKeys, which gives the action key a new label, listener and
                    // position.
                    hideNumberKeys(animate);
                    restoreSavedGeometry(animate);
                }
                if (mode == 2) {
                    setActionKey(this.keyboard.numberKeyLabels[9], this.keyboard.candidateBarManager.numberKeyTouchListener, animate);
                    return;
                } else if (mode == 0) {
                    hideActionKey(animate);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * With animation, the label and listener change is deferred to SingleKeyAnimationListener so
     * it lands between the shrink and grow halves. Without it, any running animation is cleared
     * and the change applies at once.
     */
    private void setActionKey(String string, View.OnTouchListener onTouchListener, boolean animate) {
        if (animate) {
            Animation scaleDown = AnimationUtils.loadAnimation(this.keyboard, R.anim.scale_down);
            Animation scaleUp = AnimationUtils.loadAnimation(this.keyboard, R.anim.scale_up);
            scaleDown.setAnimationListener(new SingleKeyAnimationListener(this, scaleUp, onTouchListener, string));
            this.keyboard.actionKey.startAnimation(scaleDown);
            return;
        }
        this.keyboard.actionKey.clearAnimation();
        this.keyboard.actionKey.setOnTouchListener(onTouchListener);
        ((TextView) this.keyboard.actionKey).setText(string);
    }

    /**
     * Shows and enables the first letterCount letter keys, each with its own entrance animation,
     * then the mode key of the target mode. Mode 3 shows chineseModeKey and mode 1 shows
     * englishModeKey labelled with englishKeyLabels[0]. Each sets the space text from its own
     * preference, defaulting to SPACE.
     */
    private void showAlphaKeys(boolean animate, int mode) {
        for (int i = 0; i < this.keyboard.letterCount; i++) {
            this.keyboard.letterKeys[i].setVisibility(View.VISIBLE);
            this.keyboard.letterKeys[i].setEnabled(true);
            if (animate) {
                this.keyboard.letterKeys[i].startAnimation(AnimationUtils.loadAnimation(this.keyboard, this.keyboard.enAnimsIn[i]));
            }
        }
        switch (mode) {
            case 3:
                this.keyboard.chineseModeKey.setVisibility(View.VISIBLE);
                this.keyboard.chineseModeKey.setEnabled(true);
                this.keyboard.chineseModeKey.setClickable(true);
                if (animate) {
                    // The mode key's animation is read from enAnimsIn[19], so that array needs at
                    // least 20 entries when animating.
                    this.keyboard.chineseModeKey.startAnimation(AnimationUtils.loadAnimation(this.keyboard, this.keyboard.enAnimsIn[19]));
                }
                ((TextView) this.keyboard.spaceKey).setText(PreferenceManager.getDefaultSharedPreferences(this.keyboard).getString("ZH_SPACE_TEXT", "SPACE"));
                return;
            case 1:
                this.keyboard.englishModeKey.setVisibility(View.VISIBLE);
                this.keyboard.englishModeKey.setEnabled(true);
                this.keyboard.englishModeKey.setClickable(true);
                ((TextView) this.keyboard.englishModeKey).setText(this.keyboard.englishKeyLabels[0]);
                if (animate) {
                    this.keyboard.englishModeKey.startAnimation(AnimationUtils.loadAnimation(this.keyboard, this.keyboard.enAnimsIn[19]));
                }
                ((TextView) this.keyboard.spaceKey).setText(PreferenceManager.getDefaultSharedPreferences(this.keyboard).getString("EN_SPACE_TEXT", "SPACE"));
                return;
            default:
                return;
        }
    }

    /**
     * Saves the space key's width and x, and the enter key's width, before shrinking both to one
     * key width. hideActionKey restores these saved values, so calling this twice without hiding in
     * between would save the already shrunk values.
     */
    private void showActionKey(boolean animate, String string, View.OnTouchListener onTouchListener) {
        this.keyboard.actionKey.setVisibility(View.VISIBLE);
        if (animate) {
            this.keyboard.actionKey.startAnimation(AnimationUtils.loadAnimation(this.keyboard, R.anim.scale_up));
        }
        this.keyboard.actionKey.setEnabled(true);
        this.keyboard.actionKey.setClickable(true);
        this.keyboard.actionKey.setOnTouchListener(onTouchListener);
        ((TextView) this.keyboard.actionKey).setText(string);
        this.keyboard.savedSpaceWidth = this.keyboard.spaceKeyParams.width;
        this.keyboard.savedSpaceX = ((AbsoluteLayout.LayoutParams) this.keyboard.spaceKeyParams).x;
        this.keyboard.savedEnterWidth = this.keyboard.enterKeyParams.width;
        // Space and enter both shrink to one main-key width, and space moves to the x of
        // keyParams[2].
        this.keyboard.spaceKeyParams.width = this.keyboard.keyParams[0].width;
        this.keyboard.enterKeyParams.width = this.keyboard.keyParams[0].width;
        ((AbsoluteLayout.LayoutParams) this.keyboard.spaceKeyParams).x = ((AbsoluteLayout.LayoutParams) this.keyboard.keyParams[2]).x;
        if (animate) {
            this.keyboard.spaceKey.startAnimation(AnimationUtils.loadAnimation(this.keyboard, R.anim.space_scale_down));
            this.keyboard.enterKey.startAnimation(AnimationUtils.loadAnimation(this.keyboard, R.anim.enter_scale_down));
            return;
        }
        // Without animation, any running space or enter animation is cleared so the new sizes show
        // at once.
        this.keyboard.enterKey.clearAnimation();
        this.keyboard.spaceKey.clearAnimation();
    }

    /**
     * Shows, labels, enables and wires keys 0 to 8 with one shared listener, and sets the space
     * text from ZH_SPACE_TEXT. labels needs at least nine entries. For modes 2 and 4,
     * restoreLayout also reads index 9 of the same array for the action key.
     */
    private void showNumberKeys(String[] labels, View.OnTouchListener onTouchListener, boolean animate) {
        for (int i = 0; i < 9; i++) {
            this.keyboard.keys[i].setVisibility(View.VISIBLE);
            ((TextView) this.keyboard.keys[i]).setText(labels[i]);
            this.keyboard.keys[i].setEnabled(true);
            this.keyboard.keys[i].setOnTouchListener(onTouchListener);
            this.keyboard.keys[i].setClickable(true);
            if (animate) {
                this.keyboard.keys[i].startAnimation(AnimationUtils.loadAnimation(this.keyboard, this.keyboard.keyAnimsIn[i]));
            }
        }
        this.keyboard.settingsHolder.setVisibility(View.VISIBLE);
        ((Button) this.keyboard.spaceKey).setText(PreferenceManager.getDefaultSharedPreferences(this.keyboard).getString("ZH_SPACE_TEXT", "空格"));
    }

    /**
     * Uses keyboard.mode, still the old mode, to skip what setKeyLayout already did. The nine keys
     * and the keyboard geometry are rebuilt only when coming from outside modes 0, 2 and 4.
     * Between 1 and 3 only the other mode key and the space text change.
     */
    private void restoreLayout(int mode, boolean animate) {
        this.keyboard.layoutHelper.lastMode = mode;
        switch (mode) {
            case 0:
                if (this.keyboard.mode != 2 && this.keyboard.mode != 4) {
                    showNumberKeys(this.keyboard.t9KeyLabels, this.keyboard.candidateBarManager.mainKeyTouchListener, animate);
                    restoreKeyboardGeometry(animate);
                    this.keyboard.settingsHolder.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 1:
                if (this.keyboard.mode == 3) {
                    showEnglishSpace(animate);
                    return;
                } else {
                    showAlphaKeys(animate, 1);
                    return;
                }
            case 2:
                // The action key is shown for modes 2 and 4 unless moving between those two, where
                // setActionKey has already relabelled it. showActionKey saves the space and enter
                // geometry, so running it twice without a hide in between would save shrunk
                // values.
                if (this.keyboard.mode != 0 && this.keyboard.mode != 4) {
                    showNumberKeys(this.keyboard.numberKeyLabels, this.keyboard.candidateBarManager.numberKeyTouchListener, animate);
                    restoreKeyboardGeometry(animate);
                }
                if (this.keyboard.mode != 4) {
                    showActionKey(animate, this.keyboard.numberKeyLabels[9], this.keyboard.candidateBarManager.numberKeyTouchListener);
                    return;
                }
                return;
            case 3:
                if (this.keyboard.mode == 1) {
                    showChineseSpace(animate);
                    return;
                } else {
                    showAlphaKeys(animate, 3);
                    return;
                }
            case 4:
                if (this.keyboard.mode != 0 && this.keyboard.mode != 2) {
                    showNumberKeys(this.keyboard.symbolKeyLabels, this.keyboard.candidateBarManager.composeKeyTouchListener, animate);
                    restoreKeyboardGeometry(animate);
                }
                if (this.keyboard.mode != 2) {
                    showActionKey(animate, this.keyboard.symbolKeyLabels[9], this.keyboard.candidateBarManager.composeKeyTouchListener);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Each of keys 0 to 8 gets its own exit animation from keyAnimsOut when animating, otherwise
     * any running animation is cleared. Each key also ends up gone, disabled and not clickable.
     */
    private void hideNumberKeys(boolean animate) {
        for (int i = 0; i < 9; i++) {
            if (animate) {
                this.keyboard.keys[i].startAnimation(AnimationUtils.loadAnimation(this.keyboard, this.keyboard.keyAnimsOut[i]));
            } else {
                this.keyboard.keys[i].clearAnimation();
            }
            this.keyboard.keys[i].setVisibility(View.GONE);
            this.keyboard.keys[i].setEnabled(false);
            this.keyboard.keys[i].setClickable(false);
        }
    }

    /**
     * Mirror of showAlphaKeys: hides the letter keys, then one mode key. englishModeKey is hidden
     * for mode 1 and chineseModeKey for any other value.
     */
    private void hideAlphaKeys(boolean animate, int mode) {
        for (int i = 0; i < this.keyboard.letterCount; i++) {
            this.keyboard.letterKeys[i].setVisibility(View.GONE);
            this.keyboard.letterKeys[i].setEnabled(false);
            if (animate) {
                this.keyboard.letterKeys[i].startAnimation(AnimationUtils.loadAnimation(this.keyboard, this.keyboard.enAnimsOut[i]));
            } else {
                this.keyboard.letterKeys[i].clearAnimation();
            }
        }
        if (mode == 1) {
            this.keyboard.englishModeKey.setVisibility(View.GONE);
            this.keyboard.englishModeKey.setEnabled(false);
            this.keyboard.englishModeKey.setClickable(false);
            if (animate) {
                this.keyboard.englishModeKey.startAnimation(AnimationUtils.loadAnimation(this.keyboard, this.keyboard.enAnimsOut[19]));
                return;
            } else {
                this.keyboard.englishModeKey.clearAnimation();
                return;
            }
        }
        this.keyboard.chineseModeKey.setVisibility(View.GONE);
        this.keyboard.chineseModeKey.setEnabled(false);
        this.keyboard.chineseModeKey.setClickable(false);
        if (animate) {
            this.keyboard.chineseModeKey.startAnimation(AnimationUtils.loadAnimation(this.keyboard, this.keyboard.enAnimsOut[19]));
        } else {
            this.keyboard.chineseModeKey.clearAnimation();
        }
    }

    /**
     * Relabels keys 0 to 8 and swaps their touch listener without changing their visibility. With
     * animation, one shrink animation is shared by all nine keys and KeyRowAnimationListener
     * applies the change when it ends; without it the change is immediate.
     */
    private void updateNumberKeys(String[] labels, View.OnTouchListener onTouchListener, boolean animate) {
        int i = 0;
        if (animate) {
            Animation scaleDown = AnimationUtils.loadAnimation(this.keyboard, R.anim.scale_down);
            Animation scaleUp = AnimationUtils.loadAnimation(this.keyboard, R.anim.scale_up);
            scaleDown.setAnimationListener(new KeyRowAnimationListener(this, scaleUp, onTouchListener, labels));
            while (i < 9) {
                this.keyboard.keys[i].startAnimation(scaleDown);
                i++;
            }
            return;
        }
        for (int i2 = 0; i2 < 9; i2++) {
            this.keyboard.keys[i2].clearAnimation();
            this.keyboard.keys[i2].setOnTouchListener(onTouchListener);
            ((TextView) this.keyboard.keys[i2]).setText(labels[i2]);
        }
    }

    /**
     * The predict texts are refreshed for the target even when the mode is unchanged. Only a real
     * change resets and refreshes the kernel candidates and relays the keys.
     */
    final void setKeyboardMode(int mode, boolean animate) {
        this.keyboard.refreshHelper.refreshPredictTexts(mode);
        if (this.keyboard.mode != mode) {
            WIKernel.ResetCandidate();
            this.keyboard.refreshCandidates();
            setKeyLayout(mode, animate);
            restoreLayout(mode, animate);
            layoutKeys(mode);
            // keyboard.mode is updated last because setKeyLayout and restoreLayout both read it as
            // the old mode to choose their branches. The old value is kept in modeArg.
            this.keyboard.modeArg = this.keyboard.mode;
            this.keyboard.mode = mode;
        }
    }

    /**
     * Hides and disables the action key, then puts back the space width, space x and enter width.
     * It relies on showActionKey having saved those values first.
     */
    private void hideActionKey(boolean animate) {
        this.keyboard.actionKey.setVisibility(View.GONE);
        if (animate) {
            this.keyboard.actionKey.startAnimation(AnimationUtils.loadAnimation(this.keyboard, R.anim.scale_down));
        } else {
            this.keyboard.actionKey.clearAnimation();
        }
        this.keyboard.actionKey.setEnabled(false);
        this.keyboard.actionKey.setClickable(false);
        this.keyboard.spaceKeyParams.width = this.keyboard.savedSpaceWidth;
        // Enter gets back its own width, which showActionKey saved before narrowing it.
        this.keyboard.enterKeyParams.width = this.keyboard.savedEnterWidth;
        ((AbsoluteLayout.LayoutParams) this.keyboard.spaceKeyParams).x = this.keyboard.savedSpaceX;
        if (animate) {
            this.keyboard.spaceKey.startAnimation(AnimationUtils.loadAnimation(this.keyboard, R.anim.space_scale_up));
            this.keyboard.enterKey.startAnimation(AnimationUtils.loadAnimation(this.keyboard, R.anim.enter_scale_up));
            return;
        }
        this.keyboard.spaceKey.clearAnimation();
        this.keyboard.enterKey.clearAnimation();
    }

    /**
     * Used from mode 1 to 3, where the letter keys stay. Only the English mode key is hidden, with
     * its label reset to t9KeyLabels[0].
     */
    private void hideEnglishModeKey(boolean animate) {
        ((TextView) this.keyboard.englishModeKey).setText(this.keyboard.t9KeyLabels[0]);
        this.keyboard.englishModeKey.clearAnimation();
        this.keyboard.englishModeKey.setVisibility(View.GONE);
    }

    private void hideChineseModeKey(boolean animate) {
        this.keyboard.chineseModeKey.clearAnimation();
        this.keyboard.chineseModeKey.setVisibility(View.GONE);
    }

    /**
     * Used from mode 1 to 3 with the letter keys left in place. It shows and enables the Chinese
     * mode key and takes the space text from ZH_SPACE_TEXT.
     */
    private void showChineseSpace(boolean animate) {
        this.keyboard.chineseModeKey.clearAnimation();
        this.keyboard.chineseModeKey.setVisibility(View.VISIBLE);
        this.keyboard.chineseModeKey.setEnabled(true);
        this.keyboard.chineseModeKey.setClickable(true);
        ((TextView) this.keyboard.spaceKey).setText(PreferenceManager.getDefaultSharedPreferences(this.keyboard).getString("ZH_SPACE_TEXT", "SPACE"));
    }

    /**
     * Used from mode 3 to 1 with the letter keys left in place. It shows the English mode key with
     * englishKeyLabels[0] and toggleTouchListener, and takes the space text from EN_SPACE_TEXT.
     */
    private void showEnglishSpace(boolean animate) {
        ((TextView) this.keyboard.englishModeKey).setText(this.keyboard.englishKeyLabels[0]);
        this.keyboard.englishModeKey.clearAnimation();
        this.keyboard.englishModeKey.setVisibility(View.VISIBLE);
        this.keyboard.englishModeKey.setEnabled(true);
        this.keyboard.englishModeKey.setClickable(true);
        this.keyboard.englishModeKey.setOnTouchListener(this.keyboard.candidateBarManager.toggleTouchListener);
        ((TextView) this.keyboard.spaceKey).setText(PreferenceManager.getDefaultSharedPreferences(this.keyboard).getString("EN_SPACE_TEXT", "SPACE"));
    }

    /**
     * The letter-layout x and width are read from preferences keyed by the qwerty pref key plus
     * prefSuffix, falling back to the qwerty defaults. The overlay is given the same x and width.
     */
    private void restoreSavedGeometry(boolean animate) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.keyboard);
        this.keyboard.keyboardParams.x = defaultSharedPreferences.getInt(this.keyboard.qwertyXPrefKey + this.keyboard.prefSuffix, this.keyboard.defaultQwertyX);
        this.keyboard.keyboardParams.width = defaultSharedPreferences.getInt(this.keyboard.qwertyWidthPrefKey + this.keyboard.prefSuffix, this.keyboard.defaultQwertyWidth);
        this.keyboard.overlayParams.x = this.keyboard.keyboardParams.x;
        this.keyboard.overlayParams.width = this.keyboard.keyboardParams.width;
        // layoutExtraKeys runs after layoutAll and before updateWindowLayouts. Its changes to the
        // enter, space, action and extra key params therefore come after layoutAll's.
        this.keyboard.layoutHelper.layoutAll();
        layoutExtraKeys(animate);
        this.keyboard.updateWindowLayouts();
    }

    /**
     * Same steps as restoreSavedGeometry, for modes 0, 2 and 4, using the KEYBOARD_X and
     * KEYBOARD_WIDTH preferences plus prefSuffix. The extra keys are hidden here rather than laid
     * out.
     */
    private void restoreKeyboardGeometry(boolean animate) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.keyboard);
        this.keyboard.keyboardParams.x = defaultSharedPreferences.getInt("KEYBOARD_X" + this.keyboard.prefSuffix, this.keyboard.defaultKeyboardX);
        this.keyboard.keyboardParams.width = defaultSharedPreferences.getInt("KEYBOARD_WIDTH" + this.keyboard.prefSuffix, this.keyboard.defaultKeyboardWidth);
        this.keyboard.overlayParams.x = this.keyboard.keyboardParams.x;
        this.keyboard.overlayParams.width = this.keyboard.keyboardParams.width;
        this.keyboard.layoutHelper.layoutAll();
        hideExtraKeys(animate);
        this.keyboard.updateWindowLayouts();
    }

    /**
     * Hides the action and extra keys that layoutExtraKeys shows.
     */
    final void hideExtraKeys(boolean animate) {
        this.keyboard.actionKey.setVisibility(View.GONE);
        this.keyboard.extraKey.setVisibility(View.GONE);
        if (animate) {
            this.keyboard.actionKey.startAnimation(AnimationUtils.loadAnimation(this.keyboard, R.anim.scale_down));
            this.keyboard.extraKey.startAnimation(AnimationUtils.loadAnimation(this.keyboard, R.anim.scale_down));
        }
        this.keyboard.actionKey.clearAnimation();
        this.keyboard.extraKey.clearAnimation();
    }

    /**
     * 布局附加功能键盘
     */

    public void layoutExtraKeys(boolean animate) {
        // The row is the keyboard width less one keyGapX at each side and three keyGapH between
        // keys, split into four keys from enter's x: enter, action, extra, space. E.g. width 1080,
        // keyGapX 10, keyGapH 8 give (1080-20-24)/4 = 259, placing action at x+267, extra at x+534
        // and space at x+801.
        int width = (this.keyboard.keyboardParams.width - (this.keyboard.keyGapX * 2)) - (this.keyboard.keyGapH * 3);
        int gap = this.keyboard.keyGapH;
        int keyWidth = width / 4;
        int height = this.keyboard.enterKeyParams.height;
        int x = ((AbsoluteLayout.LayoutParams) this.keyboard.enterKeyParams).x;
        int y = ((AbsoluteLayout.LayoutParams) this.keyboard.enterKeyParams).y;
        this.keyboard.enterKeyParams.width = keyWidth;
        this.keyboard.actionKey.clearAnimation();
        this.keyboard.actionKey.setVisibility(View.VISIBLE);
        this.keyboard.actionKey.setEnabled(true);
        this.keyboard.actionKey.setClickable(true);
        ((TextView) this.keyboard.actionKey).setText(this.keyboard.toFullWidth("EMOJI"));
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) this.keyboard.actionKeyParams;
        layoutParams.x = x + keyWidth + gap;
        layoutParams.width = keyWidth;
        this.keyboard.actionKey.setOnTouchListener(this.keyboard.candidateBarManager.feedbackTouchListener);
        this.keyboard.extraKey.clearAnimation();
        this.keyboard.extraKey.setVisibility(View.VISIBLE);
        ((TextView) this.keyboard.extraKey).setText("颜");
        this.keyboard.extraKey.setEnabled(true);
        this.keyboard.extraKey.setClickable(true);
        layoutParams = (AbsoluteLayout.LayoutParams) this.keyboard.extraKeyParams;
        layoutParams.x = (gap * 2) + (x + (keyWidth * 2));
        // The extra key takes enter's y and height. Only x and width are set for the action key
        // and the space key.
        layoutParams.y = y;
        layoutParams.width = keyWidth;
        layoutParams.height = height;
        this.keyboard.extraKey.setOnTouchListener(this.keyboard.candidateBarManager.feedbackTouchListener);
        layoutParams = (AbsoluteLayout.LayoutParams) this.keyboard.spaceKeyParams;
        layoutParams.x = (gap * 3) + (x + (keyWidth * 3));
        layoutParams.width = keyWidth;
        if (animate) {
            this.keyboard.actionKey.startAnimation(AnimationUtils.loadAnimation(this.keyboard, R.anim.scale_up));
            this.keyboard.extraKey.startAnimation(AnimationUtils.loadAnimation(this.keyboard, R.anim.scale_up));
        }
    }
}
