/*
 * Picks CropView's overlay: caption, corner handle, or edge handles plus buttons.
 */
package com.lansano.wi.t9.view;

public enum CropMode {
    QuickSetMode, FullSetMode, MoveMode
}
