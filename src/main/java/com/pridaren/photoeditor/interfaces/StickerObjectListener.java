/*
 * Callback that hands over the drawable of a tapped sticker.
 */
package com.pridaren.photoeditor.interfaces;

import android.graphics.drawable.Drawable;

public interface StickerObjectListener {

    void onStickerClick(
            Drawable drawable
    );

}
