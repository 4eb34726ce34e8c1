/*
 * In-place geometry helpers for Android rectangles. One grows or shrinks a RectF about its centre,
 * one moves a RectF so that its centre turns about a pivot, and two stack one rectangle below
 * another while widening to fit. Every method changes its first argument and returns nothing.
 */
package com.pridaren.cutphoto.utils;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Utility class to cover common rectangle functionalities
 */
public class RectUtil {

    /**
     * Scale a rectangle by a factor
     *
     * @param r      rectangle to scale
     * @param factor the factor by which the rect is scaled
     */
    public static void scaleRect(RectF r, float factor) {
        float width = r.width();
        float height = r.height();
        // Half of the change goes to each side, so the centre stays put. For example, width 100
        // with factor 1.5 gives (150 - 100) / 2 = 25, taken off left and added to right. A factor
        // below 1 shrinks the rect.
        float scaleWidth = (factor * width - width) / 2;
        float scaleHeight = (factor * height - height) / 2;

        r.left -= scaleWidth;
        r.top -= scaleHeight;
        r.right += scaleWidth;
        r.bottom += scaleHeight;
    }

    /**
     * Only the centre is rotated, so the rect is translated and keeps its width and height. With
     * Android's y axis pointing down, a positive angle turns the centre clockwise on screen.
     */
    public static void rotateRect(RectF original, float originX, float originY, float degrees) {
        float centerX = original.centerX();
        float centerY = original.centerY();

        float angle = degrees;

        float sinAngle = (float) Math.sin(Math.toRadians(angle));
        float cosAngle = (float) Math.cos(Math.toRadians(angle));

        float x = centerX - originX;
        float y = centerY - originY;

        float xCos = x * cosAngle;
        float yCos = y * cosAngle;

        float xSin = x * sinAngle;
        float ySin = y * sinAngle;

        // This is the standard 2D rotation of the centre about the origin point. For example,
        // centre (10,0), pivot (0,0) and 90 degrees give x = 10 and y = 0, so the new centre is
        // (0,10) and the rect is offset by (-10,10).
        float dx = originX + xCos - ySin;
        float dy = originY + yCos + xSin;

        dx = dx - centerX;
        dy = dy - centerY;

        original.offset(dx, dy);
    }

    /**
     * Extends origin downwards by toAdd's height plus padding, keeping its left and top. Its width
     * becomes toAdd's width only when toAdd is at least as wide. A null argument leaves origin
     * unchanged.
     */
    public static void rectAddV(RectF origin, RectF toAdd, int padding) {

        if (origin != null && toAdd != null) {

            float l = origin.left;
            float t = origin.top;
            float r = origin.right;
            float b = origin.bottom;

            float w = origin.width();
            float h = toAdd.height() + padding;

            if (w <= toAdd.width()) {
                r = l + toAdd.width();
            }
            b += h;

            origin.set(l, t, r, b);
        }
    }

    public static void rectAddV(Rect origin, Rect toAdd, int padding, int minHeight) {

        if (origin != null && toAdd != null) {

            int l = origin.left;
            int t = origin.top;
            int r = origin.right;
            int b = origin.bottom;

            int w = origin.width();
            // minHeight sets a floor on each appended row. For example, toAdd height 8, minHeight
            // 20 and padding 4 add 24 to the bottom.
            int h = Math.max(toAdd.height(), minHeight) + padding;

            if (w <= toAdd.width()) {
                r = l + toAdd.width();
            }
            b += h;

            origin.set(l, t, r, b);
        }
    }

}
