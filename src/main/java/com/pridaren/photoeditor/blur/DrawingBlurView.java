/*
 * Shows a photo either as a brush canvas or as a live blur preview, and flattens the result into a
 * bitmap. In BLUR mode each frame blurs originalBitmap at the set intensity and draws it.
 * CLEAR-mode paints then punch transparent holes in a circle, a band or along erased strokes, and
 * the hardware layer lets those holes show what lies behind the view. Touches move the circle or
 * band, or build strokes in mPath, which touchUp pushes onto an undo stack that onDraw and
 * getFinalBitmap replay. centerX/centerY are shared by the circle, band placement and erase
 * cursor.
 */
package com.pridaren.photoeditor.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.EditPhotoActivity;
import com.pridaren.photoeditor.editor.LinePath;
import com.pridaren.photoeditor.interfaces.BrushViewChangeListener;

import java.util.Stack;

public class DrawingBlurView extends View {

    static final float DEFAULT_BRUSH_SIZE = 25F;
    static final float DEFAULT_ERASER_SIZE = 50F;
    static final int DEFAULT_OPACITY = 255;
    /**
     * Strokes only grow once the finger has moved at least this many pixels on either axis since
     * the last recorded point; smaller jitter is dropped in touchMove.
     */
    private static final float TOUCH_TOLERANCE = 4;
    //Brush
    private boolean mBrushDrawMode;
    /**
     * Added to the circle radius and band size passed in from outside, so a value of 0 still gives
     * a 10-pixel circle radius or band size.
     */
    private static final int minimumRadius = 10;
    private Mode currentMode;
    private BlurMode currentBlurMode;
    private BandBlurMode currentBandMode;
    private EraseBlurMode currentEraseBlurMode;
    private Path circularPath = new Path();
    private Path rectanglePath = new Path();
    /**
     * outlinePaint draws the visible 3-pixel ring or band edge and is made transparent on lift;
     * fillPaint clears pixels to transparent inside the shape.
     */
    private Paint outlinePaint,fillPaint;
    private Bitmap mBlurredBitmap;
    /**
     * Centre of the blur circle and of the erase cursor, reset to the view centre on resize and
     * moved by touch; setDimensions also centres the band on it.
     */
    private float centerX, centerY;
    private int intensity, eraseCircleRadius,newHeight, newWidth;
    private boolean mBlurMode;
    private Point start = new Point();
    private RectF bandRect;
    /**
     * Edges of the band rectangle in view pixels, rebuilt by setDimensions and shifted by
     * moveRectangle.
     */
    private float left, right, top, bottom;
    private boolean inverseBlur;
    private Bitmap originalBitmap;
    private BlurEngine blurEngine;
    private Paint eraserPaint = new Paint();
    private Paint pathPaint;
    private int bandSize;
    /**
     * Only left and top stay 0; onDraw sets right and bottom to the bitmap and view size, so the
     * whole bitmap is scaled onto the whole view.
     */
    private final Rect mRectSrc = new Rect();
    private final Rect mRectDst = new Rect();
    private float mBrushSize = DEFAULT_BRUSH_SIZE;
    private int mOpacity = DEFAULT_OPACITY;
    private float mTouchX;
    private float mTouchY;
    private Paint mDrawPaint;
    private Path mPath;
    private BrushViewChangeListener mBrushViewChangeListener;
    private boolean enablePaint;
    /**
     * Set by getFinalBitmap to leave the erase cursor out of the exported image, and reset when
     * ERASE is selected again.
     */
    private boolean isDone;
    private Bitmap triangleBitmap;
    private int eraserSize;
    private Context mContext;
    /**
     * Finished strokes for undo and undone strokes for redo; drawn strokes are replayed oldest
     * first.
     */
    private Stack<LinePath> mDrawnPaths, mRedoPaths;

    /**
     * Only the two-argument constructor, used by layout inflation, creates the paints, stacks and
     * triangle bitmap and stores the context; with this one those fields stay null.
     */
    public DrawingBlurView(Context context) {
        super(context);
    }

