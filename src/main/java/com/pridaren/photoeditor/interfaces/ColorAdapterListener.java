/*
 * Callback that reports a picked color as an int code.
 */
package com.pridaren.photoeditor.interfaces;

public interface ColorAdapterListener {

    void onSelectedColor(
            int colorCode
    );

}
