/*
 * A view holder for a colour swatch row. Its constructor finds the background frame, selection
 * border, tick and colour card once, so an adapter can set them on each bind without looking them
 * up again.
 */
package com.pridaren.photoeditor.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaren.imageeditor.R;

class TextObjectColorVH extends RecyclerView.ViewHolder{

    FrameLayout imageBack;
    View selectedImageBorder;
    ImageView selectedCheck;
    CardView colorImage;

    public TextObjectColorVH(@NonNull View itemView) {
        super(itemView);
        imageBack = itemView.findViewById(R.id.text_object_color_view);
        selectedImageBorder = itemView.findViewById(R.id.text_object_color_view_border);
        selectedCheck = itemView.findViewById(R.id.text_object_color_view_tick);
        colorImage = itemView.findViewById(R.id.color_image);
    }
}
