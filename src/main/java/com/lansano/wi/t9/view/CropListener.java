/*
 * Callbacks through which the crop view reports rectangle changes, previews, finish and reset.
 */
package com.lansano.wi.t9.view;

import android.graphics.Rect;

public interface CropListener {
    public void onRectsChanged(Rect primRect, Rect secondRect);

    public void onFinish();

    public void onRectsPreview(Rect primRect, Rect secondRect);

    public void onReset();
}
