/*
 * Checks the about screen's rows: each link row finishes the screen and starts the web page
 * screen, whose title and address are checked by opening that page; back finishes without starting
 * anything.
 */
package com.pridaren.cutpastephotosprofree.settings;

import com.pridaren.cutpastephotosprofree.R;
import com.pridaren.cutpastephotosprofree.WebViewActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutActivityTest {

    /**
     * Builds a fresh about screen on every call because the tap finishes it, so one call per row
     * is needed.
     */
    private static void assertOpens(int rowViewId, String title, String url) {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(rowViewId).performClick();
        assertTrue(about.isFinishing());
        WebViewActivityTest.assertPage(shadowOf(about).getNextStartedActivity(), title, url);
    }

    @Test
    public void privacyPolicyAndTermsOpenTheirPages() {
        assertOpens(R.id.txtPrivacy, "Privacy Policy",
                "http://www.photoapps.example/cutpastephotopro/privacy_policy.html");
        // The terms row is tapped through its chevron image, so the chevron must carry the same
        // click as the row.
        assertOpens(R.id.imgChevTerms, "Terms of Use",
                "http://www.photoapps.example/cutpastephotopro/terms_of_use.html");
    }

    @Test
    public void backFinishes() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.txtBackToSettings).performClick();
        assertTrue(about.isFinishing());
        assertNull(shadowOf(about).getNextStartedActivity());
    }
}
