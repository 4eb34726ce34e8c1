/*
 * Lets the user cut part of a photo and saves the result back to the photo's own Uri. onCreate
 * decodes and rotates the image, then waits for the first layout pass to fit it to the clipboard
 * area and give it to FreeHandCropView. CutMenuFragment reports tool and shape choices back
 * through the listener callbacks. setSelectedTool switches the crop view's mode, and for PERSON it
 * runs asynchronous segmentation that replaces mainBitmap. On Done, the current tool decides how
 * mainBitmap is produced before it is written as PNG, and then the activity either closes or opens
 * EditPhotoActivity.
 */
package com.pridaren.cutphoto;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.pridaren.BaseActivity;
import com.pridaren.cutphoto.cenums.CutToolTypes;
import com.pridaren.cutphoto.cenums.ShapeTypes;
import com.pridaren.cutphoto.cinterface.OnCutMenuChangeListener;
import com.pridaren.cutphoto.cinterface.OnCutShapeChangeListener;
import com.pridaren.cutphoto.cviews.CheckerboardDrawable;
import com.pridaren.cutphoto.cviews.FreeHandCropView;
import com.pridaren.cutphoto.fragment.CutMenuFragment;
import com.pridaren.cutphoto.utils.BitmapUtils;
import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.EditPhotoActivity;
import com.pridaren.photoeditor.editor.MultiTouchListener;
import com.pridaren.photoeditor.editor.OnPhotoEditorListener;
import com.pridaren.photoeditor.editor.ViewType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * onCreate passes this activity to CutMenuFragment as both listeners, so tool, shape and free-hand
 * choices arrive through onMenuItemSelect, onShapeSelect and onFreeHandType.
 */
public class CutImageActivity extends BaseActivity implements OnCutMenuChangeListener, OnCutShapeChangeListener {


    /**
     * Request code used when asking for the write permission and matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_WRITE_STORAGE = 9;

    /**
     * Both the source and the destination: the image is decoded from this Uri, and
     * updateFileFromUri overwrites the same content.
     */
    private Uri imageUri;

    /**
     * Starts from the intent's tool name and changes with each menu selection; the Done handler
     * branches on it.
     */
    private CutToolTypes mCutToolTypes;
    /**
     * Stays null until the first onShapeSelect, so the menu fragment is created with a null shape.
     */
    private ShapeTypes mShapeTypes;

    final int ALPHA_VALUE = 255;

    private static final String SCREEN_TYPE = "screen_type";
    /**
     * Used only as the extra key under which callingIntent stores the Uri and onCreate reads it
     * back.
     */
    private static final String EXTRA_URI = "https://images.example/cut/photo.jpg";
    private static final String SELECTED_TOOL = "selected_tools";

    private RelativeLayout mainWorkSpace;
    private RelativeLayout mainClipBoard;
    /**
     * Sized to the fitted bitmap after layout, centered, and dragged around inside mainClipBoard.
     */
    public RelativeLayout containerCutFrame;

    private TextView cancelCutImage;
    private TextView doneNextCutImage;

    public FreeHandCropView freeHandCropView;
    public MultiTouchListener multiTouchListener;

    private ImageView tansBackImageView;
    private ImageView cutScreenBack;

    /**
     * The working image: rotated, resized, cropped or replaced by the segmentation foreground;
     * whatever it holds when Done is tapped is what gets written.
     */
    private Bitmap mainBitmap = null;

    /**
     * Offset between the frame's position and the raw touch point, taken on ACTION_DOWN. For
     * example, a frame at x=100 touched at raw x=250 gives dX=-150, so a move to raw x=300 puts
     * the frame at x=150.
     */
    private float dX;
    private float dY;

    private MLImageSegmentationAnalyzer mAnalyzer;

    /**
     * When this is still false at Done, the file is passed on unchanged without writing. It
     * becomes true on a non-Main screen, for CROP_SHAPE and PERSON, and on any two-finger down.
     */
    private boolean toolActionPerformed = false;

    private boolean isNextBtnClicked = false;

