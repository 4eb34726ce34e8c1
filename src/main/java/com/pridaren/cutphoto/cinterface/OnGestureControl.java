/*
 * Callback contract for click, long-click and touch-down events.
 */
package com.pridaren.cutphoto.cinterface;

public interface OnGestureControl {

    void onClick();
    void onLongClick();
    void onDown();
}
