/*
 * Lays out candidate words from the QK or T9 kernel as TextViews in an AbsoluteLayout inside a
 * ScrollView. Each row is cut into four equal units, and each word takes one to four units
 * depending on its measured width, wrapping to a new row when it does not fit. createView must run
 * first, because it inflates the views, sets the sizes and creates the emoji converters.
 * showCandidates then loads a capped first batch, and CandidateTouchListener loads the rest on
 * touch through addCandidate. Child views are hidden rather than removed when clearing, and are
 * reused by index on the next fill.
 */
package com.lansano.wi.t9.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansano.wi.qk.jni.WIKernelQK;
import com.lansano.wi.t9.R;
import com.lansano.wi.t9.T9SoftKeyboard8;
import com.lansano.wi.t9.util.IdFactory;
import com.lansano.wi.t9.jni.WIKernel;
import com.lansano.wi.t9.support.EmojiSoftbankToUnified;
import com.lansano.wi.t9.support.EmojiUnifiedToSoftbank;

public class CandidateView
{
   private ViewGroup candidateContainer;
   ScrollView scrollView;
   private AbsoluteLayout candidateList;
   /**
    * Full row width in pixels; one unit is a quarter of it.
    */
   private int candidateWidth;
   private int viewHeight;
   private int textColor;
   private int backgroundColor;
   /**
    * Units already used in the current row, from 0 to 4.
    */
   private int rowUnits;
   private float backgroundAlpha;
   /**
    * Next candidate to load. It is also the child index reused and the id given to the view, which
    * the touch listener passes back to the kernel.
    */
   int candidateIndex;
   /**
    * Current row, counted from 1. The y position is minHeight times (rowCount - 1).
    */
   private int rowCount = 1;
   private int lastViewId;
   private ViewGroup.LayoutParams lastParams;
   private TextView lastView;
   private View.OnTouchListener touchListener;
   /**
    * Template TextView used only to measure text width and padding; it is never added to the
    * layout.
    */
   private TextView measureView;
   private int minWidth;
   private int minHeight;
   private final DisplayMetrics displayMetrics = new DisplayMetrics();
   EmojiSoftbankToUnified candidateFormatter;
   EmojiUnifiedToSoftbank candidateConverter;
   T9SoftKeyboard8 keyboard;
   /**
    * Selects which kernel supplies candidates and how their strings are converted.
    */
   String mode = IdFactory.MODE_QK;

   /**
    * Cap on the first batch that showCandidates loads; see the formula there.
    */
   private int maxCandidates = 0;

   public CandidateView()
   {
      this.touchListener = new CandidateTouchListener(this);
      // Density is taken from these default metrics, not from the keyboard's display.
      this.displayMetrics.setToDefaults();
   }

   private ViewGroup.LayoutParams createLayoutParams(AbsoluteLayout layout, int width, int height)
   {
      // Integer division happens first: width 482 gives a unit of 120, so with rowUnits 2 the x
      // position is 240.
      int x = this.candidateWidth / 4 * this.rowUnits;
      int y = getMinHeight() * (-1 + this.rowCount);
      return new AbsoluteLayout.LayoutParams(width, height, x, y);
   }

   private TextView createCandidateView()
   {
      TextView localTextView = new TextView(this.scrollView.getContext());
      // The text size is a quarter of the smaller of view height and row width; addCandidate later
      // lowers it further.
      localTextView.getPaint().setTextSize(Math.min(this.viewHeight, this.candidateWidth) / 4);
      localTextView.setGravity(Gravity.CENTER);
      localTextView.setSingleLine();
      localTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
      localTextView.setMinHeight(getMinHeight());
      localTextView.setMinimumWidth(getMinWidth());
      return localTextView;
   }

   private int getMinWidth()
   {
      return this.minWidth;
   }

   private int getMinHeight()
   {
      return this.minHeight;
   }

   public int measureWidth(CharSequence text, int start, int end)
   {
      // very short texts take the minimum width
      if ((end - start) < 3)
      {
         return getMinWidth();
      }

      return (int)this.measureView.getPaint().measureText(text, start, end);
   }

