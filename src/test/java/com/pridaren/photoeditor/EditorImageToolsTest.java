/*
 * Robolectric tests for the tools the editor offers on its selected photo. The @Before opens
 * EditPhotoActivity on the test photo, takes the first board child as image and its
 * customPaintView as paint, and taps it so every test starts with it selected. touch takes points
 * in paint-view coordinates and shifts them by paint's offset inside the image. show draws a view
 * once, as a device frame would, before Done reads the result. red and the left, right, top and
 * middle points read the photo's red block at fixed spots of the paint view.
 */
package com.pridaren.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pridaren.TestPictures;
import com.pridaren.cutphoto.CutImageActivity;
import com.pridaren.cutphoto.cenums.CutToolTypes;
import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.editor.PhotoEditorView;
import com.pridaren.photoeditor.views.ClipArt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The cut menu's tools on the selected photo: delete, duplicate, flip, opacity, re-cut, blur, drawing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorImageToolsTest {

    /**
     * Request code the editor is expected to use when starting the cut tool on the selected image.
     */
    private static final int RE_CUT_SELECTED_IMAGE = 1009;
    private EditPhotoActivity editor;
    private PhotoEditorView board;
    private ClipArt image;
    private View paint;

    @Before
    public void openAndSelectThePhoto() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, EditPhotoActivity.class).setData(TestPictures.photoFile(app));
        editor = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().visible().get();
        settle();
        board = editor.findViewById(R.id.photoEditorView);
        image = (ClipArt) board.getChildAt(0);
        // The paint view inside the image; the blur and draw tools work on it, and touch offsets
        // points by its position.
        paint = image.customPaintView;
        // Tools act on the selected view, so selection is checked before any test runs.
        tap(image);
        assertSame(image, editor.mPhotoEditor.mCurrentSelectView);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(View view) {
        // A one-point stroke at the view's centre, which selects it.
        TestPictures.stroke(view, view.getWidth() / 2f, view.getHeight() / 2f);
        settle();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        settle();
    }

    /** What the screen shows of the view; a device draws it on every frame, Robolectric does not. */
    private static void show(View view) {
        // The bitmap is thrown away; only the side effects of drawing matter.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger on the photo at points given in the paint view's coordinates. */
    private void touch(float... xy) {
        // Changes the caller's array in place: each x gets paint's left and each y its top,
        // turning paint coordinates into image coordinates.
        for (int i = 0; i < xy.length; i += 2) {
            xy[i] += paint.getLeft();
            xy[i + 1] += paint.getTop();
        }
        TestPictures.stroke(image, xy);
        settle();
    }

    /** Whether the picture is still pure red at a point of the paint view (the photo's red block). */
    private boolean red(Bitmap picture, int x, int y) {
        // Scales a paint point to the picture's size: with paint 400 wide and picture 200 wide, x
        // 100 reads column 50.
        return picture.getPixel(x * picture.getWidth() / paint.getWidth(), y * picture.getHeight() / paint.getHeight()) == Color.RED;
    }

    private int left() {
        // Quarter marks moved 3 pixels toward the centre; right and top mirror this.
        return paint.getWidth() / 4 + 3;
    }

    private int right() {
        return paint.getWidth() * 3 / 4 - 3;
    }

    private int top() {
        return paint.getHeight() / 4 + 3;
    }

    private int middle() {
        return paint.getHeight() / 2;
    }

    @Test
    public void duplicateAddsACopyAndDeleteRemovesTheSelectedImage() {
        click(R.id.cut_duplicate_btn);
        assertEquals(2, board.getChildCount());
        ClipArt copy = (ClipArt) board.getChildAt(1);
        // The copy shares the source bitmap object but gets its own non-empty file and sits 40 to
        // the right.
        assertSame(image.getSrcBitmap(), copy.getSrcBitmap());
        assertEquals(40f, copy.getTranslationX(), 0f);
        assertNotEquals(image.getImageUri(), copy.getImageUri());
        assertTrue(new File(copy.getImageUri().getPath()).length() > 0);

        // Duplicate left the copy selected, so delete removes it and the original stays at index
        // 0.
        click(R.id.cut_delete_btn);
        assertEquals(Collections.singletonList(image), editor.mPhotoEditor.getAllViews());
        assertSame(image, board.getChildAt(0));
        tap(image);
        click(R.id.cut_delete_btn);
        // Deleting the last view empties the board and the bar switches back to decor.
        assertEquals(0, board.getChildCount());
        assertEquals("decor", editor.barShown);
    }

    @Test
    public void flipIsUndoneByCancelAndKeptByDone() {
        ImageView picture = image.getClipArtImageView();
        click(R.id.cut_flip_btn);
        assertTrue(editor.findViewById(R.id.cut_flip_objects_view).isShown());
        // Vertical flip turns the picture 180 degrees around x and horizontal around y.
        click(R.id.cut_object_vertical_btn);
        click(R.id.cut_object_horizontal_btn);
        assertEquals(180f, picture.getRotationX(), 0f);
        assertEquals(180f, picture.getRotationY(), 0f);
        // Cancel returns both rotations to where they were when the panel opened.
        click(R.id.cut_object_flip_cancel);
        assertEquals(0f, picture.getRotationX(), 0f);
        assertEquals(0f, picture.getRotationY(), 0f);

        click(R.id.cut_flip_btn);
        click(R.id.cut_object_vertical_btn);
        click(R.id.cut_object_flip_done);
        assertEquals(180f, picture.getRotationX(), 0f);
        assertEquals(0f, picture.getRotationY(), 0f);
        assertFalse(editor.findViewById(R.id.cut_flip_objects_view).isShown());
    }

    @Test
    public void opacitySeekBarSetsTheAlphaAndCancelRestoresIt() {
        ImageView picture = image.getClipArtImageView();
        SeekBar bar = editor.findViewById(R.id.object_opacity_seekbar);
        click(R.id.cut_opacity_btn);
        assertTrue(bar.isShown());
        // The bar opens at 100 for an untouched image and at the last kept value later, 40 here.
        assertEquals(100, bar.getProgress());
        bar.setProgress(40);
        assertEquals(0.4f, picture.getAlpha(), 1e-4f);
        click(R.id.object_opacity_done);

        click(R.id.cut_opacity_btn);
        assertEquals(40, bar.getProgress());
        bar.setProgress(70);
        assertEquals(0.7f, picture.getAlpha(), 1e-4f);
        // Cancel restores the alpha from when the panel opened, 0.4, not 1.
        click(R.id.object_opacity_cancel);
        assertEquals(0.4f, picture.getAlpha(), 1e-4f);
        assertFalse(bar.isShown());
    }

    @Test
    public void cutButtonsReCutTheImageAndItIsReloadedFromTheFile() throws IOException {
        Uri uri = image.getImageUri();
        int[] buttons = {R.id.cut_person_btn, R.id.cut_cut_btn, R.id.cut_eraser_btn, R.id.cut_crop_btn};
        CutToolTypes[] tools = {CutToolTypes.PERSON, CutToolTypes.FREE_HAND, CutToolTypes.ERASER, CutToolTypes.CROP_SHAPE};
        ShadowActivity.IntentForResult started = null;
        // Each cut button must start CutImageActivity for a result with code 1009 and the extras
        // callingIntent builds for its tool; started keeps the last one, the crop.
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            started = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(RE_CUT_SELECTED_IMAGE, started.requestCode);
            assertEquals(CutImageActivity.class.getName(), started.intent.getComponent().getClassName());
            Bundle expected = CutImageActivity.callingIntent(editor, uri, "editor", tools[i].toString()).getExtras();
            for (String key : expected.keySet()) {
                assertEquals(key, expected.get(key), started.intent.getExtras().get(key));
            }
        }

        // The crop screen runs for real on that intent; its crop view is drawn once before Next is
        // pressed.
        CutImageActivity cut = Robolectric.buildActivity(CutImageActivity.class, started.intent).setup().visible().get();
        settle();
        show(cut.freeHandCropView);
        Bitmap before = image.getSrcBitmap();
        cut.findViewById(R.id.next_btn).performClick();
        assertTrue(cut.isFinishing());
        // The cut screen's result code and data are handed back as the editor's activity result.
        shadowOf(editor).receiveResult(started.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        settle();

        Bitmap reloaded = image.getSrcBitmap();
        assertTrue(reloaded.sameAs(BitmapFactory.decodeFile(uri.getPath())));
        assertFalse(reloaded.sameAs(before));
        // The reload comes from the file, differs from before and has a transparent corner.
        assertEquals(0, Color.alpha(reloaded.getPixel(0, 0)));

        // A 2048 by 1638 picture written to the same file and an OK result without data; the test
        // expects the reload to be 1024 wide.
        try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
            TestPictures.photo(2048, 1638).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(1024, image.getSrcBitmap().getWidth());
    }

    @Test
    public void panelsOpenWhenTheEditorIsRecreatedComeBackClosed() {
        int[] panels = {R.id.cut_blur_btn, R.id.cut_draw_btn, R.id.add_text_object_btn,
                R.id.add_sticker_object_btn, R.id.show_layers_btn};
        for (int panel : panels) {
            // Each pass builds a new editor from the same intent, selects its photo, opens one
            // panel and recreates the activity; the rebuilt one must show the panel frame hidden.
            ActivityController<EditPhotoActivity> screen = Robolectric.buildActivity(EditPhotoActivity.class, editor.getIntent()).setup().visible();
            settle();
            tap(((PhotoEditorView) screen.get().findViewById(R.id.photoEditorView)).getChildAt(0));
            screen.get().findViewById(panel).performClick();
            settle();
            screen.recreate();
            settle();
            assertEquals(View.INVISIBLE, screen.get().mTextObjectFrame.getVisibility());
        }
    }

    @Test
    public void drawingOnAnOlderImageKeepsItInPlace() {
        click(R.id.cut_duplicate_btn);
        // Duplicate selected the newer copy; tapping the original makes the older image the
        // selected one.
        tap(image);
        click(R.id.cut_draw_btn);
        // A drag near the image's corner while drawing must draw, not move it, so translation
        // stays 0.
        TestPictures.stroke(image, 3, 3, 30, 3, 60, 3);
        settle();
        assertEquals(0f, image.getTranslationX(), 0f);
    }

    @Test
    public void blurDoneRewritesTheBlurredImagesFileThoughAnotherIsSelectedBeforeTheWrite() {
        click(R.id.cut_duplicate_btn);
        ClipArt copy = (ClipArt) board.getChildAt(1);
        Bitmap copyBefore = BitmapFactory.decodeFile(copy.getImageUri().getPath());
        tap(image);
        List<Runnable> writes = new ArrayList<>();
        // Blur's file write is held as a task so another image can be selected before it runs.
        ShadowPausedAsyncTask.overrideExecutor(writes::add);
        Bitmap blurred = blur(R.id.btn_blur_simple_bar_btn, () -> { });
        // The copy is selected before the write runs; the write must still land in the original's
        // file and leave the copy's file as it was.
        tap(copy);
        writes.forEach(Runnable::run);
        assertTrue(blurred.sameAs(BitmapFactory.decodeFile(image.getImageUri().getPath())));
        assertTrue(copyBefore.sameAs(BitmapFactory.decodeFile(copy.getImageUri().getPath())));
    }

    /** Opens the blur panel, picks a tab, sets it up as a user does, and keeps the result with Done. */
    private Bitmap blur(int tab, Runnable gesture) {
        // gesture runs after the tab is picked and before the image is drawn and Done pressed.
        Bitmap before = image.getSrcBitmap();
        click(R.id.cut_blur_btn);
        click(tab);
        gesture.run();
        show(image);
        click(R.id.blur_object_dialog_done);
        // Done hides the paint view again and puts a new bitmap object in place of the source,
        // which is returned.
        assertEquals(View.GONE, paint.getVisibility());
        assertNotSame(before, image.getSrcBitmap());
        return image.getSrcBitmap();
    }

    private void setProgress(int seekBar, int progress) {
        ((SeekBar) editor.findViewById(seekBar)).setProgress(progress);
    }

    @Test
    public void simpleBlurCancelKeepsTheImageAndDoneBlursIt() {
        Bitmap before = image.getSrcBitmap();
        click(R.id.cut_blur_btn);
        // Opening blur shows the paint view; cancel hides it and keeps the same bitmap object.
        assertEquals(View.VISIBLE, paint.getVisibility());
        show(image);
        click(R.id.blur_object_dialog_cancel);
        assertSame(before, image.getSrcBitmap());
        assertEquals(View.GONE, paint.getVisibility());

        Bitmap blurred = blur(R.id.btn_blur_simple_bar_btn, () -> { });
        // Simple blur covers the whole image, so both sides of the red block lose pure red.
        assertFalse(red(blurred, left(), middle()));
        assertFalse(red(blurred, right(), middle()));
    }

    @Test
    public void circleBlurSparesTheCircleDraggedOntoTheImage() {
        // Circle size 10, dragged from the centre to the left point: that point stays pure red and
        // the right one is blurred.
        Bitmap blurred = blur(R.id.btn_blur_circle_bar_btn, () -> {
            setProgress(R.id.object_blur_circle_band_size_seekbar, 10);
            touch(paint.getWidth() / 2f, middle(), left(), middle());
        });
        assertTrue(red(blurred, left(), middle()));
        assertFalse(red(blurred, right(), middle()));
    }

    @Test
    public void horizontalBandBlurSparesTheBandDraggedUpOrDown() {
        // The band dragged up to top spares that row while the middle-left point is blurred.
        Bitmap blurred = blur(R.id.btn_blur_band_bar_btn, () -> {
            setProgress(R.id.object_blur_circle_band_size_seekbar, 10);
            touch(paint.getWidth() / 2f, middle(), paint.getWidth() / 2f, top());
        });
        assertTrue(red(blurred, paint.getWidth() / 2, top()));
        assertFalse(red(blurred, left(), middle()));
    }

    @Test
    public void verticalBandBlurSparesTheBandDraggedSideways() {
        Bitmap blurred = blur(R.id.btn_blur_band_bar_btn, () -> {
            // The vertical option turns the band upright, so a sideways drag to left spares that
            // column.
            click(R.id.radio_vertically);
            setProgress(R.id.object_blur_circle_band_size_seekbar, 10);
            touch(paint.getWidth() / 2f, middle(), left(), middle());
        });
        assertTrue(red(blurred, left(), middle()));
        assertFalse(red(blurred, right(), middle()));
    }

    @Test
    public void blurEraserBringsBackTheImageUnderTheStroke() {
        // Eraser size 15 with a 60-long vertical stroke through the left point restores the sharp
        // photo there only.
        Bitmap blurred = blur(R.id.btn_blur_eraser_bar_btn, () -> {
            setProgress(R.id.object_blur_eraser_size_seekbar, 15);
            touch(left(), middle() - 30, left(), middle() + 30);
        });
        assertTrue(red(blurred, left(), middle()));
        assertFalse(red(blurred, right(), middle()));
    }

    private static boolean active(View button) {
        // Undo and redo are dimmed to alpha 0.5 when unavailable; active means enabled and fully
        // opaque.
        return button.isEnabled() && button.getAlpha() == 1f;
    }

    @Test
    public void drawingWithUndoAndRedoIsKeptByDoneAndDroppedByCancel() {
        View undo = editor.findViewById(R.id.drawing_undo_container);
        View redo = editor.findViewById(R.id.drawing_redo_container);
        // Drawing hides export and shows undo and redo, both dimmed while nothing is drawn.
        click(R.id.cut_draw_btn);
        assertTrue(undo.isShown());
        assertFalse(editor.findViewById(R.id.export_image_btn).isShown());
        assertEquals(0.5f, undo.getAlpha(), 0f);
        assertEquals(0.5f, redo.getAlpha(), 0f);

        int x = paint.getWidth() / 2;
        int y = paint.getHeight() / 8;
        touch(x - 50, y, x + 50, y);
        assertTrue(active(undo));
        assertFalse(active(redo));
        // Undo moves the stroke to redo and redo moves it back, flipping which button is active.
        click(R.id.drawing_undo_container);
        assertFalse(active(undo));
        assertTrue(active(redo));
        click(R.id.drawing_redo_container);
        assertTrue(active(undo));
        assertFalse(active(redo));

        show(image);
        click(R.id.paint_object_dialog_done);
        Bitmap drawn = image.getSrcBitmap();
        // Done bakes the stroke into the bitmap, which is read at paint coordinates: black where
        // the line crossed.
        assertEquals(Color.BLACK, drawn.getPixel(x, y));
        assertFalse(undo.isShown());
        assertTrue(editor.findViewById(R.id.export_image_btn).isShown());

        click(R.id.cut_draw_btn);
        touch(x - 50, y * 7, x + 50, y * 7);
        show(image);
        // Cancel drops the second line: the same bitmap object stays and the spot it crossed is
        // still white.
        click(R.id.paint_object_dialog_cancel);
        assertSame(drawn, image.getSrcBitmap());
        assertEquals(Color.WHITE, drawn.getPixel(x, y * 7));
    }
}
