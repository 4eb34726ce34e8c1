package com.pridaren.photoeditor.gestures;

import android.view.View;

/**
 * Callbacks from a text clip-art view; onStartingEditing passes the edit button that was tapped.
 */
public interface ClipArtTextListener {

    void onDeleteEdit();

    void onRotateEditText();

    void onStartingEditing(View editButton);

}