   public View createView(T9SoftKeyboard8 softKeyboard, int width, int height, int textColor, int backgroundColor, float alpha)
   {
      this.keyboard = softKeyboard;
      this.candidateFormatter = new EmojiSoftbankToUnified(this.keyboard);
      this.candidateConverter = new EmojiUnifiedToSoftbank(this.keyboard);
      this.candidateWidth = width;
      this.viewHeight = height;
      this.textColor = textColor;
      this.backgroundColor = backgroundColor;
      this.backgroundAlpha = alpha;
      // 48 and 35 are dp values turned into pixels; minHeight is also the height of every row.
      this.minWidth = ((int)(48.0F * this.displayMetrics.density));
      this.minHeight = ((int)(35.0F * this.displayMetrics.density));
      this.candidateContainer = ((ViewGroup)((LayoutInflater)this.keyboard.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.candidates_qk, null));
      this.scrollView = ((ScrollView)this.candidateContainer.findViewById(R.id.candview_scroll));
      this.scrollView.setVerticalScrollBarEnabled(false);
      this.candidateList = ((AbsoluteLayout)this.candidateContainer.findViewById(R.id.candidate_list));
      this.candidateList.setBackgroundColor(this.backgroundColor);
      // Alpha 0 to 1 maps to 0 to 255, so 0.5 gives 127.
      this.candidateList.getBackground().setAlpha((int)(255.0F * this.backgroundAlpha));
      return this.candidateContainer;
   }

   /**
    * Hides the children instead of removing them, so that addCandidate can reuse them by index.
    * Resetting rowCount and candidateIndex restarts the layout at the top left.
    */
   public void clearCandidates()
   {
      int count = this.candidateList.getChildCount();
      for (int index = 0; ; index++)
      {
         if (index >= count)
         {
            this.rowCount = 1;
            this.candidateIndex = 0;
            return;
         }
         View localView = this.candidateList.getChildAt(index);
         localView.setVisibility(View.GONE);
      }
   }

   public void updateColors(int textColor, int backgroundColor, float alpha)
   {
      this.textColor = textColor;
      this.backgroundColor = backgroundColor;
      this.backgroundAlpha = alpha;
      this.candidateList.setBackgroundColor(this.backgroundColor);
      this.candidateList.getBackground().setAlpha((int)(255.0F * this.backgroundAlpha));
      // Every child is cast to TextView, so the list must only hold views made by
      // createCandidateView.
      int count = this.candidateList.getChildCount();
      for (int index = 0; ; index++)
      {
         if (index >= count)
            return;
         TextView localTextView = (TextView)this.candidateList.getChildAt(index);
         localTextView.setTextColor(this.textColor);
      }
   }

   /**
    * Changes the size and the mode, then reloads the candidates for the new mode.
    */
   public void updateMode(int width, int height, String newMode)
   {
      this.candidateWidth = width;
      this.viewHeight = height;
      this.mode = newMode;
      showCandidates(this.mode);
   }

   /**
    * Resets the row state and builds a fresh measuring view. It then loads up to maxCandidates
    * words from the kernel that matches the mode.
    */
   public void showCandidates(String mode)
   {
      this.candidateIndex = 0;
      this.rowUnits = 0;
      this.lastViewId = 0;
      this.mode = mode;
      clearCandidates();
      this.measureView = createCandidateView();
      this.measureView.setVisibility(View.VISIBLE);
      measureView.setBackgroundResource(R.drawable.cand_back);
      int rowHeight = getMinHeight();
      // Allows four per row for the rows that fit in viewHeight plus one more. With a row height
      // of 35 and a viewHeight of 200: 235*4/35 = 26.
      this.maxCandidates = (rowHeight + this.viewHeight) * 4 / rowHeight;

      if(mode == IdFactory.MODE_QK)
      {
         int candCount = WIKernelQK.GetWordsNumber();
         int determinedCount = Math.min(maxCandidates, candCount);
         // The loop ends because addCandidate increments candidateIndex each time.
         while (this.candidateIndex < determinedCount)
         {
            String str = WIKernelQK.GetWordByIndex(this.candidateIndex);
            addCandidate(candidateFormatter.convertEmoji(str));
         }
      } else if (mode == IdFactory.MODE_T9)
      {
         int candCount = WIKernel.GetCandidateNum();
         int determinedCount = Math.min(maxCandidates, candCount);
         while (this.candidateIndex < determinedCount)
         {
            String str = WIKernel.GetCandidateWordByIndex(this.candidateIndex);
            str = candidateConverter.decodeHexCodes(str);
            addCandidate(str);
         }
      }
      // Scrolls back to the top.
      this.scrollView.fullScroll(View.FOCUS_UP);
   }

