/*
 * Callbacks a clip-art view fires when it is deleted, passing the removed view, or rotated.
 */
package com.pridaren.photoeditor.gestures;

import android.view.View;

public interface ClipArtViewListeners {

    void onDeleteView(View removedView);
    void onRotateView();

}
