package com.pridaren.cutphoto.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.EditText;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

public class BitmapUtils {

    /**
     * Longest side a bitmap keeps when it is shown in an ImageView.
     */
    private static final int MAX_VIEW_SIDE = 1024;

    /**
     * The EXIF rotation of the image file in degrees: 0, 90, 180 or 270.
     */
    public static int getOrientation(String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the bitmap to fit inside width x height with its aspect ratio kept. A box of 0
     * leaves it as it is.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Crops the bitmap to the bounding box of its non-transparent pixels. A fully transparent
     * bitmap comes back as it is.
     */
    public static Bitmap trim(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[y * width + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Scales a bitmap whose longest side is over MAX_VIEW_SIDE down to it; smaller ones stay.
     */
    public static Bitmap resizeImageForImageView(Bitmap bitmap) {
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) <= MAX_VIEW_SIDE) {
            return bitmap;
        }
        return resizeBitmap(bitmap, MAX_VIEW_SIDE, MAX_VIEW_SIDE);
    }

    /**
     * Draws the text view, as it is laid out, into a new bitmap.
     */
    public static Bitmap textAsBitmap(EditText editText) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, editText.getWidth()),
                Math.max(1, editText.getHeight()), Bitmap.Config.ARGB_8888);
        editText.draw(new Canvas(bitmap));
        return bitmap;
    }
}
