/*
 * Runs a photo editing screen around a PhotoEditor that is built on the layout's PhotoEditorView.
 * onCreate decodes the image from the launching intent's data URI and rotates it upright. A
 * one-shot layout listener then fits that bitmap into the measured sticker container and adds it
 * as the first image object. Menu fragments report tool and object taps through the listener
 * callbacks. Those callbacks slide bottom panels in and out by animating translationY through
 * doAnimate, while barShown and inTransition record which menu bar is up and keep two bar switches
 * from overlapping. Cut tools run CutImageActivity for a result, which reloads the selected image.
 * Export saves a PNG through PhotoEditor.saveAsFile, and its onSuccess callback opens the export
 * screen with the file URI and the transparency flag.
 */
package com.pridaren.photoeditor;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.pridaren.BaseActivity;
import com.pridaren.cutphoto.CutImageActivity;
import com.pridaren.cutphoto.cenums.CutToolTypes;
import com.pridaren.cutphoto.cviews.CheckerboardDrawable;
import com.pridaren.cutphoto.utils.BitmapUtils;
import com.pridaren.cutphoto.utils.FileUtils;
import com.pridaren.cutphoto.utils.Utils;
import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.adapters.TextObjectColorsAdapter;
import com.pridaren.photoeditor.editor.OnPhotoEditorListener;
import com.pridaren.photoeditor.editor.PhotoEditor;
import com.pridaren.photoeditor.editor.PhotoEditorView;
import com.pridaren.photoeditor.editor.TextStyleBuilder;
import com.pridaren.photoeditor.editor.ViewType;
import com.pridaren.photoeditor.enums.ImageObjectType;
import com.pridaren.photoeditor.enums.ImageToolsType;
import com.pridaren.photoeditor.fragments.ObjectsLayerFragment;
import com.pridaren.photoeditor.interfaces.ColorAdapterListener;
import com.pridaren.photoeditor.interfaces.ObjectMenuListener;
import com.pridaren.photoeditor.interfaces.OnCustomDialogListener;
import com.pridaren.photoeditor.tools.PhotoCutMenuFragment;
import com.pridaren.photoeditor.tools.PhotoObjectMenuFragment;
import com.pridaren.photoeditor.tools.objectFragments.ObjectBlurFragment;
import com.pridaren.photoeditor.tools.objectFragments.ObjectDrawingFragment;
import com.pridaren.photoeditor.tools.objectFragments.ObjectStickerFragment;
import com.pridaren.photoeditor.tools.objectFragments.ObjectTextFragment;

import java.io.File;
import java.io.IOException;

public class EditPhotoActivity extends BaseActivity implements ObjectMenuListener,  OnPhotoEditorListener, PhotoEditor.OnSaveListener, OnCustomDialogListener {
    /**
     * Log tag; addFragmentToBackStack uses it to log the back stack count on each add.
     */
    private static final String TAG = EditPhotoActivity.class.getSimpleName();
    /**
     * Extra key that callingIntentPhoto fills with an int. The layout listener reads it with a
     * default of 0: 1001 opens the sticker panel after the image is placed, 1002 opens the text
     * panel, and any other value opens nothing.
     */
    public static final String EDIT_IMAGE_TYPE = "cut_image_url";
    public static final String EXTRA_CUT_URI = "cut_image_url";
    public PhotoEditor mPhotoEditor;
    /**
     * Off-screen translationY for the bottom object frame. showTextObjectFragment slides the frame
     * from here to 0, and onDialogDismiss slides it back here before hiding it.
     */
    private static final float TEXT_OBJECT_FRAME_Y = 1000f;
    /**
     * Request code for CutImageActivity. onActivityResult tests it before looking at resultCode,
     * so the selected image is reloaded whatever result the cut screen returns.
     */
    private static final int RE_CUT_SELECTED_IMAGE = 1009;
    /**
     * Request codes for the background camera and gallery pickers. Their results are handled only
     * when resultCode is RESULT_OK.
     */
    private static final int CAMERA_REQUEST = 52;
    private static final int PICK_REQUEST = 53;
    View mImageBackgroundColorChangeView;
    /**
     * Which bottom bar is up: "decor" or "cuts", or "" after a text object is added.
     * showCutsMenuBar and showDecorMenuBar return early when it already names their bar, and
     * hideMenusForObjects uses it to pick the bar to slide away.
     */
    public String barShown = "decor";
    /**
     * The decor and cuts bars use translationY 0 for shown and 300 for hidden below.
     * mMenuContainer is moved on the same scale to show or hide the whole bottom menu area.
     */
    private FrameLayout mBottomDecorMenus;
    private FrameLayout mBottomCutsMenus;
    public RelativeLayout mMergerViewContainer;
    private View mMenuContainer;
    public View mTextObjectFrame;
    private View mTopBar;
    private View mShowLayersFrame;
    private View mObjectOpacityView;
    private View undoDrawingBtn;
    private View redoDrawingBtn;
    private View mainToolbar;
    private View layersToolbar;
    private View layersToolbarDone;
    private View drawingToolbar;
    private RelativeLayout mImageStickerContainer;
    private SeekBar mObjectOpacitySeekbar;
    private TextView layersSelectCancelBtn;
    public TextView layersSelectCount;
    private View mFlipImageObjectView;
    /**
     * URI of the image being edited, taken from the intent data. onRemoveViewListener sets it to
     * null when an image or sticker is removed.
     */
    private Uri mCurrentImageUri;
    private Dialog backgroundDialog;
    private PhotoEditorView mPhotoEditorView;
    private ObjectStickerFragment mObjectStickerFragment;
    private ObjectTextFragment mObjectTextFragment;
    private ObjectBlurFragment mObjectBlurFragment;
    private ObjectDrawingFragment mObjectDrawingFragment;
    private ObjectsLayerFragment mObjectsLayerFragment;
    /**
     * Set while showCutsMenuBar or showDecorMenuBar runs its two chained animations, and cleared
     * in the second animation's end callback. A bar switch requested in the meantime is dropped.
     */
    private boolean inTransition = false;

    /**
     * Decoded in onCreate and read once by the layout listener. It stays null when there is no
     * data URI or decoding fails.
     */
    private Bitmap photoBitmap = null;
    private Intent editImageIntent = null;

