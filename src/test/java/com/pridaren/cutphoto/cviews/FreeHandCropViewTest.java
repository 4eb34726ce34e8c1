/*
 * Tests the crop view inside a cut screen opened on the test photo: shapes, dragging the crop
 * rectangle, free-hand outlines, and eraser strokes with undo, each judged by calling
 * cropImage(true) as Next does. Strokes are given in screen pixels of the cut frame, and a frame
 * is drawn after each stroke and before each crop.
 */
package com.pridaren.cutphoto.cviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.pridaren.TestPictures;
import com.pridaren.cutphoto.CutImageActivity;
import com.pridaren.cutphoto.cenums.CutToolTypes;
import com.pridaren.imageeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.pridaren.cutphoto.CutImageActivityTest.alpha;
import static com.pridaren.cutphoto.CutImageActivityTest.frame;
import static com.pridaren.cutphoto.CutImageActivityTest.open;
import static com.pridaren.cutphoto.CutImageActivityTest.stroke;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeHandCropViewTest {

    private CutImageActivity activity;
    private FreeHandCropView view;

    /** The view shows the 320x256 photo; its crop rectangle starts centred at (32,26)-(288,230). */
    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        activity = open(CutImageActivity.callingIntent(app, TestPictures.photoFile(app), "Main", CutToolTypes.CROP_SHAPE.name()));
        view = activity.freeHandCropView;
    }

    /** Taps the given tabs or shapes of the cut menu, then crops as Next does. */
    private Bitmap cropAfter(int... taps) {
        for (int id : taps) {
            activity.findViewById(id).performClick();
        }
        frame(activity);
        return view.cropImage(true);
    }

    @Test
    public void eachShapeKeepsItsOwnPartOfTheCropRectangle() {
        // All three shapes crop the same 256x204 rectangle, so w and h taken from the rect crop
        // apply to the circle and star crops too.
        Bitmap circle = cropAfter(R.id.crop_circle_view);
        Bitmap rect = cropAfter(R.id.crop_rect_view);
        Bitmap star = cropAfter(R.id.crop_star_view);
        int w = rect.getWidth(), h = rect.getHeight();
        assertEquals(0, alpha(circle, 2, 2));
        assertEquals(0, alpha(circle, w - 3, h - 3));
        assertEquals(Color.WHITE, circle.getPixel(w / 2, 3));
        assertEquals(Color.WHITE, circle.getPixel(w / 2, h * 9 / 10));
        assertEquals(Color.WHITE, rect.getPixel(0, 0));
        assertEquals(Color.WHITE, rect.getPixel(w - 1, h - 1));
        // The star's bottom centre falls between its two lower points and its upper-left quarter
        // lies outside its arms, so both are transparent while the centre is red.
        assertEquals(0, alpha(star, w / 2, h * 9 / 10));
        assertEquals(0, alpha(star, w / 4, h / 4));
        assertEquals(Color.RED, star.getPixel(w / 2, h / 2));
    }

    @Test
    public void draggingTheCornerHandleResizesTheCropAndDraggingInsideMovesIt() {
        Bitmap before = cropAfter(R.id.crop_rect_view);
        // Dragging the corner handle by 20 and 18 grows the crop by 40 and 36, twice the drag each
        // way, putting the grown crop's left edge near x=12. Output x=63 is then screen x=75, left
        // of the red block at x=80, so white; after the inside drag moves the crop 10 right it is
        // screen x=85, so red, while the width stays the same.
        stroke(activity, 280, 222, 300, 240);
        Bitmap grown = cropAfter(R.id.crop_rect_view);
        assertEquals(before.getWidth() + 40, grown.getWidth());
        assertEquals(before.getHeight() + 36, grown.getHeight());
        stroke(activity, 160, 128, 170, 128);
        Bitmap moved = cropAfter(R.id.crop_rect_view);
        assertEquals(grown.getWidth(), moved.getWidth());
        assertEquals(Color.WHITE, grown.getPixel(63, 100));
        assertEquals(Color.RED, moved.getPixel(63, 100));
    }

    @Test
    public void freeHandKeepsTheWholePictureUntilAnOutlineIsDrawnAndItsTabResetsTheOutline() {
        assertEquals(320, cropAfter(R.id.btn_free_hand).getWidth());
        // A lone tap before the outline must leave the next outline's cut unaffected.
        stroke(activity, 100, 100);
        stroke(activity, 40, 40, 280, 40, 40, 220, 40, 40);
        Bitmap cut = view.cropImage(true);
        assertEquals(0, alpha(cut, cut.getWidth() - 10, cut.getHeight() - 10));
        assertEquals(Color.WHITE, cut.getPixel(10, 10));
        Bitmap whole = cropAfter(R.id.btn_free_hand);
        assertEquals(320, whole.getWidth());
        assertEquals(Color.WHITE, whole.getPixel(300, 240));
        // After the tab reset, a rectangle outline from (160,130) to (300,240) gives a 140x110
        // cut, its bounding box.
        stroke(activity, 160, 130, 300, 130, 300, 240, 160, 240, 160, 130);
        Bitmap second = view.cropImage(true);
        assertEquals(140, second.getWidth());
        assertEquals(110, second.getHeight());
    }

    @Test
    public void eraserStrokesClearEveryCropAndUndoRestoresTheLastOne() {
        // Two eraser lines at y=60 and y=128; undo brings back only the second. The rect crop
        // starts at (32,26), so its (128,34) is screen (160,60), still erased, and its (128,102)
        // is screen (160,128), red again, showing erasing applies to shape crops too.
        activity.findViewById(R.id.btn_eraser).performClick();
        stroke(activity, 20, 60, 300, 60);
        stroke(activity, 20, 128, 300, 128);
        Bitmap both = view.cropImage(true);
        assertEquals(0, alpha(both, 160, 60));
        assertEquals(0, alpha(both, 160, 128));
        view.undo();
        Bitmap first = view.cropImage(true);
        assertEquals(0, alpha(first, 160, 60));
        assertEquals(Color.RED, first.getPixel(160, 128));
        Bitmap rect = cropAfter(R.id.btn_crop_shape, R.id.crop_rect_view);
        assertEquals(0, alpha(rect, 128, 34));
        assertEquals(Color.RED, rect.getPixel(128, 102));
    }
}
