package com.pridaren.photoeditor.editor;

import android.graphics.Typeface;

/**
 * Holds the style chosen for a new text object.
 */
public class TextStyleBuilder {

    private int textColor;
    private Typeface textFont;

    public void withTextColor(int color) {
        this.textColor = color;
    }

    public void withTextFont(Typeface typeface) {
        this.textFont = typeface;
    }
}
