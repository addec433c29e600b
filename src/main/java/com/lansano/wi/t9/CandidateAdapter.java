/*
 * Feeds the candidate grid with the native kernel's candidate words, building or reusing one
 * centred TextView per position and styling it from the keyboard's theme, alpha and preview width.
 * Each view's id is set to the kernel index it actually shows. That index differs from the grid
 * position when reverseCandidate is set.
 */
package com.lansano.wi.t9;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansano.wi.t9.jni.WIKernel;

class CandidateAdapter extends BaseAdapter {
    final T9SoftKeyboard8 keyboard;

    CandidateAdapter(T9SoftKeyboard8 kb) {
      this.keyboard = kb;
    }

    @Override
    public int getCount() {
      // The grid shows the main kernel's candidates in every mode; mode 3's words have their own
      // candidate window.
      return WIKernel.GetCandidateNum();
    }

    @Override
    public Object getItem(final int i) {
      // Items are just their position; the word itself is fetched from the kernel in getView.
      return i;
    }

    @Override
    public long getItemId(final int i) {
      return i;
    }

    @Override
    public View getView(final int i, final View v, final ViewGroup vg) {
      // Positions beyond the main kernel's count get the recycled view back unchanged.
      if(i>=WIKernel.GetCandidateNum())
        return v;

      TextView tv;
      tv = (TextView) v;
      String g;

      g = WIKernel.GetCandidateWordByIndex(i);

      if(tv==null) {
        // Gravity, touch listener and drawable are set only on new views, while the colours and
        // sizes below are applied on every call, so reused views follow theme and size changes.
        tv = new TextView(keyboard);
        tv.setGravity(Gravity.CENTER);
        tv.setOnTouchListener(keyboard.touchListeners.wordTouchListener);
        tv.setBackgroundResource(R.drawable.button_back_x);
      }
      tv.setTextColor(keyboard.themeHolder.theme.candidateTextColor);
      tv.setBackgroundColor(keyboard.themeHolder.theme.candidateBackgroundColor);
      tv.getBackground().setAlpha((int) (keyboard.alpha * 255));
      tv.setId(i);
      String t;
      if(keyboard.reverseCandidate) {
        // Reversed order maps position i to index count-1-i, so with 5 candidates position 0 shows
        // word 4 and position 4 shows word 0.
        g = WIKernel.GetCandidateWordByIndex(WIKernel.GetCandidateNum() - i - 1);
        tv.setId(WIKernel.GetCandidateNum() - i - 1);
      }
      
      if (keyboard.mode == 4)
        t = keyboard.commitHandler.decodeHexCodes(g);
      else
        t = g;
     
      // Text size is a fifth of the preview width and vertical padding a thirtieth, so a 300-pixel
      // preview gives size 60 and padding 10.
      tv.getPaint().setTextSize(keyboard.previewParams.width*20/100);
      tv.setPadding(0, keyboard.previewParams.width/30, 0, keyboard.previewParams.width/30);
      tv.setText(keyboard.toFullWidth(t));
      tv.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      return tv;

    }
  }
