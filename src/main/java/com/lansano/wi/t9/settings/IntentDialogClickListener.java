/*
 * Dialog button handler that passes the Intent given at construction to the activity's
 * handleIntent, whichever button is pressed.
 */
package com.lansano.wi.t9.settings;

import android.content.DialogInterface;
import android.content.Intent;

class IntentDialogClickListener
   implements DialogInterface.OnClickListener
{
   final WIT9Activity activity;
   private final Intent intent;

   IntentDialogClickListener(WIT9Activity settingsActivity, Intent dialogIntent)
   {
      this.activity = settingsActivity;
      this.intent = dialogIntent;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      this.activity.handleIntent(this.intent);
   }
}
