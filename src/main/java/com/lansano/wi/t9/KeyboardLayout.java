/*
 * Computes absolute pixel positions and sizes for the keyboard's views from percentage tables in
 * resources, scaled by keyboardArea, topBarParams, previewParams and editParams on
 * T9SoftKeyboard8. layoutAll runs the steps in a fixed order: key grid, indicator lights, letter
 * keys, prefix buttons, function keys, candidate grid, settings row, page keys and the candidate
 * window. Later steps read what earlier ones write: the lights copy key 0's text size, the
 * settings row uses keyGapX and keyGapH from the letter keys, and the window uses funcParams. When
 * lastMode is not -1 it replaces keyboard.mode in choosing how key 11 and the settings row are
 * laid out.
 */
package com.lansano.wi.t9;

import android.content.res.Resources;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansano.wi.t9.jni.WIKernel;

class KeyboardLayout {

  
  final T9SoftKeyboard8 keyboard;
  
  // -1 means the layout follows the keyboard's current mode
  int lastMode;

  KeyboardLayout(T9SoftKeyboard8 act) {
    this.keyboard = act;
    this.lastMode = -1;
  }


  /**
   * Runs only when the kernel reports no prefixes, and then gives each prefixBar child the
   * matching fixed label. prefixBar therefore needs at least as many children as prefixLabels.
   * Each button is at least key 0's width, or the predict slot's width shared among the labels if
   * that is wider; for example, a 400-wide slot with 4 labels gives 100. Text is half the predict
   * slot's height.
   */
  final void updateKeyButtons() {
    if (WIKernel.GetPrefixNum() == 0) {
      for (int i = 0; i < keyboard.prefixLabels.length; i++) {
        final String nt = keyboard.prefixLabels[i];
        Button t = (Button) ((LinearLayout) keyboard.prefixBar).getChildAt(i);
        t.setBackgroundColor(keyboard.themeHolder.theme.prefixBackgroundColor);
        t.getBackground().setAlpha((int) (keyboard.alpha * 255));
        t.setId(i);
        t.setWidth(Math.max(keyboard.keyParams[0].width, keyboard.keyParams[keyboard.predictSlot].width/keyboard.prefixLabels.length));
        t.setText(nt);
        t.setVisibility(View.VISIBLE);
        t.getPaint().setTextSize(keyboard.keyParams[keyboard.predictSlot].height * 50 / 100);
      }
    }
  }
  
