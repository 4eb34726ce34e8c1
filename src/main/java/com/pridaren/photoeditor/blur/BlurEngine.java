/*
 * Contract for blurring a bitmap by an integer radius, returning a bitmap.
 */
package com.pridaren.photoeditor.blur;

import android.graphics.Bitmap;

public interface BlurEngine {
    Bitmap blur(Bitmap bitmap, int radius);
}
