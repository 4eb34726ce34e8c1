/*
 * Exercises the export screen, which is started with a picture uri and a transparency flag. It
 * saves to external storage as PNG or JPEG, copies to the clipboard, and hands the picture to
 * other apps through choosers or a store page. setUp writes a fresh PNG of the test photo and
 * opens a transparent-export screen before each test; outcomes are read from toasts, started
 * intents and written files. chosen is public so the settings tests can unwrap their own choosers.
 */
package com.pridaren.cutpastephotosprofree.export;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.pridaren.TestPictures;
import com.pridaren.cutpastephotosprofree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    /**
     * Set again before every test; a test may replace share when it needs an opaque export.
     */
    private Context context;
    private Uri image;
    private ShareActivity share;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        image = TestPictures.photoFile(context);
        share = open(image, true);
    }

    /** Starts the share screen as the editor's export does; taps come before its delayed reload. */
    private ShareActivity open(Uri uri, boolean transparent) {
        // The package name goes in as a category and the uri under a key read from a string
        // resource; the Transparent flag decides the size a JPEG save writes, as the two JPEG
        // tests show.
        Intent intent = new Intent(Intent.ACTION_VIEW).addCategory(context.getPackageName())
                .putExtra(context.getString(R.string.image_uri), uri).putExtra("Transparent", transparent);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().visible().get();
    }

    /**
     * Taps the view and returns the next activity the screen started, or null when the tap started
     * none.
     */
    private Intent click(int viewId) {
        share.findViewById(viewId).performClick();
        return shadowOf(share).getNextStartedActivity();
    }

    /** The send intent that a started chooser offers. */
    public static Intent chosen(Intent started) {
        // Fails unless the started intent is a chooser that wraps an ACTION_SEND intent under
        // EXTRA_INTENT, which is returned.
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** The one picture a save wrote into the storage root with the given suffix. */
    private static Bitmap saved(String suffix) {
        // Only names starting with IMG_ and ending with the suffix count, and exactly one must
        // exist, so a second save in the same format within one test would fail here.
        File[] files = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("IMG_") && name.endsWith(suffix));
        assertEquals(1, files.length);
        return BitmapFactory.decodeFile(files[0].getPath());
    }

    /**
     * JPEG compression shifts colours, so red is judged within margins rather than by exact
     * equality.
     */
    private static boolean reddish(int color) {
        return Color.red(color) > 200 && Color.green(color) < 60 && Color.blue(color) < 60;
    }

    @Test
    public void savesAsPngThenAsJpeg() {
        // PNG is the format before any choice is made: the first save writes a .png whose pixels
        // match the source file exactly.
        click(R.id.imgSaveIpad);
        assertEquals("Save Successful", ShadowToast.getTextOfLatestToast());
        Bitmap png = saved(".png");
        assertTrue(png.sameAs(BitmapFactory.decodeFile(image.getPath())));

        // After JPEG is chosen a transparent export is written at the preview view's size rather
        // than the picture's 200x160, with its centre still close to red.
        share.findViewById(R.id.radioJpg).performClick();
        click(R.id.imgSaveIpad);
        Bitmap jpeg = saved(".jpg");
        assertTrue(reddish(jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2)));
        View preview = share.findViewById(R.id.imgJpgImage);
        assertEquals(preview.getWidth(), jpeg.getWidth());
        assertEquals(preview.getHeight(), jpeg.getHeight());
    }

    @Test
    public void saveIntoAnUnwritableRootSaysItFailed() throws Exception {
        // Deleting the storage root and putting a plain file in its place makes any write under it
        // fail, which must show the failure toast.
        File root = Environment.getExternalStorageDirectory();
        assertTrue(root.delete() && root.createNewFile());
        click(R.id.imgSaveIpad);
        assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jpegOfAnOpaqueExportIsThePictureItself() {
        // With Transparent false the JPEG keeps the picture's own 200x160 size.
        share = open(image, false);
        share.findViewById(R.id.radioJpg).performClick();
        click(R.id.imgSaveIpad);
        Bitmap jpeg = saved(".jpg");
        assertEquals(200, jpeg.getWidth());
        assertEquals(160, jpeg.getHeight());
    }

    @Test
    public void copyPutsTheImageOnTheClipboard() throws Exception {
        click(R.id.imgClipboard);
        assertEquals("Image Copied To Clip Board", ShadowToast.getTextOfLatestToast());
        // The clip's first item holds a uri under the media store's external images, and reading
        // it back must give the same pixels as the source file.
        ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        Uri copied = clip.getItemAt(0).getUri();
        assertTrue(copied.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        try (InputStream in = context.getContentResolver().openInputStream(copied)) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(BitmapFactory.decodeFile(image.getPath())));
        }
    }

    @Test
    public void shareGoesToTheInstalledApp() {
        // Registering a launchable activity for the package makes the app count as installed; the
        // send intent must then be pinned to that package, carry the picture as EXTRA_STREAM and
        // grant read access to it.
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        ComponentName launcher = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);

        Intent send = chosen(click(R.id.imgWhatsApp));
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void missingAppOpensItsStorePage() {
        // With no such app the first tap opens its store page. Once activity checks are on,
        // Robolectric throws for intents no activity resolves, so the second tap starts nothing
        // and a toast says no client is installed.
        Intent store = click(R.id.imgFacebook);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.facebook.katana"), store.getData());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(R.id.imgFacebook));
        assertEquals("There is no client installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreOffersTheImageToEveryApp() {
        // More offers any image type, and email uses the mail type; both carry the picture's uri
        // as EXTRA_STREAM.
        Intent send = chosen(click(R.id.imgMoreOptions));
        assertEquals("image/*", send.getType());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void emailSendsTheImageAsMail() {
        Intent send = chosen(click(R.id.imgEmail));
        assertEquals("message/rfc822", send.getType());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
