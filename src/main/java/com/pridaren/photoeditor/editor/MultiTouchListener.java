package com.pridaren.photoeditor.editor;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pridaren.cutphoto.cinterface.OnScaleGestureListener;
import com.pridaren.cutphoto.gesture.ScaleGestureDetector;

/**
 * Moves the touched view with one finger (while oneFingerTranslate is set) or two, and with
 * isPinchScalable also scales and rotates it with two fingers. Nothing moves while isDrawing is
 * set. Taps, long presses and touch-downs are reported through OnGestureControl.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * When false, one finger does not move the view and every event goes to
     * OnGestureControl.onDownDoubleFingerAction instead.
     */
    public boolean oneFingerTranslate = true;
    boolean isDrawing = false;

    private final boolean isPinchScalable;
    private final OnPhotoEditorListener mOnPhotoEditorListener;
    private final ScaleGestureDetector mScaleGestureDetector;
    private final GestureDetector mGestureDetector;
    private OnGestureControl mOnGestureControl;
    // The view whose ViewType tag is reported to the listener.
    private View photoEditImageView;
    private View mTouchedView;

    // Grab point in the view's own coordinates and the pointer count it was taken with.
    private float mLastX, mLastY;
    private int mLastCount;

    /**
     * deleteView is accepted for the callers' sake; no caller sets one, so it is not used.
     */
    public MultiTouchListener(View deleteView, RelativeLayout parentView, View photoEditImageView,
                              boolean isPinchScalable, OnPhotoEditorListener onPhotoEditorListener) {
        this.isPinchScalable = isPinchScalable;
        this.photoEditImageView = photoEditImageView;
        this.mOnPhotoEditorListener = onPhotoEditorListener;
        mScaleGestureDetector = new ScaleGestureDetector(new ScaleListener());
        mGestureDetector = new GestureDetector(parentView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnGestureControl != null) mOnGestureControl.onClick(mTouchedView);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mOnGestureControl != null) mOnGestureControl.onLongClick();
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        if (!oneFingerTranslate && mOnGestureControl != null) {
            mOnGestureControl.onDownDoubleFingerAction(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchedView = view;
                mLastX = event.getX();
                mLastY = event.getY();
                mLastCount = 1;
                if (mOnGestureControl != null) mOnGestureControl.onDownAction(view);
                if (mOnPhotoEditorListener != null)
                    mOnPhotoEditorListener.onStartViewChangeListener(getViewType());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The fingers changed: the next move takes a new grab point.
                mLastCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                translate(view, event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnPhotoEditorListener != null)
                    mOnPhotoEditorListener.onStopViewChangeListener(getViewType());
                break;
        }
        if (isPinchScalable) {
            mScaleGestureDetector.onTouchEvent(view, event);
        }
        return true;
    }

    /**
     * Keeps the grab point (one finger, or the middle of two) under the fingers. The offset is
     * measured in the view's coordinates and mapped through its scale and rotation to the parent.
     */
    private void translate(View view, MotionEvent event) {
        int count = Math.min(event.getPointerCount(), 2);
        float x = event.getX(0);
        float y = event.getY(0);
        if (count == 2) {
            x = (x + event.getX(1)) / 2;
            y = (y + event.getY(1)) / 2;
        }
        if (count == mLastCount && !isDrawing && (count == 2 || oneFingerTranslate)) {
            float[] offset = {x - mLastX, y - mLastY};
            view.getMatrix().mapVectors(offset);
            view.setTranslationX(view.getTranslationX() + offset[0]);
            view.setTranslationY(view.getTranslationY() + offset[1]);
        } else {
            mLastX = x;
            mLastY = y;
            mLastCount = count;
        }
    }

    private ViewType getViewType() {
        Object tag = photoEditImageView != null ? photoEditImageView.getTag() : null;
        return tag instanceof ViewType ? (ViewType) tag : null;
    }

    public void setPhotoEditImageView(View photoEditImageView) {
        this.photoEditImageView = photoEditImageView;
    }

    public void setOnGestureControl(OnGestureControl onGestureControl) {
        mOnGestureControl = onGestureControl;
    }

    private class ScaleListener implements OnScaleGestureListener {

        @Override
        public boolean onScale(View view, ScaleGestureDetector detector) {
            if (isDrawing) return false;
            view.setScaleX(view.getScaleX() * detector.getScaleFactor());
            view.setScaleY(view.getScaleY() * detector.getScaleFactor());
            view.setRotation(view.getRotation() + detector.getAngle());
            return true;
        }

        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            return !isDrawing;
        }

        @Override
        public void onScaleEnd(View view, ScaleGestureDetector detector) {
        }
    }

    public interface OnGestureControl {
        void onClick(View view);

        void onLongClick();

        void onDownAction(View view);

        void onDownDoubleFingerAction(MotionEvent event);
    }
}
