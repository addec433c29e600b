package com.lansano.wi.t9.settings;

import android.view.View;

import com.lansano.wi.t9.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The three buttons under the quick-symbol list (in the quicksymbol_dim layout): save the list
 * and close, show the set's default symbols again, and close without saving.
 */
class ControlPanel
{
   final QuickSymbolAddActivity activity;
   View saveButton;
   View defaultButton;
   View cancelButton;
   View.OnClickListener saveListener;
   View.OnClickListener defaultListener;
   View.OnClickListener cancelListener;

   ControlPanel(QuickSymbolAddActivity symbolActivity)
   {
      this.activity = symbolActivity;
      // The activity must already show the quicksymbol_dim layout, or findViewById returns null
      // for these buttons.
      this.saveButton = symbolActivity.findViewById(R.id.quicksymbol_dim_save);
      this.defaultButton = symbolActivity.findViewById(R.id.quicksymbol_dim_default);
      this.cancelButton = symbolActivity.findViewById(R.id.quicksymbol_dim_cancel);
      this.saveListener = new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Texts are read back from the rows in list order, so edits made in the dialog are
            // what gets saved.
            String[] texts = new String[activity.symbols.size()];
            for (int i = 0; i < texts.length; i++)
               texts[i] = ((SymbolItem)activity.symbols.get(i)).textView.getText().toString();
            // The store files these under its own current set id.
            activity.symbolStore.saveSymbols(texts);
            activity.finish();
         }
      };
      this.defaultListener = new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Only shown; the save button saves them.
            activity.refreshSymbols(new ArrayList(Arrays.asList(activity.getResources().getStringArray(defaultSymbolsId()))));
         }
      };
      this.cancelListener = new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            activity.finish();
         }
      };
   }

   /** Set 1 is the English bar, 2 the number bar, any other the Chinese bar. */
   private int defaultSymbolsId()
   {
      // Any id other than 1 or 2, including 0, gives the Chinese bar.
      switch (this.activity.symbolSetId)
      {
         case 1:
            return R.array.QUICK_SYMBOL_EN;
         case 2:
            return R.array.QUICK_SYMBOL_NUM;
         default:
            return R.array.QUICK_SYMBOL;
      }
   }
}
