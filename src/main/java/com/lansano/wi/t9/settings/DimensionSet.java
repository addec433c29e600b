package com.lansano.wi.t9.settings;

import android.util.DisplayMetrics;

/**
 * Sizes of the quick-symbol screen, taken from the display: the input row and each symbol row
 * span the screen width.
 */
class DimensionSet
{
   int inputWidth;
   int inputHeight;
   int inputIconWidth;
   float textSize;
   int textWidth;
   int textHeight;
   int itemMarginLeft;
   int symbolIconWidth;
   int symbolIconHeight;
   int dividerWidth;
   int dividerHeight;

   DimensionSet(QuickSymbolAddActivity symbolActivity)
   {
      DisplayMetrics metrics = symbolActivity.getResources().getDisplayMetrics();
      int screenWidth = metrics.widthPixels;
      float density = metrics.density;
      // input field plus add icon fill the width
      this.inputHeight = (int)(48 * density);
      // The add icon is square at 48dp: at density 3 it is 144 px, leaving 1080 - 144 = 936 px for
      // the input on a 1080 px screen.
      this.inputIconWidth = this.inputHeight;
      this.inputWidth = screenWidth - this.inputIconWidth;
      // a row: margin, text, delete icon
      this.itemMarginLeft = (int)(10 * density);
      this.symbolIconWidth = (int)(40 * density);
      this.symbolIconHeight = this.symbolIconWidth;
      // At density 2 on a 720 px screen: 720 - 80 - 20 = 620 px for the text.
      this.textWidth = screenWidth - this.symbolIconWidth - this.itemMarginLeft;
      this.textHeight = this.symbolIconHeight;
      // sp, as it goes to TextView.setTextSize
      this.textSize = 20;
      this.dividerWidth = screenWidth - this.itemMarginLeft;
      // At least 1 px, so the divider stays visible below density 1, where 0.75 would truncate to
      // 0.
      this.dividerHeight = Math.max(1, (int)density);
   }
}
