package com.lansano.wi.t9.settings;

import android.content.DialogInterface;

/**
 * Edit dialog's confirm button: puts the edited text into the row being edited; an empty text
 * changes nothing.
 */
class PositiveDialogClickListener
   implements DialogInterface.OnClickListener
{
   final QuickSymbolAddActivity activity;

   PositiveDialogClickListener(QuickSymbolAddActivity symbolActivity)
   {
      this.activity = symbolActivity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      // An empty edit keeps the old text, so a row cannot be blanked here; rows are removed
      // through their icon.
      if (this.activity.symbolEdit.getText().length() == 0)
         return;
      // pendingIndex is the row that opened the dialog, set by SymbolItem.edit.
      SymbolItem item = (SymbolItem)this.activity.symbols.get(this.activity.pendingIndex);
      item.textView.setText(this.activity.symbolEdit.getText().toString());
   }
}
