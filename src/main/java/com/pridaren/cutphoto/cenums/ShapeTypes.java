/*
 * Crop shapes offered by the cut menu, attached as tags to its shape buttons.
 */
package com.pridaren.cutphoto.cenums;

public enum ShapeTypes {
    RECTANGLE,
    CIRCLE,
    TRIANGLE,
    HEART,
    STAR,
    POLYGON
}
