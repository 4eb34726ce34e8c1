/*
 * A builder with a private constructor, created only through getBuilder(). Each instance holds an
 * empty Bundle of extras that nothing in this class reads or fills.
 */
package com.pridaren.photoeditor;

import android.os.Bundle;

public class PhotoEditorBuilder {
    private Bundle mExtras;

    private PhotoEditorBuilder() {
        mExtras = new Bundle();
    }

    public static PhotoEditorBuilder getBuilder(){
        return new PhotoEditorBuilder();
    }
}
