/*
 * Scale callbacks that also receive a View: begin and scale return a boolean, end returns nothing,
 * and each gets this package's own ScaleGestureDetector.
 */
package com.pridaren.cutphoto.cinterface;

import android.view.View;

import com.pridaren.cutphoto.gesture.ScaleGestureDetector;

public interface OnScaleGestureListener {

    boolean onScale(View view, ScaleGestureDetector detector);

    boolean onScaleBegin(View view, ScaleGestureDetector detector);

    void onScaleEnd(View view, ScaleGestureDetector detector);
}
