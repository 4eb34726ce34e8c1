package com.pridaren.cutphoto.gesture;

import android.view.MotionEvent;
import android.view.View;

import com.pridaren.cutphoto.cinterface.OnScaleGestureListener;

/**
 * Two-finger detector for scale and rotation. Span and angle are measured in the parent's frame
 * (the event mapped through the view's matrix), so moving, scaling or turning the touched view
 * does not feed back into them.
 */
public class ScaleGestureDetector {

    private final OnScaleGestureListener mListener;
    private boolean mInProgress;
    private float mPrevSpan, mCurrSpan;
    private float mPrevAngle, mCurrAngle;

    public ScaleGestureDetector(OnScaleGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // Any change in the fingers ends the gesture; it starts again below with the new pair.
        if (mInProgress && action != MotionEvent.ACTION_MOVE) {
            mInProgress = false;
            mListener.onScaleEnd(view, this);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return true;
        }
        // A finger going up is still in this event; the pair is taken from the others.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        if (event.getPointerCount() - (skip >= 0 ? 1 : 0) < 2) {
            return true;
        }
        int i0 = skip == 0 ? 1 : 0;
        int i1 = skip == i0 + 1 ? i0 + 2 : i0 + 1;
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(view.getMatrix());
        float dx = parentEvent.getX(i1) - parentEvent.getX(i0);
        float dy = parentEvent.getY(i1) - parentEvent.getY(i0);
        parentEvent.recycle();
        mCurrSpan = (float) Math.hypot(dx, dy);
        mCurrAngle = (float) Math.toDegrees(Math.atan2(dy, dx));

        if (!mInProgress) {
            mPrevSpan = mCurrSpan;
            mPrevAngle = mCurrAngle;
            mInProgress = mListener.onScaleBegin(view, this);
        } else if (mListener.onScale(view, this)) {
            // When onScale declines, the change keeps adding up until it is taken.
            mPrevSpan = mCurrSpan;
            mPrevAngle = mCurrAngle;
        }
        return true;
    }

    /**
     * Ratio of the finger span to the span at the previous taken event.
     */
    public float getScaleFactor() {
        return mPrevSpan > 0 ? mCurrSpan / mPrevSpan : 1f;
    }

    /**
     * Degrees the line between the fingers turned since the previous taken event, clockwise on
     * screen positive, in (-180, 180].
     */
    public float getAngle() {
        float angle = mCurrAngle - mPrevAngle;
        if (angle > 180) {
            angle -= 360;
        } else if (angle <= -180) {
            angle += 360;
        }
        return angle;
    }
}
