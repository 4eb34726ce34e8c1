package com.pridaren.photoeditor.editor;

import android.graphics.Bitmap;

/**
 * Result of PhotoEditor.saveAsBitmap, delivered on the UI thread.
 */
public interface OnSaveBitmap {

    void onBitmapReady(Bitmap saveBitmap);

    void onFailure(Exception e);
}
