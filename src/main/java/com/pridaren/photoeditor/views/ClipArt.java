/*
 * A movable clip-art sticker built on a RelativeLayout: it inflates an image with a border ring, a
 * drawing/blur overlay and a set of handle buttons, and it moves and resizes itself by rewriting
 * its own RelativeLayout margins, width and height. Touch listeners on the handles share the
 * gesture fields basex/basey, the margins and the base size, so each drag must begin with
 * ACTION_DOWN before its MOVE events are meaningful. The freeze flag stops drag, rotate and
 * delete. The drawing and blur methods forward settings to the overlay view, which is shown and
 * hidden as each mode starts and ends.
 */
package com.pridaren.photoeditor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.pridaren.cutphoto.utils.BitmapUtils;
import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.blur.DrawingBlurView;
import com.pridaren.photoeditor.editor.ViewType;
import com.pridaren.photoeditor.enums.BandBlurMode;
import com.pridaren.photoeditor.enums.BlurMode;
import com.pridaren.photoeditor.enums.EraseBlurMode;
import com.pridaren.photoeditor.enums.Mode;
import com.pridaren.photoeditor.gestures.ClipArtViewListeners;
import com.pridaren.photoeditor.interfaces.BrushViewChangeListener;

public class ClipArt extends RelativeLayout {
    private Context cntx;
    public RelativeLayout layGroup;
    public DrawingBlurView customPaintView;
    public LayoutInflater mInflater;
    /**
     * View rotation captured when a rotate drag begins; each MOVE adds the swept angle to this
     * value instead of to the current rotation.
     */
    private float startDegree;
    /**
     * When true, the scale, rotate and delete handlers do nothing; the rotate-90 button is not
     * checked against it.
     */
    private boolean freeze = false;
    private ClipArtViewListeners mClipArtViewListeners;
    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout layBg; 				// Parent layout containing this view

    /**
     * Reused by both drags: the scale drag stores the raw screen touch point here, while the
     * rotate drag stores the pivot (view centre in parent coordinates) in pivx/pivy and the touch
     * offset from it in basex/basey.
     */
    private int basex, basey, pivx, pivy;
    /**
     * Margins snapshot from the last scale ACTION_DOWN; they stay 0 until the first scale drag,
     * and resetParams reapplies them.
     */
    private int margl, margt, margb, margr;
    private int basew, baseh;
    private ImageView clipArtImageView; 				// btndel = delete button, btnscl = scale button,
    private ImageButton btndel,btnrot, btnscl,  rotate90, scaleTopBtn, scaleBottomBtn, scaleStartBtn, scaleEndBtn;
    private View imgring;
    private Bitmap srcBitmap;
    private Uri imageUri;

    /**
     * Opacity is read from the image view's alpha, so it is whatever alpha was last set on that
     * view.
     */
    public float getOpacity() {
        return clipArtImageView.getAlpha();
    }
    public void setColor(int color) {

        clipArtImageView.getDrawable().setColorFilter(null);

        // A 4x5 colour matrix: each of R, G and B becomes 0.33*(R+G+B) plus the matching channel
        // of the tint, giving a grey image shifted toward the tint, and alpha is passed through
        // unchanged.
        float[] colorTransform =
                {0.33f, 0.33f, 0.33f, 0, Color.red(color), //RED
                        0.33f, 0.33f, 0.33f, 0, Color.green(color),//GREEN
                        0.33f, 0.33f, 0.33f, 0, Color.blue(color), //BLUE
                        0, 0, 0, 1f, 0};


        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorTransform);
        clipArtImageView.getDrawable().setColorFilter(colorFilter);
        // The applied tint is kept in the tag; the constructor starts it at 0.
        clipArtImageView.setTag(color);

