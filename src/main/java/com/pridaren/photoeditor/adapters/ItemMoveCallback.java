/*
 * An ItemTouchHelper callback that lets rows be dragged up and down after a long press and
 * forwards drag events to an ItemTouchHelperContract. Rows of view type 0 cannot move, and a row
 * may only move onto a row of the same type. Each accepted move step first reports a swap for the
 * pending from/to pair and then reports the move for the visual update. Selection and clearing are
 * passed on only for ObjectLayerAdapter holders.
 */
package com.pridaren.photoeditor.adapters;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperContract itemTouchHelperContract;
    /**
     * dragFrom is the start position of a swap not yet reported, and NO_POSITION means none is
     * pending. dragTo is the latest target position.
     */
    private int dragFrom = RecyclerView.NO_POSITION;
    private int dragTo = RecyclerView.NO_POSITION;

    public ItemMoveCallback(ItemTouchHelperContract itemTouchHelperContract) {
        this.itemTouchHelperContract = itemTouchHelperContract;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() == 0) {
            // Zero flags mean a type 0 row can be neither dragged nor swiped.
            return makeMovementFlags(0,0);
        } else{
            // Rows drag only vertically and swiping is off.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        Log.e("onMovecalled","True");
        // Returning false rejects the target, so a dragged row can never take the place of a type
        // 0 row.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }


        int sourcePosition = source.getAdapterPosition();
        int targetPosition = target.getAdapterPosition();

        // The pair resets after each reported swap, so each step is reported as a swap of
        // neighbouring positions. For example, dragging row 3 up to row 1 gives onRowSwap(3,2) and
        // then onRowSwap(2,1).
        if (dragFrom == RecyclerView.NO_POSITION) {
            dragFrom = sourcePosition;
        }

        dragTo = targetPosition;

        // When the target equals dragFrom, nothing is reported and the pair stays pending.
        if (dragFrom != RecyclerView.NO_POSITION && targetPosition != RecyclerView.NO_POSITION && dragFrom != targetPosition) {
            Log.e("onRowSwap","True");
            itemTouchHelperContract.onRowSwap(dragFrom, dragTo);
            dragFrom = dragTo = RecyclerView.NO_POSITION;
        }


        // This runs whether or not a swap was reported, and it reads the positions from the
        // holders again.
        itemTouchHelperContract.onRowMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // onRowSelected fires only when a drag starts. The end of an interaction reaches the
        // contract through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ObjectLayerAdapter.ObjectLayerVH) {
                ObjectLayerAdapter.ObjectLayerVH myViewHolder = (ObjectLayerAdapter.ObjectLayerVH) viewHolder;
                itemTouchHelperContract.onRowSelected(myViewHolder);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ObjectLayerAdapter.ObjectLayerVH) {
            ObjectLayerAdapter.ObjectLayerVH myViewHolder = (ObjectLayerAdapter.ObjectLayerVH) viewHolder;
            itemTouchHelperContract.onRowClear(myViewHolder);
        }
    }

    /**
     * All positions passed through this contract are adapter positions of the RecyclerView.
     */
    public interface ItemTouchHelperContract {

        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(ObjectLayerAdapter.ObjectLayerVH myViewHolder);

        void onRowClear(ObjectLayerAdapter.ObjectLayerVH myViewHolder);

        void onRowSwap(int dragFrom, int dragTo);
    }
}
