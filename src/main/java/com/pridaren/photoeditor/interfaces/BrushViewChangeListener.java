/*
 * Callbacks from a blur drawing view: drawing start and stop, blur layer views added or removed, a
 * change of mode or of each blur submode, and delivery of a bitmap.
 */
package com.pridaren.photoeditor.interfaces;

import android.graphics.Bitmap;

import com.pridaren.photoeditor.blur.DrawingBlurView;
import com.pridaren.photoeditor.enums.BandBlurMode;
import com.pridaren.photoeditor.enums.BlurMode;
import com.pridaren.photoeditor.enums.EraseBlurMode;
import com.pridaren.photoeditor.enums.Mode;

public interface BrushViewChangeListener {

    void onStartDrawing();

    void onStopDrawing();

    void onViewAdd(DrawingBlurView drawingBlurView);

    void onViewRemoved(DrawingBlurView drawingBlurView);

    void onModeChangeListener(Mode mode);
    /**
     * These three submode callbacks match OnBlurModeChangeListener by name and argument, though
     * this interface does not extend it.
     */
    void OnBlurModeSelected(BlurMode mode);
    void OnBandBlurModeSelected(BandBlurMode mode);
    void OnEraseBlurModeSelected(EraseBlurMode mode);

    void getDrawingBitmap(Bitmap transparentBitmap);

}
