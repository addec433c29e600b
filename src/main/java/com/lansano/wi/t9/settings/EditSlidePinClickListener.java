/*
 * Handles the buttons of the dialog that edits an existing slide pin. The positive button
 * overwrites the stored word and the neutral button deletes the entry. Any other button does
 * nothing. Both actions derive the same preference key that the add dialog writes, then ask the
 * activity to redraw its list.
 */
package com.lansano.wi.t9.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.lansano.wi.t9.util.IdFactory;

class EditSlidePinClickListener
   implements DialogInterface.OnClickListener
{
   final WIT9Activity activity;
   private final TextView keyView;
   private final TextView wordView;

   EditSlidePinClickListener(WIT9Activity settingsActivity, TextView keyTextView, TextView wordTextView)
   {
      this.activity = settingsActivity;
      this.keyView = keyTextView;
      this.wordView = wordTextView;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      String key;
      SharedPreferences localSharedPreferences;
      String prefKey;
      // The positive button saves, the neutral button deletes.
      if (which == DialogInterface.BUTTON_POSITIVE)
      {
         key = this.keyView.getText().toString();
         String word = this.wordView.getText().toString();
         // An empty word is refused here instead of being saved; deleting an entry is done with
         // the neutral button.
         if (word.length() == 0)
         {
             IdFactory.showMessage(this.activity, "修改失败\n文字不能为空");
            return;
         }
         localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
         // Same key rule as when adding: "SLIDE_PIN_" plus the upper-cased first character. The
         // key text must not be empty, or charAt(0) throws.
         prefKey = "SLIDE_PIN_" + Character.toUpperCase(key.charAt(0));
         localSharedPreferences.edit().putString(prefKey, word).commit();
         this.activity.refreshSlidePins();
         return;
      }
      if (which == DialogInterface.BUTTON_NEUTRAL)
      {
         key = this.keyView.getText().toString();
         localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
         prefKey = "SLIDE_PIN_" + Character.toUpperCase(key.charAt(0));
         // Removing a key that is not present leaves the preferences unchanged, but the list is
         // still refreshed.
         localSharedPreferences.edit().remove(prefKey).commit();
         this.activity.refreshSlidePins();
      }
   }
}
