/*
 * Turns a text layer into a box that can be dragged, resized, rotated, recoloured and deleted on
 * top of a RelativeLayout canvas, with its position and size held in the box's own margins and
 * size in its RelativeLayout.LayoutParams. A touch on the body moves the box, and touches on the
 * scale and rotate handles change its size or rotation. Delete, edit and quarter-turn taps go to a
 * ClipArtTextListener. The three gestures share the base and pivot fields, which each ACTION_DOWN
 * sets before its ACTION_MOVE steps read them. While freeze is set, touches still show the handles
 * but no longer move, resize, rotate or delete the box.
 */
package com.pridaren.photoeditor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.gestures.ClipArtTextListener;

public class ClipArtText extends RelativeLayout {

    public interface DoubleTapListener {
        void onDoubleTap();
    }
    public LayoutInflater mInflater;
    ImageView btndel, btnRotate, btnScale, rotate90, imgring, editTextImage;
    RelativeLayout layGroup, layBackground;
    public EditText editText;
    FrameLayout frameLayout;

    Context cntx;
    ClipArtTextListener mListener;
    int imageView;
    String imageUri;
    Bitmap originalBitmap, shadowBitmap;
    boolean isShadow;
    RelativeLayout clip;
    TextView mtext;
    float fontSize;

    String[] values;
    /**
     * When true, drag, scale, rotate and delete are blocked; the edit and quarter-turn taps are
     * not checked against it.
     */
    boolean freeze;
    int index;
    int height;
    int pos;
    /**
     * basex and basey change meaning by gesture: for a drag they hold the finger's offset from the
     * margins, for a resize the raw down point, and for a rotation the start vector from the
     * pivot.
     */
    int basew, baseh, basex, basey, margl, margt, pivotX, pivy;
    float startDegree, opacity;
    /**
     * The same params object is set back on the view after each change, so its margins are the
     * box's position in the parent.
     */
    RelativeLayout.LayoutParams layoutParams;

    /**
     * The layout is inflated with this view as its root, so each handle is found in this box's own
     * children and each box gets its own listeners.
     */
    public ClipArtText(Context context, final ClipArtTextListener listener, RelativeLayout.LayoutParams par) {
        super(context);
        freeze = false;
        opacity = 1.0f;
        cntx = context;
        mListener = listener;
        layGroup = this;

        basex = 0;
        basey = 0;
        pivotX = 0;
        pivy = 0;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_photo_editor_text, this, true);

        btndel = findViewById(R.id.imgPhotoEditorClose);
        btnRotate = findViewById(R.id.imgPhotoEditorRotate);
        btnScale = findViewById(R.id.imgPhotoEditorEnlarge);
        rotate90 = findViewById(R.id.imgPhotoEditorRotate45Img);
        imgring = findViewById(R.id.image);
        editText = findViewById(R.id.tvPhotoEditorText);
        editTextImage = findViewById(R.id.imgPhotoEditorEditField);
        frameLayout = findViewById(R.id.frmBorder);
        mtext = findViewById(R.id.text);
        layoutParams = par;
        // The given params become the starting position and size; later moves write into this same
        // object.
        layGroup.setLayoutParams(layoutParams);

