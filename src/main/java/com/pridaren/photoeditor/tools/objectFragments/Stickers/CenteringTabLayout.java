/*
 * Centers the tab row by padding the tab container equally on both sides with the width the tabs
 * leave unused, recomputed when the layout's bounds change.
 */
package com.pridaren.photoeditor.tools.objectFragments.Stickers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.google.android.material.tabs.TabLayout;

// This class can be used to center align all TabLayout items
public class CenteringTabLayout extends TabLayout {

    public CenteringTabLayout(Context context) {
        super(context);
    }

    public CenteringTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteringTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!changed) return;

        int width = 0;
        // Sums the widths of the first child's children, one per tab.
        for (int i = 0; i < getTabCount(); i++)
            width += ((ViewGroup) getChildAt(0)).getChildAt(i).getWidth();

        // Example: a view 1080 wide with tabs totaling 600 gives 240 per side; tabs wider than the
        // view clamp to 0.
        int padding = (getWidth() - width) / 2;
        if (padding < 0)
            padding = 0;
        ViewCompat.setPaddingRelative(getChildAt(0), padding, 10, padding, 0);
    }
}
