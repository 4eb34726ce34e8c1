/*
 * Callback for a closed dialog, carrying the save flag, target fragment and request code.
 */
package com.pridaren.photoeditor.interfaces;

import androidx.fragment.app.Fragment;

public interface OnCustomDialogListener {

    void onDialogDismiss(boolean isSave, Fragment targetFragment, int requestCode);

}
