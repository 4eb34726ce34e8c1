/*
 * Four cut tools; the menu fragment tags its tab buttons with these values.
 */
package com.pridaren.cutphoto.cenums;

public enum CutToolTypes {
    CROP_SHAPE,
    FREE_HAND,
    PERSON,
    ERASER
}