        // Fires this view's long-click handling after the colour changes, as the resize drag also
        // does.
        layGroup.performLongClick();
    }

    public ImageView getClipArtImageView(){
        return clipArtImageView;
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    /**
     * The bitmap kept here is the source that setBlurMode and setDrawingEnable resize and pass to
     * the overlay.
     */
    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
        clipArtImageView.setImageBitmap(srcBitmap);
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Handle touch event to scale or resize the view
     */
    OnTouchListener viewScaleTouch= (v, e) -> {

        // While frozen the listener returns false, so the touch is not consumed.
        if (!freeze) {
            int pntX, pntY;     // pntX, pntY = Track coordinates
            pntX = (int) e.getRawX();
            pntY = (int) e.getRawY();
            float rot;
            layoutParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
            int x_cord, y_cord, x = 0, y = 0;
            switch (e.getAction()) {

                // Captures the start point, the base size and all four margins; every MOVE
                // computes its new size from these values and not from the previous MOVE.
                case MotionEvent.ACTION_DOWN:
                    layGroup.invalidate();
                    basex = pntX;
                    basey = pntY;
                    basew = layGroup.getWidth();
                    baseh = layGroup.getHeight();
                    int coords[] = new int[2];
                    layGroup.getLocationOnScreen(coords);
                    margl = layoutParams.leftMargin;
                    margt = layoutParams.topMargin;
                    margb = layoutParams.bottomMargin;
                    margr = layoutParams.rightMargin;
                    break;

                case MotionEvent.ACTION_UP:
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Angle of the drag vector in screen space, normalised into 0..360 degrees.
                    double rad = Math.atan2(pntY - basey, pntX - basex);
                    rot = (float) Math.toDegrees(rad);
                    if (rot < 0) {
                        rot = 360 + rot;
                    }
                    x_cord = pntX - basex;
                    y_cord = pntY - basey;
                    double r = Math.sqrt((x_cord * x_cord) + (y_cord * y_cord));
                    // Subtracting the view's rotation projects the drag onto the view's own axes.
                    // Example: with the view rotated 90 and a drag of (0, +40) on screen, rot is
                    // 90, angl is 0, so x becomes 40 and y becomes 0, and the drag widens the
                    // view.
                    double angl = Math.toRadians( rot - layGroup.getRotation());
                    x = (int) (r * Math.cos(angl));
                    y = (int) (r * Math.sin(angl));

                    // On the top and start handles the axis is flipped so that dragging outward,
                    // up or left, gives a positive value that grows the view.
                    if (v.getId() == R.id.resizeTop) {
                        y = -y;
                    } else if (v.getId() == R.id.resizeStart) {
                        x = -x;
                    }
                    // The corner handle grows both sides equally and keeps the centre fixed.
                    // Example: base 300x200 and a drag of x=40, y=0 give width 380 and leftMargin
                    // margl-40; each dimension changes only while the result stays above 100.
                    if (v.getId() == R.id.sacle) {
                        int w1 = basew + 2 * x;
                        int h1 = baseh + 2 * y;
                        if (w1 > 100) {
                            layoutParams.width = 2 * x + basew;
                            layoutParams.leftMargin = margl - x;
                        }
                        if (h1 > 100) {
                            layoutParams.height = 2 * y + baseh;
                            layoutParams.topMargin = margt - y;
                        }
                    } else {
                        // Edge handles change one dimension by twice the drag and move the bottom
                        // or right margin by the drag. Example: the top handle dragged up 30 with
                        // no rotation gives height baseh+60 and bottomMargin margb-30.
                        boolean modHeight = false;       // modHeight = modify Height
                        boolean modWidth = false;        // modWidth = modify Width

                        if (v.getId() == R.id.resizeTop || v.getId() == R.id.resizeBottom) {
                            modHeight = true;
                        }
                        if (v.getId() == R.id.resizeStart || v.getId() == R.id.resizeEnd) {
                            modWidth = true;
                        }
                        if (modHeight && 2 * y + baseh > 100) {
                            layoutParams.height = 2 * y + baseh;
                            layoutParams.bottomMargin = margb - y;
                        }
                        if (modWidth && 2 * x + basew > 100) {
                            layoutParams.width = 2 * x + basew;
                            layoutParams.rightMargin = margr - x;
                        }
                    }
                    // The new params are applied on every MOVE, so the view resizes live during
                    // the drag.
                    layGroup.setLayoutParams(layoutParams);
                    layGroup.performLongClick();
                    break;
            }
            return true;
        }
        return freeze;
    };

    public ClipArt(Context context,
                   ClipArtViewListeners clipArtViewListeners, RelativeLayout.LayoutParams params) {
        super(context);
        cntx = context;
        mClipArtViewListeners = clipArtViewListeners;
        layGroup = this;
        basex = 0;
        basey = 0;
        pivx = 0;
        pivy = 0;

       // Inflating with attachToRoot true places the layout children inside this view, which the
       // findViewById calls below require.
       mInflater = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_photo_editor_image, this, true);
        btndel = findViewById(R.id.imgPhotoEditorClose);
        btnrot =findViewById(R.id.imgPhotoEditorRotateImg);
        btnscl = findViewById(R.id.sacle);

        imgring = findViewById(R.id.image);

        rotate90 = findViewById(R.id.imgPhotoEditorRotate45Img);

        scaleTopBtn = findViewById(R.id.resizeTop);
        scaleBottomBtn = findViewById(R.id.resizeBottom);
        scaleStartBtn = findViewById(R.id.resizeStart);
        scaleEndBtn = findViewById(R.id.resizeEnd);
        customPaintView = findViewById(R.id.clipartPaint);
        // The overlay needs a listener, and every callback here is intentionally left empty.
        customPaintView.setBrushViewChangeListener(new BrushViewChangeListener() {
            @Override
            public void onStartDrawing() {

            }

            @Override
            public void onStopDrawing() {

            }

            @Override
            public void onViewAdd(DrawingBlurView drawingView) {

            }

            @Override
            public void onViewRemoved(DrawingBlurView drawingView) {

            }

            @Override
            public void OnBlurModeSelected(BlurMode model) {

            }

            @Override
            public void OnBandBlurModeSelected(BandBlurMode model) {

            }

            @Override
            public void OnEraseBlurModeSelected(EraseBlurMode model) {

            }

            @Override
            public void onModeChangeListener(Mode mode) {

            }

            @Override
            public void getDrawingBitmap(Bitmap mBitmap) {

            }
        });
        //  Layout Parameters
        this.layoutParams = params;
        // Position and size come from the caller's params; the drags later rewrite these same
        // params.
        layGroup.setLayoutParams(layoutParams);

        clipArtImageView = findViewById(R.id.clipart);
        // A default drawable is shown and the tint tag is set to 0 until setSrcBitmap or setColor
        // replace them.
        clipArtImageView.setImageResource(R.drawable.got_s);
        clipArtImageView.setTag(0);
        // Scale TouchListener
        btnscl.setOnTouchListener(viewScaleTouch);
        // All five resize handles share one listener, and the touched view's id selects corner or
        // edge behaviour.
        scaleTopBtn.setOnTouchListener(viewScaleTouch);
        scaleBottomBtn.setOnTouchListener(viewScaleTouch);
        scaleStartBtn.setOnTouchListener(viewScaleTouch);
        scaleEndBtn.setOnTouchListener(viewScaleTouch);

        btnrot.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!freeze) {
                    int x_cord, y_cord;
                    layoutParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                    // The parent is cast to RelativeLayout, so this view must be added to one
                    // before it can be rotated.
                    layBg = (RelativeLayout) getParent();
                    int coords[] = new int[2];
                    layBg.getLocationOnScreen(coords);
                    x_cord = ((int) event.getRawX() - coords[0]);
                    y_cord = ((int) event.getRawY() - coords[1]);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layGroup.invalidate();
                            startDegree = layGroup.getRotation();
                            // The pivot is the view centre in parent coordinates, taken from the
                            // left and top margins plus half the current size.
                            pivx = layoutParams.leftMargin + getWidth() / 2;
                            pivy = layoutParams.topMargin + getHeight() / 2;
                            basex = x_cord - pivx;
                            // Y is taken as pivy minus the touch, so upward is positive, as in the
                            // usual math angle.
                            basey = pivy - y_cord;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            double rad = Math.atan2(basey, basex);
                            double rad2 = Math.atan2(pivy - y_cord, x_cord - pivx);
                            // Start angle minus current angle gives the clockwise sweep. Example:
                            // a start to the right of the pivot (0 degrees) and a move to directly
                            // below it (-90 degrees) give deg 90, so the view turns 90 clockwise
                            // from startDegree.
                            int deg = (int) (Math.toDegrees(rad) - Math.toDegrees(rad2));
                            if (deg < 0) {
                                deg = 360 + deg;
                            }
                            // The result is wrapped with % 360, and a negative deg has already
                            // been moved into 0..360.
                            layGroup.setRotation((startDegree + deg) % 360);
                            break;
                    }
                    return true;
                }
                return freeze;
            }

        });

        btndel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!freeze) {
                    layBg = (RelativeLayout) getParent();
                    // Removes this view from its parent, then notifies the listener with a null
                    // argument.
                    layBg.removeView(layGroup);
                    mClipArtViewListeners.onDeleteView(null);

                }
            }
        });
        rotate90.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls the listener given to the constructor, with no freeze check.
                clipArtViewListeners.onRotateView();
            }
        });

    }

    public void setFreeze(boolean frozen) {
        freeze = frozen;
    }

    /**
     * Rebuilds the params at the given size, reusing the margins from the last scale ACTION_DOWN,
     * which are zero if no scale drag has happened yet.
     */
    public void resetParams(int w, int h) {
        layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.rightMargin = margr;
        layoutParams.topMargin = margt;
        layoutParams.leftMargin = margl;
        layoutParams.bottomMargin = margb;
        layGroup.setLayoutParams(layoutParams);
        layGroup.requestLayout();
    }

    /**
     * Needs a laid-out RelativeLayout parent, because the random range is based on the parent's
     * current width and height.
     */
    public void setLocation() {
        layBg = (RelativeLayout) getParent();
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
        // Random position, keeping a 400px margin from the parent's bottom and right edges
        layoutParams1.topMargin = (int) (Math.random() * (layBg.getHeight() - 400));
        layoutParams1.leftMargin = (int) (Math.random() * (layBg.getWidth() - 400));
        layGroup.setLayoutParams(layoutParams1);
    }

    /**
     * Shows every handle and the border ring; the viewType argument is not read.
     */
    public void showAll(ViewType viewType) {
        btndel.setVisibility(VISIBLE);
        btnrot.setVisibility(VISIBLE);
        btnscl.setVisibility(VISIBLE);
        rotate90.setVisibility(VISIBLE);
        scaleTopBtn.setVisibility(VISIBLE);
        scaleEndBtn.setVisibility(VISIBLE);
        scaleBottomBtn.setVisibility(VISIBLE);
        scaleStartBtn.setVisibility(VISIBLE);
        imgring.setBackground(ContextCompat.getDrawable(cntx, R.drawable.background_border));
    }

    /**
     * Hides the handles and removes the ring's background; INVISIBLE keeps their layout space, so
     * the view size does not change.
     */
    public void disableAll() {
        btndel.setVisibility(INVISIBLE);
        btnrot.setVisibility(INVISIBLE);
        btnscl.setVisibility(INVISIBLE);
        rotate90.setVisibility(INVISIBLE);
        scaleTopBtn.setVisibility(INVISIBLE);
        scaleTopBtn.setVisibility(INVISIBLE);
        scaleBottomBtn.setVisibility(INVISIBLE);
        scaleStartBtn.setVisibility(INVISIBLE);
        scaleEndBtn.setVisibility(INVISIBLE);
        imgring.setBackground(null);
    }

    /**
     * Only when isBlur is true does it show the overlay in blur mode with the image's alpha; in
     * both cases the overlay's original bitmap is reset from srcBitmap.
     */
    public void setBlurMode(boolean isBlur) {
        if (isBlur) {
            customPaintView.setVisibility(VISIBLE);
            customPaintView.setBlurMode(true);
            customPaintView.setEnablePaint(false);
            customPaintView.setAlpha(clipArtImageView.getAlpha());
            customPaintView.setCurrentMode(DrawingBlurView.Mode.BLUR);

        }
        customPaintView.setOriginalBitmap(BitmapUtils.resizeImageForImageView(srcBitmap));
    }


    /**
     * Shows the overlay at full alpha in drawing mode with blur off, and resets its original
     * bitmap from srcBitmap.
     */
    public void setDrawingEnable(boolean isEnable) {
        customPaintView.setVisibility(VISIBLE);
        customPaintView.setEnablePaint(isEnable);
        customPaintView.setBlurMode(false);
        customPaintView.setAlpha(1f);
        customPaintView.setOriginalBitmap(BitmapUtils.resizeImageForImageView(srcBitmap));

        customPaintView.setCurrentMode(DrawingBlurView.Mode.DRAWING);
    }

    public void setDrawingMode(boolean isDrawing) {
        customPaintView.setBrushDrawingMode(isDrawing);
    }

    public void setDrawingBrushSize(int value) {
        customPaintView.setBrushSize(value);
    }

    public void setDrawingColor(int color) {
        customPaintView.setBrushColor(color);
    }

    public void setDrawingEraserSize(int value) {
        customPaintView.setBrushEraserSize(value);
    }

    public void setDrawingEraserEnable(boolean isEnabled) {
        // Sets the brush drawing mode first, then switches the brush to the eraser.
        setDrawingMode(isEnabled);
        customPaintView.brushEraser();
    }

    /**
     * Clears the strokes but leaves the overlay visible.
     */
    public void cancelDrawingClick() {
        customPaintView.clearAllDrawing();
    }

    /**
     * Zeroes the blur intensity, restores the simple non-inverse blur and hides the overlay.
     */
    public void cancelBlurClick() {
        customPaintView.setIntensity(0);
        customPaintView.setBlurMode(false);
        customPaintView.setCurrentBlurMode(DrawingBlurView.BlurMode.SIMPLE);
        customPaintView.setInverseBlur(false);
        if (customPaintView.getVisibility() == VISIBLE) {
            customPaintView.setVisibility(GONE);
        }
    }

    /**
     * Finishing blur resets the overlay exactly as cancelling does.
     */
    public void doneBlurClick() {
        cancelBlurClick();
    }

    /**
     * Hides the overlay and then clears its strokes.
     */
    public void doneDrawingClick() {
        customPaintView.setVisibility(GONE);
        customPaintView.clearAllDrawing();

    }
}