    /**
     * selectedTool must be a CutToolTypes constant name, and screenType "Main" selects the editor
     * flow.
     */
    public static Intent callingIntent(Context context, Uri fileUri, String screenType, String selectedTool) {
        Intent intent = new Intent(context, CutImageActivity.class);
        // Uri is Parcelable, which is why onCreate reads it back with getParcelableExtra.
        intent.putExtra(EXTRA_URI, fileUri);
        intent.putExtra(SCREEN_TYPE, screenType);
        intent.putExtra(SELECTED_TOOL, selectedTool);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_image);
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);

        imageUri = getIntent().getParcelableExtra(EXTRA_URI);
        initView();

        try {
            // If loading fails, mainBitmap stays null and the screen closes below.
            int orientation = BitmapUtils.getOrientation(imageUri.getPath());
            mainBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            mainBitmap = BitmapUtils.rotateImage(mainBitmap, orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mainBitmap == null) {
            Toast.makeText(this, "Image could not be opened", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Must come after initView, because the listener is built from the mainWorkSpace and
        // mainClipBoard fields.
        multiTouchListener = getMultiTouchListener();

        // valueOf needs an exact constant name; any other string throws IllegalArgumentException.
        mCutToolTypes = CutToolTypes.valueOf(getIntent().getStringExtra(SELECTED_TOOL));
        String screenType = getIntent().getStringExtra(SCREEN_TYPE);
        // Outside the Main flow the button reads Done, cancel replaces back, and the action flag
        // is forced true so Done always writes the file.
        if (!screenType.equals("Main")) {
            doneNextCutImage.setText("Done");
            doneNextCutImage.setVisibility(View.VISIBLE);
            cutScreenBack.setVisibility(View.GONE);
            cancelCutImage.setVisibility(View.VISIBLE);
            toolActionPerformed = true;
        }

        // Must come after multiTouchListener is built, because every tool branch sets its
        // oneFingerTranslate flag.
        setSelectedTool(mCutToolTypes);

        final CutMenuFragment fragment = CutMenuFragment.newInstance(CutImageActivity.this, mCutToolTypes, CutImageActivity.this, mShapeTypes);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.cut_menu_fragment, fragment);
        // Back presses never pop this entry, because onBackPressed finishes the activity directly.
        transaction.addToBackStack(null);
        transaction.commit();

        cancelCutImage.setOnClickListener(v -> finish());
        CutImageActivity.this.findViewById(R.id.cut_image_cancel).setOnClickListener(v -> finish());

        doneNextCutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CutImageActivity.this.showLoading("Loading....");
                // Only the first tap goes on to save; the flag is cleared only when a write fails,
                // so later taps return here.
                if (isNextBtnClicked) {
                    return;
                }
                isNextBtnClicked = true;
                // Nothing was edited, so the original Uri goes on as it is.
                if (!toolActionPerformed) {
                    onCroppedRegionSaved(imageUri);
                    return;
                }
                // For PERSON, mainBitmap already holds the segmented foreground set in analyze, so
                // it is written without cropping.
                if (mCutToolTypes == CutToolTypes.PERSON) {
                    try {
                        if (updateFileFromUri()) {
                            onCroppedRegionSaved(imageUri);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (mCutToolTypes == CutToolTypes.CROP_SHAPE) {
                    // The cropped result from the view replaces mainBitmap before it is written.
                    mainBitmap = freeHandCropView.cropImage(true);
                    try {
                        if (updateFileFromUri()) {
                            onCroppedRegionSaved(imageUri);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (mCutToolTypes == CutToolTypes.FREE_HAND) {
                    mainBitmap = freeHandCropView.cropImage(true);
                    try {
                        if (updateFileFromUri()) {
                            onCroppedRegionSaved(imageUri);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (mCutToolTypes == CutToolTypes.ERASER) {
                    try {
                        mainBitmap = freeHandCropView.cropImage(true);
                        if (updateFileFromUri()) {
                            onCroppedRegionSaved(imageUri);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        cutScreenBack.setOnClickListener(v -> finish());

        multiTouchListener.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick(View view) {

            }

            @Override
            public void onLongClick() {

            }

            // A two-finger press counts as an edit. For tools other than PERSON, the crop view
            // gets the current mainBitmap and then the same event.
            @Override
            public void onDownDoubleFingerAction(MotionEvent motionEvent) {
                toolActionPerformed = true;
                if (mCutToolTypes != CutToolTypes.PERSON) {
                    freeHandCropView.mBitmap = mainBitmap;
                    freeHandCropView.onTouch(freeHandCropView, motionEvent);
                }
            }

            @Override
            public void onDownAction(View view) {

            }
        });

        containerCutFrame.setOnTouchListener(multiTouchListener);

        mainClipBoard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down and move are consumed; every other action returns false so it is not
                // handled here.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dX = containerCutFrame.getX() - event.getRawX();
                        dY = containerCutFrame.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A zero duration makes the animation jump to the new position at once, so
                        // the frame follows the finger without lag.
                        containerCutFrame.animate()
                                .x(event.getRawX() + dX)
                                .y(event.getRawY() + dY)
                                .setDuration(0)
                                .start();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Runs once: the listener removes itself first, because changing containerCutFrame's
        // layout params below starts another layout pass that would otherwise call this again. The
        // measured size of mainClipBoard is only known after layout, so the bitmap is fitted to
        // it here.
        mainClipBoard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mainClipBoard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mainClipBoard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                float width = mainClipBoard.getMeasuredWidth();
                float height = mainClipBoard.getMeasuredHeight();
                // The frame then takes the resized bitmap's own width and height, which need not
                // equal the clipboard's, and is centered in it.
                mainBitmap = BitmapUtils.resizeBitmap(mainBitmap, (int) width, (int) height);

                int w = mainBitmap.getWidth();
                int h = mainBitmap.getHeight();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                containerCutFrame.setLayoutParams(layoutParams);
                containerCutFrame.requestLayout();

                // The checkerboard set afterwards sits behind the bitmap and shows through
                // wherever cutting leaves transparent pixels.
                freeHandCropView.setFreeHandBitmap(CutImageActivity.this, mainBitmap);
                setPhotoImageBackground();
            }
        });
    }

    private void initView() {
        freeHandCropView = findViewById(R.id.crop_freeHand);
        mainWorkSpace = findViewById(R.id.main_work_space);
        mainClipBoard = findViewById(R.id.main_clip_board);
        containerCutFrame = findViewById(R.id.container_cut_frame);
        cancelCutImage = findViewById(R.id.cut_image_cancel);
        doneNextCutImage = findViewById(R.id.next_btn);
        cutScreenBack = findViewById(R.id.cut_back_btn);

        // The listener consumes nothing, so touches still reach the view's own touch handling.
        freeHandCropView.setOnTouchListener((view, motionEvent) -> false);
        freeHandCropView.setDrawingCacheEnabled(true);
        freeHandCropView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        freeHandCropView.setDrawingCacheEnabled(true);
        // Hidden by default; onCreate shows it only outside the Main flow.
        cancelCutImage.setVisibility(View.GONE);
        mAnalyzer = createAnalyzer();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any loading indicator left by Done or by processing once the screen is no longer
        // visible.
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        // Stopping releases the analyzer built in initView; a failure here is ignored because the
        // activity is being torn down anyway.
        try {
            if (mAnalyzer != null) {
                mAnalyzer.stop();
            }
        } catch (IOException e) {
        }
        super.onDestroy();
    }

    private MultiTouchListener getMultiTouchListener() {
        return new MultiTouchListener(null,
                mainWorkSpace, mainClipBoard, true, photoEditorListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Every callback is empty; the object exists only because the MultiTouchListener constructor
     * takes one.
     */
    OnPhotoEditorListener photoEditorListener = new OnPhotoEditorListener() {
        @Override
        public void onEditTextChangeListener(View rootView, String text, int colorCode) {
        }

        @Override
        public void onStartViewChangeListener(ViewType viewType) {

        }

        @Override
        public void onStopViewChangeListener(ViewType viewType) {

        }

        @Override
        public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        }

        @Override
        public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
        }

        @Override
        public void onClickedViewListener(ViewType viewType) {
        }
    };

    // Writes mainBitmap as PNG over the content at imageUri.
    private boolean updateFileFromUri() throws IOException {
        // try-with-resources closes the stream on success and on failure. The whole PNG is built
        // in memory first, and PNG is lossless, so the quality value of 100 has no effect.
        try (OutputStream outputStream = getContentResolver().openOutputStream(imageUri)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            mainBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            outputStream.write(byteArrayOutputStream.toByteArray());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // The screen stays, so Done can be tapped again.
            hideLoading();
            isNextBtnClicked = false;
            Toast.makeText(this, "Save Failed", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                break;
        }
    }

    /**
     * Asks only when the permission is not already granted, and the answer comes back to
     * onRequestPermissionsResult under REQUEST_WRITE_STORAGE.
     */
    private void requestWriteStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
    }


    /**
     * Outside the Main flow the activity just closes. In the Main flow the Uri goes to
     * EditPhotoActivity as intent data, and this screen closes so it is not left on the back
     * stack.
     */
    public void onCroppedRegionSaved(Uri uri) {
        String screenType = getIntent().getStringExtra(SCREEN_TYPE);
        if (!screenType.equals("Main")) {
            finish();
        } else {
            Intent intent = new Intent(CutImageActivity.this, EditPhotoActivity.class);
            intent.setData(uri);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onMenuItemSelect(CutToolTypes cutToolTypes) {
        mCutToolTypes = cutToolTypes;
        setSelectedTool(cutToolTypes);
    }

    /**
     * Only PERSON turns on one-finger translate, so one finger moves the image there, while the
     * other tools keep one finger for drawing. CROP_SHAPE starts with a circle and counts as an
     * edit at once, so Done crops even without any touch. FREE_HAND and ERASER leave the action
     * flag as it is.
     */
    private void setSelectedTool(CutToolTypes cutToolTypes) {
        if (cutToolTypes == CutToolTypes.FREE_HAND) {
            freeHandCropView.setDrawMode(FreeHandCropView.DrawViewAction.FREE_HAND_CUT);
            multiTouchListener.oneFingerTranslate = false;
            freeHandCropView.resetView();
        } else if (cutToolTypes == CutToolTypes.CROP_SHAPE) {
            freeHandCropView.setDrawMode(FreeHandCropView.DrawViewAction.SHAPE_CROP);
            freeHandCropView.setCropShape(FreeHandCropView.ShapeCropType.CIRCLE);
            multiTouchListener.oneFingerTranslate = false;
            toolActionPerformed = true;
        } else if (cutToolTypes == CutToolTypes.ERASER) {
            freeHandCropView.resetView();
            freeHandCropView.setDrawMode(FreeHandCropView.DrawViewAction.MANUAL_CLEAR);
            multiTouchListener.oneFingerTranslate = false;
        } else if (cutToolTypes == CutToolTypes.PERSON) {
            freeHandCropView.setDrawMode(FreeHandCropView.DrawViewAction.PERSON);
            toolActionPerformed = true;
            freeHandCropView.resetView();
            multiTouchListener.oneFingerTranslate = true;
            // Outside the Main flow the activity's own bitmap is analyzed; in the Main flow the
            // crop view's bitmap is used.
            String screenType = getIntent().getStringExtra(SCREEN_TYPE);
            if (!screenType.equals("Main")) {
                analyze(mainBitmap);
            } else {
                analyze(freeHandCropView.mBitmap);
            }
            // The analysis runs asynchronously; its success and failure listeners both hide this
            // indicator.
            CutImageActivity.this.showLoading("Processing...");
        }


    }

    void setPhotoImageBackground() {
        // Before Jelly Bean only setBackgroundDrawable exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            containerCutFrame.setBackgroundDrawable( CheckerboardDrawable.create());
        } else {
            containerCutFrame.setBackground( CheckerboardDrawable.create());
        }
    }


    /**
     * Built once in initView, used by every analyze call and stopped in onDestroy.
     */
    private MLImageSegmentationAnalyzer createAnalyzer() {
        MLImageSegmentationSetting setting;
        setting = new MLImageSegmentationSetting.Factory()
                        .setExact(true)
                .setAnalyzerType(0)
                .setScene(2)
                .create();
        return MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
    }

    /**
     * On success, the foreground replaces mainBitmap, is resized to the crop view's current size
     * and is shown in the crop view. On failure, mainBitmap is left untouched and only a message
     * is shown.
     */
    private void analyze(Bitmap originBitmap) {
        MLFrame frame = MLFrame.fromBitmap(originBitmap);
        Task<MLImageSegmentation> task = mAnalyzer.asyncAnalyseFrame(frame);
        task.addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
            @Override
            public void onSuccess(MLImageSegmentation mlImageSegmentation) {
                hideLoading();
                mainBitmap = mlImageSegmentation.foreground;
                mainBitmap = BitmapUtils.resizeBitmap(mainBitmap, freeHandCropView.getWidth(), freeHandCropView.getHeight());
                freeHandCropView.setFreeHandBitmap(CutImageActivity.this, mainBitmap);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                hideLoading();
                Toast.makeText(CutImageActivity.this, "Processing failed", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onShapeSelect(ShapeTypes shapeTypes) {
        // The shape is stored and then applied to the crop view right away.
        mShapeTypes = shapeTypes;
        setSelectedShape(shapeTypes);
    }

    @Override
    public void onFreeHandType(int type) {
        setFreeHandType(type);
    }


    private void setFreeHandType(int type) {
        // The menu's type value is passed straight to the crop view's magnifier setting without
        // any change.
        freeHandCropView.setMagnifier(type);
    }

    /**
     * Each ShapeTypes value maps to the ShapeCropType of the same name; a value not listed, null
     * included, leaves the current shape unchanged.
     */
    private void setSelectedShape(ShapeTypes shapeTypes) {
        if (shapeTypes == ShapeTypes.CIRCLE) {
            freeHandCropView.setCropShape(FreeHandCropView.ShapeCropType.CIRCLE);
        } else if (shapeTypes == ShapeTypes.RECTANGLE) {
            freeHandCropView.setCropShape(FreeHandCropView.ShapeCropType.RECTANGLE);
        } else if (shapeTypes == ShapeTypes.TRIANGLE) {
            freeHandCropView.setCropShape(FreeHandCropView.ShapeCropType.TRIANGLE);
        } else if (shapeTypes == ShapeTypes.STAR) {
            freeHandCropView.setCropShape(FreeHandCropView.ShapeCropType.STAR);
        } else if (shapeTypes == ShapeTypes.HEART) {
            freeHandCropView.setCropShape(FreeHandCropView.ShapeCropType.HEART);
        } else if (shapeTypes == ShapeTypes.POLYGON) {
            freeHandCropView.setCropShape(FreeHandCropView.ShapeCropType.POLYGON);
        }
    }
}
