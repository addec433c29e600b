/*
 * Dialog button handler that cancels the dialog whose button was pressed, whichever button that
 * is.
 */
package com.lansano.wi.t9.settings;

import android.content.DialogInterface;

class CancelDialogClickListener
   implements DialogInterface.OnClickListener
{
   final WIT9Activity activity;

   CancelDialogClickListener(WIT9Activity settingsActivity)
   {
      this.activity = settingsActivity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      dialog.cancel();
   }
}
