/*
 * Single-method callback that is handed a View when one is removed.
 */
package com.pridaren.cutphoto.cinterface;

import android.view.View;

public interface OnMultiTouchListener {

    void onRemoveViewListener(View removedView);
}
