/*
 * Adapter for a layer list. Row 0 is a fixed background row, and each later row n shows
 * objectList[n - 1] as either text (ClipArtText) or clip art (ClipArt), chosen by the ViewType
 * stored in that view's tag. In single mode a tap highlights one row and reports it to
 * OnLayerObjectListener. In multi mode taps tick rows and collect their views in viewsToMerge.
 * Drag reordering arrives through ItemMoveCallback: onRowSwap reorders the list and tells the
 * listener, and onRowMoved animates the rows. Callers hand in a changed list through
 * removeSelectItem or mergerSelectedView.
 */
package com.pridaren.photoeditor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.editor.ViewType;
import com.pridaren.photoeditor.views.AutoResizeTextView;
import com.pridaren.photoeditor.views.ClipArt;
import com.pridaren.photoeditor.views.ClipArtText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjectLayerAdapter extends RecyclerView.Adapter<ObjectLayerAdapter.ObjectLayerVH> implements ItemMoveCallback.ItemTouchHelperContract {

    private Context mContext;
    /**
     * The list is held by reference, so onRowSwap reorders the caller's list in place as well.
     */
    private List<View> objectList;
    /**
     * The adapter position of the highlighted row in single mode. 0 is the background row.
     */
    public int mSelectPosition = 0;
    private OnLayerObjectListener mOnLayerObjectListener;
    public boolean multiSelectionEnabled = false;
    /**
     * The views ticked in multi mode, in the order they were ticked.
     */
    private List<View> viewsToMerge;
    /**
     * The number of ticked views. Taps in onClick add and subtract 1, and enableMultiSelection
     * sets it back to 0.
     */
    private int totalSelectedViews = 0;
    public ObjectLayerVH mPrevVH;

    public ObjectLayerAdapter(Context mContext, List<View> objectList, OnLayerObjectListener onLayerObjectListener, int mSelectPosition) {
        this.mContext = mContext;
        this.objectList = objectList;
        mOnLayerObjectListener = onLayerObjectListener;
        this.mSelectPosition = mSelectPosition;
        viewsToMerge = new ArrayList<>();
    }

    @NonNull
    @Override
    public ObjectLayerVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.object_layar_item, viewGroup, false);
        ObjectLayerVH objectLayerVH = new ObjectLayerVH(view);
        // The thumbnail's tag holds the row's tick state as a Boolean. onClick casts it to
        // boolean, so it must never be null.
        objectLayerVH.objectImageView.setTag(false);
        return objectLayerVH;
    }

    @Override
    public void onBindViewHolder(@NonNull ObjectLayerVH objectLayerVH, int position) {
        if (position == 0) {
            objectLayerVH.bgTitleImageView.setVisibility(View.VISIBLE);
        } else {
            // Row n maps to list index n - 1 because row 0 is the background.
            ViewType viewType = (ViewType) objectList.get(position - 1).getTag();
            if (viewType == ViewType.TEXT) {
                ClipArtText clipArtText = (ClipArtText) objectList.get(position - 1);
                // A reused row may still show an image layer's thumbnail.
                objectLayerVH.objectImageView.setImageDrawable(null);
                objectLayerVH.objectLayerText.setText(clipArtText.editText.getText());
                objectLayerVH.objectLayerText.setTextColor(clipArtText.editText.getCurrentTextColor());
                objectLayerVH.objectLayerText.setTypeface(clipArtText.editText.getTypeface());
                objectLayerVH.objectLayerText.setShadowLayer(clipArtText.editText.getShadowRadius(), 0F, 0F, clipArtText.editText.getShadowColor());
            } else {
                ClipArt clipArt = (ClipArt) objectList.get(position - 1);
                // A reused row may still show a text layer's text.
                objectLayerVH.objectLayerText.setText("");
                // Image layers with a URI load from that URI. All other layers, and image layers
                // without a URI, show the bitmap of the clip art's ImageView, which must hold a
                // BitmapDrawable for the cast to succeed.
                if (viewType == ViewType.IMAGE && clipArt.getImageUri() != null) {
                    objectLayerVH.objectImageView.setImageURI(clipArt.getImageUri());
                }
                else {
                	 objectLayerVH.objectImageView.setImageURI(null);
                	 Bitmap bitmap = ((BitmapDrawable) clipArt.getClipArtImageView().getDrawable()).getBitmap();
                     objectLayerVH.objectImageView.setImageBitmap(bitmap);
                }

                // The thumbnail copies the layer's opacity.
                objectLayerVH.objectImageView.setAlpha(clipArt.getClipArtImageView().getAlpha());
            }

        }

        if (!multiSelectionEnabled) {
            if (position == mSelectPosition) {
                objectLayerVH.objectSelectionImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.layer_container_selected));
            } else {
                objectLayerVH.objectSelectionImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.layer_container));
            }
            objectLayerVH.objectImageView.setTag(false);
            objectLayerVH.objectLayerSelectionTick.setVisibility(View.INVISIBLE);
            objectLayerVH.objectLayerSelectionTick.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.tick_empty));
        } else {
            objectLayerVH.objectSelectionImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.layer_container));
            if (position < getItemCount()) {
                objectLayerVH.objectLayerSelectionTick.setVisibility(View.VISIBLE);
            }
            // The tick state follows the row's view, not the reused holder.
            boolean ticked = position > 0 && viewsToMerge.contains(objectList.get(position - 1));
            objectLayerVH.objectImageView.setTag(ticked);
            objectLayerVH.objectLayerSelectionTick.setImageDrawable(ContextCompat.getDrawable(mContext, ticked ? R.drawable.tick_enabled : R.drawable.tick_empty));
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the background entry.
        return objectList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the background row, which ItemMoveCallback keeps from being dragged or used
        // as a drop target.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRowSelected(ObjectLayerVH myViewHolder) {

    }

    @Override
    public void onRowClear(ObjectLayerVH myViewHolder) {

    }

    @Override
    public void onRowSwap(int dragFrom, int dragTo) {
        // dragFrom != 0 keeps the background row out of any swap, and the second check excludes a
        // target one past the last row. Subtracting 1 turns rows into list indexes: for example,
        // swapping rows 2 and 1 swaps list items 1 and 0, and the listener receives (1,0).
        if (dragFrom != 0 && dragTo != objectList.size() + 1) {
            Collections.swap(objectList, dragFrom - 1, dragTo - 1);
            mOnLayerObjectListener.onObjectLayerMove(dragFrom - 1, dragTo - 1);
        }
    }

    /**
     * Starting multi-select resets the single selection, the tick count and the ticked views, then
     * rebinds every row.
     */
    public void enableMultiSelection(boolean isMultiSelect) {
        multiSelectionEnabled = isMultiSelect;
        mSelectPosition = 0;
        totalSelectedViews = 0;
        viewsToMerge.clear();
        notifyDataSetChanged();
    }

    /**
     * Unlike enableMultiSelection, this leaves viewsToMerge and the tick count as they are, so
     * getViewsToMerge still returns the ticked views afterwards.
     */
    public void disableMultiSelection(boolean isMultiSelect) {
        multiSelectionEnabled = isMultiSelect;
        mSelectPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * The caller passes the list after removal and the adapter position of the removed row. The
     * highlight goes back to the background row.
     */
    public void removeSelectItem(List<View> objectList, int position) {
        mSelectPosition = 0;
        this.objectList = objectList;
        notifyItemRemoved(position);
    }

    /**
     * Takes the list after a merge, leaves multi mode and rebinds every row. viewsToMerge is not
     * cleared here.
     */
    public void mergerSelectedView(List<View> objectList) {
        mSelectPosition = 0;
        this.objectList = objectList;
        multiSelectionEnabled = false;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it affect the tick bookkeeping.
     */
    public List<View> getViewsToMerge() {
        return viewsToMerge;
    }


    /**
     * An inner class, so clicks read the adapter's mode, list, counters and listener directly.
     */
    class ObjectLayerVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView bgTitleImageView;
        ImageView objectImageView;
        ImageView objectSelectionImage;
        AutoResizeTextView objectLayerText;
        ImageView objectLayerSelectionTick;
        View layerView;
        ImageView drawingView;

        public ObjectLayerVH(@NonNull View itemView) {
            super(itemView);

            bgTitleImageView = itemView.findViewById(R.id.layer_object_bg_title_img);
            objectImageView = itemView.findViewById(R.id.layer_object_image);
            objectSelectionImage = itemView.findViewById(R.id.object_layer_selection_img);
            objectLayerText = itemView.findViewById(R.id.layer_object_text);
            objectLayerSelectionTick = itemView.findViewById(R.id.layer_selection_tick);
            layerView = itemView.findViewById(R.id.layer_view);
            drawingView = itemView.findViewById(R.id.layer_drawing_view);
            // Only the thumbnail reacts to taps, not the whole row.
            objectImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layer_object_image) {
            	if(!multiSelectionEnabled){
            		
            		 // The rebind happens on the next layout pass, after mSelectPosition is
            		 // updated. It moves the highlight off the old row, while this row is
            		 // highlighted at once.
            		 notifyDataSetChanged();
                     mSelectPosition = getLayoutPosition();
                     objectSelectionImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.layer_container_selected));
                     // The listener gets the adapter position, where 0 means the background row.
                     mOnLayerObjectListener.onObjectItemClick(getLayoutPosition());
            		
            	}else{
            		  // The background row cannot be ticked.
            		  if (getLayoutPosition() == 0) {
                          return;
                      }
                      // Toggles the tick state. The same view is added to or removed from
                      // viewsToMerge, and totalSelectedViews tracks how many are ticked.
                      if ((boolean) v.getTag()) {
                          objectLayerSelectionTick.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.tick_empty));
                          v.setTag(false);
                          viewsToMerge.remove(objectList.get(getLayoutPosition() - 1));
                          totalSelectedViews = totalSelectedViews - 1;
                      } else {
                          v.setTag(true);
                          objectLayerSelectionTick.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.tick_enabled));
                          viewsToMerge.add(objectList.get(getLayoutPosition() - 1));
                          totalSelectedViews = totalSelectedViews + 1;
                      }

                      // Reports the tapped row, the new number of ticked views and whether this
                      // row is now ticked.
                      mOnLayerObjectListener.onObjectMultiItemClick(getLayoutPosition(), totalSelectedViews, (boolean) v.getTag());
                  
            	}
               
            }
        }
    }

    /**
     * onObjectLayerMove receives list indexes. The two click callbacks receive adapter positions.
     */
    public interface OnLayerObjectListener {
        void onObjectItemClick(int position);

        void onObjectLayerMove(int fromPosition, int toPosition);

        void onObjectMultiItemClick(int position, int selectedCount, boolean isChecked);
    }
}
