package com.pridaren.photoeditor.gestures;

import android.view.View;

/**
 * Callbacks from a text clip-art view; onStartingEditing passes the text view itself.
 */
public interface ClipArtTextListener {

    void onDeleteEdit();

    void onRotateEditText();

    void onStartingEditing(View editTextView);

}
