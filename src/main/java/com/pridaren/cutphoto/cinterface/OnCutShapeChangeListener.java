/*
 * Callback for a chosen crop shape or free-hand mode; the cut menu sends mode 0 or 1.
 */
package com.pridaren.cutphoto.cinterface;

import com.pridaren.cutphoto.cenums.ShapeTypes;

public interface OnCutShapeChangeListener {

    public void onShapeSelect(ShapeTypes type);
    public void onFreeHandType(int type);
}
