/*
 * Provides an image view with two crop tools and an eraser, chosen by setDrawMode: dashed
 * free-hand outlines, a draggable and resizable shape frame, and erase strokes kept on the cuts
 * stack. onTouch turns touches into state for the current mode (points, cropPoints, livePath, the
 * touch mode), and onDraw paints the bitmap plus that mode's overlay, calling invalidate so frames
 * keep coming. cropImage builds a mask from the same state, the free-hand points or the shape path
 * last built while drawing, minus the erase strokes, and applies it to mBitmap. The field paint is
 * rebuilt by several methods, so its style depends on which ran last.
 */
package com.pridaren.cutphoto.cviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.pridaren.cutphoto.CutImageActivity;
import com.pridaren.cutphoto.utils.BitmapUtils;
import com.pridaren.imageeditor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Registers itself as its own touch listener in init, so onTouch sees each event before
 * onTouchEvent and consumes it by returning true.
 */
public class FreeHandCropView extends View implements View.OnTouchListener {

	/**
	 * FREE_HAND_CUT and SHAPE_CROP take touches and draw their own overlay, MANUAL_CLEAR records
	 * erase strokes, and PERSON takes no touches in onTouch and only shows stored erase strokes.
	 */
	public enum DrawViewAction {
		FREE_HAND_CUT, MANUAL_CLEAR, SHAPE_CROP, PERSON
	}

	/**
	 * RECTANGLE uses the frame itself; every other shape gets its own path fitted inside the
	 * frame.
	 */
	public enum ShapeCropType {
		RECTANGLE, CIRCLE, TRIANGLE, STAR, HEART, POLYGON
	}

	/**
	 * mTouchMode values for free-hand input; DEFAULT_MODE, also the field's initial value, makes
	 * onTouch ignore a lift, while TOUCH_UP switches doFreeHandCut to the shaded, finished
	 * outline.
	 */
	private static final int DEFAULT_MODE = 0;
	private static final int TOUCH_DOWN = 0x0000001;
	private static final int TOUCH_MOVE = 0x0000002;
	private static final int TOUCH_UP = 0x0000003;
	/**
	 * Minimum movement in pixels, on either axis, before touchMove extends an erase stroke;
	 * smaller jitter is dropped.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	private int mTouchMode;
	/**
	 * Finger position at the last free-hand lift, cleared by resetView.
	 */
	Point lastUpPoint = null;
	boolean flgPathDraw = true;
	Context mContext;
	public Bitmap mBitmap;
	private Point mFirstPoint = null;
	boolean bFirstPoint = false;
	private Point mLastPoint = null;

	/**
	 * Free-hand samples in touch order; static, so all instances share one list, which init and
	 * resetView replace.
	 */
	private static List<Point> points;

	private Paint paint;
	private float[] mGridPoints = null;
	private static float RADIUS = 10;

	private Paint mFirstPointPaint;
	private Point firstPoint;
	/**
	 * Erase strokes as ((path, paint), bitmap); touchUp pushes entries with a null bitmap, and
	 * undo swaps mBitmap back when an entry carries one. undoneCuts receives whatever undo pops.
	 */
	private final Stack<Pair<Pair<Path, Paint>, Bitmap>> cuts = new Stack<>();
	private final Stack<Pair<Pair<Path, Paint>, Bitmap>> undoneCuts = new Stack<>();

	private Path livePath;
	private float pathX;
	private float pathY;
	private Paint pathPaint;

	/**
	 * Static, so a second finger in one instance also blocks stroke moves and lifts in the others
	 * until the next ACTION_DOWN clears it.
	 */
	static boolean doubleFingerEnabled = false;

	private Paint cropPaint;
	private ShapeCropType currentShape;
	private DrawViewAction currentAction;

	/**
	 * minimumSideLength and minimumSideWidth become 80% of the view height and width in
	 * resetCropperSize; halfCorner sizes the corner handles.
	 */
	private int minimumSideLength, minimumSideWidth, halfCorner;

	private Point start;

	private PointF magnifierZoomPosition;
	private BitmapShader magnifierShader;
	private Matrix magnifierMatrix;

	private Paint magnifierPaint;
	private boolean zooming = false;

	private Paint mBackGroundPaint;
	private Bitmap magnifierBitmap;
	/**
	 * Radius in pixels of the magnifier circle.
	 */
	private int sizeOfMagnifier = 100;
	private int isMagnifier;

	/**
	 * Only the value 1 turns on the magnifier in doFreeHandCut; any other value leaves it off.
	 */
	public void setMagnifier(int isMagnifier) {
		this.isMagnifier = isMagnifier;
	}

	RectF mainRect;
	Path rectanglePath;
	float centerX, centerY;

	private float oldRotation = 0.0f;
	Bitmap topLeftBitmap, topRightBitmap, bottomLeftBitmap;
	RectF topLeftRect, topRightRect, bottomLeftRect, bottomRightRect;
	Rect srcRectTop;

	/**
	 * Handle grabbed in shape mode: 0 top-left, 1 top-right, 3 bottom-right, 5 none (set on each
	 * lift), and with none a move drags the whole frame.
	 */
	private int corner = 5;

	private boolean initialized = false;
	/**
	 * False until doShapeCrop has centred the frame after a size reset; resetCropperSize clears it
	 * so the next draw centres again.
	 */
	private boolean isInCentre = false;

	Path starPath, heartPath, trianglePath, polygonPath, circularPath;

	private Paint activeShapePaint;

	/**
	 * Crop frame corners in view pixels: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
	 * mainRect reads only 0's left and top, 1's right and 3's bottom.
	 */
	private Point[] cropPoints;
	boolean doubleFingerEnabledForFreeHand = false;
	CutImageActivity cutImageActivity;