  /**
   * Places the letter keys in three staggered rows of 10, 9 and 7, and records the key pitch and
   * gaps in keyGapX, keyGapW, keyGapH and keyGapY for later steps. It also boxes the shift key,
   * the side view and lastKeyParams, which sits one pitch after the seventh key of row three.
   * lastKeyParams is not applied here; layoutKeyGrid uses it for key 11 in modes 1 and 3.
   */
  private void layoutLetterKeys(){
    // positions
    int[] l = keyboard.resources.getIntArray(R.array.KEY_POS_X);
    int[] u = keyboard.resources.getIntArray(R.array.KEY_POS_Y);
    int[] h = keyboard.resources.getIntArray(R.array.KEY_HEIGHT);
    int[] s=keyboard.resources.getIntArray(R.array.EN_KEY_TEXT_SIZE);
         
    // dimensions
    final int baseHeight = keyboard.keyboardArea.height;
    final int baseWidth = keyboard.keyboardArea.width;

    final int heightA = baseHeight * h[0] / 100;
    
    // Example: width 1000 with l[0] 2 gives a margin of 20 and an inner width of 960. intV is 9,
    // so the widened width is 978 and the pitch is 97. Each key is then 97-18 = 79 wide, leaving
    // an 18-pixel gap.
    keyboard.keyGapX = baseWidth * l[0] / 100;
    int fullWidthA = baseWidth - keyboard.keyGapX * 2;
    final int intV = fullWidthA / 100;
    fullWidthA += (intV * 2);
    keyboard.keyGapW = fullWidthA / 10;
    int widthA = keyboard.keyGapW - intV * 2;

    final int[] counts = {
        10, 9, 7
    };
    // Row two starts half a pitch in and row three one and a half pitches in, which leaves room
    // for the shift key on the left.
    final int[] lefts = {
        keyboard.keyGapX, keyboard.keyGapX + keyboard.keyGapW / 2, keyboard.keyGapX + keyboard.keyGapW * 3/ 2
    };
    final int[] tops = {
        u[0] * baseHeight / 100, u[3] * baseHeight / 100, u[6] * baseHeight / 100
    };
    int counter = 0;
    keyboard.keyGapH = keyboard.keyGapW - widthA;
    // keyGapY is the vertical space between the bottom of row one and the top of row two.
    keyboard.keyGapY = u[3] * baseHeight / 100 - u[0] * baseHeight / 100 - heightA;

    keyboard.keyboardLayout.setOnTouchListener(keyboard.touchListeners.multiTouchListener);

    for (int g = 0; g < 3; g++) {
      for (int k = 0; k < counts[g]; k++) {
        // counter runs 0 to 25 in row order and indexes keyViewParams, keyViews and s, so each
        // needs 26 entries. Main text is s[counter] percent of the smaller of width and 7/9 of
        // height, and predict text is a third of that; width 79, height 90 and s 60 give 42 and
        // 14.
        keyboard.keyViewParams[counter].height = heightA;
        keyboard.keyViewParams[counter].width = widthA;
        ((LayoutParams) keyboard.keyViewParams[counter]).x = lefts[g]
            + keyboard.keyGapW * k;
        ((LayoutParams) keyboard.keyViewParams[counter]).y = tops[g];

        ((TextView) keyboard.keyViews[counter].findViewById(R.id.main_text)).getPaint().setTextSize(1);
        ((TextView) keyboard.keyViews[counter].findViewById(R.id.main_text)).invalidate();
        ((TextView) keyboard.keyViews[counter].findViewById(R.id.main_text)).getPaint().setTextSize(s[counter]*Math.min(widthA, heightA * 7 / 9) / 100);

        ((TextView) keyboard.keyViews[counter].findViewById(R.id.predict_text)).getPaint().setTextSize(1);
        ((TextView) keyboard.keyViews[counter].findViewById(R.id.predict_text)).invalidate();
        ((TextView) keyboard.keyViews[counter].findViewById(R.id.predict_text)).getPaint().setTextSize(s[counter]*Math.min(widthA, heightA * 7 / 9) / 300);

        keyboard.keyboardLayout.updateViewLayout(keyboard.keyViews[counter],
            keyboard.keyViewParams[counter]);
        counter++;
      }
    }

    ((LayoutParams) keyboard.shiftKeyParams).x = lefts[0];
    ((LayoutParams) keyboard.shiftKeyParams).y = tops[2];
    ((LayoutParams) keyboard.shiftKeyParams).width = widthA * 3 / 2 + intV;
    ((LayoutParams) keyboard.shiftKeyParams).height = heightA;
    // The shift key occupies the start of the third row, one and a half keys wide.
    keyboard.keyboardLayout.updateViewLayout(keyboard.shiftKey,
        keyboard.shiftKeyParams);

    ((LayoutParams) keyboard.lastKeyParams).x = lefts[2] + keyboard.keyGapW * counts[2];
    ((LayoutParams) keyboard.lastKeyParams).y = tops[2];
    ((LayoutParams) keyboard.lastKeyParams).width = widthA * 3 / 2 + intV;
    ((LayoutParams) keyboard.lastKeyParams).height = heightA;
    // The side view gets the same box as the shift key.
    keyboard.sideParams.x = lefts[0];
    keyboard.sideParams.y = tops[2];
    keyboard.sideParams.width = widthA * 3 / 2 + intV;
    keyboard.sideParams.height = heightA;
    
    // Side text is a third of the smaller of width and 7/9 of height; with the 79/9 example and
    // height 90, the width is 127, so min(127, 70) gives 23.
    keyboard.sideView.getPaint().setTextSize(Math.min(keyboard.sideParams.width, keyboard.sideParams.height * 7 / 9)*100/300);
    keyboard.keyboardLayout.updateViewLayout(keyboard.sideView, keyboard.sideParams);
  }

