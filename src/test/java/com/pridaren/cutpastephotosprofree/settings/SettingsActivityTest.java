/*
 * Drives the settings screen through its rows and its help dialog, reading each tap's outcome from
 * the next activity the screen started or from the latest toast. Link and share rows are checked
 * with the web page and chooser helpers of other tests. The help dialog is opened again for each
 * of its buttons because any button closes it.
 */
package com.pridaren.cutpastephotosprofree.settings;

import android.app.Dialog;
import android.content.Intent;

import com.pridaren.cutpastephotosprofree.R;
import com.pridaren.cutpastephotosprofree.WebViewActivityTest;
import com.pridaren.cutpastephotosprofree.export.ShareActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

    private SettingsActivity settings;

    @Before
    public void setUp() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
    }

    /**
     * Returns null when the tap started no activity, which the unavailable rows and the dialog's
     * cancel rely on.
     */
    private Intent click(int viewId) {
        settings.findViewById(viewId).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void aboutOpensAboutScreen() {
        assertEquals(AboutActivity.class.getName(), click(R.id.imgChevAbout).getComponent().getClassName());
    }

    @Test
    public void faqOpensItsPage() {
        WebViewActivityTest.assertPage(click(R.id.txtFAQ), "FAQ", "https://photoapps.example/apps/faqs-photoapps");
    }

    @Test
    public void shareTheAppOffersARecommendation() {
        // Sharing the app offers plain text containing a recommendation sentence through a
        // chooser.
        Intent send = ShareActivityTest.chosen(click(R.id.txtShare));
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Let me recommend you this application"));
    }

    @Test
    public void helpDialogButtonsMailSupportOrCancel() {
        // Suggestion and ask both open a mail chooser to the same single support address with the
        // subject Feedback; cancel only closes the dialog and starts nothing.
        for (int button : new int[]{R.id.btnSuggestion, R.id.btnAsk}) {
            Intent send = ShareActivityTest.chosen(clickInHelpDialog(button));
            assertEquals("message/rfc822", send.getType());
            assertArrayEquals(new String[]{"support@photoapps.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals("Feedback", send.getStringExtra(Intent.EXTRA_SUBJECT));
        }
        assertNull(clickInHelpDialog(R.id.btnCancel));
    }

    /**
     * Opens the help dialog anew, taps one button, requires the dialog to be closed afterwards and
     * returns whatever that tap started.
     */
    private Intent clickInHelpDialog(int buttonId) {
        click(R.id.txtHelp);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void restorePurchaseAndRateAreNotYetAvailable() {
        for (int row : new int[]{R.id.txtPurchase, R.id.imgRate}) {
            // Toasts are cleared before each row so the text read belongs to this row's tap and
            // not to the one before.
            ShadowToast.reset();
            assertNull(click(row));
            assertEquals("Not Yet Implemented Will be Available Soon", ShadowToast.getTextOfLatestToast());
        }
    }
}
