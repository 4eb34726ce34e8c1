/*
 * Shows a sliding side panel that lists the editor's views as layer rows and lets the user select,
 * reorder, lock, hide, share, delete or merge them, with every change going through the host
 * activity's mPhotoEditor. Rows are offset by one from mObjectsList: row 0 stands for the
 * background and row n for list entry n-1. A plain tap focuses the matching view in the editor and
 * refreshes the bottom buttons. In multi-selection, each tapped row instead adds or removes a
 * frozen copy of its view in the host's mMergerViewContainer. The merge button snapshots that
 * container into one bitmap, deletes the source views and adds the bitmap as a new image, after
 * which the adapter is handed a fresh copy of the list.
 */
package com.pridaren.photoeditor.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaren.cutphoto.utils.BitmapUtils;
import com.pridaren.cutphoto.utils.FileUtils;
import com.pridaren.cutphoto.utils.Utils;
import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.EditPhotoActivity;
import com.pridaren.photoeditor.adapters.ItemMoveCallback;
import com.pridaren.photoeditor.adapters.ObjectLayerAdapter;
import com.pridaren.photoeditor.editor.ViewType;
import com.pridaren.photoeditor.views.ClipArt;
import com.pridaren.photoeditor.views.ClipArtText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ObjectsLayerFragment extends Fragment {

    /**
     * Host activity; all editor state is reached through its mPhotoEditor, and the cast in
     * onAttach means the fragment can only be attached to an EditPhotoActivity.
     */
    private EditPhotoActivity mContext;
    private View mainView;
    private RecyclerView objectLayerRV;
    private ImageView mLockLayerBtn, mHideLayerBtn, mShareLayerBtn, mDeleteLayerBtn, mLayerMergerImage;
    private View layerBottomBtnContainer, layerMergeContainer, selectLayerTV;
    private ObjectLayerAdapter mObjectLayerAdapter;

    /**
     * Held by reference exactly as passed in or as returned by getAllViews, not copied here; list
     * index i is shown as adapter row i+1.
     */
    private List<View> mObjectsList;

    /**
     * Sets the fields directly instead of through arguments, so onAttach and onCreateView have to
     * refill them when they are unset.
     */
    public static ObjectsLayerFragment newInstance(EditPhotoActivity context,
                                                   List<View> mAllViews) {
        ObjectsLayerFragment fragment = new ObjectsLayerFragment();
        fragment.mContext = context;
        fragment.mObjectsList = mAllViews;
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A fragment the system restores is made with the plain constructor, so the host is
        // taken from the context it is attached to.
        mContext = (EditPhotoActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState){
        // Covers a fragment that was not built by newInstance and so has no list of its own.
        if (mObjectsList == null) {
            mObjectsList = mContext.mPhotoEditor.getAllViews();
        }
        mainView = inflater.inflate(R.layout.fragment_objects_layer,container, false);
        setupView();
        return mainView;
    }

    private void setupView() {

        // Starts shifted to the left before its first frame; showSideViewWithAnimation, called
        // from onResume, then slides it to 0.
        mainView.setTranslationX(-300);
        initViews();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Reversed so that row 0, the background, sits at the bottom and higher rows stack above
        // it.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        // The row is the editor's current view index plus one, the same offset that is handed to
        // the adapter below as its starting selection.
        layoutManager.scrollToPosition(mContext.mPhotoEditor.getCurrentViewIndex()+1);
        objectLayerRV.setLayoutManager(layoutManager);
        // The adapter gets its own copy of the list, so when it reorders or drops rows, the order
        // of mObjectsList itself is not changed.
        mObjectLayerAdapter = new ObjectLayerAdapter(mContext, copyAllViews(), new ObjectLayerAdapter.OnLayerObjectListener() {
            @Override
            public void onObjectItemClick(int position) {
                /**
                 * To Handle Background click
                 */
                if (position == 0) {
                    mContext.mPhotoEditor.mCurrentSelectView = null;
                    mContext.mPhotoEditor.clearHelperBox();
                    mContext.showDecorMenuBar();
                    updateBottomBtns(false);
                } else {
                    // Row n maps to list index n-1; for example, row 1 is the first view in
                    // mObjectsList.
                    View mView = mObjectsList.get(position - 1);
                    /**
                     * To Handle sticker
                     */
                    if (mView.getTag() == ViewType.STICKER) {
                        mContext.showCutsMenuBar();
                    }
                    // Runs before updateBottomBtns(true), which reads mCurrentSelectView to choose
                    // the lock and hide icons.
                    mContext.mPhotoEditor.findFocusedViewFromStack(mView);
                    updateBottomBtns(true);
                }
            }

            @Override
            public void onObjectMultiItemClick(int position, int mSelectedCount, boolean selected) {
                // In multi-selection, taps on row 0 are ignored because it has no view to copy
                // into the merge container.
                if (position > 0) {

                    mContext.layersSelectCount.setText(mSelectedCount+" Layers Selected");
                    // Any count above zero shows the merge icon as enabled; the merge handler
                    // itself checks the adapter's list of views to merge, not this icon.
                    if(mSelectedCount>0){
                        mLayerMergerImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.merge_enabled));
                    }else {
                        mLayerMergerImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.merg_disabled));
                    }

                    // Both calls take the negated flag: selected true adds a copy and false
                    // removes it. For example, selecting row 3 passes index 2 with isRemoved
                    // false, so a copy tagged 2 is added.
                    addViewsToMergeContainer(mContext.mMergerViewContainer, position - 1, !selected);
                    mContext.mPhotoEditor.selectedView(mObjectsList.get(position - 1), !selected);
                }
            }

            @Override
            public void onObjectLayerMove(int oldPosition, int newPosition) {
                // Keeps the editor's stacking order in step with a row that has been dragged.
                mContext.mPhotoEditor.swapViews(oldPosition, newPosition);
            }
        }, mContext.mPhotoEditor.getCurrentViewIndex() + 1);
        // A current index of -1 gives row 0, so the buttons start out disabled; an index of 2
        // gives row 3 and enabled buttons.
        updateBottomBtns(mContext.mPhotoEditor.getCurrentViewIndex() + 1 > 0);

        // Drag gestures on the list reach the adapter through ItemMoveCallback once the helper is
        // attached.
        ItemMoveCallback callback = new ItemMoveCallback(mObjectLayerAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(objectLayerRV);

        // Rows can be dragged to reorder. swapViews gets list indices, the adapter positions less
        // one.
        objectLayerRV.setAdapter(mObjectLayerAdapter);
    }

    /**
     * Must run after mainView is inflated. All five buttons share one listener, which branches on
     * the view id.
     */
    private void initViews() {
        objectLayerRV = mainView.findViewById(R.id.layers_object_RV);
        mLockLayerBtn = mainView.findViewById(R.id.object_layer_lock_btn);
        mHideLayerBtn = mainView.findViewById(R.id.object_layer_hide_btn);
        mShareLayerBtn = mainView.findViewById(R.id.object_layer_share_btn);
        mDeleteLayerBtn = mainView.findViewById(R.id.object_layer_delete_btn);
        layerBottomBtnContainer = mainView.findViewById(R.id.layers_action_container);
        layerMergeContainer = mainView.findViewById(R.id.layers_merger_container);
        selectLayerTV = mainView.findViewById(R.id.layer_tap_select_TV);
        mLayerMergerImage = mainView.findViewById(R.id.object_layer_merge_image);

        mLockLayerBtn.setOnClickListener(layerObjectBottomClickListener);
        mHideLayerBtn.setOnClickListener(layerObjectBottomClickListener);
        mShareLayerBtn.setOnClickListener(layerObjectBottomClickListener);
        mDeleteLayerBtn.setOnClickListener(layerObjectBottomClickListener);
        mLayerMergerImage.setOnClickListener(layerObjectBottomClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Slides the panel in every time the fragment resumes.
        showSideViewWithAnimation();
    }

    /**
     * The caller's listener receives the end of the slide-out, so any work that needs the panel to
     * be off-screen belongs in it.
     */
    public void hideSideViewWithAnimation(AnimatorListenerAdapter animatorListenerAdapter) {
        doAnimate(0F, (float) Utils.dpToPx(-300), mainView, animatorListenerAdapter);
    }

    public void showSideViewWithAnimation() {
        doAnimate((float) Utils.dpToPx(-300), 0F, mainView, null);
    }

    /**
     * Moves mainLayout's translationX linearly from fromVal to toVal over 150 ms, one update per
     * animation frame.
     */
    private void doAnimate(Float fromVal, Float toVal, final View mainLayout, AnimatorListenerAdapter animatorListenerAdapter) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromVal, toVal);
        valueAnimator.setDuration(150);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mainLayout.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        // The default end listener does nothing; only a listener passed in by the caller has an
        // effect when the animation ends.
        if (animatorListenerAdapter == null) {
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                }
            });
        } else {
            valueAnimator.addListener(animatorListenerAdapter);
        }
        valueAnimator.start();
    }

    /**
     * Adds or removes a copy of mObjectsList entry position in editImageFrame. Each copy keeps the
     * original's size and its x and y, and is tagged with the list index so the remove branch can
     * find it again.
     */
    public void addViewsToMergeContainer(RelativeLayout editImageFrame, int position, boolean isRemoved) {
        View clickedView = mObjectsList.get(position);
        if (isRemoved) {
            // Every child must carry an Integer tag, as the copies added below do, or the cast or
            // unboxing fails.
            for (int i = 0; i < editImageFrame.getChildCount(); i++) {
                View childView = editImageFrame.getChildAt(i);
                int tag = (Integer) childView.getTag();
                if (tag == position) {
                    editImageFrame.removeView(childView);
                    // Stops after the first match, because removing a child shifts the later
                    // children down.
                    break;
                }
            }
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(clickedView.getWidth(), clickedView.getHeight());
            // Only views tagged TEXT are copied as text; any other view is cast to ClipArt, so the
            // list must hold only these two kinds.
            if (clickedView.getTag() == ViewType.TEXT) {
                ClipArtText oldClipArtText = (ClipArtText) clickedView;
                ClipArtText newArtText = new ClipArtText(mContext, null, layoutParams);
                newArtText.editText.setText(oldClipArtText.editText.getText());
                newArtText.editText.setTextColor(oldClipArtText.editText.getCurrentTextColor());
                newArtText.editText.setTypeface(oldClipArtText.editText.getTypeface());
                // The shadow keeps its radius and colour, but both of its offsets are set to 0 on
                // the copy.
                newArtText.editText.setShadowLayer(oldClipArtText.editText.getShadowRadius(), 0, 0, oldClipArtText.editText.getShadowColor());
                newArtText.disableAll();
                newArtText.setX(clickedView.getX());
                newArtText.setY(clickedView.getY());
                // The tag is the list index, which the remove branch compares against.
                newArtText.setTag(position);
                editImageFrame.addView(newArtText);
            } else {
                ClipArt oldClipArt = (ClipArt) clickedView;
                ClipArt newClipArt = new ClipArt(mContext, null, layoutParams);
                // Only the source bitmap, size and position are carried over to the copy.
                newClipArt.setSrcBitmap(oldClipArt.getSrcBitmap());
                newClipArt.disableAll();
                newClipArt.setX(clickedView.getX());
                newClipArt.setY(clickedView.getY());
                newClipArt.setTag(position);
                editImageFrame.addView(newClipArt);
            }
        }

    }

    View.OnClickListener layerObjectBottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int mViewId = v.getId();
            // With row 0 selected and multi-selection off, any press just resets the button icons,
            // so the branches below run only when a view row is selected or multi-selection is on.
            if (mObjectLayerAdapter.mSelectPosition == 0 && !mObjectLayerAdapter.multiSelectionEnabled) {
                updateBottomBtns(false);
            } else if (mViewId == R.id.object_layer_lock_btn) {
                // An enabled view counts as unlocked; updateLockBtn shows the selected lock icon
                // while the view is disabled.
                mContext.mPhotoEditor.mCurrentSelectView.setEnabled(!mContext.mPhotoEditor.mCurrentSelectView.isEnabled());
                // Requires mCurrentSelectView to be non-null; updateLockBtn and
                // updateHideBtn read it too.
                mContext.mPhotoEditor.updateCurrentView();
                updateBottomBtns(true);
            } else if (mViewId == R.id.object_layer_hide_btn) {
                // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE, so repeated
                // presses switch between VISIBLE and GONE.
                if (mContext.mPhotoEditor.mCurrentSelectView.getVisibility() == View.VISIBLE) {
                    mContext.mPhotoEditor.mCurrentSelectView.setVisibility(View.GONE);
                } else {
                    mContext.mPhotoEditor.mCurrentSelectView.setVisibility(View.VISIBLE);
                }
                mContext.mPhotoEditor.updateCurrentView();
                updateBottomBtns(true);
            } else if (mViewId == R.id.object_layer_share_btn) {
                // Pressing share on a hidden layer does nothing.
                if (mContext.mPhotoEditor.mCurrentSelectView.getVisibility() == View.VISIBLE) {
                    // Text layers are rendered from their edit text into a bitmap; every other
                    // layer shares its source bitmap.
                    if (mContext.mPhotoEditor.mCurrentSelectView.getTag() == ViewType.TEXT) {
                        ClipArtText clipArtText = (ClipArtText) mContext.mPhotoEditor.mCurrentSelectView;
                        shareLayerIntent(BitmapUtils.textAsBitmap(clipArtText.editText));
                    } else {
                        ClipArt clipArt = (ClipArt) mContext.mPhotoEditor.mCurrentSelectView;
                        shareLayerIntent(clipArt.getSrcBitmap());
                    }
                }
            } else if (mViewId == R.id.object_layer_delete_btn) {
                // The order matters: the adapter's new list is copied from mObjectsList only after
                // the editor's delete has run.
                mContext.mPhotoEditor.onDeleteView(null);
                mObjectLayerAdapter.removeSelectItem(copyAllViews(), mObjectLayerAdapter.mSelectPosition);
                updateBottomBtns(false);
            } else if (mViewId == R.id.object_layer_merge_image) {
                List<View> mergerViews = mObjectLayerAdapter.getViewsToMerge();
                // An empty selection does nothing, whatever the merge icon shows.
                if (mergerViews.size() != 0) {
                    for (int i = 0; i < mergerViews.size(); i++) {
                        // Each source view is deleted from the editor, while its copy stays in the
                        // merge container for the snapshot.
                        mContext.mPhotoEditor.onDeleteView(mergerViews.get(i));
                    }
                    mContext.mMergerViewContainer.setDrawingCacheEnabled(true);
                    // The snapshot is taken while the drawing cache is on; the cache is turned off
                    // and the container emptied only after the new image has been added.
                    Bitmap mBitmap = BitmapUtils.trim(Bitmap.createBitmap(mContext.mMergerViewContainer.getDrawingCache()));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            mBitmap.getWidth() + Utils.dpToPx(30), mBitmap.getHeight() + Utils.dpToPx(30));
                    mContext.mPhotoEditor.addImage(mBitmap, ViewType.IMAGE, params, false);
                    try {
                        // A failure to write the file is only logged; the merged image has already
                        // been added either way.
                        mContext.mPhotoEditor.setSelectedImageUri(FileUtils.createFileFromBitmap(mBitmap, mContext));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mContext.mMergerViewContainer.setDrawingCacheEnabled(false);
                    mContext.mMergerViewContainer.removeAllViews();
                    // The adapter rebuilds from a copy taken after both the deletes and the add.
                    mObjectLayerAdapter.mergerSelectedView(copyAllViews());
                    mContext.cancelMergerLayers();
                }
            }
        }
    };

    /**
     * False only swaps in the four disabled icons and reads no editor state; the merge icon is not
     * touched either way.
     */
    private void updateBottomBtns(boolean isViewSelected) {
        if (isViewSelected) {
            updateLockBtn();
            updateHideBtn();
            mShareLayerBtn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.share_layer_enable));
            mDeleteLayerBtn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.delete_layer_enable));
        } else {
            mLockLayerBtn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.lock_disabled));
            mHideLayerBtn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.hide_disabled));
            mShareLayerBtn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.share_disabled));
            mDeleteLayerBtn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.delete_disabled));
        }
    }

    /**
     * Shows the normal icon for an enabled view and the selected lock icon for a disabled one.
     */
    private void updateLockBtn() {
        if (mContext.mPhotoEditor.mCurrentSelectView.isEnabled()) {
            mLockLayerBtn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.lock_layer_enable));
        } else {
            mLockLayerBtn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.lock_selected));
        }
    }

    /**
     * Shows the selected hide icon for any state other than VISIBLE.
     */
    private void updateHideBtn() {
        if (mContext.mPhotoEditor.mCurrentSelectView.getVisibility() == View.VISIBLE) {
            mHideLayerBtn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.hide_layer_enable));
        } else {
            mHideLayerBtn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.hide_selected));
        }
    }

    /**
     * Puts the panel into merge selection: the action buttons give way to the merge bar, and the
     * adapter switches to multi-selection.
     */
    public void startLayerSelection() {
        selectLayerTV.setVisibility(View.VISIBLE);
        layerMergeContainer.setVisibility(View.VISIBLE);
        layerBottomBtnContainer.setVisibility(View.INVISIBLE);
        mContext.mPhotoEditor.clearHelperBox();
        // Copies left by a cancelled selection would show in the next merge.
        mContext.mMergerViewContainer.removeAllViews();
        mObjectLayerAdapter.enableMultiSelection(true);
    }

    /**
     * Resets the count text, the merge icon and the button icons. The merge container is emptied
     * on the next start or after a merge, not here.
     */
    public void endLayerSelection() {
        selectLayerTV.setVisibility(View.INVISIBLE);
        layerMergeContainer.setVisibility(View.INVISIBLE);
        layerBottomBtnContainer.setVisibility(View.VISIBLE);
        mObjectLayerAdapter.disableMultiSelection(false);
        mContext.layersSelectCount.setText("0 Layers Selected");
        mLayerMergerImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.merg_disabled));
        mContext.mPhotoEditor.clearHelperBox();
        updateBottomBtns(false);
    }


    /**
     * Writes the bitmap to a file, then shares it as a FileProvider content URI with read and
     * write grants for the receiving app.
     */
    private void shareLayerIntent(Bitmap mBitmap) {
        Uri uri = null;
        try {
            uri = FileUtils.createFileFromBitmap(mBitmap, mContext);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Nothing to share when the layer file could not be written
        if (uri == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The file must lie under a path that the provider authority covers, or getUriForFile
        // throws IllegalArgumentException.
        File imageFile = new File(uri.getPath());
        Uri photoURI = FileProvider.getUriForFile(mContext,
                "com.pridaren.cutpastephotosprofree.provider", imageFile);
        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share Layer ..."));
    }

    /**
     * Same view objects in a separate list, so changes to the copy's order or length never reach
     * mObjectsList.
     */
    private List<View> copyAllViews(){
        List<View> mViews = new ArrayList<>(mObjectsList.size());
        mViews.addAll(mObjectsList);
        return mViews;
    }
}
