/*
 * Manages the overlay views placed on a PhotoEditorView: image and sticker clip arts, text clip
 * arts, their selection, flipping, drawing and blur editing, layer order, undo and redo of whole
 * views, and saving the composed result. addImage and addText build a view, give it its own
 * MultiTouchListener and pass it to addViewToParent, which centres it, records it and makes it the
 * current selection. State is shared through addedViews (committed views), unConfirmedStickers
 * (new stickers waiting to be committed), redoViews, mCurrentSelectView and multiTouchListener,
 * which findFocusedViewFromStack points at the touched view's listener. Many editing methods cast
 * mCurrentSelectView to ClipArt, so they expect an image or sticker to be selected. The save
 * methods hide selection controls on the UI thread, capture parentView's drawing cache on a
 * background thread and report through callbacks.
 */
package com.pridaren.photoeditor.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridaren.cutphoto.cviews.CheckerboardDrawable;
import com.pridaren.cutphoto.utils.BitmapUtils;
import com.pridaren.cutphoto.utils.FileUtils;
import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.EditPhotoActivity;
import com.pridaren.photoeditor.blur.DrawingBlurView;
import com.pridaren.photoeditor.enums.BandBlurMode;
import com.pridaren.photoeditor.enums.BlurMode;
import com.pridaren.photoeditor.enums.EraseBlurMode;
import com.pridaren.photoeditor.gestures.ClipArtTextListener;
import com.pridaren.photoeditor.gestures.ClipArtViewListeners;
import com.pridaren.photoeditor.interfaces.OnBlurModeChangeListener;
import com.pridaren.photoeditor.views.ClipArt;
import com.pridaren.photoeditor.views.ClipArtText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoEditor implements ClipArtViewListeners, ClipArtTextListener, OnBlurModeChangeListener {
    private static final String TAG = "PhotoEditor";
    /**
     * Receives add, remove, click and edit callbacks. Some calls check it for null, but the
     * touch-down and edit-field handlers call it directly.
     */
    private OnPhotoEditorListener mOnPhotoEditorListener;
    /**
     * The view that the editing methods act on. addViewToParent, findFocusedViewFromStack and
     * restorePreviousEditTextState set it, and the delete paths set it back to null.
     */
    public View mCurrentSelectView;



    private PhotoEditorView parentView;
    private ImageView imageView;
    private View deleteView;
    private Context context;
    /**
     * Holds the text view most recently created by addText.
     */
    public ClipArtText clipArtText;
    private Typeface mDefaultTextTypeface;
    private Typeface mDefaultEmojiTypeface;

    /**
     * Obtained from the context in the constructor and used only by getLayout.
     */
    private final LayoutInflater mLayoutInflater;

    /**
     * Committed views in the order they were added. undo removes from the end, and
     * getCurrentViewIndex and swapViews use positions in this list.
     */
    private List<View> addedViews;
    /**
     * Views removed by undo, kept last-in first-out so redo restores the most recent one.
     * clearAllViews empties it.
     */
    private List<View> redoViews;

    /**
     * Non-duplicate stickers stay here until mergeStickers, a touch-down on a clip art or a
     * sticker delete moves them into addedViews, or discardStickersFromParent removes them from
     * the parent.
     */
    private List<View> unConfirmedStickers;
    private Drawable mBackground;
    private boolean isTextPinchZoomable;

    /**
     * Set to true by addText and to false when editing of an existing text starts.
     * restorePreviousEditTextState uses it to choose between reselecting the previous text and
     * resetting the text style.
     */
    private boolean isAddNewEditText = false;
    /**
     * The text view that was current when its edit button was tapped, kept so
     * restorePreviousEditTextState can select it again.
     */
    private View mPreviousEditText;


    protected PhotoEditor(Builder builder) {
        this.context = builder.context;
        this.parentView = builder.parentView;
        this.imageView = builder.imageView;
        this.deleteView = builder.deleteView;
        this.isTextPinchZoomable = builder.isTextPinchZoomable;
        this.mDefaultTextTypeface = builder.textTypeface;
        this.mDefaultEmojiTypeface = builder.emojiTypeface;
        // The inflater comes from the builder's context, so the context must be set before build
        // is called.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addedViews = new ArrayList<>();
        redoViews = new ArrayList<>();

        unConfirmedStickers = new ArrayList<>();

        mBackground = CheckerboardDrawable.create();

    }


    /**
     * Builds a ClipArt from placeholder zero-size params. The params passed in are the ones
     * actually used for layout, because addViewToParent attaches the view with them. isCopy marks
     * a duplicate, which is committed at once and offset from the current selection.
     */
    public void addImage(Bitmap desiredImage, ViewType viewType, RelativeLayout.LayoutParams params, boolean isCopy) {

        // The view's tag stores its ViewType. selectedView, getSelectedImageUri and the delete
        // paths branch on this tag.
        ClipArt clipArt = new ClipArt(context, this, new RelativeLayout.LayoutParams(0, 0));

        clipArt.setTag(viewType);
        clipArt.setEnabled(true);
        clipArt.setSrcBitmap(desiredImage);
        final MultiTouchListener multiTouchListener = getMultiTouchListener();
        multiTouchListener.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick(View view) {

            }

            @Override
            public void onLongClick() {

            }

            @Override
            public void onDownAction(View downView) {
                // A touch on any clip art reports its type and moves the selection to it.
                mOnPhotoEditorListener.onClickedViewListener((ViewType) downView.getTag());
                findFocusedViewFromStack(downView);
                // Touching a clip art also commits every pending sticker, so the stickers become
                // part of the undo stack from then on.
                addedViews.addAll(unConfirmedStickers);
                unConfirmedStickers.clear();
            }

            @Override
            public void onDownDoubleFingerAction(MotionEvent event) {

            }



        });

        clipArt.setOnTouchListener(multiTouchListener);
        // multiTouchListener holds the listener of the added view, and findFocusedViewFromStack
        // points it at the focused view's. The drawing and blur methods set isDrawing on it.
        this.multiTouchListener = multiTouchListener;
        // Each view keeps its own listener here so findFocusedViewFromStack can switch
        // multiTouchListener back to the right one later.
        mTouchListeners.put(clipArt, multiTouchListener);

        // Hides the controls of every existing child before the new view becomes the selection.
        clearHelperBox();
        addViewToParent(clipArt, viewType, params, isCopy);

    }

    MultiTouchListener multiTouchListener;
    private final Map<View, MultiTouchListener> mTouchListeners = new HashMap<>();

    /**
     * Copies the selected clip art at its current width and height, and gives it the same bitmap
     * and type. Because addImage runs with isCopy set, the copy goes straight into addedViews and
     * sits 40 px right and down of the original.
     */
    public void duplicateSelectedView() {

        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            if (mCurrentImageSelectView.customPaintView.getVisibility() == View.VISIBLE)
                mCurrentImageSelectView.customPaintView.setVisibility(View.GONE);

            // Creates fresh params holding only the size. addViewToParent adds a centring rule to
            // whatever params it receives. Size constants such as MATCH_PARENT (-1) carry over
            // unchanged.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mCurrentSelectView.getLayoutParams().width, mCurrentSelectView.getLayoutParams().height);

            ViewType viewType = (ViewType) mCurrentImageSelectView.getTag();
            Bitmap desiredImage = mCurrentImageSelectView.getSrcBitmap();
            addImage(desiredImage, viewType, layoutParams, true);


            // The tag check uses the original view. By this point addImage has already made the
            // copy the current selection, so setSelectedImageUri gives the new file's uri to the
            // copy and not to the original.
            if (mCurrentImageSelectView.getTag() == ViewType.IMAGE) {

                try {

                    Uri fileUri = FileUtils.createFileFromUri(mCurrentImageSelectView.getImageUri(), context);
                    setSelectedImageUri(fileUri);
                } catch (IOException e) {
                    // If the file copy fails, the copy stays on screen but no new uri is set on
                    // it.
                    e.printStackTrace();
                }

            }


        }

    }

    /**
     * Toggles the inner image view's rotationX. Exactly 0 becomes 180, and any other value, such
     * as 180, goes back to 0.
     */
    public void flipSelectedVerticalView() {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;

            // Hides the drawing overlay before flipping.
            if (mCurrentImageSelectView.customPaintView.getVisibility() == View.VISIBLE)
                mCurrentImageSelectView.customPaintView.setVisibility(View.GONE);


            if (mCurrentImageSelectView.getClipArtImageView().getRotationX() == 0) {

                mCurrentImageSelectView.getClipArtImageView().setRotationX(180);

            } else {

                mCurrentImageSelectView.getClipArtImageView().setRotationX(0);

            }
        }
    }

    /**
     * Works like the vertical flip but on rotationY: 0 becomes 180, and anything else becomes 0.
     */
    public void flipSelectedHorizontalView() {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;

            if (mCurrentImageSelectView.customPaintView.getVisibility() == View.VISIBLE)
                mCurrentImageSelectView.customPaintView.setVisibility(View.GONE);


            if (mCurrentImageSelectView.getClipArtImageView().getRotationY() == 0) {

                mCurrentImageSelectView.getClipArtImageView().setRotationY(180);

            } else {

                mCurrentImageSelectView.getClipArtImageView().setRotationY(0);

            }
        }

    }

    /**
     * Replaces the selected clip art's bitmap with a copy resized by
     * BitmapUtils.resizeImageForImageView. The file behind its uri is not rewritten here.
     */
    public void applyNewImageChanges(Bitmap bitmap) {

        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;

            if (mCurrentImageSelectView.customPaintView.getVisibility() == View.VISIBLE)
                mCurrentImageSelectView.customPaintView.setVisibility(View.GONE);


            mCurrentImageSelectView.setSrcBitmap(BitmapUtils.resizeImageForImageView(bitmap));
        }
    }


    /**
     * Looks up the text field by id inside the current view. This needs a current selection, and
     * on a view without that id Android returns null.
     */
    public EditText getCurrentEditText() {

        return mCurrentSelectView.findViewById(R.id.tvPhotoEditorText);
    }

    /**
     * Returns null when nothing is selected.
     */
    public ImageView getCurrentViewImageView() {
        if (mCurrentSelectView != null) {
            return ((ClipArt) mCurrentSelectView).getClipArtImageView();
        }
        return null;
    }

    /**
     * Resets only positive rotations, for example a flip of 180 back to 0. Negative values are
     * left as they are.
     */
    public void resetFlipView() {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;

            if (mCurrentImageSelectView.getClipArtImageView().getRotationX() > 0) {
                mCurrentImageSelectView.getClipArtImageView().setRotationX(0f);
            }
            if (mCurrentImageSelectView.getClipArtImageView().getRotationY() > 0) {
                mCurrentImageSelectView.getClipArtImageView().setRotationY(0f);
            }
        }
    }

    /**
     * Sets the drawing flag on the current touch listener and on the clip art together, so that
     * touch handling and the paint overlay agree.
     */
    public void setDrawingEnable(boolean isDrawingEnable) {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            multiTouchListener.isDrawing = isDrawingEnable;
            mCurrentImageSelectView.setDrawingEnable(isDrawingEnable);
        }
    }

    /**
     * The color int is passed through without any check.
     */
    public void setDrawingColor(int colorCode) {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            mCurrentImageSelectView.setDrawingColor(colorCode);
        }
    }

    public void setDrawingBrushSize(int sizeOfBrush) {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            mCurrentImageSelectView.setDrawingBrushSize(sizeOfBrush);
        }
    }

    public void setDrawingEraserSize(int sizeOfEraser) {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            mCurrentImageSelectView.setDrawingEraserSize(sizeOfEraser);
        }
    }

    public void setDrawingEraserMode(boolean eraserEnabled) {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            mCurrentImageSelectView.setDrawingEraserEnable(eraserEnabled);
        }
    }

    /**
     * Hands cancellation of the current drawing to the clip art.
     */
    public void clearAllDrawing() {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            mCurrentImageSelectView.cancelDrawingClick();
        }
    }

    /**
     * Sets the eraser size to 0 and clears the touch listener's drawing flag before cancelling the
     * blur on the clip art.
     */
    public void clearAllBlur() {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            mCurrentImageSelectView.customPaintView.setEraserSize(0);
            multiTouchListener.isDrawing = false;

            mCurrentImageSelectView.cancelBlurClick();
        }
    }

    /**
     * Order matters here. The flag is cleared, the blurred result is copied into the source
     * bitmap, and that bitmap is written to the image's file in the background if it has a uri.
     * Only then are the overlay hidden and the clip art told that blur is done.
     */
    public void doneBlur() {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            multiTouchListener.isDrawing = false;
            mCurrentImageSelectView.setSrcBitmap(mCurrentImageSelectView.customPaintView.getFinalBitmap());
            if (mCurrentImageSelectView.getImageUri() != null)
                overrideBitmap(mCurrentImageSelectView.getSrcBitmap());

            mCurrentImageSelectView.customPaintView.setVisibility(View.GONE);
            mCurrentImageSelectView.doneBlurClick();
        }
    }

    /**
     * The file is written from the full final bitmap before the view's bitmap is replaced with a
     * resized copy, so the resize affects only what is shown on screen.
     */
    public void doneAllDrawing() {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            mCurrentImageSelectView.setSrcBitmap(mCurrentImageSelectView.customPaintView.getFinalBitmap());

            if (mCurrentImageSelectView.getImageUri() != null)
                overrideBitmap(mCurrentImageSelectView.getSrcBitmap());

            mCurrentImageSelectView.setSrcBitmap(BitmapUtils.resizeImageForImageView(mCurrentImageSelectView.getSrcBitmap()));

            mCurrentImageSelectView.customPaintView.setVisibility(View.GONE);

            mCurrentImageSelectView.doneDrawingClick();
        }
    }

    /**
     * Asks the current view's paint overlay, so this needs a selected clip art.
     */
    public boolean getCanUndo() {
        return ((ClipArt) mCurrentSelectView).customPaintView.getCanUndo();
    }

    public boolean getCanRedo() {
        return ((ClipArt) mCurrentSelectView).customPaintView.getCanRedo();
    }


    /**
     * Tags IMAGE and STICKER are handled as ClipArt. Any other tag, including TEXT and null, is
     * cast to ClipArtText. With lock false the view's controls are shown, and with lock true they
     * are hidden; for text the editing is also switched off.
     */
    public void selectedView(View view, boolean lock) {

        if (view == null)
            return;

        if (view.getTag() == ViewType.IMAGE || view.getTag() == ViewType.STICKER) {

            ClipArt clipArt = (ClipArt) view;
            if (!lock) {
                clipArt.showAll((ViewType) clipArt.getTag());
            } else {

                clipArt.disableAll();
            }

        } else {
            ClipArtText tex = (ClipArtText) view;
            if (!lock) {
                tex.showAll();
            } else {
                tex.editText.setEnabled(false);
                tex.disableAll();

            }
        }
    }

    /**
     * Returns null for any view that is not tagged IMAGE, stickers included. This needs a current
     * selection.
     */
    public Uri getSelectedImageUri() {
        if (mCurrentSelectView.getTag() == ViewType.IMAGE)
            return ((ClipArt) mCurrentSelectView).getImageUri();
        else return null;

    }

    /**
     * The uri is ignored unless the current view is tagged IMAGE.
     */
    public void setSelectedImageUri(Uri uri) {
        if (mCurrentSelectView.getTag() == ViewType.IMAGE)
            ((ClipArt) mCurrentSelectView).setImageUri(uri);

    }


    /**
     * Applies the alpha to the inner image view rather than the whole clip art, so the controls
     * keep their opacity.
     */
    public void setSelectViewImageAlpha(float value) {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;

            if (mCurrentImageSelectView.customPaintView.getVisibility() == View.VISIBLE)
                mCurrentImageSelectView.customPaintView.setVisibility(View.GONE);

            mCurrentImageSelectView.getClipArtImageView().setAlpha(value);
        }
    }

    /**
     * Only views in addedViews get selected or locked; pending stickers are left as they are.
     * mCurrentSelectView is set even if focusedView is not in the list.
     */
    public void findFocusedViewFromStack(View focusedView) {
        mCurrentSelectView = focusedView;
        // Switches drawing and blur flags to the focused view's own listener. A view without an
        // entry in the map keeps the previous listener.
        MultiTouchListener focusedListener = mTouchListeners.get(focusedView);
        if (focusedListener != null)
            multiTouchListener = focusedListener;
        // Every committed view except the focused one is locked, and the focused one is shown
        // unlocked.
        for (int i = 0; i < addedViews.size(); i++) {
            if (addedViews.get(i) == focusedView)
                selectedView(focusedView, false);
            else
                selectedView(addedViews.get(i), true);
        }
    }

    /**
     * Returns -1 when nothing is selected, and also when the selection is a pending sticker that
     * is not yet in addedViews.
     */
    public int getCurrentViewIndex() {
        if (mCurrentSelectView != null) {
            return addedViews.indexOf(mCurrentSelectView);
        } else return -1;
    }

    /**
     * Expects the current view to be in addedViews. If it is not, indexOf returns -1 and List.set
     * throws.
     */
    public void updateCurrentView() {
        if (mCurrentSelectView != null) {
            addedViews.set(addedViews.indexOf(mCurrentSelectView), mCurrentSelectView);
        }
    }

    /**
     * selectedView returns at once when there is no current view.
     */
    public void focusOnCurrentView() {
        selectedView(mCurrentSelectView, false);
    }


    /**
     * Changes only the child order in the parent; addedViews keeps its order.
     */
    public void bringViewToFront(View view) {
        parentView.bringChildToFront(view);
    }

    /**
     * Clears the old list and then adopts the caller's list object. Because the clear runs first,
     * the argument must not be the list returned by getAllViews, or it would be emptied.
     */
    public void reOrderViewList(List<View> addedViews) {
        this.addedViews.clear();
        this.addedViews = addedViews;
    }

    /**
     * In the parent the view is removed and reinserted at newIndex, while in addedViews the two
     * entries swap places. Both indices must be valid for addedViews.
     */
    public void swapViews(int oldIndex, int newIndex) {

        View movedView = addedViews.get(oldIndex);
        parentView.removeView(movedView);
        parentView.addView(movedView, newIndex);
        Collections.swap(addedViews, oldIndex, newIndex);

    }

    /**
     * Adds text with a color and the default font.
     */
    public void addText(String text, int colorCode) {
        addText(null, text, colorCode);
    }

    /**
     * A null typeface leaves the font of the TextStyleBuilder unchanged.
     */
    public void addText(Typeface typeface, String text, int colorCode) {
        TextStyleBuilder styleBuilder = new TextStyleBuilder();

        styleBuilder.withTextColor(colorCode);
        if (typeface != null) {
            styleBuilder.withTextFont(typeface);
        }
        addText(text, styleBuilder);

    }


    /**
     * Text views always get fixed 460 by 180 px params and are centred. They go straight into
     * addedViews, because only stickers are held back as pending.
     */
    public void addText(String text, TextStyleBuilder styleBuilder) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(460, 180);

        clipArtText = new ClipArtText(context, this, params);

        clipArtText.setTag(ViewType.TEXT);


        // Marks this as a new text, so restorePreviousEditTextState resets the style instead of
        // reselecting an earlier text.
        isAddNewEditText = true;
        clipArtText.editText.setShadowLayer(10,0,0, Color.TRANSPARENT);
        clipArtText.editText.requestFocus();
        clipArtText.editText.setText(text);
        // The listener is created while the previous view is still selected. addViewToParent then
        // points it at this text view.
        final MultiTouchListener textMultiTouchListener = getMultiTouchListener();
        textMultiTouchListener.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick(View view) {

            }



            @Override
            public void onLongClick() {


            }

            // Unlike the image listener, a touch on text does not commit pending stickers.
            @Override
            public void onDownAction(View downView) {
                mOnPhotoEditorListener.onClickedViewListener(ViewType.TEXT);
                findFocusedViewFromStack(downView);
            }

            @Override
            public void onDownDoubleFingerAction(MotionEvent event) {

            }
        });
        clipArtText.setOnTouchListener(textMultiTouchListener);
        this.multiTouchListener = textMultiTouchListener;
        mTouchListeners.put(clipArtText, textMultiTouchListener);
        addViewToParent(clipArtText, ViewType.TEXT, params, false);


    }

    /**
     * Empty or whitespace-only text is replaced with the placeholder, which must match the string
     * checked when editing starts. For an existing text the earlier selection is restored; for a
     * new one the text style is reset.
     */
    public void restorePreviousEditTextState() {
        if (getCurrentEditText().getText().toString().trim().equals("")) {
            getCurrentEditText().setText("Enter Your Text");
        }
        doneEditing();
        if (!isAddNewEditText) {

            mCurrentSelectView = mPreviousEditText;
            mPreviousEditText = null;
        } else {

            resetDefaultState();

        }

    }

    /**
     * Shows the edit button again and turns off text input on the current view.
     */
    public void doneEditing() {
        if (mCurrentSelectView != null) {
            mCurrentSelectView.findViewById(R.id.imgPhotoEditorEditField).setVisibility(View.VISIBLE);
            getCurrentEditText().setEnabled(false);
        }


    }

    /**
     * Resets the current text to black, fully opaque, with no shadow and a normal sans-serif font.
     */
    public void resetDefaultState() {
        getCurrentEditText().setTextColor(Color.BLACK);
        getCurrentEditText().setAlpha(1f);
        getCurrentEditText().setShadowLayer(0,0,0,Color.TRANSPARENT);
        getCurrentEditText().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

    }


    /**
     * Returns true only if at least one pending sticker was moved into addedViews.
     */
    public boolean mergeStickers() {


        if (unConfirmedStickers.size() != 0) {
            addedViews.addAll(unConfirmedStickers);
            unConfirmedStickers.clear();
            return true;
        } else return false;

    }

    /**
     * Pending stickers were never in addedViews, so removing them raises no listener callback and
     * leaves the undo stack unchanged.
     */
    public void discardStickersFromParent() {

        for (int i = 0; i < unConfirmedStickers.size(); i++) {
            parentView.removeView(unConfirmedStickers.get(i));
        }
        unConfirmedStickers.clear();


    }

    /**
     * Each call puts the clip art into blur mode and turns drawing on for the current listener
     * before setting the intensity.
     */
    public void setNormalBlurValue(int intensityValue) {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            multiTouchListener.isDrawing = true;
            mCurrentImageSelectView.setBlurMode(true);
            mCurrentImageSelectView.customPaintView.setIntensity(intensityValue);

        }
    }

    /**
     * The same value sets both the erase circle radius and the band width.
     */
    public void setSize(int value) {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            mCurrentImageSelectView.customPaintView.setEraseCircleRadius(value);
            mCurrentImageSelectView.customPaintView.setBandSize(value);
        }
    }

    public void setEraser(int value) {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            mCurrentImageSelectView.customPaintView.setEraserSize(value);
        }
    }

    public void setInverse(boolean inverse) {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            mCurrentImageSelectView.customPaintView.setInverseBlur(inverse);

        }
    }



    /**
     * Adds a centring rule to the given params object before using it. Non-duplicate stickers wait
     * in unConfirmedStickers, while every other view is committed. Duplicated images and stickers
     * are offset from the selection, for example from a translation of (100, 50) to (140, 90). The
     * new view then becomes the selection.
     */
    private void addViewToParent(View view, ViewType viewType, RelativeLayout.LayoutParams params, boolean isDuplicate) {

        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);


        parentView.addView(view, params);
        if (viewType == ViewType.STICKER && !isDuplicate) {
            unConfirmedStickers.add(view);
        } else addedViews.add(view);

        if (isDuplicate) {
            if (viewType == ViewType.STICKER || viewType == ViewType.IMAGE) {
                if (mCurrentSelectView != null) {
                    // The offset is read from the old selection, so it must happen before
                    // mCurrentSelectView is reassigned.
                    view.setTranslationX(mCurrentSelectView.getTranslationX() + 40);
                    view.setTranslationY(mCurrentSelectView.getTranslationY() + 40);
                }
            }
        }


        mCurrentSelectView = view;

        // multiTouchListener is the listener that addImage or addText has just created. It was
        // built with the old selection, so here it is given the new view.
        multiTouchListener.setPhotoEditImageView(mCurrentSelectView);


        if (mOnPhotoEditorListener != null) {


            // The count reported is the size of addedViews, so a pending sticker does not raise
            // it. With 3 committed views, adding a sticker reports 3 and adding an image reports
            // 4.
            mOnPhotoEditorListener.onAddViewListener(viewType, addedViews.size());
        }


    }


    /**
     * Creates a separate listener for each view, capturing the selection as it is at that moment,
     * which may be null.
     */
    private MultiTouchListener getMultiTouchListener() {
        return new MultiTouchListener(deleteView,
                parentView,
                mCurrentSelectView,
                isTextPinchZoomable,
                mOnPhotoEditorListener);
    }

    /**
     * TEXT and EMOJI share one layout, IMAGE has its own, and any other type returns null. The
     * close, rotate and edit buttons are wired only if the inflated layout contains them.
     */
    private View getLayout(ViewType viewType) {
        View rootView = null;
        switch (viewType) {
            case TEXT:

                rootView = mLayoutInflater.inflate(R.layout.view_photo_editor_text, null);


                break;
            case IMAGE:
                rootView = mLayoutInflater.inflate(R.layout.view_photo_editor_image, null);


                break;
            case EMOJI:

                rootView = mLayoutInflater.inflate(R.layout.view_photo_editor_text, null);


                break;

        }
        if (rootView != null) {
            rootView.setTag(viewType);
            final View finalRootView = rootView;

            ImageView rootCloseView = rootView.findViewById(R.id.imgPhotoEditorClose);

            ImageView rootFinalRotateView = rootView.findViewById(R.id.imgPhotoEditorRotate45Img);


            final EditText textEditor = rootView.findViewById(R.id.tvPhotoEditorText);
            final ImageView editSelectET = rootView.findViewById(R.id.imgPhotoEditorEditField);

            ImageView photoEditorRotateView = rootView.findViewById(R.id.imgPhotoEditorRotate);

            if (rootCloseView != null) {
                rootCloseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // This tag is read from the clicked close icon, not from the root view.
                        // The STICKER branch commits pending stickers first so the current sticker
                        // can be found in addedViews and removed.
                        ViewType tag = (ViewType) view.getTag();

                        if (tag == ViewType.STICKER) {
                            addedViews.addAll(unConfirmedStickers);
                            unConfirmedStickers.clear();
                            removeAddedView(addedViews, mCurrentSelectView, viewType);
                        } else removeAddedView(addedViews, finalRootView, viewType);

                        mCurrentSelectView = null;
                    }
                });
            }


            if (rootFinalRotateView != null) {
                rootFinalRotateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Each tap adds 90 degrees without wrapping, so 270 becomes 360 and not 0.
                        mCurrentSelectView.setRotation(mCurrentSelectView.getRotation() + 90);

                    }
                });
            }



            if (editSelectET != null) {
                editSelectET.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Clears the placeholder so the user starts typing into an empty field.
                        // The string must match the one written by restorePreviousEditTextState.
                        if (getCurrentEditText().getText().toString().equals("Enter Your Text")) {
                            getCurrentEditText().setText("");
                        }
                        // Records that an existing text is being edited, enables and focuses the
                        // field, forces the keyboard open and hides the edit button until
                        // doneEditing shows it again.
                        isAddNewEditText = false;
                        mPreviousEditText = mCurrentSelectView;
                        textEditor.setEnabled(true);
                        textEditor.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        mOnPhotoEditorListener.onEditTextChangeListener(mCurrentSelectView, "", Color.RED);
                        editSelectET.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
        return rootView;
    }


    /**
     * Acts only when the view is in the given list. The removed view is not pushed onto redoViews,
     * so undo cannot bring it back.
     */
    private void removeAddedView(List<View> addedViews, View removedView, ViewType viewType) {
        if (addedViews.size() > 0) {
            if (addedViews.contains(removedView)) {
                parentView.removeView(removedView);
                addedViews.remove(removedView);
                if (mOnPhotoEditorListener != null) {
                    mOnPhotoEditorListener.onRemoveViewListener(viewType, this.addedViews.size());
                }
            }
        }
    }

    /**
     * The paint overlay's undo result is passed to the activity's button, so the context must be
     * an EditPhotoActivity.
     */
    public void undoDrawingPaths() {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            ((EditPhotoActivity) context).setUndoDrawingBtn(mCurrentImageSelectView.customPaintView.undo());
        }

    }

    public void redoDrawingPaths() {
        if (mCurrentSelectView != null) {
            ClipArt mCurrentImageSelectView = (ClipArt) mCurrentSelectView;
            ((EditPhotoActivity) context).setRedoDrawingBtn(mCurrentImageSelectView.customPaintView.redo());
        }
    }


    /**
     * Pops the most recently committed view and pushes it onto redoViews. Returns whether any
     * views remain: with two views the first call returns true and the second returns false.
     * Pending stickers are not affected.
     */
    public boolean undo() {
        if (addedViews.size() > 0) {
            View removeView = addedViews.get(addedViews.size() - 1);
            addedViews.remove(addedViews.size() - 1);

            parentView.removeView(removeView);
            redoViews.add(removeView);

            if (mOnPhotoEditorListener != null) {
                Object viewTag = removeView.getTag();

                if (viewTag instanceof ViewType) {
                    mOnPhotoEditorListener.onRemoveViewListener((ViewType) viewTag, addedViews.size());
                }
            }
        }


        return addedViews.size() != 0;
    }

    /**
     * Once the match is removed, mCurrentSelectView becomes null and the remaining loop iterations
     * do nothing. The deleted view is not kept for redo.
     */
    public void deleteSelectView() {
        for (int i = 0; i < addedViews.size(); i++) {
            if (mCurrentSelectView != null) {
                if (addedViews.get(i) == mCurrentSelectView) {
                    addedViews.remove(i);

                    parentView.removeView(mCurrentSelectView);
                    if (mOnPhotoEditorListener != null) {
                        Object viewTag = mCurrentSelectView.getTag();
                        if (viewTag instanceof ViewType) {
                            mOnPhotoEditorListener.onRemoveViewListener((ViewType) viewTag, addedViews.size());
                        }
                    }
                    mCurrentSelectView = null;
                }
            }
        }


    }

    /**
     * Re-adds the view at the top of the parent with the layout params it already holds. Returns
     * whether further redo steps remain.
     */
    public boolean redo() {
        if (redoViews.size() > 0) {
            View redoView = redoViews.get(redoViews.size() - 1);
            redoViews.remove(redoViews.size() - 1);
            parentView.addView(redoView);
            addedViews.add(redoView);
            Object viewTag = redoView.getTag();
            if (mOnPhotoEditorListener != null && viewTag instanceof ViewType) {
                mOnPhotoEditorListener.onAddViewListener((ViewType) viewTag, addedViews.size());
            }
        }


        return redoViews.size() != 0;
    }

    /**
     * Returns the live list, so changes made by the caller affect this editor.
     */
    public List<View> getAllViews() {
        return addedViews;
    }

    /**
     * Removes only committed views from the parent, leaving pending stickers in place. Both stacks
     * are emptied.
     */
    public void clearAllViews() {
        for (int i = 0; i < addedViews.size(); i++) {
            parentView.removeView(addedViews.get(i));
        }
        addedViews.clear();
        redoViews.clear();

    }

    /**
     * Locks every child of the parent, and each child is cast according to its tag by
     * selectedView.
     */
    public void clearHelperBox() {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            selectedView(parentView.getChildAt(i), true);

        }
    }

    /**
     * A null view means the current selection. For a sticker, pending stickers are committed first
     * so removeAddedView can find it.
     */
    @Override
    public void onDeleteView(View view) {
        if (view != null) {
            ViewType tag = (ViewType) view.getTag();
            removeAddedView(addedViews, view, tag);
        } else {
            ViewType tag = (ViewType) mCurrentSelectView.getTag();
            if (tag == ViewType.STICKER) {
                addedViews.addAll(unConfirmedStickers);
                unConfirmedStickers.clear();
            }
            removeAddedView(addedViews, mCurrentSelectView, tag);

            mCurrentSelectView = null;
        }


    }

    /**
     * Adds 90 degrees to the current view's rotation without wrapping.
     */
    @Override
    public void onRotateView() {
        mCurrentSelectView.setRotation(mCurrentSelectView.getRotation()+90);
    }

    /**
     * Commits pending stickers when the current view is a sticker, then removes the current view
     * either way.
     */
    @Override
    public void onDeleteEdit() {

        ViewType tag = (ViewType) mCurrentSelectView.getTag();
        if (tag == ViewType.STICKER) {
            addedViews.addAll(unConfirmedStickers);
            unConfirmedStickers.clear();
            removeAddedView(addedViews, mCurrentSelectView, tag);
        } else removeAddedView(addedViews, mCurrentSelectView, tag);

        mCurrentSelectView = null;

    }

    @Override
    public void onRotateEditText() {
        mCurrentSelectView.setRotation(mCurrentSelectView.getRotation()+90);
    }

    /**
     * Follows the same steps as the edit button handler in getLayout. The view passed in is the
     * one hidden at the end.
     */
    @Override
    public void onStartingEditing(View view) {
        if (getCurrentEditText().getText().toString().equals("Enter Your Text")) {
            getCurrentEditText().setText("");

        }
        isAddNewEditText = false;
        mPreviousEditText = mCurrentSelectView;
        getCurrentEditText().setEnabled(true);
        getCurrentEditText().requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        mOnPhotoEditorListener.onEditTextChangeListener(mCurrentSelectView, "", Color.RED);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps the band mode onto the paint overlay's own enum; any other value is ignored. This needs
     * a selected clip art.
     */
    @Override
    public void OnBandBlurModeSelected(BandBlurMode mode) {
        ClipArt currentImageSelectView = (ClipArt) mCurrentSelectView;
        if (mode == BandBlurMode.HORIZONTAL)
            currentImageSelectView.customPaintView.setCurrentBandMode(DrawingBlurView.BandBlurMode.HORIZONTAL);
        else if (mode == BandBlurMode.VERTICAL)
            currentImageSelectView.customPaintView.setCurrentBandMode(DrawingBlurView.BandBlurMode.VERTICAL);
    }


    /**
     * Each of the four blur modes maps to the paint overlay's matching mode; any other value is
     * ignored.
     */
    @Override
    public void OnBlurModeSelected(BlurMode mode) {
        ClipArt currentImageSelectView = (ClipArt) mCurrentSelectView;
        // A blur panel the system restores opens with no view selected.
        if (currentImageSelectView == null)
            return;
        if (mode == BlurMode.SIMPLE)
            currentImageSelectView.customPaintView.setCurrentBlurMode(DrawingBlurView.BlurMode.SIMPLE);
        else if (mode == BlurMode.CIRCLE)
            currentImageSelectView.customPaintView.setCurrentBlurMode(DrawingBlurView.BlurMode.CIRCLE);
        else if (mode == BlurMode.BAND)
            currentImageSelectView.customPaintView.setCurrentBlurMode(DrawingBlurView.BlurMode.BAND);
        else if (mode == BlurMode.ERASE)
            currentImageSelectView.customPaintView.setCurrentBlurMode(DrawingBlurView.BlurMode.ERASE);
    }

    /**
     * Maps circle, rectangle and triangle onto the overlay's erase modes; any other value is
     * ignored.
     */
    @Override
    public void OnEraseBlurModeSelected(EraseBlurMode mode) {
        ClipArt currentImageSelectView = (ClipArt) mCurrentSelectView;
        if (mode == EraseBlurMode.CIRCLE)
            currentImageSelectView.customPaintView.setCurrentEraseBlurMode(DrawingBlurView.EraseBlurMode.CIRCLE);
        else if (mode == EraseBlurMode.RECTANGLE)
            currentImageSelectView.customPaintView.setCurrentEraseBlurMode(DrawingBlurView.EraseBlurMode.RECTANGLE);
        else if (mode == EraseBlurMode.TRIANGLE)
            currentImageSelectView.customPaintView.setCurrentEraseBlurMode(DrawingBlurView.EraseBlurMode.TRIANGLE);
    }




    /**
     * The callbacks are called from onPostExecute, so they run on the UI thread.
     */
    public interface OnSaveListener {
        void onSuccess(String imagePath);

        void onFailure(Exception exception);
    }

    /**
     * Uses a SaveSettings built with the builder's defaults.
     */
    public void saveAsFile(final String imagePath, OnSaveListener onSaveListener) {
        saveAsFile(imagePath, new SaveSettings.Builder().build(), onSaveListener);
    }

    /**
     * onPreExecute hides the controls on the UI thread. The background step then captures the
     * parent's drawing cache, passing it through BitmapUtils.trim when transparency is enabled,
     * and writes it as PNG, overwriting any existing file. Any exception is handed to onFailure.
     */
    public void saveAsFile(final String imagePath, final SaveSettings saveSettings, OnSaveListener onSaveListener) {
        Log.d(TAG, "Image Path: " + imagePath);
        new AsyncTask<String, String, Exception>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                clearHelperBox();
                parentView.setDrawingCacheEnabled(false);
            }

            @Override
            protected Exception doInBackground(String... strings) {
                File file = new File(imagePath);
                try {
                    try (FileOutputStream out = new FileOutputStream(file, false)) {
                        if (parentView != null) {
                            parentView.setDrawingCacheEnabled(true);
                            Bitmap drawingCache = saveSettings.isTransparencyEnabled() ?
                                    BitmapUtils.trim(parentView.getDrawingCache()) : parentView.getDrawingCache();
                            drawingCache.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        out.flush();
                    }
                    parentView.destroyDrawingCache();
                } catch (Exception e) {
                    e.printStackTrace();
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Exception e) {
                super.onPostExecute(e);
                if (e == null) {
                    // With clear views enabled, the success path focuses the current view again,
                    // which shows its controls and locks the others.
                    if (saveSettings.isClearViewsEnabled())
                        findFocusedViewFromStack(mCurrentSelectView);
                    onSaveListener.onSuccess(imagePath);
                } else
                    onSaveListener.onFailure(e);
            }
        }.execute();
    }


    /**
     * Uses a SaveSettings built with the builder's defaults.
     */
    public void saveAsBitmap(OnSaveBitmap onSaveBitmap) {
        saveAsBitmap(new SaveSettings.Builder().build(), onSaveBitmap);

    }


    /**
     * Captures the drawing cache the same way as saveAsFile but hands over the bitmap rather than
     * writing it. A null result is reported as a failure.
     */
    public void saveAsBitmap(final SaveSettings saveSettings, OnSaveBitmap onSaveBitmap) {


        new AsyncTask<String, String, Bitmap>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                clearHelperBox();
                parentView.setDrawingCacheEnabled(false);
            }

            @Override
            protected Bitmap doInBackground(String... strings) {
                if (parentView != null) {
                    parentView.setDrawingCacheEnabled(true);

                    return saveSettings.isTransparencyEnabled() ?
                            BitmapUtils.trim(parentView.getDrawingCache()) : parentView.getDrawingCache();
                } else {

                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap != null) {

                    // With clear views enabled, every committed view is removed and the redo stack
                    // is emptied before the bitmap is delivered.
                    if (saveSettings.isClearViewsEnabled())
                        clearAllViews();
                    onSaveBitmap.onBitmapReady(bitmap);
                } else

                    onSaveBitmap.onFailure(new Exception("Failed to load the bitmap"));
            }
        }.execute();


    }


    /**
     * No callback signals when the write ends, so callers carry on while it may still be in
     * progress.
     */
    public void overrideBitmap(final Bitmap bitmap) {
        final ClipArt clipArt = (ClipArt) mCurrentSelectView;
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                // This runs on a background thread on the view that was current when
                // overrideBitmap was called. It writes to the file behind its uri and stores the
                // uri that comes back. An IOException is only logged.
                if (clipArt.getImageUri() != null) {
                    try {
                        Uri uri = clipArt.getImageUri();
                        clipArt.setImageUri(FileUtils.updateFileFromUri(bitmap, uri));

                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                return null;
            }
        }.execute();
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener) {
        this.mOnPhotoEditorListener = onPhotoEditorListener;
    }



    /**
     * Needs a context and a PhotoEditorView, and takes the source image view from the
     * PhotoEditorView. Pinch zoom on text is on by default. The delete view can only be set from
     * inside this package.
     */
    public static class Builder {
        private Context context;
        private PhotoEditorView parentView;
        private ImageView imageView;
        private View deleteView;
        private boolean isTextPinchZoomable = true;
        private Typeface textTypeface;
        private Typeface emojiTypeface;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.parentView = photoEditorView;
            imageView = photoEditorView.getSource();

        }

        Builder setDeleteView(View deleteView) {
            this.deleteView = deleteView;
            return this;
        }

        public Builder setDefaultTextTypeface(Typeface textTypeface) {
            this.textTypeface = textTypeface;
            return this;
        }

        public Builder setDefaultEmojiTypeface(Typeface emojiTypeface) {
            this.emojiTypeface = emojiTypeface;
            return this;
        }

        public Builder setPinchTextScalable(boolean isTextPinchZoomable) {
            this.isTextPinchZoomable = isTextPinchZoomable;
            return this;
        }


        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }

    /**
     * True only when both the committed and the redo lists are empty; pending stickers are not
     * counted.
     */
    public boolean isCacheEmpty() {

        return addedViews.size() == 0 && redoViews.size() == 0;
    }
}
