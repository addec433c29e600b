/*
 * Handles the confirm button of the dialog that adds a slide pin. It reads the key and word typed
 * in the dialog view and rejects the input if either is empty or if that key already has a word.
 * Otherwise it stores the word in the default shared preferences and asks the activity to redraw
 * its slide pin list.
 */
package com.lansano.wi.t9.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lansano.wi.t9.R;
import com.lansano.wi.t9.util.IdFactory;

class AddSlidePinClickListener
   implements DialogInterface.OnClickListener
{
   final WIT9Activity activity;
   private final View view;

   AddSlidePinClickListener(WIT9Activity settingsActivity, View dialogView)
   {
      this.activity = settingsActivity;
      this.view = dialogView;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      TextView keyView = (TextView)this.view.findViewById(R.id.key);
      TextView wordView = (TextView)this.view.findViewById(R.id.word);
      String key = keyView.getText().toString();
      String word = wordView.getText().toString();
      if (key.length() == 0)
      {
          IdFactory.showMessage(this.activity, "添加失败\n按键不能为空");
         return;
      }
      if (word.length() == 0)
      {
          IdFactory.showMessage(this.activity, "添加失败\n文字不能为空");
         return;
      }
      SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
      // Only the first character of the key counts, upper-cased, so "abc" and "A" both map to
      // "SLIDE_PIN_A".
      String prefKey = "SLIDE_PIN_" + Character.toUpperCase(key.charAt(0));
      // An existing entry blocks the add rather than being overwritten; changing it goes through
      // the edit dialog instead.
      if (localSharedPreferences.getString(prefKey, null) != null)
      {
          IdFactory.showMessage(this.activity, "添加失败\n'"+key+"'上已经设置了点滑文字\n请点击进行修改");
         return;
      }
      // The list is refreshed only after commit returns, so it re-reads the new value.
      localSharedPreferences.edit().putString(prefKey, word).commit();
      this.activity.refreshSlidePins();
   }
}