   public void addCandidate(String candidateStr)
   {
      // The width includes the measuring view's padding, so it matches a real candidate view.
      int textWidth = measureWidth(candidateStr, 0, candidateStr.length());
      int paddingLeft = this.measureView.getPaddingLeft();
      int paddingRight = this.measureView.getPaddingRight();
      textWidth = textWidth + paddingLeft + paddingRight;
      int totalWidth = this.candidateWidth;
      int unitWidth = this.candidateWidth / 4;
      // a row holds four units; each candidate takes one to four of them
      int units = (textWidth + unitWidth) / unitWidth;

      units = Math.min(units, 4);
      // If the word does not fit in the current row, that row is closed and the word starts a new
      // one. The first word after a reset never wraps, because rowUnits is 0 and units is at most
      // 4, so lastView is always set here.
      if (4  < (rowUnits + units))
      {
         // fix for unchanged columns width
         if (4 != rowUnits)
         {
            // Widens the row's last view over the unused units. For example, with 3 units used it
            // gains 1 unit, so rows end flush.
            lastParams.width += (4 - rowUnits) * unitWidth;
            this.candidateList.updateViewLayout(lastView, lastParams);
         }
         rowUnits = 0;
         lastViewId = this.lastView.getId();
         rowCount = (1 + rowCount);
      }
      int rowHeight = getMinHeight();
      ViewGroup.LayoutParams localLayoutParams = createLayoutParams(this.candidateList, unitWidth * units, rowHeight);
      // Reuses the hidden child at the same index if there is one. Indexes match because clearing
      // resets candidateIndex to 0.
      TextView localTextView = (TextView)this.candidateList.getChildAt(this.candidateIndex);
      if (localTextView == null)
      {
         localTextView = createCandidateView();
         localTextView.setLayoutParams(localLayoutParams);
         this.candidateList.addView(localTextView);
      }
      else
      {
         this.candidateList.updateViewLayout(localTextView, localLayoutParams);
      }

      // The text is sized at 9/14 of the row height, capped at a quarter of the smaller dimension:
      // row 35 gives 22.
      int unitTextSize = (rowHeight * 9) / 14;
      int maxTextSize = Math.min(this.viewHeight, this.candidateWidth) / 4;
      localTextView.getPaint().setTextSize(Math.min(unitTextSize, maxTextSize));
      this.rowUnits = ((units) + this.rowUnits);
      this.lastView = localTextView;
      this.lastParams = localLayoutParams;
      localTextView.setText(candidateStr);
      // The touch listener reads this id as the kernel's candidate index.
      localTextView.setId(this.candidateIndex);
      localTextView.setVisibility(View.VISIBLE);
      localTextView.setTextColor(this.textColor);
      // Color.alpha(0) is 0, and resource id 0 clears the background.
      localTextView.setBackgroundResource(Color.alpha(0));
      localTextView.setPressed(false);
      localTextView.setOnTouchListener(this.touchListener);
      // Width is capped at four units, so only text wider than the whole row is cut off with an
      // ellipsis.
      if (totalWidth < textWidth)
      {
         localTextView.setEllipsize(TextUtils.TruncateAt.END);
      }
      else
      {
         localTextView.setEllipsize(null);
      }
      this.candidateIndex = (1 + this.candidateIndex);
   }
}