	public FreeHandCropView(Context context, AttributeSet atts) {
		super(context, atts);
		// The context must be a CutImageActivity; any other context makes this cast throw
		// ClassCastException.
		cutImageActivity = (CutImageActivity) context;
		init(atts, context);
	}

	void init(AttributeSet atts, Context context) {
		currentAction = DrawViewAction.SHAPE_CROP;
		livePath = new Path();
		pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pathPaint.setDither(true);
		pathPaint.setColor(Color.TRANSPARENT);
		// CLEAR makes each erase stroke wipe pixels to transparent instead of painting colour; the
		// 30 px round stroke sets the eraser width.
		pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeWidth(30);

		setFocusable(true);
		setFocusableInTouchMode(true);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
		paint.setStrokeWidth(10);
		paint.setColor(Color.GREEN);
		setOnTouchListener(this);

		topLeftBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.resizer13);
		topRightBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.resizer2);
		bottomLeftBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.rotate_icon_crop);

		points = new ArrayList<Point>();
		bFirstPoint = false;

		mFirstPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFirstPointPaint.setStyle(Paint.Style.FILL);
		mFirstPointPaint.setColor(Color.GREEN);

		magnifierZoomPosition = new PointF(0.0f, 0.0f);
		magnifierMatrix = new Matrix();

		magnifierPaint = new Paint();
		mBackGroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackGroundPaint.setAntiAlias(true);
		mBackGroundPaint.setColor(Color.parseColor("#79292929"));
		// Replaces the dashed green paint built above with a default one; doShapeCrop and
		// getZoomingBitmap later rebuild paint again.
		paint = new Paint();

		start = new Point();

		TypedArray a = context.getTheme().obtainStyledAttributes(atts,
				R.styleable.FreeHandCropView, 0, 0);
		minimumSideLength = a.getDimensionPixelSize(
				R.styleable.FreeHandCropView_minimumSide, 40);
		// Half the handle size: with the 40 px default, halfCorner is 20.
		halfCorner = a.getDimensionPixelSize(
				R.styleable.FreeHandCropView_mCornerSize, 40) / 2;

		mBackGroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackGroundPaint.setAntiAlias(true);
		mBackGroundPaint.setColor(Color.parseColor("#79292929"));

		activeShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		activeShapePaint.setAntiAlias(true);
		activeShapePaint.setStyle(Paint.Style.STROKE);
		activeShapePaint.setStrokeWidth(5.0f);
		activeShapePaint.setColor(Color.GREEN);
		activeShapePaint.setPathEffect(new DashPathEffect(new float[] { 10, 10 },
				0));

		cropPoints = new Point[4];
		cropPoints[0] = new Point();
		cropPoints[1] = new Point();
		cropPoints[2] = new Point();
		cropPoints[3] = new Point();
		a.recycle();
		initialized = true;
	}

	/**
	 * Must be called before the view is first drawn, since onDraw and cropImage use mBitmap
	 * directly.
	 */
	public void setFreeHandBitmap(Context context, Bitmap bitmap) {
		mBitmap = bitmap;
		mContext = context;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetCropperSize(w, h);
		invalidate();
	}

	/**
	 * Sizes the frame to 80% of the view on each axis with its top-left at the origin; a 1000x800
	 * view gives corners (0,0), (800,0), (0,640), (800,640). doShapeCrop shifts it to the centre
	 * on its next pass.
	 */
	private void resetCropperSize(int w, int h) {
		minimumSideLength = (int) (h * 0.8);
		minimumSideWidth = (int) (w * 0.8);
		cropPoints[0].x = 0;
		cropPoints[0].y = 0;
		cropPoints[1].x = minimumSideWidth;
		cropPoints[1].y = 0;
		cropPoints[2].x = 0;
		cropPoints[2].y = minimumSideLength;
		cropPoints[3].x = minimumSideWidth;
		cropPoints[3].y = minimumSideLength;
		isInCentre = false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The image is painted first, then the overlay for the current mode on top of it.
		canvas.drawBitmap(mBitmap, 0, 0, null);
		if (currentAction == DrawViewAction.MANUAL_CLEAR) {
			// Calling invalidate inside onDraw schedules another frame, so while any mode is set
			// the view redraws continuously rather than only after input.
			invalidate();
			doManualClear(canvas);
		} else if (currentAction == DrawViewAction.FREE_HAND_CUT) {
			invalidate();
			doFreeHandCut(canvas);
		} else if (currentAction == DrawViewAction.SHAPE_CROP) {
			invalidate();
			doShapeCrop(canvas);
		} else if (currentAction == DrawViewAction.PERSON) {
			invalidate();
			if (cuts.size() > 0) {
				doManualClear(canvas);
			}
		}
	}

	/**
	 * Replays each stored erase stroke, then the stroke still being drawn, with their CLEAR paint;
	 * used both on screen and on the offscreen mask in cropImage.
	 */
	private void doManualClear(Canvas canvas) {
		for (Pair<Pair<Path, Paint>, Bitmap> p : cuts) {
			if (p.first != null) {
				canvas.drawPath(p.first.first, p.first.second);
			}
		}
		canvas.drawPath(livePath, pathPaint);

	}

	private void doFreeHandCut(Canvas canvas) {
		if (cuts.size() > 0) {
			doManualClear(canvas);
		}
		Path cropPath = new Path();
		Path tempPath = new Path();
		// This single line segment encloses no area, so with INVERSE_EVEN_ODD and the outline
		// added it fills everything outside the outline; the fill closes the outline implicitly.
		tempPath.moveTo(getTop(), getLeft());
		tempPath.lineTo(getHeight(), getWidth());
		tempPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

		// addPoints stores most samples twice, so points i and i+1 are mostly a sample and its
		// copy: [a,a,b,b,c,c] yields moveTo a, quadTo(b,b), quadTo(c,c), which are straight
		// segments through each sample.
		boolean bFirst = true;
		// every other point is used, each pair forming one quad segment
		for (int i = 0; i < points.size(); i += 2) {
			Point point = points.get(i);
			if (bFirst) {
				bFirst = false;
				cropPath.moveTo(point.x, point.y);
				this.firstPoint = point;
			} else if (i < points.size() - 1) {
				Point next = points.get(i + 1);
				cropPath.quadTo(point.x, point.y, next.x, next.y);
			} else {
				// Reached only when the list has an odd size; the trailing sample is recorded as
				// the end point.
				mLastPoint = points.get(i);
			}
		}

		if (cuts.size() != 0) {
			for (Pair<Pair<Path, Paint>, Bitmap> p : cuts) {
				if (p.first != null) {
					canvas.drawPath(p.first.first, p.first.second);
				}
			}
		}

		// While dragging, only the dashed outline and the green start dot are shown.
		if (mTouchMode == TOUCH_MOVE) {
			canvas.drawPath(cropPath, paint);
			canvas.drawCircle(firstPoint.x, firstPoint.y, RADIUS, mFirstPointPaint);
		}

		// After a lift the outside is shaded and a white dot marks the end point; the dot paint is
		// set back to green for the next draw.
		if (mTouchMode == TOUCH_UP) {
			tempPath.addPath(cropPath);
			canvas.drawPath(tempPath, mBackGroundPaint);
			canvas.drawPath(cropPath, paint);
			canvas.drawCircle(firstPoint.x, firstPoint.y, RADIUS, mFirstPointPaint);
			mFirstPointPaint.setColor(Color.WHITE);
			canvas.drawCircle(mLastPoint.x, mLastPoint.y, RADIUS, mFirstPointPaint);
			mFirstPointPaint.setColor(Color.GREEN);
		}

		if (isMagnifier == 1) {
			if (zooming) {
				magnifierShader = new BitmapShader(magnifierBitmap,
						Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				magnifierPaint.setShader(magnifierShader);
				magnifierMatrix.reset();
				// The shader scales the bitmap 2x about (x+100, y+120) and the circle sits at
				// (x-100, y-120), so its centre shows the pixel under the finger: for a touch at
				// (300,400) the pivot is (400,520), the centre (200,280), and 400+(200-400)/2=300,
				// 520+(280-520)/2=400.
				magnifierMatrix.postScale(2, 2, 100 + magnifierZoomPosition.x, 120
						+ magnifierZoomPosition.y);
				magnifierPaint.getShader().setLocalMatrix(magnifierMatrix);
				canvas.drawCircle(magnifierZoomPosition.x - 100,
						magnifierZoomPosition.y - 120, sizeOfMagnifier, magnifierPaint);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(Color.LTGRAY);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				canvas.drawCircle(magnifierZoomPosition.x - 100,
						magnifierZoomPosition.y - 120, sizeOfMagnifier, paint);
			}
		}
	}

	private void doShapeCrop(Canvas canvas) {
		invalidate();
		if (cuts.size() > 0) {
			doManualClear(canvas);
		}
		if (initialized) {
			// Runs once per size reset and moves the frame's centre onto the view centre; for a
			// 1000x800 view the shift is (500-400, 400-320) = (100, 80).
			if (!isInCentre) {
				isInCentre = true;
				int midX = getWidth() / 2;
				int midY = getHeight() / 2;
				moveRectangle(midX - minimumSideWidth / 2, midY - minimumSideLength
						/ 2);
			}
			// A line with no area plus the rectangle, under INVERSE_EVEN_ODD, shades everything
			// outside the frame.
			Path imageOverlayPath = new Path();
			imageOverlayPath.moveTo(getTop(), getLeft());
			imageOverlayPath.lineTo(0, getWidth());
			imageOverlayPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2.0f);
			paint.setColor(Color.WHITE);

			rectanglePath = new Path();
			mainRect = new RectF(cropPoints[0].x, cropPoints[0].y, cropPoints[1].x,
					cropPoints[3].y);

			// An inverted frame (top at or below bottom, or left at or past right) is collapsed by
			// pulling corners onto one line. mainRect is not rebuilt, so the collapsed corners
			// show from the next draw on.
			if (mainRect.isEmpty()) {
				if (mainRect.top >= mainRect.bottom) {
					// For the bottom-right handle the y values take point 3's y; for the top
					// handles they take point 1's y; point 2's y is then set from point 1
					// whichever handle is held.
					if (corner == 3) {
						cropPoints[0].y = cropPoints[3].y;
						cropPoints[1].y = cropPoints[3].y;
						cropPoints[2].y = cropPoints[3].y;
					}
					if ((corner == 1) || (corner == 0)) {
						cropPoints[0].y = cropPoints[1].y;
						cropPoints[3].y = cropPoints[0].y;
						cropPoints[3].y = cropPoints[1].y;
						cropPoints[2].y = cropPoints[1].y;
					}
					cropPoints[2].y = cropPoints[1].y;
				}

				if (mainRect.left >= mainRect.right) {
					// For the right-hand handles points 0 and 2 take point 1's x; for the top-left
					// handle points 1, 2 and 3 take point 0's x.
					if ((corner == 1) || (corner == 3)) {
						cropPoints[0].x = cropPoints[1].x;
						cropPoints[2].x = cropPoints[1].x;
					}
					if (corner == 0) {
						cropPoints[1].x = cropPoints[0].x;
						cropPoints[3].x = cropPoints[1].x;
						cropPoints[2].x = cropPoints[1].x;
					}
				}
			}

			// Rotates the canvas by degreeAngle about (centerX, centerY); the shape methods below
			// reassign those to corner 0 only after this, so the pivot is the one left by the
			// previous frame.
			Matrix matrix = new Matrix();
			matrix.postRotate(degreeAngle, centerX, centerY);
			canvas.setMatrix(matrix);

			rectanglePath.addRect(mainRect, Path.Direction.CCW);
			canvas.drawPath(rectanglePath, paint);
			imageOverlayPath.addPath(rectanglePath);
			canvas.drawPath(imageOverlayPath, mBackGroundPaint);
			// EVEN_ODD matters once drawFinalPath adds the shape to this same path: filling it
			// with mBackGroundPaint then shades only the band between the frame and the shape.
			rectanglePath.setFillType(Path.FillType.EVEN_ODD);
			float rectW = mainRect.width();
			float rectH = mainRect.height();
			if (currentShape == ShapeCropType.HEART) {
				invalidate();
				drawGridLines(canvas);
				drawHeartPath(canvas, rectanglePath, rectanglePath, rectW, rectH);
			} else if (currentShape == ShapeCropType.CIRCLE) {
				drawGridLines(canvas);
				drawCircularPath(canvas, rectanglePath, rectanglePath);
			} else if (currentShape == ShapeCropType.RECTANGLE) {
				invalidate();
				drawGridLines(canvas);
				canvas.drawPath(rectanglePath, activeShapePaint);
			} else if (currentShape == ShapeCropType.TRIANGLE) {
				invalidate();
				drawGridLines(canvas);
				drawTrianglePath(canvas, rectanglePath, rectanglePath, rectW, rectH);
			} else if (currentShape == ShapeCropType.STAR) {
				invalidate();
				drawGridLines(canvas);
				drawStarPath(canvas, rectanglePath, rectanglePath, rectW, rectH);
			} else if (currentShape == ShapeCropType.POLYGON) {
				invalidate();
				drawGridLines(canvas);
				drawPolygonPath(canvas, rectanglePath, rectanglePath, rectW, rectH);
			}

			// Handle boxes around corners 0, 1 and 3, also used for hit tests in onTouch. With
			// halfCorner 20 the top-left box runs from (x-30, y-30) to (x+50, y+50), 80 px square;
			// the top-left image is reused at bottom-right.
			topLeftRect = new RectF(cropPoints[0].x - 30, cropPoints[0].y - 30,
					cropPoints[0].x + 2 * halfCorner + 10, cropPoints[0].y + 2
							* halfCorner + 10);

			srcRectTop = new Rect(0, 0, topLeftBitmap.getWidth(),
					topLeftBitmap.getHeight());
			canvas.drawBitmap(topLeftBitmap, srcRectTop, topLeftRect, null);

			topRightRect = new RectF(cropPoints[1].x - 45, cropPoints[1].y - 30,
					cropPoints[1].x + halfCorner + 10, cropPoints[1].y + 2 * halfCorner
							+ 10);
			canvas.drawBitmap(topRightBitmap, srcRectTop, topRightRect, null);

			bottomRightRect = new RectF(cropPoints[3].x - 50, cropPoints[3].y - 50,
					cropPoints[3].x + halfCorner + 10, cropPoints[3].y + halfCorner + 10);
			canvas.drawBitmap(topLeftBitmap, srcRectTop, bottomRightRect, null);
		}
	}

	/**
	 * Places lines at one and two thirds of the frame's height and width plus its bottom and right
	 * edges, since (i+1)/3 reaches 1 at i = 2; a 300 px frame at top 0 gets lines at y = 100, 200,
	 * 300. Uses paint, which doShapeCrop made a white 2 px stroke.
	 */
	private void drawGridLines(Canvas canvas) {
		mGridPoints = null;
		if (!mainRect.isEmpty()) {
			int n = 0;
			// 24 floats: six lines of four coordinates (x0, y0, x1, y1) each, the layout drawLines
			// reads.
			mGridPoints = new float[16 * 3 / 2];
			for (int i = 0; i < 3; i++) {
				mGridPoints[n++] = mainRect.left;
				mGridPoints[n++] = mainRect.top
						+ (mainRect.height() * ((i + 1.0f) / 3.0f));

				mGridPoints[n++] = mainRect.right;
				mGridPoints[n++] = mainRect.top
						+ (mainRect.height() * ((i + 1.0f) / 3.0f));
			}
			for (int i = 0; i < 3; i++) {
				mGridPoints[n++] = mainRect.left
						+ (mainRect.width() * ((i + 1.0f) / 3.0f));
				mGridPoints[n++] = mainRect.top;

				mGridPoints[n++] = mainRect.left
						+ (mainRect.width() * ((i + 1.0f) / 3.0f));
				mGridPoints[n++] = mainRect.bottom;
			}
		}
		if (mGridPoints != null) {
			canvas.drawLines(mGridPoints, paint);
		}
	}

	/**
	 * Ten-point star from fixed fractions of the frame, starting and ending at the top middle
	 * (0.5w, 0); for a 200x100 frame at (0,0) the first inner point is (76.94, 38.6).
	 */
	private void drawStarPath(Canvas canvas, Path imageOverlayPath,
			Path rectanglePath, float rectW, float rectH) {
		starPath = new Path();
		centerX = cropPoints[0].x;
		centerY = cropPoints[0].y;
		starPath.moveTo(centerX + 0.5f * rectW, centerY + 0.0f * rectH);
		starPath.lineTo(centerX + 0.3847f * rectW, centerY + 0.386f * rectH);
		starPath.lineTo(centerX + 0.0f * rectW, centerY + 0.382f * rectH);
		starPath.lineTo(centerX + 0.3135f * rectW, centerY + 0.6165f * rectH);
		starPath.lineTo(centerX + 0.191f * rectW, centerY + 1.0f * rectH);
		starPath.lineTo(centerX + 0.5f * rectW, centerY + 0.75f * rectH);
		starPath.lineTo(centerX + 0.809f * rectW, centerY + 1.0f * rectH);
		starPath.lineTo(centerX + 0.6865f * rectW, centerY + 0.6165f * rectH);
		starPath.lineTo(centerX + 1.0f * rectW, centerY + 0.382f * rectH);
		starPath.lineTo(centerX + 0.6153f * rectW, centerY + 0.382f * rectH);
		starPath.lineTo(centerX + 0.5f * rectW, centerY + 0.0f * rectH);
		drawFinalPath(canvas, imageOverlayPath, rectanglePath, starPath);
	}

	private void drawPolygonPath(Canvas canvas, Path imageOverlayPath,
			Path rectanglePath, float rectW, float rectH) {
		polygonPath = new Path();
		// The apex comes from corners 0 and 1 and the handle size, not from rectW: corners at x 0
		// and 200 with halfCorner 20 give midX = (0+200+40-20)/2 = 110. The other four vertices
		// match outer points of the star.
		float midX = (cropPoints[0].x + cropPoints[1].x + 2 * halfCorner - 20) / 2;
		float midY = (cropPoints[0].y + cropPoints[1].y + halfCorner) / 2;
		centerX = cropPoints[0].x;
		centerY = cropPoints[0].y;

		polygonPath.moveTo(midX, midY);
		polygonPath.lineTo(centerX + 0.0f * rectW, centerY + 0.382f * rectH);
		polygonPath.lineTo(centerX + 0.191f * rectW, centerY + 1.0f * rectH);
		polygonPath.lineTo(centerX + 0.809f * rectW, centerY + 1.0f * rectH);
		polygonPath.lineTo(centerX + 1.0f * rectW, centerY + 0.382f * rectH);
		polygonPath.lineTo(midX, midY);
		drawFinalPath(canvas, imageOverlayPath, rectanglePath, polygonPath);
	}

	/**
	 * doShapeCrop passes its rectanglePath as both path arguments, so the shape is added to the
	 * frame path itself; that path then shades the band between frame and shape, and
	 * activeShapePaint outlines the shape dashed on top.
	 */
	private void drawFinalPath(Canvas canvas, Path imageOverlayPath,
			Path rectanglePath, Path path) {
		imageOverlayPath.addPath(path);
		canvas.drawPath(path, paint);
		canvas.drawPath(imageOverlayPath, mBackGroundPaint);
		canvas.drawPath(path, paint);
		canvas.drawPath(path, activeShapePaint);
		canvas.drawPath(rectanglePath, paint);
		canvas.drawPath(path, activeShapePaint);
	}

	/**
	 * Four cubic curves: from (w/2, h/5) over the left lobe to (w/28, 2h/5), down to the bottom
	 * middle (w/2, h), up to (27w/28, 2h/5) and over the right lobe back; a 280x300 frame at (0,0)
	 * gives (140,60), (10,120), (140,300), (270,120).
	 */
	private void drawHeartPath(Canvas canvas, Path imageOverlayPath,
			Path rectanglePath, float rectW, float rectH) {
		heartPath = new Path();
		centerX = cropPoints[0].x;
		centerY = cropPoints[0].y;

		heartPath.moveTo(centerX + rectW / 2, centerY + rectH / 5);
		heartPath.cubicTo(centerX + 5 * rectW / 14, centerY, centerX, centerY
				+ rectH / 15, centerX + rectW / 28, centerY + 2 * rectH / 5);
		heartPath.cubicTo(centerX + rectW / 14, centerY + 2 * rectH / 3, centerX
				+ 3 * rectW / 7, centerY + 5 * rectH / 6, centerX + rectW / 2,
				centerY + rectH);
		heartPath.cubicTo(centerX + 4 * rectW / 7, centerY + 5 * rectH / 6, centerX
				+ 13 * rectW / 14, centerY + 2 * rectH / 3, centerX + 27 * rectW / 28,
				centerY + 2 * rectH / 5);
		heartPath.cubicTo(centerX + rectW, centerY + rectH / 15, centerX + 9
				* rectW / 14, centerY, centerX + rectW / 2, centerY + rectH / 5);
		drawFinalPath(canvas, imageOverlayPath, rectanglePath, heartPath);
	}

	/**
	 * The apex comes from corners 0 and 1 and halfCorner, less 20 on both axes; the base runs
	 * along the frame's bottom edge from its left to its right corner.
	 */
	private void drawTrianglePath(Canvas canvas, Path imageOverlayPath,
			Path rectanglePath, float rectW, float rectH) {
		trianglePath = new Path();
		centerX = cropPoints[0].x;
		centerY = cropPoints[0].y;

		Point midOfRect = new Point();
		midOfRect.x = (cropPoints[0].x + cropPoints[1].x + 2 * halfCorner - 20) / 2;
		midOfRect.y = (cropPoints[0].y + cropPoints[1].y + halfCorner - 20) / 2;
		trianglePath.moveTo(midOfRect.x, midOfRect.y);
		trianglePath.lineTo(centerX + 0.0f * rectW, centerY + 1.0f * rectH);
		trianglePath.lineTo(centerX + 1.0f * rectW, centerY + 1.0f * rectH);
		trianglePath.lineTo(midOfRect.x, midOfRect.y);
		drawFinalPath(canvas, imageOverlayPath, rectanglePath, trianglePath);
	}

	/**
	 * Ellipse inscribed in the same box as mainRect, so a square frame gives a circle.
	 */
	private void drawCircularPath(Canvas canvas, Path imageOverlayPath, Path path) {
		circularPath = new Path();
		RectF rectF = new RectF(cropPoints[0].x, cropPoints[0].y, cropPoints[1].x,
				cropPoints[3].y);
		circularPath.addOval(rectF, Path.Direction.CCW);
		drawFinalPath(canvas, imageOverlayPath, path, circularPath);
	}

	/**
	 * Grows the frame by dx on both left and right and by dy on both top and bottom, keeping its
	 * centre; dx = 10 widens it by 20. Negative values shrink it and can invert it, which
	 * doShapeCrop then collapses.
	 */
	private void resizeRectangle(int dx, int dy) {
		cropPoints[0].x -= dx;
		cropPoints[2].x -= dx;
		cropPoints[1].x += dx;
		cropPoints[3].x += dx;
		cropPoints[0].y -= dy;
		cropPoints[1].y -= dy;
		cropPoints[2].y += dy;
		cropPoints[3].y += dy;
	}

	/**
	 * Shifts all four corners by the same amount, keeping the size.
	 */
	private void moveRectangle(int dx, int dy) {
		cropPoints[0].x += dx;
		cropPoints[0].y += dy;
		cropPoints[1].x += dx;
		cropPoints[1].y += dy;
		cropPoints[2].x += dx;
		cropPoints[2].y += dy;
		cropPoints[3].x += dx;
		cropPoints[3].y += dy;
	}

	/**
	 * Starts a new contour in livePath at the touch point; pathX and pathY hold the last accepted
	 * sample for touchMove.
	 */
	private void touchStart(float x, float y) {
		{
			pathX = x;
			pathY = y;
			livePath.moveTo(x, y);
			invalidate();
		}
	}

	/**
	 * Uses the previous sample as control point and the midpoint as end: moving from (0,0) to
	 * (10,0) adds quadTo(0,0,5,0). Only MANUAL_CLEAR strokes grow here.
	 */
	private void touchMove(float x, float y) {
		if (currentAction == DrawViewAction.MANUAL_CLEAR) {
			float dx = Math.abs(x - pathX);
			float dy = Math.abs(y - pathY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				livePath.quadTo(pathX, pathY, (x + pathX) / 2, (y + pathY) / 2);
				pathX = x;
				pathY = y;
			}
		}
	}

	/**
	 * Ends the curve at the last sample, pushes it with its eraser paint, and starts a fresh
	 * livePath so later strokes do not extend the stored one.
	 */
	private void touchUp() {
		if (currentAction == DrawViewAction.MANUAL_CLEAR) {
			livePath.lineTo(pathX, pathY);
			cuts.push(new Pair<>(new Pair<>(livePath, pathPaint), null));
			livePath = new Path();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Records the raw position for the magnifier on every event, then dispatches by mode; each
		// branch returns true so the view keeps receiving the gesture.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		magnifierZoomPosition.x = event.getX();
		magnifierZoomPosition.y = event.getY();
		magnifierPaint = new Paint();
		if (currentAction == DrawViewAction.MANUAL_CLEAR) {
			if (mBitmap != null) {
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						if (doubleFingerEnabled) {
							doubleFingerEnabled = false;
						}
						touchStart(event.getX(), event.getY());
						break;
					case MotionEvent.ACTION_MOVE:
						// Once a second pointer shows up the gesture stops drawing; the stroke in
						// livePath is not pushed, and the next touchStart adds a new contour to
						// that same path, since only touchUp replaces it.
						if (!doubleFingerEnabled && (event.getPointerCount() > 1)) {
							doubleFingerEnabled = true;
						}
						if (!doubleFingerEnabled) {
							touchMove(event.getX(), event.getY());
							invalidate();
						}
						break;
					case MotionEvent.ACTION_UP:
						if (!doubleFingerEnabled) {
							touchUp();
							invalidate();
						}
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						Log.v("Event: Pointer down ", "");
						break;
				}
			}
			return true;
		}
		if (currentAction == DrawViewAction.FREE_HAND_CUT) {
			Point point = new Point();
			point.x = (int) event.getX();
			point.y = (int) event.getY();

			// Samples are clamped into the view before being stored, and each move also re-renders
			// magnifierBitmap for the magnifier.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				zooming = true;
				if (point.y > getHeight()) {
					point.y = getHeight();
				}
				if (point.x > getWidth()) {
					point.x = getWidth();
				}
				if (point.y < 0) {
					point.y = 0;
				}
				if (point.x < 0) {
					point.x = 0;
				}
				addPoints(point);
				mTouchMode = TOUCH_MOVE;
				magnifierBitmap = getZoomingBitmap();
			}
			// DOWN only marks the mode and adds no point, so the outline begins with the first
			// move.
			if (action == MotionEvent.ACTION_DOWN) {
				mTouchMode = TOUCH_DOWN;
			}

			if (action == MotionEvent.ACTION_UP) {
				if (doubleFingerEnabledForFreeHand) {
					doubleFingerEnabledForFreeHand = false;
				}
				// An UP with no DOWN since resetView, or with no outline yet, is ignored.
				if (mTouchMode == DEFAULT_MODE || points.isEmpty()) {
					return true;
				}
				zooming = false;
				// The lift point becomes the end point that doFreeHandCut marks in white.
				mLastPoint = lastUpPoint = point;
				mTouchMode = TOUCH_UP;
				invalidate();
			}
			return true;
		}
		if (currentAction == DrawViewAction.SHAPE_CROP) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					start.x = (int) event.getX();
					start.y = (int) event.getY();
					oldRotation = calculateRotation(event);

					// Picks the handle under the finger; a touch on none keeps corner at 5 from
					// the last lift, so moves drag the frame.
					if (topLeftRect.contains(event.getX(), event.getY())) {
						corner = 0;
					} else if (topRightRect.contains(event.getX(), event.getY())) {
						corner = 1;
					} else if (bottomRightRect.contains(event.getX(), event.getY())) {
						corner = 3;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (this.corner == 0) {
						// Top-left: moving left or up gives positive dx and dy and grows the
						// frame. start then snaps to the corner's new position, not the finger's.
						int dx = (int) (start.x - event.getX());
						int dy = (int) (start.y - event.getY());
						resizeRectangle(dx, dy);
						start.x = cropPoints[0].x;
						start.y = cropPoints[0].y;
						invalidate();
					} else if (this.corner == 1) {
						// Top-right: moving right or up grows the frame.
						int dx = (int) (event.getX() - start.x);
						int dy = (int) (start.y - event.getY());
						resizeRectangle(dx, dy);
						start.x = cropPoints[1].x;
						start.y = cropPoints[1].y;
						invalidate();
					} else if (this.corner == 3) {
						// Bottom-right: moving right or down grows the frame.
						int dx = (int) (event.getX() - start.x);
						int dy = (int) (event.getY() - start.y);
						resizeRectangle(dx, dy);
						start.x = cropPoints[3].x;
						start.y = cropPoints[3].y;
						invalidate();
					} else if (this.corner != 2) {
						// With no handle the frame follows the finger only while the finger is
						// inside mainRect; start advances by the same delta so each move applies
						// only the new distance.
						if (mainRect.contains(event.getX(), event.getY())) {
							int dx = (int) (event.getX() - start.x);
							int dy = (int) (event.getY() - start.y);
							moveRectangle(dx, dy);
							start.x += dx;
							start.y += dy;
							invalidate();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Releases the handle so the next gesture starts with none grabbed.
					this.corner = 5;
					break;
			}
		}
		return true;
	}

	/**
	 * Rotates p about the origin by angle in radians, truncating to int; (10,0) at PI/2 gives
	 * (0,10).
	 */
	public Point rotatePoint(float angle, Point p) {

		Point b = new Point();
		b.x = (int) (p.x * Math.cos(angle) - p.y * Math.sin(angle));
		b.y = (int) (p.x * Math.sin(angle) + p.y * Math.cos(angle));
		return b;
	}

	/************************* Rotation Math ********************************/

	float degreeAngle;

	/**
	 * Rotates the four corners by angle radians about (centerX, centerY), which the shape methods
	 * set to corner 0; results are truncated to int, so fractions are lost on each call.
	 */
	private void rotatePoints(double angle) {
		double px1 = cropPoints[0].x - centerX;
		double py1 = cropPoints[0].y - centerY;
		double px2 = cropPoints[1].x - centerX;
		double py2 = cropPoints[1].y - centerY;
		double px3 = cropPoints[2].x - centerX;
		double py3 = cropPoints[2].y - centerY;
		double px4 = cropPoints[3].x - centerX;
		double py4 = cropPoints[3].y - centerY;

		double x11 = px1 * Math.cos(angle) - py1 * Math.sin(angle);
		double y11 = px1 * Math.sin(angle) + py1 * Math.cos(angle);
		double x22 = px2 * Math.cos(angle) - py2 * Math.sin(angle);
		double y22 = px2 * Math.sin(angle) + py2 * Math.cos(angle);
		double x33 = px3 * Math.cos(angle) - py3 * Math.sin(angle);
		double y33 = px3 * Math.sin(angle) + py3 * Math.cos(angle);
		double x44 = px4 * Math.cos(angle) - py4 * Math.sin(angle);
		double y44 = px4 * Math.sin(angle) + py4 * Math.cos(angle);

		cropPoints[0].x = (int) (x11 + centerX);
		cropPoints[2].x = (int) (x33 + centerX);
		cropPoints[1].x = (int) (x22 + centerX);
		cropPoints[3].x = (int) (x44 + centerX);

		cropPoints[0].y = (int) (y11 + centerY);
		cropPoints[1].y = (int) (y22 + centerY);
		cropPoints[2].y = (int) (y33 + centerY);
		cropPoints[3].y = (int) (y44 + centerY);
	}

	/**************************************************************************/

	private void addPoints(Point point) {
		// Appends a free-hand sample, normally twice; once the list holds at least 10 entries and
		// the sample is within 2 px of the start point on both axes, the second copy is the start
		// point itself, closing the loop. The first sample of an outline fixes mFirstPoint.
		points.add(point);

		if (flgPathDraw) {
			if (bFirstPoint) {
				if (comparePoint(mFirstPoint, point)) {
					points.add(mFirstPoint);
					flgPathDraw = true;
				} else {
					points.add(point);
				}
			} else {
				points.add(point);
			}

			// The start point is fixed once per outline; resetView clears bFirstPoint and
			// lastUpPoint. lastUpPoint, the last lift position, takes precedence over the current
			// sample.
			if (!bFirstPoint) {
				if (lastUpPoint != null) {
					mFirstPoint = lastUpPoint;
				} else {
					mFirstPoint = point;
				}

				bFirstPoint = true;
			}
		}
		invalidate();
	}

	/**
	 * Switching mode keeps points, cuts and the frame; only drawing and touch handling change.
	 */
	public void setDrawMode(DrawViewAction drawViewAction) {
		currentAction = drawViewAction;
		invalidate();
	}

	/**
	 * Picks the path doShapeCrop draws and cropImage uses; while currentShape is null only the
	 * frame, overlay and handles are drawn.
	 */
	public void setCropShape(ShapeCropType shapeCropType) {
		currentShape = shapeCropType;
		invalidate();
	}

	/**
	 * Pops the newest erase stroke, so it vanishes on the next draw, and moves it to undoneCuts.
	 * An entry that carries a bitmap instead makes that bitmap mBitmap and saves the current one.
	 */
	public void undo() {
		if (cuts.size() > 0) {
			Pair<Pair<Path, Paint>, Bitmap> pair = cuts.pop();
			if (pair.second != null) {
				undoneCuts.push(new Pair<>(null, mBitmap));
				mBitmap = pair.second;
			} else {
				undoneCuts.push(pair);
			}
			invalidate();
		}
	}

	/**
	 * True when firstPoint lies strictly within 3 px of point on both axes, a difference of at
	 * most 2, and points already holds at least 10 entries, so the first samples cannot close the
	 * outline at once.
	 */
	private boolean comparePoint(Point firstPoint, Point point) {
		int x1 = point.x - 3;
		int x2 = point.x + 3;
		int y1 = point.y - 3;
		int y2 = point.y + 3;

		if (x1 < firstPoint.x && firstPoint.x < x2 && y1 < firstPoint.y
				&& firstPoint.y < y2) {
			if (points.size() >= 10) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a mask on a blank bitmap of the image size: the selection filled opaque, erase
	 * strokes cleared from it, then the image drawn through it with SRC_IN to keep the inside or
	 * SRC_OUT to keep the outside, per crop. The result goes through BitmapUtils.trim.
	 */
	public Bitmap cropImage(boolean crop) {
		Bitmap b = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
		Canvas canvas = new Canvas(b);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Path path = new Path();
		if (currentAction == DrawViewAction.FREE_HAND_CUT) {
			if (!points.isEmpty()) {
				// Appends the start point to points itself, so each call adds another copy to the
				// list.
				points.add(mFirstPoint);// Add first point to last for ClosePath
				// Create Path
				for (int i = 0; i < points.size(); i++) {
					path.lineTo(points.get(i).x, points.get(i).y);
				}
			}
		} else if (currentAction == DrawViewAction.SHAPE_CROP) {
			if (currentShape == ShapeCropType.CIRCLE) {
				path = circularPath;
			} else if (currentShape == ShapeCropType.RECTANGLE) {
				path = rectanglePath;
			} else if (currentShape == ShapeCropType.TRIANGLE) {
				path = trianglePath;
			} else if (currentShape == ShapeCropType.STAR) {
				path = starPath;
			} else if (currentShape == ShapeCropType.HEART) {
				path = heartPath;
			} else if (currentShape == ShapeCropType.POLYGON) {
				path = polygonPath;
			}
		} else if (currentAction == DrawViewAction.MANUAL_CLEAR) {
			// The image is painted whole onto the mask so that the second erase pass below cuts
			// the strokes out of it; SRC_IN then keeps the image minus the strokes.
			doManualClear(canvas);
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		if (!path.isEmpty()) {
			canvas.drawPath(path, paint);
		}
		if (cuts.size() > 0) {
			doManualClear(canvas);
		}
		// A free-hand crop with no points sets no transfer mode, so the image is drawn whole.
		if (crop) {
			if (currentAction == DrawViewAction.FREE_HAND_CUT) {
				if (!points.isEmpty()) {
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				}
			} else {
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			}
		} else {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		}
		canvas.drawBitmap(mBitmap, 0, 0, paint);
		return BitmapUtils.trim(b);
	}

	public void resetView() {
		mTouchMode = DEFAULT_MODE;

		// Only the free-hand outline, its start point and the touch mode are reset; stored erase
		// strokes and the crop rectangle stay.
		points.clear();
		points = new ArrayList<Point>();

		// Restores a green stroke on the shared paint, whose style getZoomingBitmap and
		// doShapeCrop replace.
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);

		flgPathDraw = true;
		bFirstPoint = false;
		lastUpPoint = null;
		invalidate();
	}

	/**
	 * Renders the image, erase strokes, start dot and dashed outline into a new bitmap for the
	 * magnifier to sample; unlike doFreeHandCut it does not record a trailing odd sample.
	 */
	private Bitmap getZoomingBitmap() {
		invalidate();
		Bitmap b = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
				mBitmap.getConfig());
		Canvas canvas = new Canvas(b);
		// Assigns the shared field, so after a free-hand move the on-screen outline also uses this
		// dashed green 5 px stroke.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 0));
		paint.setStrokeWidth(5);
		paint.setColor(Color.GREEN);
		Path cropPath = new Path();
		boolean bFirst = true;
		for (int i = 0; i < points.size(); i += 2) {
			Point point = points.get(i);
			if (bFirst) {
				bFirst = false;
				cropPath.moveTo(point.x, point.y);
				firstPoint = point;
			} else if (i < points.size() - 1) {
				Point next = points.get(i + 1);
				cropPath.quadTo(point.x, point.y, next.x, next.y);
			}
		}
		canvas.drawBitmap(mBitmap, 0, 0, paint);
		if (cuts.size() > 0) {
			doManualClear(canvas);
		}
		canvas.drawCircle(firstPoint.x, firstPoint.y, RADIUS, mFirstPointPaint);
		canvas.drawPath(cropPath, paint);
		return b;
	}

	/**
	 * Returns 0 unless at least two pointers are down; at ACTION_DOWN only one pointer is down, so
	 * the value onTouch stores there is 0.
	 */
	protected float calculateRotation(final MotionEvent ev) {
		if (ev != null && ev.getPointerCount() >= 2) {
			final float x = ev.getX(0);
			final float y = ev.getY(0);
			final float x1 = ev.getX(1);
			final float y1 = ev.getY(1);

			return calculateRotation(x, y, x1, y1);
		} else {
			return 0f;
		}
	}

	/**
	 * Angle in degrees, -180..180, of the line from the second pointer (x2, y2) to the
	 * first.
	 */
	protected float calculateRotation(float x1, float y1, float x2,
			float y2) {
		// With screen y growing downward, first pointer (10,0) and second (0,0) give 0, first
		// (0,10) gives 90, and first (-10,0) gives 180.
		double angle = Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
		return (float) angle;
	}

}