  /**
   * Sizes the five function keys as percentages of the top bar, for example x 10 on a 1000-wide
   * bar gives 100. Their text is half the smaller side. Only funcParams and the text sizes change
   * here; layoutWindow reads funcParams[0] and funcParams[4] afterwards.
   */
  private void layoutFunctionKeys() {
    
    /* Function Keys */
    Resources r=keyboard.getResources();
    int[] intWidth = r.getIntArray(R.array.FUNC_KEY_WIDTH);
    int[] intHeight = r.getIntArray(R.array.FUNC_KEY_HEIGHT);
    int[] intX = r.getIntArray(R.array.FUNC_KEY_X);
    int[] intY = r.getIntArray(R.array.FUNC_KEY_Y);

    for (int i = 0; i < 5; i++) {
      LayoutParams params = (LayoutParams) keyboard.funcParams[i];
      params.x = intX[i] * keyboard.topBarParams.width / 100;
      params.y = intY[i] * keyboard.topBarParams.height / 100;
      params.width = intWidth[i] * keyboard.topBarParams.width / 100;
      params.height = intHeight[i] * keyboard.topBarParams.height / 100;

      ((TextView) keyboard.funcViews[i]).getPaint().setTextSize(Math.min(params.width, params.height)*50/100);
    }
  }

  /**
   * Boxes settingsHolder at the candidate bar's position, as tall as editParams. In modes 0, 2 and
   * 4, four keys share the candidate bar's width. In modes 1 and 3, five keys share the keyboard
   * width minus both keyGapX margins, so 1000 with a margin of 20 gives 192 each. Any other mode
   * leaves the key width at 0.
   */
  private void layoutSettingsKeys() {

    int x, y, h, w;
    x = ((LayoutParams) keyboard.editParams).x;
    y = ((LayoutParams) keyboard.editParams).y;
    int intVs = keyboard.keyGapH;


    w = 0;
    h = keyboard.editParams.height;
    if (lastMode == -1) {
    switch (keyboard.mode) {
      case 0:
      case 2:
      case 4:
        w = keyboard.editParams.width / 4;
        keyboard.settingsHolder.setBounds(x, y, keyboard.editParams.width, h);
        break;
      case 1:
      case 3:
        w=(keyboard.keyboardArea.width - 2 * keyboard.keyGapX) / 5;
        keyboard.settingsHolder.setBounds(x, y, keyboard.keyboardArea.width - 2 * keyboard.keyGapX, h);
        break;
    }} else {
      switch (lastMode) {
        case 0:
        case 2:
        case 4:
          w = keyboard.editParams.width / 4;
          keyboard.settingsHolder.setBounds(x, y, keyboard.editParams.width, h);
          break;
        case 1:
        case 3:
          w=(keyboard.keyboardArea.width - 2 * keyboard.keyGapX) / 5;
          keyboard.settingsHolder.setBounds(x, y, keyboard.keyboardArea.width - 2 * keyboard.keyGapX, h);
          break;
      }
    }
    keyboard.settingsHolder.setGap(intVs);
    keyboard.settingsHolder.setKeySize(w, h);
    // The product is computed in integers before becoming a float, so a smaller side of 101 gives
    // 40, not 40.4.
    float tSize=Math.min(w, h)*2/5;
    keyboard.settingsHolder.setTextSize(tSize);    
    // The settings row stays hidden while bottomView is showing.
    if (keyboard.bottomView.isShown())
      keyboard.settingsHolder.setVisibility(View.GONE);
  }

  /**
   * Lays out the three page keys in a row, using the candidate bar's x as the gap. The middle slot
   * spans two slots plus one gap, so 3 gaps and 4 slot units fill the width.
   */
  private void layoutPageKeys() {
    final int x = ((LayoutParams) keyboard.editParams).x;
    final int y = ((LayoutParams) keyboard.editParams).y;
    // Page keys reuse modeView's current text size, so modeView must already be sized.
    float tSize=((TextView)keyboard.modeView).getPaint().getTextSize();

    int intZ, intY, intX;
    int intV = keyboard.editParams.height;
    // For example, width 520 and x 20 gives a slot of 115 and a middle slot of 250:
    // 115+20+250+20+115 = 520 wide from x.
    intZ = (keyboard.editParams.width - x * 3) / 4;

    int[] candidateWidths = {
        intZ, (intZ + x) * 2 - x, intZ
    };

    intY = y;
    intX = x;
    for (int k = 0; k < 3; k++) {
      LayoutParams params;
      // symbolKeyParams[k] is the box applied to pageViews[k], so the two arrays share their
      // indices.
      params = (LayoutParams) keyboard.symbolKeyParams[k];
      params.x = intX;
      params.y = intY;
      params.width = candidateWidths[k];
      params.height = intV;
      ((Button)keyboard.pageViews[k]).getPaint().setTextSize(tSize);
      intX += (candidateWidths[k] + x);
      keyboard.keyboardLayout.updateViewLayout(keyboard.pageViews[k], params);
    }
  }

