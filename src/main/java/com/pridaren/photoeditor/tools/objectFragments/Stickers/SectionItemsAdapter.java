/*
 * Shows sticker images in a grid, one per name. Each name is resolved to a drawable resource in
 * the app's own package and loaded into its cell with Glide, and a tap hands that drawable to the
 * StickerAdapterListener. The ViewHolder reads the adapter's context and name list.
 */
package com.pridaren.photoeditor.tools.objectFragments.Stickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridaren.imageeditor.R;

import java.util.List;

public class SectionItemsAdapter extends  RecyclerView.Adapter<SectionItemsAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mImages;
    private StickerAdapterListener listener;

    public SectionItemsAdapter(Context mContext, List<String> mImages, StickerAdapterListener listener) {
        this.mContext = mContext;
        this.mImages = mImages;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_items, null, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // getIdentifier returns 0 when no drawable has that name.
        int resourceId = mContext.getResources().getIdentifier(mImages.get(position), "drawable", mContext.getPackageName());

        holder.setImageSticker(resourceId);

        holder.imgSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawable is fetched again from resources at tap time, not taken from the
                // ImageView.
                listener.onStickerClicked(mContext.getResources().getDrawable(resourceId));
            }
        });

    }

    @Override
    public int getItemCount() {
        // One cell per name.
        return mImages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgSticker;

        public ViewHolder( View itemView) {
            super(itemView);
            imgSticker = itemView.findViewById(R.id.imgSticker);
        }

        public void setImageSticker(int imageID) {

            Glide.with(mContext).load(imageID).into(imgSticker);

            // Tests the list's first name, not this item's, so a page gets the circular background
            // on all of its cells or on none.
            if (mImages.get(0).contains("flat")) {
                imgSticker.setBackground(mContext.getDrawable(R.drawable.circular_background));
            }

        }
    }

}
