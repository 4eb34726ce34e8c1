package com.pridaren.photoeditor.editor;

import android.view.View;

/**
 * Events of the editor's objects. Add and remove pass the number of views now on the stack.
 */
public interface OnPhotoEditorListener {

    void onEditTextChangeListener(View rootView, String text, int colorCode);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);

    void onClickedViewListener(ViewType viewType);
}
