/*
 * Checks the screen that shows one web page: its title and address come from intent extras keyed
 * by string resources, and its back text finishes it. assertPage is reused by other screens'
 * tests, which pass it the intent their tap started.
 */
package com.pridaren.cutpastephotosprofree;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewActivityTest {

    /** Opens the web page that a screen started and checks the title it shows and the address it loads. */
    public static WebViewActivity assertPage(Intent started, String title, String url) {
        // The intent must name this screen, and the page is then built from that same intent so
        // the extras it carries are the ones shown.
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().visible().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
        // Robolectric's WebView shadow records the last address it was asked to load without
        // fetching it, so no network is involved.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        return page;
    }

    @Test
    public void showsTitleLoadsAddressAndBackFinishes() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra(context.getString(R.string.header), "Help")
                .putExtra(context.getString(R.string.url), "https://pages.example/help.html");
        WebViewActivity page = assertPage(intent, "Help", "https://pages.example/help.html");
        page.findViewById(R.id.txtBack).performClick();
        assertTrue(page.isFinishing());
    }
}
