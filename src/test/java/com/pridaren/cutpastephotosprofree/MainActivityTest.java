/*
 * Checks the start screen's two buttons under Robolectric with native graphics. The cut button
 * asks the system for any image, and a picked file is handed to the cut screen, whose Next writes
 * a cut-out copy; the settings button starts the settings screen. Each step reads the intent the
 * activity tried to start from its shadow instead of launching it, and the cut flow then opens
 * that recorded intent itself through the cut screen test's helpers.
 */
package com.pridaren.cutpastephotosprofree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.pridaren.TestPictures;
import com.pridaren.cutpastephotosprofree.settings.SettingsActivity;
import com.pridaren.cutphoto.CutImageActivity;
import com.pridaren.cutphoto.CutImageActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a freshly created,
     * resumed and visible activity and no started intents carry over from another test.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

    /**
     * Fails unless the button is visible and shows exactly this label, so a hidden or relabelled
     * button fails before any click is made.
     */
    private Button button(int id, String text) {
        Button button = activity.findViewById(id);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(text, button.getText().toString());
        return button;
    }

    @Test
    public void pickedPhotoIsCopiedAndOpensInTheCutScreen() throws Exception {
        button(R.id.btnCutPhoto, "Cut a photo").performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = TestPictures.photoFile(activity);
        // The picked file goes back as the pick's OK result, and the screen must answer by
        // starting the cut screen with the Main screen type.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent cut = shadow.getNextStartedActivity();
        assertEquals(CutImageActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals("Main", cut.getStringExtra("screen_type"));

        // Next returns the uri the editor gets. It must differ from the picked one, which shows
        // the cut worked on a copy while the picked PNG keeps its 200-wide picture with a white
        // corner.
        Uri copy = CutImageActivityTest.next(CutImageActivityTest.open(cut));
        assertNotEquals(picked, copy);
        Bitmap original = BitmapFactory.decodeFile(picked.getPath());
        assertEquals(200, original.getWidth());
        assertEquals(Color.WHITE, original.getPixel(0, 0));
        Bitmap cutOut = BitmapFactory.decodeFile(copy.getPath());
        // The copy's corner is transparent and its centre red, so the cut removed white border
        // around the red block and kept the block.
        assertEquals(0, Color.alpha(cutOut.getPixel(0, 0)));
        assertEquals(Color.RED, cutOut.getPixel(cutOut.getWidth() / 2, cutOut.getHeight() / 2));
    }

    @Test
    public void settingsOpensTheSettingsScreen() {
        button(R.id.btnSettings, "Settings").performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }
}