    public DrawingBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setupBrushDrawing();
        setBlurView();
        setDrawingCacheEnabled(true);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setDrawingCacheEnabled(true);
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
        // The displayed bitmap starts as the unblurred original, so DRAWING mode has something to
        // draw before any blur runs.
        setBlurredBitmap(originalBitmap);

    }

    public void setInverseBlur(boolean inverseBlur){
        this.inverseBlur = inverseBlur;
    }

    public void setEraseCircleRadius(int eraseCircleRadius) {
        this.eraseCircleRadius = eraseCircleRadius + minimumRadius;
        if (outlinePaint != null) {
            outlinePaint.setColor(Color.WHITE);
        }
    }

    public void setCurrentMode(Mode mode) {
        currentMode = mode;
    }

    public void setBandSize(int size) {
        this.bandSize = size + minimumRadius;
        // The band is resized and recentred on centerX/centerY at once.
        setDimensions();

        if (outlinePaint != null) {
            outlinePaint.setColor(Color.WHITE);
        }
    }

    public void setCurrentBlurMode(BlurMode mode) {
        currentBlurMode = mode;

        // Entering ERASE drops earlier strokes, shows the cursor again after an export, and
        // switches mDrawPaint to CLEAR so new strokes cut holes in the blur.
        if (currentBlurMode == BlurMode.ERASE) {

            isDone = false;

            mDrawnPaths.clear();

            brushEraser();

        }

        invalidate();
    }

    public void setCurrentBandMode(BandBlurMode mode) {
        currentBandMode = mode;
        setDimensions();
        if (outlinePaint != null) {
            outlinePaint.setColor(Color.WHITE);
        }
    }

    public void setCurrentEraseBlurMode(EraseBlurMode mode) {
        currentEraseBlurMode = mode;
    }

    public void setEraserSize(int size) {
        eraserSize = size;
        // The stroke width is the diameter, so size 30 clears a 60-pixel-wide trail; CLEAR makes
        // the stroke remove pixels rather than paint them.
        mDrawPaint.setStrokeWidth(eraserSize * 2);
        mDrawPaint.setColor(Color.TRANSPARENT);
        mDrawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setBlurredBitmap(Bitmap mBlurredBitmap) {
        this.mBlurredBitmap = mBlurredBitmap;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setBlurMode(boolean mode) {
        mBlurMode = mode;
    }

    private void setBlurView() {
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStrokeWidth(3f);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.TRANSPARENT);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        setDrawingCacheEnabled(true);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setDrawingCacheEnabled(true);

        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint.setColor(Color.BLACK);
        eraserPaint.setStrokeWidth(5f);
        eraserPaint.setStyle(Paint.Style.STROKE);

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setDither(true);
        pathPaint.setColor(Color.TRANSPARENT);
        pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        // eraserSize is still 0 at this point, so this paint starts as a hairline stroke.
        pathPaint.setStrokeWidth((eraserSize * 2));

        blurEngine = new BlurStackOptimized();
        // Decoded once here and drawn as the cursor for triangle erase.
        triangleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.shape_triangle);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void setupBrushDrawing() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mDrawnPaths = new Stack<>();
        mRedoPaths = new Stack<>();

        mDrawPaint = new Paint();
        mDrawPaint.setColor(Color.BLACK);
        setupPathAndPaint();
        // Hidden until setBrushDrawingMode(true) makes it visible.
        this.setVisibility(GONE);
    }

    private void setupPathAndPaint() {
        // Starts a fresh empty path, discarding any stroke in progress, and returns the paint to
        // normal SRC_OVER painting at mBrushSize and mOpacity.
        mPath = new Path();
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setDither(true);
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setStrokeJoin(Paint.Join.ROUND);
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
        mDrawPaint.setStrokeWidth(mBrushSize);
        // setAlpha replaces the alpha of whatever color was set, so setBrushColor with a
        // half-transparent color still ends at mOpacity.
        mDrawPaint.setAlpha(mOpacity);
        mDrawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    private void refreshBrushDrawing() {
        mBrushDrawMode = true;
        setupPathAndPaint();
    }

    //Switches the brush to clearing mode
    public void brushEraser() {
        mBrushDrawMode = true;
        // In DRAWING the eraser uses the brush size as its diameter; otherwise eraserSize is
        // treated as a radius and doubled into a stroke width.
        if (currentMode == Mode.DRAWING) {
            mDrawPaint.setStrokeWidth(mBrushSize);
        } else {
            mDrawPaint.setStrokeWidth(eraserSize * 2);
        }

        mDrawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setBrushDrawingMode(boolean brushDrawMode) {
        this.mBrushDrawMode = brushDrawMode;
        // Passing false leaves visibility and paint unchanged; true also resets the paint, so the
        // brush setters below switch an active eraser back to painting.
        if (mBrushDrawMode) {
            this.setVisibility(VISIBLE);
            refreshBrushDrawing();
        }
    }

    public void setEnablePaint(boolean enable) {
        enablePaint = enable;
        setBrushDrawingMode(true);
    }

    void setOpacity(int opacity) {
        this.mOpacity = opacity;
        setBrushDrawingMode(true);
    }

    public boolean getCanUndo() {
        return !mDrawnPaths.isEmpty();
    }

    public boolean getCanRedo() {
        return !mRedoPaths.isEmpty();
    }

    int getOpacity() {
        return mOpacity;
    }

    boolean getBrushDrawingMode() {
        return mBrushDrawMode;
    }

    public void setBrushSize(float size) {
        mBrushSize = size;
        setBrushDrawingMode(true);
    }

    public void setBrushColor(int color) {
        mDrawPaint.setColor(color);
        setBrushDrawingMode(true);
    }

    public void setBrushEraserSize(float brushEraserSize) {
        // Shares mBrushSize with the normal brush before switching to CLEAR; getEraserSize reads
        // the same field.
        mBrushSize = brushEraserSize;
        brushEraser();
    }

    void setBrushEraserColor(int color) {
        mDrawPaint.setColor(color);
        setBrushDrawingMode(true);
    }

    float getEraserSize() {
        return mBrushSize;
    }

    float getBrushSize() {
        return mBrushSize;
    }

    int getBrushColor() {
        return mDrawPaint.getColor();
    }

    public void clearAllDrawing() {
        mDrawnPaths.clear();
        mRedoPaths.clear();
        invalidate();
    }

    public void setBrushViewChangeListener(BrushViewChangeListener brushViewChangeListener) {
        mBrushViewChangeListener = brushViewChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        newWidth = w;
        newHeight = h;
        // Integer division: a width of 601 gives a centre of 300.
        centerX = newWidth / 2;
        centerY = newHeight / 2;
        setDimensions();
        invalidate();
    }

    private void setDimensions() {
        // A null mode is treated as horizontal: a full-width band of height 2*bandSize centred on
        // centerY, so height 1000 and bandSize 40 give top 460 and bottom 540.
        if (currentBandMode == BandBlurMode.HORIZONTAL || currentBandMode == null) {
            left = 0;
            right = newWidth;
            top = 0;
            bottom = bandSize * 2;
            moveRectangle( (int) (centerX - right / 2), (int) (centerY - bottom / 2));
        } else {
            // A vertical band is 4*bandSize wide and full height, and only the x offset is
            // applied, so width 600 and bandSize 40 give left 220 and right 380.
            left = -bandSize * 2;
            top = 0;
            right = bandSize * 2;
            bottom = newHeight;
            moveRectangle( (int) centerX, (int) (centerY - left / 2));
        }
        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentMode == Mode.DRAWING){
            // mBlurredBitmap must already be set here; it holds the original or the last blur
            // result.
            mRectSrc.right = mBlurredBitmap.getWidth();
            mRectSrc.bottom = mBlurredBitmap.getHeight();
            mRectDst.right = getWidth();
            mRectDst.bottom = getHeight();
            canvas.drawBitmap(mBlurredBitmap, mRectSrc, mRectDst, null);

            // Strokes replay oldest first, then the stroke in progress, so CLEAR strokes cut
            // through whatever was drawn before them.
            for (LinePath linePath : mDrawnPaths) {
                canvas.drawPath(linePath.getDrawPath(), linePath.getDrawPaint());
            }
            canvas.drawPath(mPath, mDrawPaint);
        }
        else if (currentMode == Mode.BLUR) {
            if (mBlurredBitmap != null) {
                // setup image dst and src
                mRectSrc.right = mBlurredBitmap.getWidth();
                mRectSrc.bottom = mBlurredBitmap.getHeight();
                mRectDst.right = getWidth();
                mRectDst.bottom = getHeight();
                // The original is blurred again on every frame rather than the last result being
                // reused.
                mBlurredBitmap = blurEngine.blur(originalBitmap, intensity);

                canvas.drawBitmap(mBlurredBitmap, mRectSrc, mRectDst,null);
            }

            if ( currentBlurMode == BlurMode.SIMPLE ) {
                // Requesting a frame from inside onDraw keeps the preview redrawing in these blur
                // modes; the extra blur keeps mBlurredBitmap current for a SIMPLE export.
                invalidate();

                if (mBlurredBitmap != null)
                    mBlurredBitmap = blurEngine.blur(originalBitmap, intensity);

            }

            if (currentBlurMode == BlurMode.CIRCLE) {
                invalidate();
                doCircleBlur(canvas);
            } else if (currentBlurMode == BlurMode.BAND) {
                invalidate();
                doBandBlur(canvas);
            } else if (currentBlurMode == BlurMode.ERASE) {
                invalidate();
                doEraseBlur(canvas);
            }
        }
    }

    private void doCircleBlur(Canvas canvas){
        circularPath = new Path();
        circularPath.addCircle(centerX, centerY, eraseCircleRadius, Path.Direction.CCW);
        // The outline is drawn first so the clearing fill removes the part of the 3-pixel stroke
        // on the cleared side, leaving a thin ring on the other side.
        canvas.drawPath(circularPath, outlinePaint);

        if (!inverseBlur){
            canvas.drawPath(circularPath, fillPaint);
        }else {
            // Inverse blur: clear everything outside the circle
            Path rectPath = new Path();
            // The move/line pair adds a contour with no area, so with INVERSE_EVEN_ODD the filled
            // region is everything outside the circle.
            rectPath.moveTo(getTop(),getLeft());
            rectPath.lineTo(getHeight(),getWidth());
            rectPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            rectPath.addPath(circularPath);
            canvas.drawPath(rectPath, fillPaint);
        }
    }


    private void doBandBlur(Canvas canvas){
        rectanglePath = new Path();
        bandRect = new RectF(left, top, right, bottom);
        rectanglePath.addRect(bandRect, Path.Direction.CCW);
        canvas.drawPath(rectanglePath, outlinePaint);
        if (!inverseBlur){
            canvas.drawPath(rectanglePath, fillPaint);
        }else {
            // Inverse blur: clear everything outside the band
            Path rectPath = new Path();
            // Same zero-area contour and inverse fill as in doCircleBlur, here around the band.
            rectPath.moveTo(getTop(),getLeft());
            rectPath.lineTo(getHeight(),getWidth());
            rectPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            rectPath.addPath(rectanglePath);
            canvas.drawPath(rectPath, fillPaint);
        }

    }

    private void doEraseBlur(Canvas canvas){
        if (currentEraseBlurMode == EraseBlurMode.CIRCLE) {
            // As wide as the outline circle, also after the rectangle narrowed it.
            mDrawPaint.setStrokeWidth(eraserSize * 2);
            mDrawPaint.setStyle(Paint.Style.STROKE);
            mDrawPaint.setStrokeJoin(Paint.Join.ROUND);
            mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
            eraseBlurView(canvas);
            if (!isDone) {
                canvas.drawCircle(centerX, centerY, eraserSize, eraserPaint);
            }
        } else if (currentEraseBlurMode == EraseBlurMode.RECTANGLE) {
            mDrawPaint.setStrokeWidth(eraserSize+(eraserSize*.5f));
            mDrawPaint.setStyle(Paint.Style.STROKE);
            mDrawPaint.setStrokeJoin(Paint.Join.BEVEL);
            mDrawPaint.setStrokeCap(Paint.Cap.SQUARE);
            eraseBlurView(canvas);
            if (!isDone) {
                // The outline is the square the stroke clears, centred on the touch point: size 40
                // at (100,100) gives 70..130.
                canvas.drawRect(centerX - eraserSize * .75f, centerY - eraserSize * .75f, centerX + eraserSize * .75f, centerY + eraserSize * .75f, eraserPaint);
            }
        } else if (currentEraseBlurMode == EraseBlurMode.TRIANGLE) {
            // Keeps whatever stroke width the paint last had; only the join and cap change.
            mDrawPaint.setStyle(Paint.Style.STROKE);
            mDrawPaint.setStrokeJoin(Paint.Join.MITER);
            mDrawPaint.setStrokeCap(Paint.Cap.SQUARE);
            eraseBlurView(canvas);
            Rect shape_rect = new Rect();
            shape_rect.right = triangleBitmap.getWidth();
            shape_rect.bottom = triangleBitmap.getHeight();
            if (!isDone) {
                // The triangle image is scaled into the same 1.5*eraserSize square that the
                // rectangle cursor uses.
                RectF dstRect = new RectF(centerX - eraserSize * .75f, centerY - eraserSize * .75f, centerX + eraserSize * .75f, centerY + eraserSize * .75f);
                canvas.drawBitmap(triangleBitmap, shape_rect, dstRect, null);
            }
        }
    }

    private void eraseBlurView(Canvas canvas) {
        // Draws only the strokes, because every caller has already drawn the blurred bitmap
        // underneath.
        for (LinePath linePath : mDrawnPaths) {
            canvas.drawPath(linePath.getDrawPath(), linePath.getDrawPaint());
        }
        canvas.drawPath(mPath, mDrawPaint);
    }

    private void moveRectangle(int x, int y) {

        // A null mode becomes HORIZONTAL and takes both offsets; otherwise a horizontal band moves
        // only up and down and a vertical band only sideways.
        if ( currentBandMode == null ) {
            currentBandMode = BandBlurMode.HORIZONTAL;
            top += y;
            bottom += y;
            right += x;
            left += x;
        }

        else if ( currentBandMode  == BandBlurMode.HORIZONTAL ) {
            top += y;
            bottom += y;
        }

        else if ( currentBandMode  == BandBlurMode.VERTICAL ) {
            right += x;
            left += x;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentMode == Mode.BLUR) {
            int action = event.getAction();

            // Returning false lets touches pass through while blur editing is off.
            if (!mBlurMode)
                return false;

            if (currentBlurMode == BlurMode.CIRCLE) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        outlinePaint.setColor(Color.WHITE); // to visible outer ring
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The circle follows the finger only on move events, so a tap without
                        // moving leaves it in place.
                        centerX = event.getX();
                        centerY = event.getY();
                        outlinePaint.setColor(Color.WHITE); // to visible outer ring
                        invalidate(); // force redraw
                        break;

                    case MotionEvent.ACTION_UP:
                        outlinePaint.setColor(Color.TRANSPARENT); // hide outer ring
                        invalidate(); // force redraw
                        break;
                }
            } else if (currentBlurMode == BlurMode.BAND) {
                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        start.x = (int) event.getX();
                        start.y = (int) event.getY();
                        outlinePaint.setColor(Color.WHITE); // to visible outer ring
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The band moves by the change since the last event, and start advances by
                        // the truncated step, so a drag from y 100 to 130 in two 15-pixel events
                        // moves the band 30.
                        int stepX = (int) (event.getX() - start.x);
                        int stepY = (int) (event.getY() - start.y);
                        moveRectangle(stepX, stepY);
                        start.x = start.x + stepX;
                        start.y = start.y + stepY;
                        outlinePaint.setColor(Color.WHITE); // to visible outer ring
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        outlinePaint.setColor(Color.TRANSPARENT); // hide outer ring
                        invalidate(); // force redraw
                        break;
                }

            } else if (currentBlurMode == BlurMode.ERASE) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The erase cursor follows the finger while the stroke is built in mPath.
                        centerX = event.getX();
                        centerY = event.getY();
                        touchStart(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        centerX = event.getX();
                        centerY = event.getY();
                        touchMove(event.getX(), event.getY());
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUp();
                        invalidate();
                        break;
                }
            }

            // The event is consumed in every blur submode, including SIMPLE, which ignores the
            // gesture.
            return true;
        }
        else if (currentMode == Mode.DRAWING) {
            if (mBrushDrawMode) {
                // Allow the linepath brush drawing to work only if the brush draw mode is on
                float x = event.getX();
                float y = event.getY();
                // Without enablePaint the event goes unhandled, even in brush mode.
                if (!enablePaint)
                    return false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStart(x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchMove(x, y);
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUp();
                        break;
                }
                invalidate();
                return true;
            } else {
                return false;
            }
        }
        // Reached when no mode is set; the event is still consumed.
        return true;
    }

    public boolean undo() {
        if (!mDrawnPaths.empty()) {
            mRedoPaths.push(mDrawnPaths.pop());
            invalidate();
        }
        // Returns whether more undo steps remain, not whether this call undid one.
        return !mDrawnPaths.empty();

    }

    public boolean redo() {
        if (!mRedoPaths.empty()) {
            mDrawnPaths.push(mRedoPaths.pop());
            invalidate();
        }
        // Returns whether more redo steps remain after this call.
        return !mRedoPaths.empty();
    }

    /** Handle touch event to draw paint on canvas i.e brush drawing */
    private void touchStart(float x, float y) {
        // A new stroke invalidates the redo stack, so clear it
        mRedoPaths.clear();
        mPath.reset();
        mPath.moveTo(x, y);
        mTouchX = x;
        mTouchY = y;
    }

    private void touchMove(float x, float y) {
        float dx = Math.abs(x - mTouchX);
        float dy = Math.abs(y - mTouchY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Curves through the previous point to the midpoint between it and the new one,
            // smoothing the line; from (10,10) to (20,14) it adds a curve ending at (15,12).
            mPath.quadTo(mTouchX, mTouchY, (x + mTouchX) / 2, (y + mTouchY) / 2);
            mTouchX = x;
            mTouchY = y;
        }
    }

    private void touchUp() {
        // Finishes the line at the last accepted point, which quadTo reached only as a control
        // point.
        mPath.lineTo(mTouchX, mTouchY);
        mDrawnPaths.push(new LinePath(mPath, mDrawPaint));

        // Set the line path to empty to start new touch and avoid duplicate drawing
        mPath = new Path();

        // The context must be an EditPhotoActivity, because the casts below update its undo and
        // redo buttons; any other context throws ClassCastException.
        if (mBrushViewChangeListener != null) {
            mBrushViewChangeListener.onStopDrawing();
        }
        ((EditPhotoActivity)mContext).setUndoDrawingBtn(getCanUndo());
        ((EditPhotoActivity)mContext).setRedoDrawingBtn(getCanRedo());
    }

    Paint getDrawingPaint() {
        return mDrawPaint;
    }

    Pair<Stack<LinePath>, Stack<LinePath>> getDrawingPath() {
        // The pair holds the live stacks, so changes made through it change undo and redo here.
        return new Pair<>(mDrawnPaths, mRedoPaths);
    }

    public Bitmap getFinalBitmap() {

        // Sized from mRectDst, so the export has the view's size and needs an earlier onDraw; a
        // 0x0 rect makes createBitmap throw.
        Bitmap bmOverlay = Bitmap.createBitmap(mRectDst.width(), mRectDst.height(),originalBitmap.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        if (currentMode == Mode.BLUR) {
            Paint rectPaint = new Paint();
            rectPaint.setAntiAlias(true);

            // SIMPLE returns the blur at the original bitmap's size, unlike the other cases.
            if (currentBlurMode == BlurMode.SIMPLE)
                return mBlurredBitmap;

            canvas.drawBitmap(mBlurredBitmap, mRectSrc, mRectDst, null);

            if (currentBlurMode == BlurMode.CIRCLE)
                doCircleBlur(canvas);

            else if (currentBlurMode == BlurMode.BAND)
                doBandBlur(canvas);

            else if (currentBlurMode == BlurMode.ERASE) {
                // Hides the erase cursor in the export; setCurrentBlurMode(ERASE) shows it again.
                isDone = true;
                doEraseBlur(canvas);
            }

            // SRC_IN repaints the blur only where the overlay still has alpha, so outline strokes
            // turn back into blur and cleared holes stay transparent.
            rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(mBlurredBitmap, mRectSrc, mRectDst, rectPaint);
            Bitmap bmOverlay2 = Bitmap.createBitmap(mRectDst.width(), mRectDst
                    .height(), originalBitmap.getConfig());
            Canvas canvas2 = new Canvas(bmOverlay2);
            // The original goes underneath and shows through every cleared hole.
            canvas2.drawBitmap(originalBitmap, mRectSrc, mRectDst, null);
            canvas2.drawBitmap(bmOverlay,0,0,null);
            return bmOverlay2;
        }
        else {

            // Painted strokes land on the displayed bitmap, and in the result CLEAR strokes show
            // the original beneath.
            canvas.drawBitmap(mBlurredBitmap, mRectSrc, mRectDst, null);
            for (LinePath linePath : mDrawnPaths) {
                canvas.drawPath(linePath.getDrawPath(), linePath.getDrawPaint());
            }
            canvas.drawPath(mPath, mDrawPaint);
            Bitmap bmOverlay2 = Bitmap.createBitmap(mRectDst.width(), mRectDst.height(),
                    originalBitmap.getConfig());
            Canvas canvas2 = new Canvas(bmOverlay2);
            canvas2.drawBitmap(originalBitmap, mRectSrc, mRectDst, null);
            canvas2.drawBitmap(bmOverlay,0,0,null);
            return bmOverlay2;
        }
    }

    public enum EraseBlurMode{
        CIRCLE, RECTANGLE, TRIANGLE
    }
    public enum BandBlurMode{
        HORIZONTAL, VERTICAL
    }
    public enum BlurMode { SIMPLE, CIRCLE, BAND, ERASE
    }
    public enum Mode {
        DRAWING, BLUR
    }
}
