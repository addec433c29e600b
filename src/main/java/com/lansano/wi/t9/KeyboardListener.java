/*
 * Handles the crop view's geometry callbacks by rewriting the keyboard's layout params.
 * onRectsChanged splits the keyboard rectangle into a top bar one seventh high and the key area
 * below, copies the preview rectangle and reruns the full layout. onRectsPreview does the same
 * split but only moves the candidate window. onReset drops the stored geometry and relays
 * everything, and onFinish stores the position.
 */
package com.lansano.wi.t9;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;

import com.lansano.wi.t9.view.CropListener;

class KeyboardListener implements CropListener {

  final T9SoftKeyboard8 keyboard;
  
  KeyboardListener(T9SoftKeyboard8 context) {
    this.keyboard = context;
  }

  @Override
  public void onFinish() {
    keyboard.geometryHelper.saveKeyboardPosition();
    // The position is stored before exitHelper is reset.
    keyboard.exitHelper.reset();
  }

  @Override
  public void onReset() {
    final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(keyboard);
    SharedPreferences.Editor ed = sp.edit();
    ed.remove("KEYBOARD_HEIGHT" + keyboard.keySuffix);
    ed.remove("KEYBOARD_WIDTH" + keyboard.keySuffix);
    ed.remove("KEYBOARD_X" + keyboard.keySuffix);
    ed.remove("KEYBOARD_Y" + keyboard.keySuffix);

    ed.remove("CAN_X" + keyboard.keySuffix);
    ed.remove("CAN_Y" + keyboard.keySuffix);
    ed.remove("CAN_H" + keyboard.keySuffix);
    ed.remove("CAN_W" + keyboard.keySuffix);
    
    ed.remove(keyboard.fullXPrefKey+keyboard.keySuffix);
    ed.remove(keyboard.fullWidthPrefKey+keyboard.keySuffix);
    // commit returns once the removals are written, so the load below no longer finds these keys.
    ed.commit();
    // The geometry is reloaded before layoutAll so the layout uses it; window and popup layouts
    // follow, then the crop view is redrawn.
    keyboard.geometryHelper.loadKeyboardPosition();
    keyboard.layoutHelper.layoutAll();
    keyboard.updateWindowLayouts();
    keyboard.updatePopupLayout();
    keyboard.cropView.invalidate();
  }
  
  @Override
  public void onRectsChanged(Rect keyboardRect, Rect previewRect) {
    
    keyboard.topBarParams.x = keyboardRect.left;
    keyboard.topBarParams.y = keyboardRect.top;
    keyboard.topBarParams.width =keyboardRect.width();
    // Integer split: a height of 703 gives a top bar of 100 and a key area of 603 starting 100
    // below the top.
    keyboard.topBarParams.height = keyboardRect.height()/7;
    
    keyboard.keyboardArea.x = keyboardRect.left;
    keyboard.keyboardArea.y = keyboard.topBarParams.y + keyboard.topBarParams.height;
    keyboard.keyboardArea.width =keyboardRect.width();
    keyboard.keyboardArea.height = keyboardRect.height()-keyboard.topBarParams.height;

    keyboard.previewParams.x = previewRect.left;
    keyboard.previewParams.y = previewRect.top;
    keyboard.previewParams.width = previewRect.width();
    keyboard.previewParams.height = previewRect.height();

    
    keyboard.layoutHelper.layoutAll();
    // Modes 1 and 3 also need their extra keys laid out after the full layout.
    if(keyboard.mode == 1 || keyboard.mode == 3)
      keyboard.layoutController.layoutExtraKeys(false);
    
    keyboard.updateWindowLayouts();
  }
  
  @Override
  public void onRectsPreview(Rect keyboardRect, Rect previewRect) {
    keyboard.topBarParams.x = keyboardRect.left;
    keyboard.topBarParams.y = keyboardRect.top;
    keyboard.topBarParams.width =keyboardRect.width();
    keyboard.topBarParams.height = keyboardRect.height()/7;

    keyboard.keyboardArea.x = keyboardRect.left;
    keyboard.keyboardArea.y = keyboard.topBarParams.y + keyboard.topBarParams.height;
    keyboard.keyboardArea.width =keyboardRect.width();
    keyboard.keyboardArea.height = keyboardRect.height()-keyboard.topBarParams.height;

    keyboard.previewParams.x = previewRect.left;
    keyboard.previewParams.y = previewRect.top;
    keyboard.previewParams.width = previewRect.width();
    keyboard.previewParams.height = previewRect.height();

    // Same arithmetic as layoutWindow, but funcParams, editParams and prefixParams keep their
    // values from the last full layout. While dragging, the window therefore follows the new top
    // bar's position while its width and height stay fixed. candidateView is not updated.
    keyboard.windowLayoutParams.y = keyboard.topBarParams.y + keyboard.topBarParams.height;
    keyboard.windowLayoutParams.x = keyboard.topBarParams.x + ((AbsoluteLayout.LayoutParams) keyboard.funcParams[0]).x;
    keyboard.windowLayoutParams.width = ((AbsoluteLayout.LayoutParams)keyboard.funcParams[4]).x - ((AbsoluteLayout.LayoutParams)keyboard.funcParams[0]).x +keyboard.funcParams[4].width;
    keyboard.windowLayoutParams.height = ((LayoutParams)keyboard.editParams).y - ((LayoutParams)keyboard.prefixParams).y+keyboard.editParams.height;
    keyboard.updateWindowLayouts();
  }

  
}