        setOnTouchListener(new OnTouchListener() {
            final GestureDetector gestureDetector = new GestureDetector(cntx, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The handles and border come back on any touch, even while frozen, which undoes
                // disableAll.
                showAll();
                int x, y;

                if (!freeze) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layGroup.invalidate();
                            gestureDetector.onTouchEvent(event);
                            layGroup.bringToFront();
                            layGroup.performClick();
                            // The finger's offset from the current margins is stored so the box
                            // keeps the same grab point while dragging instead of jumping its
                            // corner to the finger.
                            basex = (int) (event.getRawX() - layoutParams.leftMargin);
                            basey = (int) (event.getRawY() - layoutParams.topMargin);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            x = (int) event.getRawX();
                            y = (int) event.getRawY();
                            // The parent is read on each move and must be a RelativeLayout, or the
                            // cast fails.
                            layBackground = (RelativeLayout) getParent();
                            // Example: with a 300 px wide box in a 1000 px parent, a left margin
                            // is accepted only for -200 < xMargin < 900. Outside that range the
                            // old margin stays, so the box stops at the limit on that axis and can
                            // still move on the other.
                            int xMargin = x - basex;
                            int yMargin = y - basey;

                            // Keep at least a third of the view inside the parent
                            if ((xMargin + layGroup.getWidth() * 2 / 3 > 0 && xMargin + layGroup.getWidth() / 3 - layBackground.getWidth() < 0)) {
                                layoutParams.leftMargin = xMargin;
                            }

                            if ((yMargin + layGroup.getHeight() * 2 / 3 > 0 && yMargin + layGroup.getHeight() / 3 - layBackground.getHeight() < 0)) {
                                layoutParams.topMargin = yMargin;
                            }
                            // Large negative right and bottom margins stop RelativeLayout from
                            // shrinking the box when it is pushed past the parent's right or
                            // bottom edge.
                            layoutParams.rightMargin = -9999999;
                            layoutParams.bottomMargin = -9999999;
                            layGroup.setLayoutParams(layoutParams);
                            break;

                    }
                }

                return true;
            }
        });
        // Drags the resize handle to grow or shrink the box about its centre, from a snapshot of
        // size, margins and font size taken on ACTION_DOWN.
        btnScale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!freeze) {
                    float rotation;
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    // The params are read back from the view, so a resize starts from where any
                    // drag left them.
                    layoutParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layGroup.invalidate();
                            basex = x;
                            basey = y;
                            basew = layGroup.getWidth();
                            baseh = layGroup.getHeight();
                            int[] location = new int[2];
                            layGroup.getLocationOnScreen(location);
                            margl = layoutParams.leftMargin;
                            margt = layoutParams.topMargin;
                            fontSize = editText.getTextSize();
                            break;

                        case MotionEvent.ACTION_MOVE:

                            // The screen angle of the drag is mapped to the range 0 to 360 degrees
                            // before the box's own rotation is taken away.
                            rotation = (float) Math.toDegrees(
                                    Math.atan2(y - basey, x - basex));
                            if (rotation < 0) {
                                rotation = 360 + rotation;
                            }

                            int x1 = x - basex;
                            int y1 = y - basey;
                            int distanceSquared = (y1) * (y1) + (x1) * (x1);
                            double distance = Math.sqrt(distanceSquared);
                            // Projecting the drag onto the box's rotated axes makes a drag along
                            // the box's own width change only the width. Example: with no
                            // rotation, a drag of 50 px right gives dx 50 and dy 0.
                            int dx = (int) (distance * Math.cos(Math
                                    .toRadians(rotation - layGroup.getRotation())));
                            int dy = (int) (distance * Math.sin(Math
                                    .toRadians(rotation - layGroup.getRotation())));
                            // Each side moves by dx, so the width changes by 2 * dx while the
                            // margin moves by -dx, and the centre stays put. Example: base width
                            // 300 and dx 50 give width 400 and leftMargin margl - 50.
                            int w = basew + 2 * dx;
                            int h = baseh + 2 * dy;

                            // Sizes of 250 px or less are ignored on that axis, so the box cannot
                            // be shrunk below that.
                            if (w > 250) {
                                layoutParams.width = w;
                                layoutParams.leftMargin = margl - dx;
                            }

                            if (h > 250) {
                                layoutParams.height = h;
                                layoutParams.topMargin = margt - dy;
                            }

                            layGroup.setLayoutParams(layoutParams);
                            // A long click is fired after each resize step, so any long-click
                            // listener on the box hears of it.
                            layGroup.performLongClick();
                            break;

                    }
                    return true;
                }
                // Only reached while frozen, so the touch is still consumed and nothing changes.
                return freeze;
            }
        });

        btnRotate.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!freeze) {
                    layoutParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                    int action = event.getAction();
                    layBackground = (RelativeLayout) getParent();
                    int[] location = new int[2];
                    layBackground.getLocationOnScreen(location);
                    // Finger position in parent coordinates, the same space as the margins used
                    // for the pivot.
                    int x = (int) event.getRawX() - location[0];
                    int y = (int) event.getRawY() - location[1];

                    switch (action) {

                        case MotionEvent.ACTION_DOWN:
                            layGroup.invalidate();
                            startDegree = layGroup.getRotation();
                            // The pivot is the box's centre in parent coordinates: left margin
                            // plus half the width.
                            pivotX = layoutParams.leftMargin
                                    + (getWidth() / 2);
                            pivy = layoutParams.topMargin
                                    + (getHeight() / 2);

                            basex = x - pivotX;
                            // The y axis is flipped so that up is positive, which is the order
                            // atan2 expects.
                            basey = pivy - y;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Angle between the start vector and the current vector around the pivot
                            double a = Math
                                    .toDegrees(Math.atan2(basey, basex));
                            double b = Math
                                    .toDegrees(Math.atan2(pivy - y, x - pivotX));
                            // Start angle minus current angle gives clockwise degrees, the
                            // direction in which View rotation is positive. Example: a start
                            // vector pointing right (a 0) and a finger moved straight below the
                            // pivot (b -90) give k 90, a quarter turn clockwise.
                            int k = (int) (a - b);

                            // A negative turn is moved into 0 to 359. Example: -30 becomes 330,
                            // which is the same orientation.
                            if (k < 0) {
                                k = 360 + k;
                            }

                            // The new angle is added to the rotation taken at ACTION_DOWN, so each
                            // drag continues from where the last one ended.
                            layGroup.setRotation((startDegree + k) % 360);
                            break;

                    }
                    return true;
                }
                return freeze;
            }
        });

        btndel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!freeze) {
                    layBackground = (RelativeLayout) getParent();
                    // The box takes itself out of its parent before the listener is told, so the
                    // callback runs after the box is gone.
                    layBackground.removeView(layGroup);
                    mListener.onDeleteEdit();
                }
            }
        });
        // The edit icon passes itself to the listener; the text editing itself is left to the
        // listener.
        editTextImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onStartingEditing(editTextImage);
            }
        });
        rotate90.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRotateEditText();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Hides every handle and the border so only the text is left, for example before the canvas is
     * saved; showAll or any touch on the box brings them back.
     */
    public void disableAll() {
        btndel.setVisibility(View.INVISIBLE);
        btnRotate.setVisibility(View.INVISIBLE);
        btnScale.setVisibility(View.INVISIBLE);
        rotate90.setVisibility(View.INVISIBLE);
        editTextImage.setVisibility(View.INVISIBLE);
        frameLayout.setBackground(null);
    }

    /**
     * Tints the text with a colour filter on its paint instead of changing the text colour itself.
     */
    public void setColor(int color) {
        int rA = Color.red(color);
        int gA = Color.green(color);
        int bA = Color.blue(color);
        float a22 = 0.33f;
        // Each output channel is 0.33 times the sum of R, G and B plus the chosen channel, and
        // alpha is unchanged. Example: black glyphs (0,0,0) come out exactly as the chosen colour,
        // while white glyphs add up to about 252 plus the offset and are clamped to 255, so they
        // stay white.
        editText.getPaint().setColorFilter(new ColorMatrixColorFilter(new float[]
                {
                        a22, a22, a22, 0, rA,
                        a22, a22, a22, 0, gA,
                        a22, a22, a22, 0, bA,
                        0, 0, 0, 1, 0
                }));
        editText.invalidate();
        // A long click is fired after recolouring, the same signal a resize step gives.
        layGroup.performLongClick();
    }

    public void showAll() {
        btndel.setVisibility(View.VISIBLE);
        btnRotate.setVisibility(View.VISIBLE);
        btnScale.setVisibility(View.VISIBLE);
        rotate90.setVisibility(View.VISIBLE);
        editTextImage.setVisibility(View.VISIBLE);
        // The rounded border drawable is loaded each time the handles are shown again.
        frameLayout.setBackground(cntx.getResources().getDrawable(R.drawable.rounded_border_tv));
    }
}
