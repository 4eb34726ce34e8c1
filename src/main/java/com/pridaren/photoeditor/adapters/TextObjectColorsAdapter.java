/*
 * Shows a fixed palette of color resources as selectable swatches in a list and reports the tapped
 * color resource to a listener. The constructor fills slot 0 with black or a transparent entry.
 * Each bind draws the swatch, sets a tap handler that records the selection and rebinds every
 * item, and shows a border and check on the selected swatch.
 */
package com.pridaren.photoeditor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.interfaces.ColorAdapterListener;

public class TextObjectColorsAdapter extends RecyclerView.Adapter<TextObjectColorVH> {
    private Context mContext;
    /**
     * Starts at 0, so the first swatch shows as selected before any tap.
     */
    private int selected_position = 0;
    /**
     * These are resource ids, not color values; the constructor overwrites slot 0, leaving 11
     * swatches in all.
     */
    private int[] colors = new int[]{
            R.color.color_2,
            R.color.color_3,
            R.color.color_4,
            R.color.color_5,
            R.color.color_6,
            R.color.color_7,
            R.color.color_8,
            R.color.color_9,
            R.color.color_10,
            R.color.color_11,
            R.color.color_12
    };
    private ColorAdapterListener mListener;
    private boolean withBlack;

    public TextObjectColorsAdapter(Context context, ColorAdapterListener listener, boolean withBlackColor) {
        this.mContext = context;
        this.mListener = listener;
        // The first slot is either black or the transparent entry
        if (withBlackColor) {
            // Only set here; otherwise it stays false, and onBindViewHolder then draws slot 0 with
            // the transparent background.
            this.withBlack = withBlackColor;
            colors[0] = R.color.black;
        } else {
            colors[0] = R.color.color_1;
        }
    }


    @NonNull
    @Override
    public TextObjectColorVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.object_color_item, parent, false);
        return new TextObjectColorVH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TextObjectColorVH holder, int position) {
        if(position==0){
            if (!withBlack) {
                // This slot gets a drawable instead of a card color, but a tap still sends
                // colors[0] to the listener.
                holder.colorImage.setBackground(mContext.getDrawable(R.drawable.transparent_bg));
            } else {
                holder.colorImage.setCardBackgroundColor(mContext.getColor(colors[position]));
            }
        }else{
            holder.colorImage.setCardBackgroundColor(mContext.getColor(colors[position]));
        }

        holder.imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the bound position; rebinding every item then hides the border and check
                // on the previous selection.
                selected_position = position;
                mListener.onSelectedColor(colors[position]);
                notifyDataSetChanged();
            }
        });

        if (position == selected_position) {
            holder.selectedImageBorder.setElevation(10f);
            holder.selectedImageBorder.setVisibility(View.VISIBLE);
            holder.selectedCheck.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImageBorder.setVisibility(View.INVISIBLE);
            holder.selectedCheck.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are reused only for the same position.
        return position;
    }
}
