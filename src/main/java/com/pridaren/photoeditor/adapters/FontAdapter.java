/*
 * Adapter for a list of font names. Each row shows a name drawn in the font resource of that same
 * name, and a tick marks the row whose index was passed to the constructor. getView inflates a
 * fresh row on every call and ignores convertView. It looks the font up by resource name in the
 * app's own package.
 */
package com.pridaren.photoeditor.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.pridaren.imageeditor.R;

public class FontAdapter extends BaseAdapter {
    Context mContext;
    Typeface typeface;
    String[] mFonts;
    /**
     * An index outside 0 to length - 1 leaves every row without a tick.
     */
    int checkedPosition;

    public FontAdapter(Context context, String[] fonts, int position) {
        mContext = context;
        mFonts = fonts;
        checkedPosition = position;
    }


    @Override
    public int getCount() {
        return mFonts.length;
    }

    @Override
    public Object getItem(int position) {
        return mFonts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_fonts, null, false);
        TextView headerText = convertView.findViewById(R.id.fontHeaderText);
        ImageView checkView = convertView.findViewById(R.id.imgCheck);
        headerText.setText(mFonts[position]);
        // checkedPosition is set once at construction and marks the font that shows the tick.
        if (checkedPosition == position) {
            checkView.setImageDrawable(mContext.getDrawable(R.drawable.tick_color_icon));
        } else {
            checkView.setImageDrawable(null);
        }
        // The string is used verbatim as a resource name of type "font", so each entry must match
        // a font resource name in this package.
        int fontId = mContext.getResources().getIdentifier(mFonts[position], "font", mContext.getPackageName());
        // This field only keeps the typeface of the row bound last. Every getView call overwrites
        // it.
        typeface = ResourcesCompat.getFont(mContext, fontId);
        headerText.setTypeface(typeface);
        return convertView;
    }
}
