/*
 * Click handler for the add button of the quick symbol screen. It takes the text from the layout's
 * input field, clears the field and has the activity build a new symbol row. It appends that row
 * to both the activity's symbol list and its container view.
 */
package com.lansano.wi.t9.settings;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;

class QuickSymbolAddClickListener
   implements View.OnClickListener
{
   final QuickSymbolAddLayout layout;

   QuickSymbolAddClickListener(QuickSymbolAddLayout symbolLayout)
   {
      this.layout = symbolLayout;
   }

   @Override
   @SuppressLint("NewApi")
   public void onClick(View view)
   {
      // Empty input is ignored, so no blank symbol row is created.
      if (this.layout.input.getText().length() == 0)
         return;
      String symbol = this.layout.input.getText().toString();
      this.layout.input.setText("");
      SymbolItem newItem = this.layout.activity.createSymbolItem(symbol);
      // The first row gets no BELOW rule, so it sits at the top of the RelativeLayout.
      if (this.layout.activity.symbols.size() > 0)
      {
         // place the new item below the last one
         SymbolItem symbolItem = (SymbolItem)this.layout.activity.symbols.get(-1 + this.layout.activity.symbols.size());
         newItem.rowParams.addRule(RelativeLayout.BELOW, symbolItem.row.getId());
      }
      // The item goes into the list before its row is added to the container, so the next click
      // finds it as the last item to place itself below.
      this.layout.activity.symbols.add(newItem);
      this.layout.activity.symbolContainer.addView(newItem.row, newItem.rowParams);
   }
}
