package com.pridaren.photoeditor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A TextView whose text shrinks, down to 1 px, until it fits the view's box. The text size set
 * in the layout is the largest it takes.
 */
public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 1,
                Math.max(2, (int) getTextSize()), 1, TypedValue.COMPLEX_UNIT_PX);
    }
}
