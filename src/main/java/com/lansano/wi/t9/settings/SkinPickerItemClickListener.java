/*
 * Handles a tap on a theme in the skin picker. It shows the chosen theme's name and moves the
 * picked marker from the old adapter row to the tapped row. It then records the choice in the
 * activity's preferences. Adapter items are HashMaps whose "Layer" entry holds the marker
 * drawable, and the activity's themeType tracks which row currently carries the picked marker.
 */
package com.lansano.wi.t9.settings;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lansano.wi.t9.R;
import com.lansano.wi.t9.util.IdFactory;

import java.util.HashMap;

class SkinPickerItemClickListener
   implements AdapterView.OnItemClickListener
{
   final SkinPickerActivity activity;
   private final String[] themeNames;

   SkinPickerItemClickListener(SkinPickerActivity skinActivity, String[] names)
   {
      this.activity = skinActivity;
      this.themeNames = names;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
   {
      IdFactory.showMessage(this.activity.context, "您选择了主题:"+ this.themeNames[position]);

      // Re-tapping the current theme skips the marker swap. The preferences below are still
      // written, so THEME_CHANGED is set either way.
      if (position != this.activity.themeType)
      {
         ((HashMap)this.activity.adapter.getItem(this.activity.themeType)).put("Layer", Integer.valueOf(R.drawable.theme_unpick));
         this.activity.adapter.notifyDataSetChanged();

         this.activity.themeType = position;

         ((HashMap)this.activity.adapter.getItem(this.activity.themeType)).put("Layer", Integer.valueOf(R.drawable.theme_picked));
         this.activity.adapter.notifyDataSetChanged();
      }
      SharedPreferences.Editor localEditor = this.activity.prefs.edit();
      Log.d("Hairltake", "position: " + position);
      // The theme is stored as its list position, so the order of the theme list must match the
      // theme numbering.
      localEditor.putInt("THEME_TYPE", position);
      localEditor.putBoolean("THEME_CHANGED", true);
      localEditor.putBoolean("THEME_DEF_ON", false);
      localEditor.commit();
   }
}
