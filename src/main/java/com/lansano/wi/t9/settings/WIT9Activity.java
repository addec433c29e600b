/*
 * Loads the settings screen from R.xml.settings, puts a confirm dialog in front of the share
 * entry, and then builds the slide-pin category in code from the default shared preferences.
 * refreshSlidePins clears and refills that category, and each entry opens an add or edit dialog
 * whose buttons hand the inflated views to listener objects. handleIntent starts whatever intent
 * it is given.
 */
package com.lansano.wi.t9.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lansano.wi.t9.R;

/**
 * The main settings screen: the preferences of R.xml.settings plus the list of slide-pin words
 * (SLIDE_PIN_A..SLIDE_PIN_Z), which is built here in code.
 */
public class WIT9Activity extends PreferenceActivity
{
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // The XML has to be added first; before that findPreference finds nothing and the calls
      // below would fail.
      addPreferencesFromResource(R.xml.settings);
      // Sharing leaves the app, so it is confirmed first.
      findPreference("open_share").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
      {
         @Override
         public boolean onPreferenceClick(Preference preference)
         {
            new AlertDialog.Builder(WIT9Activity.this)
               .setTitle(R.string.share)
               .setMessage(R.string.share_text)
               .setPositiveButton(R.string.confirm, new IntentDialogClickListener(WIT9Activity.this, new Intent(WIT9Activity.this, ShareActivity.class)))
               .setNegativeButton(R.string.cancel, null)
               .show();
            return true;
         }
      });
      // This runs after the XML is loaded, because it fills the slide_pin_list category that the
      // XML declares.
      refreshSlidePins();
   }

   /**
    * Rebuilds the slide-pin category: the add entry, then one entry per letter that has a word.
    */
   void refreshSlidePins()
   {
      PreferenceCategory category = (PreferenceCategory)findPreference("slide_pin_list");
      // Clearing first lets this method be called again without duplicating entries; the add entry
      // is then always the first row.
      category.removeAll();
      Preference addEntry = new Preference(this);
      addEntry.setTitle(R.string.pref_slide_pin_add);
      addEntry.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
      {
         @Override
         public boolean onPreferenceClick(Preference preference)
         {
            showAddDialog();
            return true;
         }
      });
      category.addPreference(addEntry);
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      // Appending a char builds each key, so 'C' reads "SLIDE_PIN_C".
      for (char letter = 'A'; letter <= 'Z'; letter++)
      {
         final String key = String.valueOf(letter);
         // These values are final so the listener below can capture them; each entry keeps the
         // word read here until the list is rebuilt.
         final String word = prefs.getString("SLIDE_PIN_" + letter, "");
         // The "" default makes a missing key look the same as an empty word, so neither one gets
         // a row.
         if (word.length() == 0)
            continue;
         Preference entry = new Preference(this);
         entry.setTitle(key);
         entry.setSummary(word);
         entry.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
         {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
               showEditDialog(key, word);
               return true;
            }
         });
         category.addPreference(entry);
      }
   }

   private void showAddDialog()
   {
      // A fresh view is inflated for every dialog, because a view can belong to only one dialog's
      // hierarchy.
      View dialogView = LayoutInflater.from(this).inflate(R.layout.slide_pin_dialog, null);
      new AlertDialog.Builder(this)
         .setTitle(R.string.pref_slide_pin_add)
         .setView(dialogView)
         .setPositiveButton(R.string.confirm, new AddSlidePinClickListener(this, dialogView))
         .setNegativeButton(R.string.cancel, new CancelDialogClickListener(this))
         .show();
   }

   /** Positive saves the word, neutral deletes the entry; the letter itself cannot be changed. */
   private void showEditDialog(String key, String word)
   {
      View dialogView = LayoutInflater.from(this).inflate(R.layout.slide_pin_dialog, null);
      TextView keyView = (TextView)dialogView.findViewById(R.id.key);
      TextView wordView = (TextView)dialogView.findViewById(R.id.word);
      keyView.setText(key);
      // The letter is shown but cannot be edited, so an edit always stays on its original key.
      keyView.setEnabled(false);
      wordView.setText(word);
      // One listener object serves both the save and the delete buttons and gets the key and word
      // views. The null cancel listener only dismisses the dialog.
      DialogInterface.OnClickListener listener = new EditSlidePinClickListener(this, keyView, wordView);
      new AlertDialog.Builder(this)
         .setTitle(R.string.pref_slide_pin_edit)
         .setView(dialogView)
         .setPositiveButton(R.string.confirm, listener)
         .setNeutralButton(R.string.pref_slide_pin_delete, listener)
         .setNegativeButton(R.string.cancel, null)
         .show();
   }

   void handleIntent(Intent intent)
   {
      startActivity(intent);
   }

   @Override
   protected void onPause()
   {
      com.a.a.g.a(this);
      super.onPause();
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      com.a.a.g.b(this);
   }
}
