/*
 * Receives taps from the object menu and the cut menu fragments, each passing the tapped view and
 * the enum type set as its tag.
 */
package com.pridaren.photoeditor.interfaces;

import android.view.View;

import com.pridaren.photoeditor.enums.ImageObjectType;
import com.pridaren.photoeditor.enums.ImageToolsType;

public interface ObjectMenuListener {

    void onImageObjectClick(View view,
                            ImageObjectType type);
    void onImageToolsClick(View view,
                            ImageToolsType type);
}
