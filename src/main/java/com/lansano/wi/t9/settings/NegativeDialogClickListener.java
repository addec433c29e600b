package com.lansano.wi.t9.settings;

import android.content.DialogInterface;

/**
 * Edit dialog's cancel button: closes the dialog and leaves the row as it is.
 */
class NegativeDialogClickListener
   implements DialogInterface.OnClickListener
{
   final QuickSymbolAddActivity activity;

   NegativeDialogClickListener(QuickSymbolAddActivity symbolActivity)
   {
      this.activity = symbolActivity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      // cancel() also runs any cancel listener before dismissing; the pending row is left
      // untouched.
      dialog.cancel();
   }
}
