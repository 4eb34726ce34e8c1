/*
 * Robolectric tests drive EditPhotoActivity through real clicks, seek bar changes, touches and
 * activity results, then check the views, colours, bitmaps and started intents it leaves behind.
 * open builds the editor on a test photo. idle runs the main looper after every action, so posted
 * work is done before an assertion reads state. Helpers such as pickSticker, backgroundDialog and
 * backgroundColour chain these steps and assert along the way, so any test that calls them also
 * checks the panel flow. Native graphics mode lets pixels be compared with sameAs and getPixel.
 */
package com.pridaren.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridaren.TestPictures;
import com.pridaren.cutpastephotosprofree.export.ShareActivity;
import com.pridaren.cutphoto.CutImageActivity;
import com.pridaren.cutphoto.cenums.CutToolTypes;
import com.pridaren.cutphoto.utils.FileUtils;
import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.editor.PhotoEditorView;
import com.pridaren.photoeditor.editor.ViewType;
import com.pridaren.photoeditor.views.ClipArt;
import com.pridaren.photoeditor.views.ClipArtText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The editor's decor menu: text, stickers, background, image, and export to the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorDecorTest {

    /**
     * Application used for colours, fonts, test files and, through its shadow, for granting
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open or directly by a test; click(int), pick, views and canvas all read it, so it
     * must be built before they run.
     */
    private EditPhotoActivity activity;
    /**
     * Uri of the test photo; the gallery test feeds it back as the picked image and expects it to
     * equal TestPictures.photo(200, 160).
     */
    private Uri photo;

    private void open() throws Exception {
        photo = TestPictures.photoFile(app);
        Intent intent = new Intent(app, EditPhotoActivity.class).setData(photo);
        // Building through setup and visible gives laid-out views with real sizes, which the
        // touch, size and pixel assertions depend on.
        activity = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().visible().get();
        idle();
    }

    private static void idle() {
        // Runs main-looper tasks due within two seconds of fake time, so work the editor posts
        // with a delay finishes before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void click(View view) {
        // performClick only runs the listener; the idle afterwards lets any work it posts finish.
        view.performClick();
        idle();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private void pick(int recyclerId, int position) {
        // findViewHolderForAdapterPosition returns null for a position not laid out, so only
        // on-screen palette entries can be picked.
        RecyclerView list = activity.findViewById(recyclerId);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private int color(int res) {
        return app.getColor(res);
    }

    private List<View> views() {
        // The tests treat this list as committed views only: a picked sticker sits on the board
        // before Done adds it here.
        return activity.mPhotoEditor.getAllViews();
    }

    private PhotoEditorView canvas() {
        return activity.findViewById(R.id.photoEditorView);
    }

    @Test
    public void textKeepsColourStrokeAndFontAfterDone() throws Exception {
        open();
        click(R.id.add_text_object_btn);
        // Adding text selects a new ClipArtText; its editText carries every style the panel sets.
        ClipArtText text = (ClipArtText) activity.mPhotoEditor.mCurrentSelectView;
        EditText box = text.editText;
        assertEquals("Enter Your Text", box.getText().toString());

        // Palette position 3 is expected to give color_5, and stroke position 6 gives color_8, as
        // the asserts below check.
        pick(R.id.text_object_color_rc, 3);
        ((SeekBar) activity.findViewById(R.id.text_object_opacity_seekbar)).setProgress(40);
        // Opacity progress is divided by 100: 40 gives alpha 0.4.
        assertEquals(0.4f, box.getAlpha(), 0.001f);

        // The stroke is drawn as a text shadow: the stroke colour becomes the shadow colour and
        // the size bar value, 4 here, becomes the shadow radius.
        click(R.id.btn_text_menu_stroke);
        pick(R.id.text_object_stroke_color_rc, 6);
        ((SeekBar) activity.findViewById(R.id.text_object_size_seekbar)).setProgress(4);
        assertEquals(color(R.color.color_5), box.getCurrentTextColor());
        assertEquals(color(R.color.color_8), box.getShadowColor());
        assertEquals(4f, box.getShadowRadius(), 0.001f);
        ((SeekBar) activity.findViewById(R.id.text_object_stroke_opacity_seekbar)).setProgress(5);
        // Changing stroke opacity keeps the radius at 4; progress 5 yields shadow alpha 127, about
        // half of 255.
        assertEquals(4f, box.getShadowRadius(), 0.001f);
        assertEquals(127, Color.alpha(box.getShadowColor()));

        click(R.id.btn_text_menu_font);
        ListView fonts = activity.findViewById(R.id.text_object_font_list);
        // performItemClick needs the row view; with the list at its top, child 3 is the row for
        // position 3.
        fonts.performItemClick(fonts.getChildAt(3), 3, 3);
        // assertSame relies on getFont handing back the same cached Typeface the editor loaded.
        Typeface serif = ResourcesCompat.getFont(app, R.font.dejavu_serif);
        assertSame(serif, box.getTypeface());

        // Done hides the panel and commits the text to the board without resetting any style
        // chosen above.
        click(R.id.text_object_dialog_done);
        assertEquals(View.INVISIBLE, activity.mTextObjectFrame.getVisibility());
        assertTrue(views().contains(text));
        assertSame(canvas(), text.getParent());
        assertEquals(color(R.color.color_5), box.getCurrentTextColor());
        assertEquals(color(R.color.color_8), box.getShadowColor());
        assertSame(serif, box.getTypeface());
    }

    @Test
    public void photoFromCallingIntentFitsTheBoardAndOpensTheGivenTool() throws Exception {
        // A square 200 by 200 picture lets the width-equals-height check show that fitting to the
        // board keeps the aspect ratio.
        Uri square = FileUtils.createFileFromBitmap(TestPictures.photo(200, 200), app);
        activity = Robolectric.buildActivity(EditPhotoActivity.class,
                EditPhotoActivity.callingIntentPhoto(app, square, "1001")).setup().visible().get();
        idle();
        View image = views().get(0);
        View board = activity.findViewById(R.id.main_sticker_container);
        assertTrue(image.getWidth() <= board.getWidth());
        assertEquals(image.getWidth(), image.getHeight());
        // The tool named in the intent is expected to leave the object panel open, seen through
        // its Done button.
        assertTrue(activity.findViewById(R.id.object_sticker_done).isShown());
    }

    @Test
    public void backClosesAnOpenPanelAsCancelThenTheEditor() throws Exception {
        open();
        ClipArt sticker = pickSticker();
        // The first back press acts as Cancel on the open sticker panel: the panel hides, the
        // waiting sticker leaves the board and the board's vertical offset returns to 0.
        activity.onBackPressed();
        idle();
        assertEquals(View.INVISIBLE, activity.mTextObjectFrame.getVisibility());
        assertNull(sticker.getParent());
        assertEquals(0f, activity.findViewById(R.id.main_sticker_container).getTranslationY(), 0f);
        assertFalse(activity.isFinishing());
        // With no panel open, back finishes the editor.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Opens the sticker panel, picks the first sticker of the second tab and returns it. */
    private ClipArt pickSticker() {
        click(R.id.add_sticker_object_btn);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        idle();
        ViewPager pager = activity.findViewById(R.id.sectionItemsPager);
        RecyclerView page = null;
        // ViewPager keeps neighbouring pages as children in no fixed order, so the current page is
        // the child whose left edge equals currentItem times the pager width.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                page = (RecyclerView) pager.getChildAt(i);
            }
        }
        click(page.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgSticker));
        ClipArt sticker = (ClipArt) activity.mPhotoEditor.mCurrentSelectView;
        assertEquals(ViewType.STICKER, sticker.getTag());
        assertSame(canvas(), sticker.getParent());
        // The first sticker of the second tab is expected to be this drawable; sameAs compares
        // pixels, not objects.
        Bitmap expected = BitmapFactory.decodeResource(app.getResources(), R.drawable.sticker_mothers_day_1);
        assertTrue(expected.sameAs(sticker.getSrcBitmap()));
        return sticker;
    }

    @Test
    public void stickerDoneKeepsItCancelDropsIt() throws Exception {
        open();
        ClipArt kept = pickSticker();
        // A picked sticker is already on the board but not yet in getAllViews; only Done commits
        // it.
        assertFalse(views().contains(kept));
        click(R.id.object_sticker_done);
        assertTrue(views().contains(kept));
        assertSame(canvas(), kept.getParent());
        // After Done with a sticker the bar named cuts is shown, while stickerRules expects decor
        // when nothing was picked.
        assertEquals("cuts", activity.barShown);

        ClipArt dropped = pickSticker();
        // Cancel detaches the waiting sticker and leaves the one kept earlier on the board.
        click(R.id.object_sticker_cancel);
        assertNull(dropped.getParent());
        assertFalse(views().contains(dropped));
        assertSame(canvas(), kept.getParent());
        assertEquals(View.INVISIBLE, activity.mTextObjectFrame.getVisibility());
    }

    @Test
    public void stickerRules() throws Exception {
        open();
        click(R.id.add_sticker_object_btn);
        // Done with no sticker picked adds nothing: the board keeps only the photo and the decor
        // bar stays.
        click(R.id.object_sticker_done);
        assertEquals(1, views().size());
        assertEquals("decor", activity.barShown);

        // A touch on the photo while a sticker waits closes the panel as Done does.
        ClipArt sticker = pickSticker();
        // Two equal points give a touch that goes down and up at 30,30 of the photo without
        // moving.
        TestPictures.stroke(views().get(0), 30, 30, 30, 30);
        idle();
        assertTrue(views().contains(sticker));
        assertSame(canvas(), sticker.getParent());
        assertEquals(View.INVISIBLE, activity.mTextObjectFrame.getVisibility());
    }

    private Dialog backgroundDialog() {
        // The background button opens a dialog; getLatestDialog returns it so its buttons can be
        // clicked.
        click(R.id.add_image_bg_object_btn);
        return ShadowDialog.getLatestDialog();
    }

    private void backgroundColour(int position, int button) {
        // position picks from the palette and button is Done or Cancel; either one must hide the
        // colour view again.
        click(backgroundDialog().findViewById(R.id.photo_background_dialog_color_btn));
        assertEquals(View.VISIBLE, activity.mImageBackgroundColorChangeView.getVisibility());
        pick(R.id.image_background_color_rv, position);
        click(button);
        assertEquals(View.INVISIBLE, activity.mImageBackgroundColorChangeView.getVisibility());
    }

    private int backgroundColour() {
        // Only valid while the background is a ColorDrawable; after a gallery or camera pick it is
        // a BitmapDrawable and this cast fails.
        return ((ColorDrawable) canvas().getBackground()).getColor();
    }

    @Test
    public void backgroundFromPaletteAndGallery() throws Exception {
        open();
        backgroundColour(3, R.id.backgroundColor_object_done);
        assertEquals(color(R.color.color_5), backgroundColour());
        // Cancel after choosing position 6 keeps color_5 from the earlier Done.
        backgroundColour(6, R.id.backgroundColor_object_cancel);
        assertEquals(color(R.color.color_5), backgroundColour());

        // Palette position 0 is transparent and also sets the activity's isTransparent flag.
        backgroundColour(0, R.id.backgroundColor_object_done);
        assertEquals(Color.TRANSPARENT, backgroundColour());
        assertTrue(activity.isTransparent);

        click(backgroundDialog().findViewById(R.id.photo_background_dialog_gallery_btn));
        // The gallery button starts a chooser for a result, wrapping a GET_CONTENT intent for any
        // image type.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // Delivers the chooser result to the activity as if the user had picked photo.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
        Bitmap background = ((BitmapDrawable) canvas().getBackground()).getBitmap();
        assertTrue(TestPictures.photo(200, 160).sameAs(background));
        // The board also keeps the shown drawable in mPreviewImageBackground, as the same object.
        assertSame(canvas().getBackground(), canvas().mPreviewImageBackground);
    }

    @Test
    public void backgroundFromCameraAsksForItsPermission() throws Exception {
        open();
        click(backgroundDialog().findViewById(R.id.photo_background_dialog_Camera_btn));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The camera permission is requested with code 101; Robolectric records the system
        // permission screen as a started activity.
        assertEquals(101, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        String[] camera = {Manifest.permission.CAMERA};
        // A denial only shows a toast and starts nothing.
        activity.onRequestPermissionsResult(101, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // Granting on the application's shadow makes permission checks pass as well as the
        // callback below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(101, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap thumbnail = TestPictures.photo(40, 30);
        // The camera result carries a thumbnail under the data extra, and the test expects it as
        // the new background unchanged.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        idle();
        assertTrue(thumbnail.sameAs(((BitmapDrawable) canvas().getBackground()).getBitmap()));
    }

    @Test
    public void imageButtonAddsAnImageThatTheCutToolsTake() throws Exception {
        open();
        click(R.id.add_image_object_btn);
        ClipArt image = (ClipArt) activity.mPhotoEditor.mCurrentSelectView;
        assertEquals(ViewType.IMAGE, image.getTag());
        // The board then holds two views: the opened photo and the added image.
        assertEquals(2, views().size());
        assertSame(canvas(), image.getParent());
        Bitmap got = BitmapFactory.decodeResource(app.getResources(), R.drawable.got_s);
        assertTrue(got.sameAs(image.getSrcBitmap()));
        // The added image is also written to a file that decodes to the same pixels; the cut tools
        // receive this Uri.
        Uri uri = image.getImageUri();
        assertTrue(got.sameAs(BitmapFactory.decodeFile(uri.getPath())));

        click(R.id.cut_crop_btn);
        Intent cut = shadowOf(activity).getNextStartedActivity();
        // Intent has no content equality, so extras are compared key by key with those
        // CutImageActivity.callingIntent builds for the crop tool.
        Bundle expected = CutImageActivity.callingIntent(app, uri, "editor", CutToolTypes.CROP_SHAPE.toString()).getExtras();
        assertEquals(CutImageActivity.class.getName(), cut.getComponent().getClassName());
        for (String key : expected.keySet()) {
            assertEquals(expected.get(key), cut.getExtras().get(key));
        }
    }

    /** A touch sent to the board as a device sends it; xy holds each finger's point on the board. */
    private void touch(int action, float... xy) {
        // A trailing x without its y is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow finger order, 0 for the first finger.
            fingers[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i];
            points[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, precision is 1 and the other fields are 0; the action
        // carries the pointer index for POINTER_DOWN and POINTER_UP.
        TestPictures.send(canvas(), MotionEvent.obtain(0, 0, action, count, fingers, points, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void imageMovesScalesAndTurnsUnderTheFingers() throws Exception {
        open();
        click(R.id.add_image_object_btn);
        View image = activity.mPhotoEditor.mCurrentSelectView;
        // The stroke starts at the image centre in board coordinates, so it lands on the image.
        float x = image.getX() + image.getWidth() / 2f;
        float y = image.getY() + image.getHeight() / 2f;
        float startX = image.getTranslationX();
        float startY = image.getTranslationY();
        // A one-finger drag of 60 by 30 moves the translation by the same amount.
        TestPictures.stroke(canvas(), x, y, x + 30, y + 15, x + 60, y + 30);
        assertEquals(startX + 60, image.getTranslationX(), 0.01f);
        assertEquals(startY + 30, image.getTranslationY(), 0.01f);

        x += 60;
        y += 30;
        float scale = image.getScaleX();
        touch(MotionEvent.ACTION_DOWN, x - 20, y);
        // The second finger's index goes into the action's pointer-index bits, marking pointer 1
        // as the one going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_POINTER_DOWN | second, x - 20, y, x + 20, y);
        touch(MotionEvent.ACTION_MOVE, x - 45, y - 10, x + 45, y + 10);
        touch(MotionEvent.ACTION_MOVE, x - 70, y - 20, x + 70, y + 20);
        touch(MotionEvent.ACTION_POINTER_UP | second, x - 70, y - 20, x + 70, y + 20);
        touch(MotionEvent.ACTION_UP, x - 70, y - 20);
        // The fingers start 40 apart on a line and end 140 by 40 apart, so scale is hypot(140, 40)
        // / 40, about 3.64, and the turn is atan2(40, 140), about 15.9 degrees.
        float spans = (float) Math.hypot(140, 40) / 40;
        assertEquals(scale * spans, image.getScaleX(), 0.01f);
        assertEquals(scale * spans, image.getScaleY(), 0.01f);
        assertEquals(Math.toDegrees(Math.atan2(40, 140)), image.getRotation(), 0.01f);
        // The fingers' midpoint stays at x,y, so the translation is expected to stay within half a
        // pixel.
        assertEquals(startX + 60, image.getTranslationX(), 0.5f);
        assertEquals(startY + 30, image.getTranslationY(), 0.5f);
    }

    @Test
    public void exportAsksForStorageThenSavesPngAndOpensShareScreen() throws Exception {
        open();
        click(R.id.export_image_btn);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Export first asks for storage with code 100 and shares nothing yet.
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Drains every started activity, the permission screen included, checking none is the
        // share VIEW intent.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }

        List<Runnable> saves = new ArrayList<>();
        // AsyncTask work is held in saves instead of running, so the test can show the share
        // screen waits for the save.
        ShadowPausedAsyncTask.overrideExecutor(saves::add);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Running the held save is what leads to the share intent.
        saves.forEach(Runnable::run);
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        // The share intent is ACTION_VIEW with the package name as category and resolves to
        // ShareActivity.
        assertTrue(share.hasCategory(app.getPackageName()));
        assertEquals(ShareActivity.class.getName(),
                app.getPackageManager().resolveActivity(share, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // The saved file is passed as the Image_Uri extra and is a png directly in external
        // storage.
        File saved = new File(((Uri) share.getParcelableExtra("Image_Uri")).getPath());
        assertEquals(Environment.getExternalStorageDirectory(), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        Bitmap photo = TestPictures.photo(200, 160);
        // The 200 by 160 photo has aspect 1.25; the png may differ in size, so pixels are compared
        // at the same fractions of each.
        assertEquals(1.25f, png.getWidth() / (float) png.getHeight(), 0.02f);
        for (float x : new float[]{.1f, .4f, .6f, .9f}) {
            for (float y : new float[]{.1f, .4f, .6f, .9f}) {
                // For x .4 and y .6 this reads photo pixel 80,96 against the png at the same
                // relative spot.
                assertEquals(photo.getPixel((int) (x * 200), (int) (y * 160)),
                        png.getPixel((int) (x * png.getWidth()), (int) (y * png.getHeight())));
            }
        }

        // ShareActivity opened with the same intent is expected to show the saved png in its
        // preview.
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        idle();
        ImageView preview = screen.findViewById(com.pridaren.cutpastephotosprofree.R.id.imgPngImage);
        assertTrue(png.sameAs(((BitmapDrawable) preview.getDrawable()).getBitmap()));
    }
}
