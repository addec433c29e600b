package com.lansano.wi.t9.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the quick-symbol list: the symbol text, its delete icon and a divider. Tapping (or
 * holding) the text opens the edit dialog; the icon removes the row.
 */
class SymbolItem
{
   final QuickSymbolAddActivity activity;
   RelativeLayout row;
   RelativeLayout.LayoutParams rowParams;
   TextView textView;
   ImageView iconView;
   View divider;
   RelativeLayout.LayoutParams textParams;
   RelativeLayout.LayoutParams iconParams;
   RelativeLayout.LayoutParams dividerParams;
   View.OnClickListener textClickListener;
   View.OnLongClickListener textLongClickListener;
   View.OnClickListener iconClickListener;

   SymbolItem(QuickSymbolAddActivity symbolActivity)
   {
      this.activity = symbolActivity;
      this.row = new RelativeLayout(symbolActivity);
      this.rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      this.textClickListener = new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            edit();
         }
      };
      this.textLongClickListener = new View.OnLongClickListener()
      {
         @Override
         public boolean onLongClick(View v)
         {
            edit();
            // Returning true consumes the long press, so the click listener does not also fire and
            // open a second dialog.
            return true;
         }
      };
      this.iconClickListener = new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            delete();
         }
      };
   }

   /**
    * Opens the activity's dialog on this row's text; its positive button writes the new text
    * back to the row at pendingIndex.
    */
   private void edit()
   {
      // indexOf compares with equals, which SymbolItem does not override, so this finds this exact
      // row; it gives -1 if the row is no longer in the list.
      this.activity.pendingIndex = this.activity.symbols.indexOf(this);
      this.activity.symbolEdit.setText(this.textView.getText());
      // Every dialog reuses the one dialog view, so it leaves the previous dialog first.
      ViewGroup parent = (ViewGroup)this.activity.dialogView.getParent();
      if (parent != null)
         parent.removeView(this.activity.dialogView);
      // show() builds a new dialog from the builder each time; the activity keeps only the latest
      // one.
      this.activity.dialog = this.activity.dialogBuilder.show();
   }

   /**
    * Rebuilds the list without this row, so the row below is anchored again to the one above.
    */
   private void delete()
   {
      List values = new ArrayList();
      for (int i = 0; i < this.activity.symbols.size(); i++)
      {
         SymbolItem item = (SymbolItem)this.activity.symbols.get(i);
         // Compared by reference, so rows with the same text stay distinct and only this row is
         // left out.
         if (item != this)
            values.add(item.textView.getText().toString());
      }
      // The remaining texts keep their order.
      this.activity.refreshSymbols(values);
   }
}
