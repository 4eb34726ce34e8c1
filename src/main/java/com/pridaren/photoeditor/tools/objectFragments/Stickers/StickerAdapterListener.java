package com.pridaren.photoeditor.tools.objectFragments.Stickers;

import android.graphics.drawable.Drawable;

/**
 * Notified when a sticker item of the adapter is clicked
 */
interface StickerAdapterListener {
    /**
     * Receives a fresh drawable for the tapped sticker on each click.
     */
    void onStickerClicked(Drawable selectedSticker);
}
