package com.lansano.wi.t9.settings;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lansano.wi.t9.util.IdFactory;

/**
 * Holds the views and layout params for the row where a new quick symbol is typed, together with
 * the click listener that adds it. The constructor builds only the container, sized to full width
 * and content height, and gives it a generated id so that other rows can refer to it. The icon,
 * input field and their params are left unset here. The listener reads input, so input must be
 * assigned before any click.
 */
class QuickSymbolAddLayout {
   final QuickSymbolAddActivity activity;
   RelativeLayout container;
   RelativeLayout.LayoutParams containerParams;
   ImageView iconView;
   ViewGroup.LayoutParams iconParams;
   EditText input;
   ViewGroup.LayoutParams inputParams;
   View.OnClickListener clickListener;

   @SuppressLint({"NewApi"})
   public QuickSymbolAddLayout(QuickSymbolAddActivity symbolActivity) {
      this.activity = symbolActivity;
      this.clickListener = new QuickSymbolAddClickListener(this);
      this.container = new RelativeLayout(symbolActivity);
      this.containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      this.container.setId(IdFactory.generateId());
   }
}
