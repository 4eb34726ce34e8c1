/*
 * Exercises the drawing and blur overlay on a 200 by 160 picture laid out at the same size, so a
 * view coordinate names the same pixel in the result and in the photo. Each test picks a mode
 * through setters, feeds strokes, then renders once and reads getFinalBitmap, comparing probe
 * pixels with the photo to tell kept areas from changed ones. Undo and redo return whether more
 * steps remain on their side.
 */
package com.pridaren.photoeditor.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.pridaren.TestPictures;
import com.pridaren.photoeditor.EditPhotoActivity;
import com.pridaren.photoeditor.blur.DrawingBlurView.BlurMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The blur and drawing layer over an image, as large as its picture: points 2 px inside the red
 * block's edges show whether the result kept the picture sharp there or blurred it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingBlurViewTest {

    private final Bitmap photo = TestPictures.photo(200, 160);
    private DrawingBlurView view;

    @Before
    public void setUp() {
        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class).setup().get();
        view = new DrawingBlurView(editor, null);
        // Laying out at the picture's size keeps touch coordinates and bitmap pixels aligned,
        // which sharp relies on.
        view.layout(0, 0, 200, 160);
        view.setOriginalBitmap(photo);
    }

    private void blur(BlurMode mode) {
        view.setCurrentMode(DrawingBlurView.Mode.BLUR);
        view.setBlurMode(true);
        view.setIntensity(10);
        view.setCurrentBlurMode(mode);
    }

    /** The result after the view has been on screen, as Done takes it. */
    private Bitmap result() {
        // One draw pass onto a throwaway canvas comes before the final bitmap is read, as when the
        // view is on screen.
        view.draw(new Canvas(Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888)));
        return view.getFinalBitmap();
    }

    /**
     * True when the result still matches the photo at that point; false means it was blurred or
     * painted over.
     */
    private boolean sharp(Bitmap result, int x, int y) {
        return result.getPixel(x, y) == photo.getPixel(x, y);
    }

    @Test
    public void drawingTakesStrokesOnlyWhilePaintIsEnabled() {
        view.setCurrentMode(DrawingBlurView.Mode.DRAWING);
        view.setEnablePaint(false);
        TestPictures.stroke(view, 20, 20, 180, 20);
        assertFalse(view.getCanUndo());
        view.setEnablePaint(true);
        TestPictures.stroke(view, 20, 20, 180, 20);
        assertTrue(view.getCanUndo());
        // Probes halfway along the stroke at y 20, where the default paint must have left black.
        assertEquals(Color.BLACK, result().getPixel(100, 20));
    }

    @Test
    public void undoAndRedoTellWhetherMoreRemainAndANewStrokeDropsTheRedos() {
        view.setCurrentMode(DrawingBlurView.Mode.DRAWING);
        view.setEnablePaint(true);
        TestPictures.stroke(view, 20, 20, 180, 20);
        TestPictures.stroke(view, 20, 140, 180, 140);
        // With two strokes, undo removes the y 140 one and returns true because the y 20 stroke
        // can still be undone; the next undo removes that one and returns false.
        assertTrue(view.undo());
        Bitmap first = result();
        assertEquals(Color.BLACK, first.getPixel(100, 20));
        assertTrue(sharp(first, 100, 140));
        assertFalse(view.undo());
        assertFalse(view.getCanUndo());
        // Redo mirrors it: true after restoring y 20, false after restoring y 140, the last one.
        assertTrue(view.redo());
        assertFalse(view.redo());
        assertEquals(Color.BLACK, result().getPixel(100, 140));

        view.undo();
        // A fresh stroke after an undo discards the undone stroke, so nothing is left to redo.
        TestPictures.stroke(view, 20, 80, 180, 80);
        assertFalse(view.getCanRedo());
    }

    @Test
    public void circleSparesItsInsideOrWithInverseItsOutside() {
        blur(BlurMode.CIRCLE);
        view.setEraseCircleRadius(0);
        view.setBlurMode(false);
        // With blur mode off the view does not consume the touch.
        assertFalse(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 52, 80, 0)));
        view.setBlurMode(true);
        // The finger starts at the centre (100, 80) and ends 48 px left, so the spared spot sits
        // at x 52 while the mirror point x 148 is blurred.
        TestPictures.stroke(view, 100, 80, 52, 80);
        Bitmap spared = result();
        assertTrue(sharp(spared, 52, 80));
        assertFalse(sharp(spared, 148, 80));

        // Inverting swaps the areas without a new stroke: the next render blurs x 52 and keeps x
        // 148.
        view.setInverseBlur(true);
        Bitmap inverse = result();
        assertFalse(sharp(inverse, 52, 80));
        assertTrue(sharp(inverse, 148, 80));
    }

    @Test
    public void bandMovesOnlyAcrossItsLength() {
        blur(BlurMode.BAND);
        view.setBandSize(10);
        // A horizontal band follows only the finger's vertical move: the x drop of 80 is ignored,
        // so x 148 on row 42 stays sharp while the old centre row 80 blurs.
        TestPictures.stroke(view, 100, 80, 20, 42);
        Bitmap horizontal = result();
        assertTrue(sharp(horizontal, 148, 42));
        assertFalse(sharp(horizontal, 52, 80));

        view.setCurrentBandMode(DrawingBlurView.BandBlurMode.VERTICAL);
        // Vertical mode ignores the y move instead, so y 118, far from the finger's y 10, stays
        // sharp at x 52 while x 148 blurs.
        TestPictures.stroke(view, 100, 80, 60, 10);
        Bitmap vertical = result();
        assertTrue(sharp(vertical, 52, 118));
        assertFalse(sharp(vertical, 148, 80));
    }

    @Test
    public void rectangleEraseShapeClearsASquareAroundTheTouch() {
        blur(BlurMode.ERASE);
        view.setCurrentEraseBlurMode(DrawingBlurView.EraseBlurMode.RECTANGLE);
        view.setEraserSize(60);
        // Renders once before the touch, so the erase lands on a view that has already drawn.
        result();
        TestPictures.stroke(view, 96, 86, 96, 86);
        // The probe is 44 px left of and 44 px above the touch, about 62 px away in a straight
        // line, a corner a circle of radius 60 around the touch would miss.
        assertTrue(sharp(result(), 52, 42));
    }

    @Test
    public void eraseStrokesSpareTheBlurUntilUndoneOrTheEraserIsEnteredAgain() {
        blur(BlurMode.ERASE);
        view.setCurrentEraseBlurMode(DrawingBlurView.EraseBlurMode.CIRCLE);
        view.setEraserSize(15);
        TestPictures.stroke(view, 52, 50, 52, 110);
        assertTrue(sharp(result(), 52, 80));
        view.undo();
        assertFalse(sharp(result(), 52, 80));
        view.redo();
        assertTrue(sharp(result(), 52, 80));

        // Entering the eraser again clears its undo history and brings the blur back over the
        // erased line.
        view.setCurrentBlurMode(BlurMode.ERASE);
        assertFalse(view.getCanUndo());
        assertFalse(sharp(result(), 52, 80));
    }
}