  private void relayoutKeys() {

    // Only the key grid is redone here; the other steps run from layoutAll.
    layoutKeyGrid();

  }

  /**
   * Puts each light and its highlight bottom in the same box, given as percentages of the keyboard
   * area, and the four position arrays need lightCount entries. Both views lose any running
   * animation and are hidden, so every layout turns the lights off. Light text is one and a half
   * times key 0's size, which layoutKeyGrid sets earlier in layoutAll.
   */
  private void layoutLightIndicators() {
      
      Resources res=keyboard.getResources();
      int[] lightX=res.getIntArray(R.array.LIGHT_POS_X);
      int[] lightY=res.getIntArray(R.array.LIGHT_POS_Y);
      int[] lightW=res.getIntArray(R.array.LIGHT_WIDTH);
      int[] lightH=res.getIntArray(R.array.LIGHT_HEIGHT);

    for (int i = 0; i < keyboard.lightCount; i++) {
      ((TextView) keyboard.lightViews[i]).getPaint().setTextSize(
          ((Button) keyboard.allKeyViews[0]).getPaint().getTextSize()*3/2);
    keyboard.lightParams[i].width=lightW[i]*keyboard.keyboardArea.width/100;
      keyboard.lightParams[i].height=lightH[i]*keyboard.keyboardArea.height/100;
      ((LayoutParams) keyboard.lightParams[i]).x=lightX[i]*keyboard.keyboardArea.width/100;
      ((LayoutParams) keyboard.lightParams[i]).y=lightY[i]*keyboard.keyboardArea.height/100;

      keyboard.lightViews[i].clearAnimation();
      keyboard.highlightBottoms[i].clearAnimation();
      keyboard.lightViews[i].setVisibility(View.GONE);
      keyboard.highlightBottoms[i].setVisibility(View.GONE);

      keyboard.keyboardLayout.updateViewLayout(keyboard.lightViews[i],
          keyboard.lightParams[i]);

      keyboard.keyboardLayout.updateViewLayout(keyboard.highlightBottoms[i],
          keyboard.lightParams[i]);

    }
  }

  /**
   * Spacing and side padding are a fiftieth of the preview width, for example 6 for 300. The grid
   * is refreshed only when the kernel has candidates.
   */
  private void layoutCandidateGrid() {
    ((GridView) keyboard.candidateGrid).setHorizontalSpacing(keyboard.previewParams.width/ 50);
    ((GridView) keyboard.candidateGrid).setVerticalSpacing(keyboard.previewParams.width/ 50);
    keyboard.candidateGrid.setPadding(keyboard.previewParams.width/ 50, 0, keyboard.previewParams.width/ 50, 0);
    if(WIKernel.GetCandidateNum()>0) {
      keyboard.refreshCandidates();
      
    }
  }

  /**
   * Places the candidate window just under the top bar, starting at function key 0's x offset by
   * the top bar's x. Its width runs to the right edge of function key 4, so x 10 and 800 with
   * width 100 give 890. Its height runs from the prefix bar's top to the edit bar's bottom. The
   * size and inputMode are then passed to candidateView.
   */
  private void layoutWindow() {
   keyboard.windowLayoutParams.y = keyboard.topBarParams.y + keyboard.topBarParams.height;
   keyboard.windowLayoutParams.x = keyboard.topBarParams.x + ((AbsoluteLayout.LayoutParams)keyboard.funcParams[0]).x;
   keyboard.windowLayoutParams.width = ((AbsoluteLayout.LayoutParams)keyboard.funcParams[4]).x - ((AbsoluteLayout.LayoutParams)keyboard.funcParams[0]).x + keyboard.funcParams[4].width;
   keyboard.windowLayoutParams.height = ((LayoutParams)keyboard.editParams).y - ((LayoutParams)keyboard.prefixParams).y+keyboard.editParams.height;
   
   keyboard.candidateView.updateMode(keyboard.windowLayoutParams.width,keyboard.windowLayoutParams.height,keyboard.inputMode);
  }

