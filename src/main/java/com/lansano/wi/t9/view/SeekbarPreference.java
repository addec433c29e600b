/*
 * Dialog preference that shows a seek bar for a volume or vibration strength. It saves every
 * change under the preference key and gives instant feedback. The preference title decides which
 * feedback applies: key sound, vibration, or slide pin sound. onBindDialogView wires the bar and
 * loads the stored value. onProgressChanged labels the level, stores it and plays or vibrates at
 * the new value.
 */
package com.lansano.wi.t9.view;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansano.wi.t9.R;
import com.lansano.wi.t9.feedback.SoundPlayer;
import com.lansano.wi.t9.feedback.VibrationHelper;

public final class SeekbarPreference extends DialogPreference
   implements SeekBar.OnSeekBarChangeListener
{
   private final VibrationHelper vibratorHelper;
   private final SoundPlayer soundHelper;
   private TextView valueView;

   public SeekbarPreference(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      this.soundHelper = new SoundPlayer(context);
      this.vibratorHelper = new VibrationHelper(context);
   }

   @Override
   protected final void onBindDialogView(View view)
   {
      SeekBar localSeekBar = (SeekBar)view.findViewById(R.id.soundBar);
      this.valueView = ((TextView)view.findViewById(R.id.soundView));
      // The listener and valueView are set before setProgress, because a changed progress calls
      // onProgressChanged, which writes to valueView.
      localSeekBar.setOnSeekBarChangeListener(this);
      // Starts from the stored value, 0 if none is stored.
      localSeekBar.setProgress(getSharedPreferences().getInt(getKey(), 0));
      if (getTitle().equals(getContext().getResources().getString(R.string.sound)))
         this.soundHelper.setSoundIndex(Integer.parseInt(getSharedPreferences().getString("KEY_SOUND_EFFECT_SELECTOR", "1")));
      super.onBindDialogView(view);
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
   {
      String str;
      // 0 is silent, 1 to 29 low, 30 to 59 middle, and 60 and above high; for example 45 shows
      // middle.
      if (progress == 0)
         str = getContext().getString(R.string.silent);
      else if (progress < 30)
         str = getContext().getString(R.string.low);
      else if (progress < 60)
         str = getContext().getString(R.string.middle);
      else
         str = getContext().getString(R.string.high);
      this.valueView.setText(getContext().getString(R.string.rate) + str);
      // Saved on every move, so the value persists even if the dialog is dismissed without
      // confirming.
      getSharedPreferences().edit().putInt(getKey(), progress).commit();
      // A title that matches none of the three strings saves the value but gives no feedback.
      if (getTitle().equals(getContext().getResources().getString(R.string.sound)))
      {
         this.soundHelper.setKeyVolume(progress);
         this.soundHelper.playKeySound();
      }
      else if (getTitle().equals(getContext().getResources().getString(R.string.vibrator)))
      {
         this.vibratorHelper.setVibrateStrength(progress);
         this.vibratorHelper.vibrate();
      }
      else if (getTitle().equals(getContext().getResources().getString(R.string.title_slide_pin_volume)))
      {
         this.soundHelper.setBlingVolume(progress);
         this.soundHelper.playBlingSound();
      }
   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar)
   {
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar)
   {
   }
}
