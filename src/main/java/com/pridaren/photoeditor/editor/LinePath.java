package com.pridaren.photoeditor.editor;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished stroke. The paint is copied, so later brush changes do not alter this stroke.
 */
public class LinePath {

    private final Path drawPath;
    private final Paint drawPaint;

    public LinePath(Path drawPath, Paint drawPaint) {
        this.drawPath = drawPath;
        this.drawPaint = new Paint(drawPaint);
    }

    public Path getDrawPath() {
        return drawPath;
    }

    public Paint getDrawPaint() {
        return drawPaint;
    }
}
