/*
 * Declares ten constants, from DELETE_OBJECT through DRAWING, with no fields or methods.
 */
package com.pridaren.photoeditor.enums;

public enum ImageToolsType {
    DELETE_OBJECT,
    CUT_PERSON,
    FREEHAND_CUT,
    CROP_SHAPE,
    FLIP_EFFECT,
    DUPLICATE,
    ERASER,
    OPACITY,
    BLUR,
    DRAWING
}