  /**
   * Scales the 14 key boxes from percentage arrays, and Buttons get text at ss[i] percent of their
   * smaller side. Here only key 11 is pushed to the layout: it uses its own box in modes 0, 2 and
   * 4 and lastKeyParams in modes 1 and 3. The space key takes its x and width from entry 1 and its
   * y and height from entry 9.
   */
  private void layoutKeyGrid() {
    int[] xs = keyboard.resources.getIntArray(R.array.KEY_POS_X);
    int[] ys = keyboard.resources.getIntArray(R.array.KEY_POS_Y);
    int[] ws = keyboard.resources.getIntArray(R.array.KEY_WIDTH);
    int[] hs = keyboard.resources.getIntArray(R.array.KEY_HEIGHT);
    int[] ss = keyboard.resources.getIntArray(R.array.KEY_TEXT_SIZE);

    for (int i = 0; i < 14; i++) {
      keyboard.keyParams[i].width = ws[i] * keyboard.keyboardArea.width/ 100;
      keyboard.keyParams[i].height = hs[i] * keyboard.keyboardArea.height
          / 100;
      ((LayoutParams) keyboard.keyParams[i]).x = xs[i] * keyboard.keyboardArea.width
          / 100;
      ((LayoutParams) keyboard.keyParams[i]).y = ys[i] * keyboard.keyboardArea.height
          / 100;
      // Views that are not Buttons keep their current text size.
      if (keyboard.allKeyViews[i] instanceof Button) {
        ((Button) keyboard.allKeyViews[i]).getPaint().setTextSize(
            ss[i] * Math.min(keyboard.keyParams[i].width, keyboard.keyParams[i].height)/ 100);
      }
    }
    
    
    
    if(lastMode==-1) {
      switch (keyboard.mode) {
      case 0:
      case 2:
      case 4:
        keyboard.keyboardLayout.updateViewLayout(keyboard.allKeyViews[11], keyboard.keyParams[11]);
      break;
      case 1:
      case 3:
        keyboard.keyboardLayout.updateViewLayout(keyboard.allKeyViews[11], keyboard.lastKeyParams);
        break;
      }} else {
        switch (lastMode) {
        case 0:
        case 2:
        case 4:
          keyboard.keyboardLayout.updateViewLayout(keyboard.allKeyViews[11], keyboard.keyParams[11]);
        break;
        case 1:
        case 3:
          keyboard.keyboardLayout.updateViewLayout(keyboard.allKeyViews[11], keyboard.lastKeyParams);
          break;
        }
      }

    
    


    ((LayoutParams) keyboard.spaceKeyParams).x = xs[1] *  keyboard.keyboardArea.width/ 100;
    ((LayoutParams) keyboard.spaceKeyParams).y = ys[9] *  keyboard.keyboardArea.height/ 100;
    ((LayoutParams) keyboard.spaceKeyParams).width = ws[1] * keyboard.keyboardArea.width/ 100;
    ((LayoutParams) keyboard.spaceKeyParams).height = hs[9] * keyboard.keyboardArea.height/ 100;

    ((Button) keyboard.leftLabelView).getPaint().setTextSize(((Button) keyboard.allKeyViews[0]).getPaint().getTextSize());
    ((Button) keyboard.rightLabelView).getPaint().setTextSize(((Button) keyboard.spaceView).getPaint().getTextSize());
    // Modes 2 and 4 save the wide key's width and x before narrowing it to key 0's width at key
    // 2's x. Each run first sets them from the arrays above, so the saved values stay wide.
    if(keyboard.mode == 2 || keyboard.mode == 4) {
      keyboard.savedWidth=keyboard.wideKeyParams.width;
      keyboard.savedX=((LayoutParams)keyboard.wideKeyParams).x;
      keyboard.wideKeyParams.width=keyboard.keyParams[0].width;
      keyboard.wideKeyParamsAlt.width=keyboard.keyParams[0].width;
      ((LayoutParams)keyboard.wideKeyParams).x=((LayoutParams)keyboard.keyParams[2]).x;
    }
  }
  
  public void layoutAll() {
    relayoutKeys();
    layoutLightIndicators();
    layoutLetterKeys();
    updateKeyButtons();
    layoutFunctionKeys();
    layoutCandidateGrid();
    layoutSettingsKeys();
    layoutPageKeys();
    layoutWindow();
  }

}
