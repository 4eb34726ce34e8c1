/*
 * Callback contract reporting views added or removed by position, and the start and stop of a view
 * change.
 */
package com.pridaren.cutphoto.cinterface;

public interface OnPhotoEditorListener {

    void onAddViewListener(int position);

    void onRemoveViewListener(int position);

    void onStartViewChangeListener();

    void onStopViewChangeListener();
}
