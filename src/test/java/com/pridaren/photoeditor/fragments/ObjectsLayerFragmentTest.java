/*
 * Drives the editor's layers panel end to end under Robolectric: the activity opens a photo file,
 * the decor button adds an image, and the layers button shows the list. Rows are found through the
 * RecyclerView and clicked or dragged with synthetic touch events. Each action is followed by
 * running the main looper so posted work and animations finish. Results are read back from the
 * editor's layer list, the canvas children, the selection and the bitmaps of merged or shared
 * layers.
 */
package com.pridaren.photoeditor.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaren.TestPictures;
import com.pridaren.cutpastephotosprofree.export.ShareActivityTest;
import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.EditPhotoActivity;
import com.pridaren.photoeditor.editor.PhotoEditorView;
import com.pridaren.photoeditor.views.ClipArt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The layers panel of the editor, opened on two layers: the photo (list index 0, row 1) and an
 * image added through the decor menu (list index 1, row 2); row 0 is the background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObjectsLayerFragmentTest {

    private Context context;
    private EditPhotoActivity editor;
    private List<View> layers;
    private View photo;
    private View image;
    private RecyclerView rows;

    @Before
    public void openLayersOnTwoLayers() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, EditPhotoActivity.class).setData(TestPictures.photoFile(context));
        editor = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().visible().get();
        // Runs posted start-up work before any button is pressed.
        idle();
        click(R.id.add_image_object_btn);
        click(R.id.show_layers_btn);
        // Kept and read again after panel actions, which the assertions expect to show in it.
        layers = editor.mPhotoEditor.getAllViews();
        photo = layers.get(0);
        image = layers.get(1);
        rows = editor.findViewById(R.id.layers_object_RV);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int viewId) {
        editor.findViewById(viewId).performClick();
        idle();
    }

    private View row(int position) {
        // The row must be laid out to have a holder, hence the scrollTo calls before far rows are
        // read.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private void clickRow(int position) {
        row(position).findViewById(R.id.layer_object_image).performClick();
        idle();
    }

    /** A long press on one row, then a finger moving it over another row, as a drag would. */
    private void drag(int fromRow, int toRow) {
        float x = rows.getWidth() / 2f;
        float y0 = row(fromRow).getTop() + row(fromRow).getHeight() / 2f;
        // Rows stack upward (row 2 above row 1 above row 0), so a higher fromRow means moving
        // down; aiming 75% into the target row going down, or 25% going up, carries the finger
        // past the target's middle.
        float y1 = row(toRow).getTop() + row(toRow).getHeight() * (fromRow > toRow ? 0.75f : 0.25f);
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y0);
        // Holding past the long-press timeout, with 100 ms to spare, starts the drag before any
        // move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Four equal moves, each idled, instead of one jump; from y0 100 to y1 40 the finger
        // passes 85, 70, 55 and 40.
        for (int step = 1; step <= 4; step++) {
            touch(down, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * step / 4);
            idle();
        }
        touch(down, MotionEvent.ACTION_UP, x, y1);
        // One second lets the drop settle and the reorder reach the editor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void touch(long downTime, int action, float x, float y) {
        // Every event of one gesture carries the same down time; recycle hands the event back
        // after dispatch.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        rows.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Counts exact ARGB matches, so only pixels of exactly that colour are found.
     */
    private static int count(Bitmap bitmap, int color) {
        int found = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                found += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return found;
    }

    private Bitmap thumbnail(int position) {
        return ((BitmapDrawable) ((ImageView) row(position).findViewById(R.id.layer_object_image)).getDrawable()).getBitmap();
    }

    /**
     * The picture the decor button adds, which the thumbnail, merge and share checks compare
     * against.
     */
    private Bitmap decorImage() {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.got_s);
    }

    @Test
    public void selectLockHideAndDeleteALayer() {
        clickRow(1);
        // Row 1 is list index 0, the photo.
        assertSame(photo, editor.mPhotoEditor.mCurrentSelectView);
        click(R.id.object_layer_lock_btn);
        assertFalse(photo.isEnabled());
        click(R.id.object_layer_hide_btn);
        assertEquals(View.GONE, photo.getVisibility());
        click(R.id.object_layer_share_btn);
        assertNull(shadowOf(editor).getNextStartedActivity());
        click(R.id.object_layer_delete_btn);
        // The panel's delete took the photo out of the editor's list and off the canvas.
        assertEquals(Collections.singletonList(image), layers);
        assertNull(photo.getParent());
        // The background row plus the one remaining layer.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void dragReordersTheLayers() {
        drag(2, 1);
        // Dragging the image row down onto the photo row puts the image first in the list and
        // first among the canvas children.
        assertEquals(Arrays.asList(image, photo), layers);
        PhotoEditorView canvas = editor.findViewById(R.id.photoEditorView);
        assertSame(image, canvas.getChildAt(0));
        clickRow(1);
        // Row 1 is rebound to the new index 0, now the image.
        assertSame(image, editor.mPhotoEditor.mCurrentSelectView);
    }

    @Test
    public void mergeTurnsTwoLayersIntoOneImage() {
        click(R.id.layer_select_btn);
        clickRow(1);
        clickRow(2);
        // Ticks count layers, not the background row.
        assertEquals("2 Layers Selected", ((TextView) editor.findViewById(R.id.layer_select_count)).getText().toString());
        click(R.id.object_layer_merge_image);
        assertEquals(1, layers.size());
        Bitmap merged = ((ClipArt) layers.get(0)).getSrcBitmap();
        Bitmap decor = decorImage();
        // The merged bitmap must show both layers: white pixels and the decor picture's centre
        // colour.
        assertTrue(count(merged, Color.WHITE) > 0);
        assertTrue(count(merged, decor.getPixel(decor.getWidth() / 2, decor.getHeight() / 2)) > 0);
        // Merging also leaves select mode, restoring the button label.
        assertEquals("Select", ((TextView) editor.findViewById(R.id.layer_select_btn)).getText().toString());
    }

    @Test
    public void aLeftSelectionLeavesNothingForTheNextMerge() {
        click(R.id.layer_select_btn);
        clickRow(1);
        // Leaving and re-entering select mode drops the earlier tick, so only row 2 is ticked and
        // the merge has a single layer to work with.
        click(R.id.layer_select_btn);
        click(R.id.layer_select_btn);
        clickRow(2);
        click(R.id.object_layer_merge_image);
        assertEquals(2, layers.size());
        assertSame(photo, layers.get(0));
        // No white pixels, so the second layer still holds the decor image alone.
        assertEquals(0, count(((ClipArt) layers.get(1)).getSrcBitmap(), Color.WHITE));
    }

    private boolean ticked(int position) {
        // Each row's tick state is kept as a Boolean tag on its image view.
        return (Boolean) row(position).findViewById(R.id.layer_object_image).getTag();
    }

    private void scrollTo(int position) {
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void rowsKeepTheirOwnLayerAndTickWhenTheListScrolls() {
        click(R.id.show_layers_btn);
        // Eight more images and a text layer make 11 layers, rows 1 to 11 after the background
        // row, enough that the list must scroll.
        for (int i = 0; i < 8; i++) {
            click(R.id.add_image_object_btn);
        }
        click(R.id.add_text_object_btn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(R.id.text_object_dialog_done);
        click(R.id.show_layers_btn);
        // The panel is shown afresh, so the list is looked up again.
        rows = editor.findViewById(R.id.layers_object_RV);
        click(R.id.layer_select_btn);
        scrollTo(0);
        clickRow(1);
        scrollTo(11);
        for (int position = 8; position <= 11; position++) {
            // After scrolling, none of the far rows may show row 1's tick.
            assertFalse(ticked(position));
        }
        // Row 11 is the text layer, added last, which has no thumbnail drawable.
        assertNull(((ImageView) row(11).findViewById(R.id.layer_object_image)).getDrawable());
        scrollTo(0);
        assertTrue(ticked(1));
        // Row 2, an image layer, shows no text.
        assertEquals("", ((TextView) row(2).findViewById(R.id.layer_object_text)).getText().toString());
    }

    @Test
    public void shareSendsTheLayerThroughTheFileProvider() throws Exception {
        clickRow(2);
        click(R.id.object_layer_share_btn);
        // chosen unwraps the started intent to the send intent it carries.
        Intent send = ShareActivityTest.chosen(shadowOf(editor).getNextStartedActivity());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        // The stream must be a content URI from the app's file provider, and reading it back gives
        // the decor picture pixel for pixel.
        assertEquals("com.pridaren.cutpastephotosprofree.provider", shared.getAuthority());
        try (InputStream in = context.getContentResolver().openInputStream(shared)) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(decorImage()));
        }
    }

    @Test
    public void rowsShowTheirLayersAboveTheBackgroundRow() {
        // The photo's thumbnail is 160 px tall, and the image's thumbnail matches the decor
        // picture's height.
        assertEquals(160, thumbnail(1).getHeight());
        assertEquals(decorImage().getHeight(), thumbnail(2).getHeight());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.layer_object_bg_title_img).getVisibility());
        // Rows run upward on screen, so the highest position is on top and the background row at
        // the bottom.
        assertTrue(row(2).getTop() < row(1).getTop() && row(1).getTop() < row(0).getTop());
    }

    @Test
    public void backgroundRowSelectsNoLayerAndTheButtonsLeaveLayersAlone() {
        clickRow(2);
        // Clicking the background row clears the selection, so the lock, hide and delete buttons
        // find no layer.
        clickRow(0);
        assertNull(editor.mPhotoEditor.mCurrentSelectView);
        for (int button : new int[]{R.id.object_layer_lock_btn, R.id.object_layer_hide_btn, R.id.object_layer_delete_btn}) {
            click(button);
        }
        assertEquals(Arrays.asList(photo, image), layers);
        assertTrue(photo.isEnabled() && image.isEnabled());
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    @Test
    public void theBackgroundRowNeitherMovesNorTakesALayer() {
        // Dragging the background row, or dropping onto it, changes neither the order nor what
        // each row holds.
        drag(0, 1);
        drag(1, 0);
        assertEquals(Arrays.asList(photo, image), layers);
        clickRow(1);
        assertSame(photo, editor.mPhotoEditor.mCurrentSelectView);
    }
}