    /**
     * Integer.parseInt throws NumberFormatException if editImageType is not a decimal integer, so
     * callers must pass a numeric string such as "1001".
     */
    public static Intent callingIntentPhoto(Context context, Uri uri, String editImageType)
    {
        Intent intent = new Intent(context,EditPhotoActivity.class);
        intent.setData(uri);
        intent.putExtra(EDIT_IMAGE_TYPE,Integer.parseInt(editImageType));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        editImageIntent = getIntent();

        if (getIntent().getData() != null) {
            mCurrentImageUri = getIntent().getData();
            try {
                // Read the orientation before decoding, then rotate the decoded bitmap by it so
                // that it is shown upright. An IOException leaves photoBitmap as it was; a toast tells.
                int angle = BitmapUtils.getOrientation(mCurrentImageUri.getPath());
                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mCurrentImageUri);
                photoBitmap = BitmapUtils.rotateImage(photoBitmap,angle);
                // barShown starts as "decor", so this call returns at its guard before any view
                // field is read, even though initViews has not run yet.
                showDecorMenuBar();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Image could not be opened", Toast.LENGTH_LONG).show();
            }
        }

        initViews();
        initPhotoEditor();
        setPhotoImageBackground();
        // Each object panel fragment is created once here and reused on every opening.
        // onDialogDismiss identifies the panel being closed by comparing against these references.
        mObjectStickerFragment = ObjectStickerFragment.newInstance(this);
        mObjectBlurFragment = ObjectBlurFragment.newInstance(this);
        mObjectDrawingFragment = ObjectDrawingFragment.newInstance(this);
        mObjectTextFragment = ObjectTextFragment.newInstance(this);

        // Both menu fragments go into their own frames and onto the back stack. onBackPressed
        // finishes the activity directly, so these entries are never popped by Back.
        addFragmentToBackStack(PhotoObjectMenuFragment.newInstance(this),R.id.bottom_bar_decor_menus);
        addFragmentToBackStack(PhotoCutMenuFragment.newInstance(this),R.id.bottom_bar_cuts_menus);

         /*
          Photo editor view click listener
         */

        mPhotoEditorView.setOnClickListener(v -> {
            // Taps on the canvas are ignored while the opacity, flip, background colour or object
            // panel is open, so a tap cannot pull the menus up under an open panel.
            if(mObjectOpacityView.getVisibility()==View.VISIBLE ||
                    mFlipImageObjectView.getVisibility() == View.VISIBLE ||
                    mImageBackgroundColorChangeView.getVisibility() == View.VISIBLE ||
                    mTextObjectFrame.getVisibility() == View.VISIBLE ){
                return;
            }

            // When the whole menu container has been slid away, the decor bar is reset to shown
            // and the cuts bar to hidden before the container slides back up from 300. If the
            // container is already up, showDecorMenuBar swaps the cuts bar for the decor bar.
            if( mMenuContainer.getTranslationY() != 0){
                mBottomDecorMenus.setTranslationY(0);
                mBottomCutsMenus.setTranslationY(300);
                doAnimate(300f, 0f, mMenuContainer, null);
                barShown = "decor";
            }else{
                showDecorMenuBar();
            }
            // Every tap that gets past the panel check drops the selection and its helper box and
            // hides the keyboard.
            mPhotoEditor.clearHelperBox();
            mPhotoEditor.mCurrentSelectView = null;
            Utils.hideKeyboard(this);

        });

