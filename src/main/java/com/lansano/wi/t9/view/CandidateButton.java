/*
 * Button subclass that keeps its Context and exposes a public layoutParams field for callers to
 * fill.
 */
package com.lansano.wi.t9.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

public class CandidateButton extends Button
{
   public ViewGroup.LayoutParams layoutParams;
   private Context context;

   public CandidateButton(Context context)
   {
      super(context);
      this.context = context;
   }
}
