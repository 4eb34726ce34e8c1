/*
 * Drives the cut screen from start to output. Each test writes the red-on-white photo to a file,
 * opens the screen on its uri with a screen type and starting tool, then taps shapes or tabs or
 * strokes the frame, and reads back what Next or Done wrote over that same file. The public static
 * helpers are reused by the start screen's and the crop view's tests. Order matters: the looper is
 * idled and a frame drawn after opening, after tab changes and strokes, and again before Next, as
 * a device would draw between touches.
 */
package com.pridaren.cutphoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.pridaren.TestPictures;
import com.pridaren.cutphoto.cenums.CutToolTypes;
import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.EditPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutImageActivityTest {

    /**
     * Application context used to build the screen's intents and the test files.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The cut screen for the intent, laid out and drawn once (the test photo fits a 320x256 frame). */
    public static CutImageActivity open(Intent intent) {
        // Idling the main looper runs work the screen posted while starting, so its outcome is in
        // place before the first frame is drawn.
        CutImageActivity activity = Robolectric.buildActivity(CutImageActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        frame(activity);
        return activity;
    }

    /** Draws the screen once, as a device does before the user can touch what it shows. */
    public static void frame(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The bitmap drawn into is thrown away; only the draw pass over the views matters.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Taps Next, which must close the screen and open the editor; returns the editor's uri. */
    public static Uri next(CutImageActivity activity) {
        // One more frame before Next, as a device draws after the last touch.
        frame(activity);
        activity.findViewById(R.id.next_btn).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return editor.getData();
    }

    /**
     * Next must pass on the very uri the screen was opened with, so the cut is written over the
     * opened file, which is then decoded.
     */
    private static Bitmap next(CutImageActivity activity, Uri uri) {
        assertEquals(uri, next(activity));
        return BitmapFactory.decodeFile(uri.getPath());
    }

    public static int alpha(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y));
    }

    /**
     * Builds the intent through the screen's own callingIntent, passing the tool as its enum name.
     */
    private CutImageActivity open(Uri uri, String screen, CutToolTypes tool) {
        return open(CutImageActivity.callingIntent(app, uri, screen, tool.name()));
    }

    /**
     * Opens in Main with the shape tool, then switches to the given tab and draws a frame before
     * any stroke.
     */
    private CutImageActivity openWithTab(Uri uri, int tab) {
        CutImageActivity activity = open(uri, "Main", CutToolTypes.CROP_SHAPE);
        activity.findViewById(tab).performClick();
        frame(activity);
        return activity;
    }

    /** One finger on the cut frame, where the screen's touch listener takes it; then a frame. */
    public static void stroke(Activity activity, float... xy) {
        TestPictures.stroke(activity.findViewById(R.id.container_cut_frame), xy);
        frame(activity);
    }

    @Test
    public void shapeCutWritesTheShapeOverTheCopyAndOpensTheEditor() throws Exception {
        Uri uri = TestPictures.photoFile(app);
        CutImageActivity activity = open(uri, "Main", CutToolTypes.CROP_SHAPE);
        // The triangle's apex is at the top: both top corners are transparent, the bottom-left
        // quarter stays white and the centre stays red.
        activity.findViewById(R.id.crop_triangle_view).performClick();
        Bitmap out = next(activity, uri);
        int w = out.getWidth(), h = out.getHeight();
        assertEquals(0, alpha(out, 3, 3));
        assertEquals(0, alpha(out, w - 4, 3));
        assertEquals(Color.WHITE, out.getPixel(w / 4, h - 3));
        assertEquals(Color.RED, out.getPixel(w / 2, h / 2));
    }

    @Test
    public void freeHandOutlineDrawnWithOneFingerIsWhatNextKeeps() throws Exception {
        Uri uri = TestPictures.photoFile(app);
        CutImageActivity activity = openWithTab(uri, R.id.btn_free_hand);
        // The points trace a triangle with corners (40,40), (280,40) and (40,220), and the output
        // is its 240x180 bounding box. So output (10,10) is screen (50,50), white inside the
        // triangle; output (60,60) is screen (100,100), in the red block spanning 80..240 by
        // 64..192; output (160,110) is screen (200,150), below the edge that crosses x=200 at
        // y=100, so transparent.
        stroke(activity, 40, 40, 160, 40, 280, 40, 160, 130, 40, 220, 40, 130, 40, 40);
        Bitmap out = next(activity, uri);
        assertEquals(Color.WHITE, out.getPixel(10, 10));
        assertEquals(Color.RED, out.getPixel(60, 60));
        assertEquals(0, alpha(out, 160, 110));
        assertEquals(0, alpha(out, out.getWidth() - 10, out.getHeight() - 10));
    }

    @Test
    public void eraserStrokeErasesPixelsThatNextWrites() throws Exception {
        Uri uri = TestPictures.photoFile(app);
        CutImageActivity activity = openWithTab(uri, R.id.btn_eraser);
        // A line across y=128 clears a band through the red block while y=100 stays red, and the
        // output keeps the full 320 px width, so eraser output is not cropped.
        stroke(activity, 20, 128, 160, 128, 300, 128);
        Bitmap out = next(activity, uri);
        assertEquals(320, out.getWidth());
        assertEquals(0, alpha(out, 160, 128));
        assertEquals(0, alpha(out, 30, 128));
        assertEquals(Color.RED, out.getPixel(160, 100));
        assertEquals(Color.WHITE, out.getPixel(10, 10));
    }

    @Test
    public void personTabReplacesThePictureWithItsForeground() throws Exception {
        Uri uri = TestPictures.photoFile(app);
        CutImageActivity activity = openWithTab(uri, R.id.btn_person_crop);
        // Picking the person tab shows a loading dialog; idling the looper lets the foreground cut
        // finish and close it, after which the white border is transparent both on the shown
        // bitmap and in what Next writes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        Bitmap shown = activity.freeHandCropView.mBitmap;
        assertEquals(0, alpha(shown, 5, 5));
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        Bitmap out = next(activity, uri);
        assertEquals(0, alpha(out, 5, 5));
        assertEquals(Color.RED, out.getPixel(out.getWidth() / 2, out.getHeight() / 2));
    }

    @Test
    public void personTabCutsAgainWhenPickedASecondTime() throws Exception {
        // Picking the tab a second time after another tool must cut again without leaving a dialog
        // showing or raising any toast.
        CutImageActivity activity = openWithTab(TestPictures.photoFile(app), R.id.btn_person_crop);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_eraser).performClick();
        activity.findViewById(R.id.btn_person_crop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outsideMainDoneWritesEvenWithoutAToolAndFinishes() throws Exception {
        Uri uri = TestPictures.photoFile(app);
        // With the editor screen type the button reads Done, cancel shows and back is hidden; Done
        // writes the 320-wide picture over the file and finishes without starting anything, even
        // though no stroke was made.
        CutImageActivity activity = open(uri, "editor", CutToolTypes.ERASER);
        TextView done = activity.findViewById(R.id.next_btn);
        assertEquals("Done", done.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cut_image_cancel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cut_back_btn).getVisibility());
        done.performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(320, BitmapFactory.decodeFile(uri.getPath()).getWidth());
    }

    @Test
    public void doneThatCannotWriteLetsTheUserTryAgain() throws Exception {
        Uri uri = TestPictures.photoFile(app);
        CutImageActivity activity = open(uri, "editor", CutToolTypes.ERASER);
        File file = new File(uri.getPath());
        // A directory at the file's path makes the write fail: the screen must toast, close its
        // dialog and stay open, and once the directory is removed a second Done succeeds.
        assertTrue(file.delete() && file.mkdir());
        activity.findViewById(R.id.next_btn).performClick();
        assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(file.delete());
        activity.findViewById(R.id.next_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(320, BitmapFactory.decodeFile(uri.getPath()).getWidth());
    }

    @Test
    public void unreadablePictureClosesTheScreen() {
        // The uri points at a file that does not exist; idling lets the failed load finish the
        // screen with a toast.
        Uri missing = Uri.fromFile(new File(app.getFilesDir(), "missing.png"));
        CutImageActivity activity = Robolectric.buildActivity(CutImageActivity.class,
                CutImageActivity.callingIntent(app, missing, "Main", CutToolTypes.CROP_SHAPE.name())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("Image could not be opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exifRotatedPhotoOpensUpright() throws Exception {
        // Writes the 200x160 photo as a JPEG and tags it rotated by 90 degrees; the screen must
        // honour the tag, so the shown bitmap is taller than wide.
        File file = new File(app.getFilesDir(), "rotated.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            TestPictures.photo(200, 160).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap shown = open(Uri.fromFile(file), "Main", CutToolTypes.CROP_SHAPE).freeHandCropView.mBitmap;
        assertTrue(shown.getHeight() > shown.getWidth());
    }
}