        // Button to export Image..
        findViewById(R.id.export_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without WRITE_EXTERNAL_STORAGE, permission is requested with code 100.
                // onRequestPermissionsResult clicks this button again once it is granted, so the
                // export restarts from the top.
                if(ActivityCompat.checkSelfPermission(EditPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} ,100);
                    return;
                }
                // The name carries the current time in milliseconds, so exports made at different
                // moments do not overwrite each other.
                File f = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath(), "IMG_" + System.currentTimeMillis() + ".png");
                try {
                    // A failed createNewFile is only logged; saveAsFile still runs with the same
                    // path.
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Enable the drawing cache on the editor view before saving it. This activity is
                // passed as the save listener; its onSuccess opens the export screen.
                mPhotoEditorView.setDrawingCacheEnabled(true);
                mPhotoEditorView.getDrawingCache();
                // The outcome comes back through onSuccess or onFailure on this activity.
                mPhotoEditor.saveAsFile(f.getPath(),EditPhotoActivity.this);
            }
        });

    }

    private void initPhotoEditor() {
        // setPinchTextScalable(true) lets a pinch gesture scale text objects. This activity is
        // registered as the listener that receives add, remove, click and edit callbacks.
        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true) // set flag to make text scalable when pinch
                .build(); // build photo editor sdk

        mPhotoEditor.setOnPhotoEditorListener(this);
    }

    /*
    Enable or disable the undo drawing button...
     */

    public void setUndoDrawingBtn(boolean enabled){
        // Disabled buttons are drawn at half alpha, the same look initViews gives both buttons at
        // start.
        undoDrawingBtn.setEnabled(enabled);
        if(enabled){
            undoDrawingBtn.setAlpha(1f);
        }else{
            undoDrawingBtn.setAlpha(0.5f);
        }
    }

    /*
    Enable or disable the redo drawing button...
     */

    public void setRedoDrawingBtn(boolean enabled){
        // Mirrors setUndoDrawingBtn: disabled means half alpha, enabled means full alpha.
        redoDrawingBtn.setEnabled(enabled);
        if(enabled){
            redoDrawingBtn.setAlpha(1f);
        }else{
            redoDrawingBtn.setAlpha(0.5f);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 100 comes from the export button and 101 from the background dialog's camera
        // button. Any other code is ignored. Only the first grant result is checked, because each
        // request asks for one permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ( requestCode == 100 ){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                findViewById(R.id.export_image_btn).performClick();
            }else{
                Toast.makeText(this, "permission Denied",Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == 101){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // Granting the camera permission finishes what the camera button began.
                // backgroundDialog is the dialog still open from showBackgroundDialog, and it is
                // dismissed only after the camera starts.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent,CAMERA_REQUEST);
                backgroundDialog.dismiss();
            }else{
                Toast.makeText(this, "permission Denied",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up the views, attaches every panel button listener, and sets the starting offsets of
     * the panels. The listener fields are assigned when the activity is constructed, so they are
     * already non-null when they are attached here.
     */
    private void initViews(){
        mainToolbar = findViewById(R.id.main_toolbar);
        layersToolbar = findViewById(R.id.layers_toolbar);
        mMergerViewContainer = findViewById(R.id.merge_view_container);
        drawingToolbar = findViewById(R.id.drawing_redo_undo_top_bar);
        undoDrawingBtn = findViewById(R.id.drawing_undo_container);
        redoDrawingBtn = findViewById(R.id.drawing_redo_container);
        mImageStickerContainer = findViewById(R.id.main_sticker_container);
        mPhotoEditorView = findViewById(R.id.photoEditorView);
        mMenuContainer = findViewById(R.id.bottom_gallery);
        mBottomDecorMenus = findViewById(R.id.bottom_bar_decor_menus);
        mBottomCutsMenus = findViewById(R.id.bottom_bar_cuts_menus);
        mTextObjectFrame = findViewById(R.id.text_object_bottom_dialog);
        mShowLayersFrame = findViewById(R.id.show_layers_frame);
        mObjectOpacityView = findViewById(R.id.object_opacity_container);
        mObjectOpacitySeekbar = findViewById(R.id.object_opacity_seekbar);
        mObjectOpacitySeekbar.setOnSeekBarChangeListener(mOpacitySeekBarChangeListener);
        layersSelectCancelBtn = findViewById(R.id.layer_select_btn);
        layersSelectCount = findViewById(R.id.layer_select_count);
        mFlipImageObjectView = findViewById(R.id.cut_flip_objects_view);
        View cutObjectVerticalBtn = findViewById(R.id.cut_object_vertical_btn);
        View cutObjectHorizontalBtn = findViewById(R.id.cut_object_horizontal_btn);
        mImageBackgroundColorChangeView = findViewById(R.id.image_object_background_color_view);
        RecyclerView imageBackgroundColorRV = findViewById(R.id.image_background_color_rv);
        imageBackgroundColorRV.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // The adapter receives colorAdapterListener, which reports the chosen colour resource. The
        // false flag is passed as is.
        imageBackgroundColorRV.setAdapter(new TextObjectColorsAdapter(this, colorAdapterListener,false));

        findViewById(R.id.backgroundColor_object_cancel).setOnClickListener(backgroundCancelDoneBtnListener);
        findViewById(R.id.backgroundColor_object_done).setOnClickListener(backgroundCancelDoneBtnListener);

        mTopBar = findViewById(R.id.top_banner);

        // Starting layout: the cuts bar is 300 below its place and the object frame is 1000 below
        // and invisible, so only the decor menu shows at first.
        mBottomCutsMenus.setTranslationY(300);
        mTextObjectFrame.setTranslationY(TEXT_OBJECT_FRAME_Y);
        mTextObjectFrame.setVisibility(View.INVISIBLE);

        cutObjectVerticalBtn.setOnClickListener(flipSelectionBtnListener);
        cutObjectHorizontalBtn.setOnClickListener(flipSelectionBtnListener);
        findViewById(R.id.cut_object_flip_cancel).setOnClickListener(flipCancelDoneBtnListener);
        findViewById(R.id.cut_object_flip_done).setOnClickListener(flipCancelDoneBtnListener);
        layersToolbarDone = findViewById(R.id.layer_select_done);
        layersToolbarDone.setOnClickListener(mLayerToolbarBtnListener);
        layersSelectCancelBtn.setOnClickListener(mLayerToolbarBtnListener);
        // The undo and redo buttons start at half alpha. onDialogDismiss and the setter methods
        // later keep their alpha matched to their enabled state.
        undoDrawingBtn.setAlpha(0.5f);
        redoDrawingBtn.setAlpha(0.5f);
        undoDrawingBtn.setOnClickListener(mDrawingUndoRedoListener);
        redoDrawingBtn.setOnClickListener(mDrawingUndoRedoListener);

        findViewById(R.id.object_opacity_done).setOnClickListener(mObjectOpacityClickListener);
        findViewById(R.id.object_opacity_cancel).setOnClickListener(mObjectOpacityClickListener);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The same listener serves the toolbar layers button and a tap on the layers frame itself.
        // Both toggle the layers panel.
        findViewById(R.id.show_layers_btn).setOnClickListener(mLayerObjectBtnClickListener);
        mShowLayersFrame.setOnClickListener(mLayerObjectBtnClickListener);

        // Measured sizes are zero before the first layout pass, so fitting the photo waits for
        // this callback.
        mImageStickerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                // removeOnGlobalLayoutListener exists only from API 16. Older devices use the
                // deprecated name. Removing the listener first makes the body run once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                {
                    mImageStickerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                else
                {
                    mImageStickerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                float containerH   = mImageStickerContainer.getMeasuredHeight();
                float containerW   = mImageStickerContainer.getMeasuredWidth();

                // If no data URI was passed or decoding failed, photoBitmap is null and no image is
                // placed. The listener is already removed, so this is never retried.
                if(photoBitmap == null){
                    return;
                }

                float bitmapW = photoBitmap.getWidth();
                float bitmapH = photoBitmap.getHeight();

                // Fit the bitmap's aspect ratio inside the measured container. For a 4000x3000
                // bitmap in a 1080x1500 container, wR is 1.333, so the height becomes 1080 / 1.333
                // = 810 and the layout is 1080x810. For a 3000x4000 bitmap in a 1080x1200
                // container, hR is 1.333, so the width becomes 1200 / 1.333 = 900. A bitmap wider,
                // for its height, than the container fits its width; any other fits its height.
                float wR = bitmapW / bitmapH;
                float hR = bitmapH / bitmapW;

                if (wR > containerW / containerH) {
                    containerH = (containerW / wR);
                } else {
                    containerW = (containerH / hR);
                }

                // The fitted size becomes the image view's size, so the photo keeps its aspect
                // ratio and never exceeds the container.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) containerW, (int) containerH);

                // After adding, the image is recorded as the selected URI, so cut tools can open
                // the file. It is then selected, and the current selection is cleared so that
                // nothing is left selected at start.
                mPhotoEditor.addImage(photoBitmap, ViewType.IMAGE, layoutParams, false);
                mPhotoEditor.setSelectedImageUri(mCurrentImageUri);
                mPhotoEditor.selectedView(mPhotoEditor.mCurrentSelectView, true);
                mPhotoEditor.mCurrentSelectView = null;

                if ( editImageIntent.getIntExtra(EDIT_IMAGE_TYPE,0) == 1001){
                    // its sticker
                    onImageObjectClick(null, ImageObjectType.STICKER_OBJECT);
                }else if ( editImageIntent.getIntExtra(EDIT_IMAGE_TYPE,0) == 1002){
                    // its Text
                    onImageObjectClick(null, ImageObjectType.TEXT_OBJECT);
                }
            }
        });
    }

    /* Setup listeners ..*/

    ColorAdapterListener colorAdapterListener = colorRes -> {
        if ( colorRes == R.color.color_1 ) {
            /*
            To make transparent background to image
             */
            mPhotoEditorView.setBackground(null);
            mPhotoEditorView.setBackgroundColor(Color.TRANSPARENT);
            // setPhotoImageBackground puts the checkerboard back on the sticker container. It also
            // saves the editor view's now transparent background as the preview, so a later Cancel
            // restores transparency.
            setPhotoImageBackground();
            // Passed to the export screen through onSuccess. It stays null until a colour is
            // picked here.
            isTransparent = true;
        }else{
            // A new drawable, so the one saved for Cancel is not recoloured in place.
            mPhotoEditorView.setBackground(new ColorDrawable(getResources().getColor(colorRes)));
            isTransparent = false;
        }
    };

    /**
     * Closes the background colour panel. Cancel puts back the background saved as
     * mPreviewImageBackground; Done saves the current one as the new value to return to. In both
     * cases the panel slides 200dp down, is hidden, and the menu container slides up from 300.
     */
    private final View.OnClickListener backgroundCancelDoneBtnListener = v -> {
        float vH = Utils.dpToPx(200);
        if ( v.getId() == R.id.backgroundColor_object_cancel) {
            mPhotoEditorView.setBackground(mPhotoEditorView.mPreviewImageBackground);
        }else {
            mPhotoEditorView.mPreviewImageBackground = mPhotoEditorView.getBackground();
        }

        doAnimate(0f, vH, mImageBackgroundColorChangeView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                mImageBackgroundColorChangeView.setVisibility(View.INVISIBLE);
                doAnimate(300f,0f, mMenuContainer, null);
            }
        });
    };


    @Override
    public void onBackPressed() {
        // An open bottom panel is closed as its Cancel button closes it. With none open the
        // editor closes, without popping the menu fragments off the back stack.
        if(mTextObjectFrame.getVisibility() == View.VISIBLE){
            // Only the Cancel ids found inside the frame's current fragment are clicked, so the
            // panel on screen closes through its own Cancel logic.
            for (int cancel : new int[]{R.id.object_sticker_cancel, R.id.text_object_dialog_cancel,
                    R.id.paint_object_dialog_cancel, R.id.blur_object_dialog_cancel}) {
                View button = mTextObjectFrame.findViewById(cancel);
                if (button != null) {
                    button.performClick();
                }
            }
            return;
        }

        if( mFlipImageObjectView.getVisibility() == View.VISIBLE ){
            findViewById(R.id.cut_object_flip_cancel).performClick();
            return;
        }

        if( mImageBackgroundColorChangeView.getVisibility() == View.VISIBLE){
            findViewById(R.id.backgroundColor_object_cancel).performClick();
            return;
        }

       // Reached only when no bottom panel is open.
       finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RE_CUT_SELECTED_IMAGE) {
            try {
                // Re-reads the bitmap at the selected URI, rotated by its stored orientation, and
                // passes it to applyNewImageChanges for the selected view. An IOException is only
                // logged, and the view keeps its old image.
                int angle = BitmapUtils.getOrientation( mPhotoEditor.getSelectedImageUri().getPath());
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mPhotoEditor.getSelectedImageUri());
                bitmap = BitmapUtils.rotateImage(bitmap,angle);
                mPhotoEditor.applyNewImageChanges(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if ( resultCode == RESULT_OK){
            /*
            Results from Camera/Gallery Here.
             */
            if (requestCode == CAMERA_REQUEST) {
                // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail Bitmap
                // under the "data" extra, so this background is low resolution.
                Bitmap capturedImage = (Bitmap) data.getExtras().get("data");
                BitmapDrawable bitmapDrawable = new BitmapDrawable(this.getResources(),capturedImage);
                // Storing it as the preview background makes a later Cancel in the colour panel
                // return to this picture instead of the older background.
                mPhotoEditorView.mPreviewImageBackground = bitmapDrawable;
                mPhotoEditorView.setBackground(bitmapDrawable);
            }else if(requestCode == PICK_REQUEST){
                try {
                    Uri selectedImage = data.getData();
                    // A gallery pick is decoded at full size from the returned content URI. A
                    // failure is logged and leaves the background unchanged.
                    Bitmap pickedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(this.getResources(), pickedImage);
                    mPhotoEditorView.mPreviewImageBackground = bitmapDrawable;
                    mPhotoEditorView.setBackground(bitmapDrawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Animates translationY of layout from sY to eY over 150 ms at constant speed. Callers chain
     * panel moves by starting the next doAnimate from the listener's onAnimationEnd.
     */
    public void doAnimate(Float sY, Float eY, View layout, AnimatorListenerAdapter animatorListenerAdapter) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(sY, eY);

        // Initializing Animator Class
        // to set the duration of Translation
        valueAnimator.setDuration(150);
        valueAnimator.setInterpolator(new LinearInterpolator());

        // Adding listener to animation
        // for it's state reporting
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = ((float)(animation.getAnimatedValue()));
                layout.setTranslationY(value);
            }
        });

        // A null listener is replaced by an empty adapter, so addListener always gets a listener
        // object.
        if ( animatorListenerAdapter == null) {
            animatorListenerAdapter = new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            };
        }

        // Adding listener to animation
        // for it going to the end
        valueAnimator.addListener(animatorListenerAdapter);
        // Starting the animation
        valueAnimator.start();
    }


    /**
     * Works like doAnimate but over 200 ms. Scale is set to scaleYX on every frame, so the scale
     * jumps on the first frame and only the translation moves smoothly.
     */
    public void doAnimateTop(Float sY, Float eY, View layout, AnimatorListenerAdapter animatorListenerAdapter, float scaleYX) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(sY, eY);

        // Initializing Animator Class
        // to set the duration of Translation
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());

        // Adding listener to animation
        // for it's state reporting
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = ((float)(animation.getAnimatedValue()));
                layout.setScaleX(scaleYX);
                layout.setScaleY(scaleYX);
                layout.setTranslationY(value);
            }
        });

        if ( animatorListenerAdapter == null) {
            animatorListenerAdapter = new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                }
            };
        }

        // Adding listener to animation
        // for it going to the end
        valueAnimator.addListener(animatorListenerAdapter);
        // Starting the animation
        valueAnimator.start();
    }

    /**
     * Swaps the decor bar for the cuts bar. The decor bar slides from 0 to 300, and only when that
     * ends does the cuts bar slide from 300 to 0. barShown changes at once, before either
     * animation has run.
     */
    public void showCutsMenuBar(){
        if( inTransition){
            return;
        }

        if( barShown.equals("cuts") ){
            return;
        }
        barShown = "cuts";
        inTransition = true;
        Float sY = 0f;
        Float eY = 300f;
        doAnimate(sY,eY,mBottomDecorMenus,new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                doAnimate(eY, sY, mBottomCutsMenus, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        inTransition = false;
                    }
                });
            }
        });
    }

    /**
     * The reverse of showCutsMenuBar: the cuts bar leaves first, then the decor bar comes in, and
     * inTransition clears at the very end.
     */
    public void showDecorMenuBar(){
        if( inTransition){
            return;
        }
        if( barShown.equals("decor") ){
            return;
        }
        barShown = "decor";
        Float sY = 0f;
        Float eY = 300f;
        inTransition = true;
        doAnimate(sY,eY,mBottomCutsMenus,new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                doAnimate(eY, sY, mBottomDecorMenus, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        inTransition = false;
                    }
                });
            }
        });
    }

    /**
     * Slides whichever bar barShown names down to 300. inTransition is cleared as soon as the
     * animation starts, so it does not hold off a bar switch while this animation runs.
     */
    void hideMenusForObjects(){
        inTransition = true;
        Float sY = 0f;
        Float eY = 300f;
        if(barShown.equals("decor")){
            doAnimate(sY,eY,mBottomDecorMenus, null);
        }else{
            doAnimate(sY,eY,mBottomCutsMenus, null);
        }
        inTransition = false;
    }

    private void showTextObjectFragment(Fragment fragment){
        // The fragment replaces whatever is in the object frame. The frame must be visible before
        // the slide from 1000 to 0 starts, or the animation would not be seen.
        addFragmentToBackStack(fragment,R.id.text_object_bottom_dialog);
        mTextObjectFrame.setVisibility(View.VISIBLE);
        doAnimate(TEXT_OBJECT_FRAME_Y, 0f, mTextObjectFrame, null);
    }

    /**
     * Each call replaces the fragment in the container id and records the change on the back
     * stack. The count is only logged, and commit runs asynchronously.
     */
    private void addFragmentToBackStack( Fragment fragment, int id){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        int count =  getSupportFragmentManager().getBackStackEntryCount();
        Log.w(TAG,"count:- "+count);
        fragmentTransaction.replace(id,fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void removeFragmentFromBackStack(Fragment fragment){
        // Removes the fragment and also pops the newest back stack entry. Callers pass the
        // fragment that was added last, so the pop matches its add.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onImageToolsClick(View view, ImageToolsType toolsType) {
        if ( toolsType == ImageToolsType.DELETE_OBJECT){
            mPhotoEditor.deleteSelectView();
        }else if( toolsType == ImageToolsType.DUPLICATE ){
            mPhotoEditor.duplicateSelectedView();
        }else if (toolsType == ImageToolsType.FLIP_EFFECT){
            // flip this object
            mFlipImageObjectView.setVisibility(View.VISIBLE);
            float bottomY = Utils.dpToPx(150);
            doAnimate(0f, 300f, mBottomCutsMenus, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    doAnimate(bottomY, 0f, mFlipImageObjectView, null);
                }
            });

        }else if (toolsType == ImageToolsType.CUT_PERSON && mPhotoEditor.mCurrentSelectView.getTag() != ViewType.STICKER) {
            // its cut people
            Intent intent = CutImageActivity.callingIntent(this, mPhotoEditor.getSelectedImageUri(), "editor", CutToolTypes.PERSON.toString());
            startActivityForResult(intent,RE_CUT_SELECTED_IMAGE);

        }else if ( toolsType == ImageToolsType.ERASER && mPhotoEditor.mCurrentSelectView.getTag() != ViewType.STICKER ){
            Intent intent = CutImageActivity.callingIntent(this, mPhotoEditor.getSelectedImageUri(), "editor", CutToolTypes.ERASER.toString());
            startActivityForResult(intent,RE_CUT_SELECTED_IMAGE);

        }else if( toolsType == ImageToolsType.FREEHAND_CUT && mPhotoEditor.mCurrentSelectView.getTag() != ViewType.STICKER) {
            Intent intent = CutImageActivity.callingIntent(this, mPhotoEditor.getSelectedImageUri(), "editor", CutToolTypes.FREE_HAND.toString());
            startActivityForResult(intent,RE_CUT_SELECTED_IMAGE);

        }else if( toolsType == ImageToolsType.CROP_SHAPE && mPhotoEditor.mCurrentSelectView.getTag() != ViewType.STICKER) {
            Intent intent = CutImageActivity.callingIntent(this, mPhotoEditor.getSelectedImageUri(), "editor", CutToolTypes.CROP_SHAPE.toString());
            startActivityForResult(intent,RE_CUT_SELECTED_IMAGE);

        }else if(toolsType == ImageToolsType.OPACITY) {

            // The current alpha is kept so Cancel can restore it. The progress is alpha times 100,
            // so alpha 0.6 gives 60. setProgress can also fire onProgressChanged, which applies
            // progress divided by getMax() back to the view.
            imageOpacity = mPhotoEditor.getCurrentViewImageView().getAlpha();
            float opac = mPhotoEditor.getCurrentViewImageView().getAlpha()*100;
            mObjectOpacitySeekbar.setProgress((int) opac);
            doAnimate(0f, 300f ,mBottomCutsMenus, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    mObjectOpacityView.setVisibility(View.VISIBLE);
                    doAnimate(300f, 0f ,mObjectOpacityView, null);
                }
            });

        }else if( toolsType == ImageToolsType.DRAWING){
            // Drawing raises the board by 200 and keeps the top bar in place, because the drawing
            // undo/redo bar replaces the main toolbar there. The helper box is cleared so it is
            // not drawn over.
            boardAnimationOn(false);
            mainToolbar.setVisibility(View.INVISIBLE);
            drawingToolbar.setVisibility(View.VISIBLE);
            mPhotoEditor.clearHelperBox();
            mPhotoEditor.setDrawingEnable(true);
            doAnimate(0f, 300f ,mMenuContainer, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    showTextObjectFragment(mObjectDrawingFragment);
                }
            });
        }else if( toolsType == ImageToolsType.BLUR ){
            // Blur raises the board the same way as text: the top bar moves up 250 and the
            // container moves up 400.
            boardAnimationOn(true);
            mPhotoEditor.clearHelperBox();
            doAnimate(0f, 300f ,mMenuContainer, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    showTextObjectFragment(mObjectBlurFragment);
                }
            });
        }
    }

    @Override
    public void onImageObjectClick(View view, ImageObjectType objectType) {
        if ( objectType == ImageObjectType.TEXT_OBJECT) {
            boardAnimationOn(true);
            Float sY = 0f;
            Float eY = 300f;
            doAnimate(sY,eY,mMenuContainer,new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    TextStyleBuilder textStyle = new TextStyleBuilder();
                    textStyle.withTextColor(Color.BLACK);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is forced open so the user can type into the placeholder text
                    // at once. Setting barShown to "" makes the next showCutsMenuBar or
                    // showDecorMenuBar pass its guard whichever bar was up.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    // adding text object to image editor...
                    mPhotoEditor.addText("Enter Your Text",textStyle);
                    showTextObjectFragment(mObjectTextFragment);
                    barShown = "";
                }
            });

        }else if( objectType == ImageObjectType.STICKER_OBJECT){
            boardAnimationOn(true);
            Float sY = 0f;
            Float eY = 300f;
            doAnimate(sY,eY,mMenuContainer,new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showTextObjectFragment(mObjectStickerFragment);
                }
            });
        } else if ( objectType == ImageObjectType.BACKGROUND) {
            showBackgroundDialog(this);
        }else if( objectType == ImageObjectType.IMAGE){
            // Adds a bundled drawable with 30dp extra in each dimension. The bitmap is then
            // written to a file whose URI becomes the selected URI, so the cut tools have a file
            // to open. A write failure is only logged.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.got_s);
            mPhotoEditor.addImage(bitmap, ViewType.IMAGE, new RelativeLayout.LayoutParams(bitmap.getWidth() + Utils.dpToPx(30), bitmap.getHeight() + Utils.dpToPx(30)), false);
            try {
                mPhotoEditor.setSelectedImageUri(FileUtils.createFileFromBitmap(bitmap, this));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales the sticker container to 0.7 and lifts it to make room for a bottom panel. Text-style
     * panels lift it 400 and also push the top bar 250 up. Drawing lifts it only 200 and leaves
     * the top bar in place.
     */
    public void boardAnimationOn( boolean isText ){
        float containerTranslateY = 0f;
        float topBarTranslateY = -250f;
        if ( isText) {
            containerTranslateY = -400f;
            doAnimate(0f, topBarTranslateY, mTopBar, null);
        }else{
            containerTranslateY = -200f;
        }
        doAnimateTop(0f, containerTranslateY, mImageStickerContainer, new AnimatorListenerAdapter() {}, .7f);
    }

    /**
     * Bring the board back to scale 1. With isText true, the top bar returns from -250 and the
     * container animates from -400 to 0. With isText false, start and end are both 0, so the
     * container snaps to 0 and only its scale changes.
     */
    public void boardAnimationOff(boolean isText){
        float containerTranslateY = 0f;
        float topBarTranslateY = -250f;
        if ( isText) {
            containerTranslateY = -400f;
            doAnimate(topBarTranslateY, 0f , mTopBar, null);
        }
        doAnimateTop(containerTranslateY, 0f, mImageStickerContainer, new AnimatorListenerAdapter() {
        }, 1f);
    }

    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {
        boardAnimationOn(true);
        showTextObjectFragment(mObjectTextFragment);
    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
        Float sFY = 0f;
        Float eY = 300f;
        Utils.hideKeyboard(this);
        if (viewType == ViewType.TEXT ) {
            if ( mShowLayersFrame.getVisibility() == View.VISIBLE) {
                return;
            }
            mBottomDecorMenus.setTranslationY(0);
            mBottomCutsMenus.setTranslationY(300);
            doAnimate(eY, sFY, mMenuContainer, null);
            barShown = "decor";

        }else if ( viewType == ViewType.IMAGE || viewType == ViewType.STICKER) {
            // Removing an image or sticker clears the current URI. The cuts bar then slides out
            // and the decor bar slides in from 300.
            mCurrentImageUri = null;
            doAnimate(sFY,eY,mBottomCutsMenus, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    doAnimate(300f,0f,mBottomDecorMenus,null);
                    barShown = "decor";
                }
            });
        }
        // Reached by every path that does not return early, so barShown is "decor" before the
        // nested animation ends.
        barShown = "decor";
        Utils.hideKeyboard(this);
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onFailure(@NonNull Exception exception) {
        // A failed save shows a toast; no file cleanup or retry happens here.
        Toast.makeText(this, "Save Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(@NonNull String imagePath) {
        // The saved path becomes a file URI for the export screen, together with the transparency
        // flag set by the colour panel.
        navigateToExport(isTransparent,Uri.fromFile(new File(imagePath)));
    }


    @Override
    public void onClickedViewListener(ViewType viewType) {
        // Reacts to a tap on an object.
        Utils.hideKeyboard(this);
        float sY = 0f;
        float eY = 300f;
        if ( viewType == ViewType.IMAGE || viewType == ViewType.STICKER )
        {
            // For an image or sticker, an open panel is closed first and the click does nothing
            // else. An open text frame is ended as a sticker panel with requestCode 0.
            if( mTextObjectFrame.getVisibility() == View.VISIBLE){
                mBottomDecorMenus.setTranslationY(300);
                mBottomCutsMenus.setTranslationY(0);
                onDialogDismiss(true, mObjectStickerFragment,0);
                return;
            }else if(mObjectOpacityView.getVisibility() == View.VISIBLE){
                doAnimate(0f, 300f ,mObjectOpacityView, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        mObjectOpacityView.setVisibility(View.INVISIBLE);
                        doAnimate(200f,0f,mBottomCutsMenus,null);
                    }
                });

                return;
            }else if( mFlipImageObjectView.getVisibility() == View.VISIBLE ){
                float bottomY = Utils.dpToPx(160);
                doAnimate(0f, bottomY, mFlipImageObjectView, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        mFlipImageObjectView.setVisibility(View.INVISIBLE);
                        doAnimate(300f, 0f, mBottomCutsMenus, null);
                        barShown = "cuts";
                    }
                });
                return;
            }

            // With the menu container slid away, the cuts bar is set as shown and the container
            // slides back up, so a selected image shows its cut tools.
            if (mMenuContainer.getTranslationY() > 0) {
                mBottomDecorMenus.setTranslationY(300);
                mBottomCutsMenus.setTranslationY(0);
                doAnimate(eY, sY, mMenuContainer, null);
                return;
            }

           // The decor bar at translation 0 means it is on screen. Setting barShown to "decor"
           // first lets showCutsMenuBar pass its guard and do the swap. Otherwise the cuts bar is
           // already up and is only recorded.
           if ( mBottomDecorMenus.getTranslationY() == 0.0f ){
               barShown = "decor";
               showCutsMenuBar();
           }else {
               barShown = "cuts";
           }

        }else {
            // Any other view type, such as text, closes an open text panel with requestCode 1 to
            // end editing. The menu container is then hidden unless it already is.
            barShown = "cuts";
            if( mTextObjectFrame.getVisibility() == View.VISIBLE){
                onDialogDismiss(true,mObjectTextFragment,1);
            }
            if (mMenuContainer.getTranslationY() > 0) {
                return;
            }
            doAnimate(sY, eY, mMenuContainer, null);
        }
    }

    private void navigateToExport(Boolean isTransparent, Uri imageUri){
        // An ACTION_VIEW intent whose category is the package name, so only an activity declaring
        // that category receives it. The image URI goes under a key from string resources, and the
        // flag under "Transparent".
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(getPackageName());
        intent.putExtra(getString(R.string.image_uri),imageUri);
        intent.putExtra("Transparent",isTransparent);
        startActivity(intent);
    }
    /**
     * Uses the Play in-app review API. It asks for a ReviewInfo and launches the review flow only
     * if that request succeeded. The launch result is ignored.
     */
    private void handleRatingPopup(){
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if( task.isSuccessful() ){
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> launchReview = manager.launchReviewFlow(this, reviewInfo);
                launchReview.addOnCompleteListener(task1 -> {
                });
            }
        });
    }

    public void showBackgroundDialog(Activity activity) {
        // The dialog cannot be cancelled by Back or an outside tap; it closes only through its
        // buttons. The field is kept so onRequestPermissionsResult can dismiss it after a camera
        // grant.
        backgroundDialog= new Dialog(activity);
        backgroundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        backgroundDialog.setCancelable(false);
        backgroundDialog.setContentView(R.layout.photo_background_dialog);

        View dGalleryBtn = backgroundDialog.findViewById(R.id.photo_background_dialog_gallery_btn);
        View dColorBtn = backgroundDialog.findViewById(R.id.photo_background_dialog_color_btn);
        View dCameraBtn = backgroundDialog.findViewById(R.id.photo_background_dialog_Camera_btn);
        View dCloseBtn = backgroundDialog.findViewById(R.id.close_dialog_btn);

        // The three button backgrounds must be GradientDrawables, or these casts throw
        // ClassCastException. Each is tinted with its own colour.
        GradientDrawable galleryBtnShape = (GradientDrawable) dGalleryBtn.getBackground();
        galleryBtnShape.setColor(Color.parseColor("#1BA2FC"));
        GradientDrawable colorBtnShape = (GradientDrawable) dColorBtn.getBackground();
        colorBtnShape.setColor(Color.parseColor("#246B7A"));
        GradientDrawable cameraBtnShape = (GradientDrawable) dCameraBtn.getBackground();
        cameraBtnShape.setColor(Color.parseColor("#2C9856"));

        // The dialog closes before the chooser opens. The picked image arrives in onActivityResult
        // under PICK_REQUEST.
        dGalleryBtn.setOnClickListener(view -> {
            backgroundDialog.dismiss();
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_REQUEST);

        });
        // Opens the background colour panel. The menu container slides away first, then the panel
        // rises from 150dp below. Its Cancel and Done later slide it down by 200dp.
        dColorBtn.setOnClickListener(view -> {
            float vH = Utils.dpToPx(150);
            backgroundDialog.dismiss();
            // Set the color Background for Image Object...
            doAnimate(0f, 300f, mMenuContainer, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    mImageBackgroundColorChangeView.setVisibility(View.VISIBLE);
                    doAnimate(vH, 0f, mImageBackgroundColorChangeView, null);
                }
            });

        });
        dCameraBtn.setOnClickListener(view -> {

            // On API 23 and above the camera permission is requested at run time with code 101,
            // and the dialog stays open. onRequestPermissionsResult starts the camera and closes
            // the dialog once it is granted.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(EditPhotoActivity.this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.CAMERA},101);
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent,CAMERA_REQUEST);
            backgroundDialog.dismiss();
        });

        // Closing does nothing else, so the background stays as it was.
        dCloseBtn.setOnClickListener(view -> backgroundDialog.dismiss());
        backgroundDialog.show();
    }

    /*
    Start layers Fragment and setup UI  ...
     */
    private void showSideLayerFragment(){
        // A new layers fragment is made on each opening from the editor's current list of views,
        // so it shows the objects as they are now. The main toolbar gives way to the layers
        // toolbar.
        mShowLayersFrame.setVisibility(View.VISIBLE);
        mObjectsLayerFragment = ObjectsLayerFragment.newInstance(this, mPhotoEditor.getAllViews());
        addFragmentToBackStack(mObjectsLayerFragment,R.id.show_layers_frame );
        mainToolbar.setVisibility(View.INVISIBLE);
        layersToolbar.setVisibility(View.VISIBLE);
    }

    /*
    Cancel layer selection and reset the layers toolbar ...
     */

    public void cancelMergerLayers(){
        // The tag "1001" marks selection mode off and "1002" marks it on. The select-count label
        // hides and the Done button returns, matching what mLayerToolbarBtnListener undoes on
        // entering selection.
        layersSelectCancelBtn.setText("Select");
        layersSelectCancelBtn.setTag("1001");
        layersSelectCount.setVisibility(View.INVISIBLE);
        layersToolbarDone.setVisibility(View.VISIBLE);
        mObjectsLayerFragment.endLayerSelection();
    }

    /*
    Opacity Seekbar Methods begins..
     */

    private float imageOpacity;

    /**
     * Cancel restores the alpha remembered when the opacity panel opened. Done keeps whatever the
     * seek bar applied. In both cases the panel slides down 300, hides, and the cuts bar rises
     * from 200.
     */
    private final View.OnClickListener mObjectOpacityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ( v.getId() == R.id.object_opacity_cancel) {
                mPhotoEditor.setSelectViewImageAlpha(imageOpacity);
            }
            doAnimate(0f, 300f ,mObjectOpacityView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    mObjectOpacityView.setVisibility(View.INVISIBLE);
                    doAnimate(200f,0f,mBottomCutsMenus,null);
                }
            });
        }
    };

    /**
     * Null until a colour is chosen in the background panel. color_1 sets it true and any other
     * colour sets it false.
     */
    public Boolean isTransparent;

    /**
     * Undo steps back only when getCanUndo is true. If it is false, the undo button is disabled
     * and dimmed instead. After any undo, a possible redo lights the redo button. Redo is handled
     * the same way with the two buttons swapped.
     */
    private final View.OnClickListener mDrawingUndoRedoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( v.getId() == R.id.drawing_undo_container ){
                if( mPhotoEditor.getCanUndo() )
                    mPhotoEditor.undoDrawingPaths();
                else{
                    undoDrawingBtn.setEnabled(false);
                    undoDrawingBtn.setAlpha(0.5f);
                }

                if( mPhotoEditor.getCanRedo() ){
                    redoDrawingBtn.setAlpha(1.0f);
                    redoDrawingBtn.setEnabled(true);
                }
            }else{
                if( mPhotoEditor.getCanRedo() )
                    mPhotoEditor.redoDrawingPaths();
                else{
                    redoDrawingBtn.setAlpha(0.5f);
                    redoDrawingBtn.setEnabled(false);
                }

                if( mPhotoEditor.getCanUndo() ){
                    undoDrawingBtn.setAlpha(1.0f);
                    undoDrawingBtn.setEnabled(true);
                }
            }
        }
    };

    /**
     * Each progress change is applied to the selected view at once, as progress divided by the
     * bar's maximum. For a maximum of 100, progress 25 gives alpha 0.25.
     */
    private final SeekBar.OnSeekBarChangeListener mOpacitySeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            float opacity = (float) progress / seekBar.getMax();
            mPhotoEditor.setSelectViewImageAlpha(opacity);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /*
    Show or hide the layers panel ...
     */

    private final View.OnClickListener mLayerObjectBtnClickListener = new View.OnClickListener() {
        // Tapping the layers button while layer multi-selection is active does nothing. When the
        // panel is closed, it opens at once if the menu container is already hidden, or after the
        // container slides away if not. When the panel is open, it slides shut, its fragment is
        // removed, and the toolbars swap back.
        @Override
        public void onClick(View v) {
            if (layersSelectCount.getVisibility()==View.VISIBLE) return;
            if( mShowLayersFrame.getVisibility() == View.GONE  ){
                if( mMenuContainer.getTranslationY() > 0 ){
                    showSideLayerFragment();
                }else {
                    doAnimate(0f, 300f ,mMenuContainer, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation, boolean isReverse) {
                            showSideLayerFragment();
                        }
                    });
                }
            }else{
                mObjectsLayerFragment.hideSideViewWithAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mShowLayersFrame.setVisibility(View.GONE);
                        removeFragmentFromBackStack(mObjectsLayerFragment);
                        mainToolbar.setVisibility(View.VISIBLE);
                        layersToolbar.setVisibility(View.INVISIBLE);
                        // If a text object is selected, the menu container stays down when the
                        // layers panel closes.
                        if( mPhotoEditor.mCurrentSelectView != null && mPhotoEditor.mCurrentSelectView.getTag() == ViewType.TEXT ){
                            return;
                        }
                        doAnimate(300f,0f,mMenuContainer,null);
                    }
                });
            }
        }
    };

    /*
    Layers Select Button Toggle ( DONE & CANCEL ) ...
     */

    private final View.OnClickListener mLayerToolbarBtnListener = new View.OnClickListener() {
        // Done closes the layers panel like the layers button does, but never brings the menu
        // container back. The select button toggles multi-selection on its tag: "1001" enters
        // selection and clears the current object selection, and any other tag cancels through
        // cancelMergerLayers.
        public void onClick(View v) {
            int id = v.getId();
            if ( id == R.id.layer_select_done) {
               mObjectsLayerFragment.hideSideViewWithAnimation(new AnimatorListenerAdapter() {
                   @Override
                   public void onAnimationEnd(Animator animation) {
                       super.onAnimationEnd(animation);
                       mShowLayersFrame.setVisibility(View.GONE);
                       removeFragmentFromBackStack(mObjectsLayerFragment);
                       mainToolbar.setVisibility(View.VISIBLE);
                       layersToolbar.setVisibility(View.INVISIBLE);
                   }
               });
            } else if( id == R.id.layer_select_btn ){
                if(layersSelectCancelBtn.getTag().equals("1001")){
                    layersSelectCancelBtn.setText("Cancel");
                    layersSelectCancelBtn.setTag("1002");
                    layersSelectCount.setVisibility(View.VISIBLE);
                    layersToolbarDone.setVisibility(View.INVISIBLE);
                    mObjectsLayerFragment.startLayerSelection();
                    mPhotoEditor.mCurrentSelectView = null;
                }else{
                    cancelMergerLayers();
                }
            }
        }
    };

    /*
    Flip Button Listener Objects...
     */
    private final View.OnClickListener flipCancelDoneBtnListener = (View v) -> {
        // Any button other than Done undoes the flips made while the panel was open. The panel
        // then slides 160dp down, hides, and the cuts bar comes back from 300.
        float bottomY = Utils.dpToPx(160);
        if ( v.getId() != R.id.cut_object_flip_done ){
            mPhotoEditor.resetFlipView();
        }

        doAnimate(0f, bottomY, mFlipImageObjectView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                mFlipImageObjectView.setVisibility(View.INVISIBLE);
                doAnimate(300f,0f,mBottomCutsMenus,null);
                barShown = "cuts";
            }
        });
    };

    private final View.OnClickListener flipSelectionBtnListener = (View v) -> {
        // Each tap flips the selected object once more. Two taps on the same button return it to
        // where it started.
        if(v.getId() == R.id.cut_object_vertical_btn) {
            mPhotoEditor.flipSelectedVerticalView();
        }else{
            mPhotoEditor.flipSelectedHorizontalView();
        }
    };

    /*
    Dismiss the Current Opened Fragment Dialog...
     */
    @Override
    public void onDialogDismiss(boolean isSave, Fragment fragment, int requestCode) {
        // Closing any object panel restores the main toolbar and hides the drawing toolbar. It
        // also disables and dims both undo and redo buttons, so they start disabled the next time
        // drawing opens.
        mainToolbar.setVisibility(View.VISIBLE);
        drawingToolbar.setVisibility(View.INVISIBLE);
        undoDrawingBtn.setEnabled(false);
        redoDrawingBtn.setEnabled(false);
        undoDrawingBtn.setAlpha(0.5f);
        redoDrawingBtn.setAlpha(0.5f);
        // Stickers are kept only when the panel closes with save and mergeStickers returns true.
        // In that case the cuts bar is set as the shown bar. Otherwise, and on any cancel, the
        // stickers added in the panel are discarded.
        if( fragment == mObjectStickerFragment ){
            if( isSave && mPhotoEditor.mergeStickers() ) {
                mBottomDecorMenus.setTranslationY(300);
                mBottomCutsMenus.setTranslationY(0);
                barShown = "cuts";
            }else {
                mPhotoEditor.discardStickersFromParent();
            }
        }
        doAnimate(0f, TEXT_OBJECT_FRAME_Y, mTextObjectFrame, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTextObjectFrame.setVisibility(View.INVISIBLE);

                // requestCode 1 ends text editing, hides the keyboard and marks the cuts bar.
                // Any other value refocuses the current view and slides the menu container back.
                if( requestCode == 1 ){
                    Utils.hideKeyboard(EditPhotoActivity.this);
                    mPhotoEditor.doneEditing();
                    barShown = "cuts";
                }else {
                    mPhotoEditor.focusOnCurrentView();
                    doAnimate(300f,0f,mMenuContainer,null);
                }
                // The fragment is removed only after the frame has slid off screen and been
                // hidden, so its view stays visible during the animation.
                removeFragmentFromBackStack(fragment);
            }
        });

        // Drawing is the only panel opened with boardAnimationOn(false), so it alone passes false
        // here. Every other panel lowered the top bar and lifted the board by 400, and passes
        // true.
        boardAnimationOff(fragment != mObjectDrawingFragment);

    }

    void setPhotoImageBackground() {
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable. A new checkerboard drawable is created on each call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mImageStickerContainer.setBackgroundDrawable(CheckerboardDrawable.create());
        } else {
            mImageStickerContainer.setBackground(CheckerboardDrawable.create());
        }
        // Saves the editor view's current background as the one the colour panel's Cancel goes
        // back to.
        mPhotoEditorView.mPreviewImageBackground = mPhotoEditorView.getBackground();
    }
}
