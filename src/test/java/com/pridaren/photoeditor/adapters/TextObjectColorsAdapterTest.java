/*
 * Checks the colour palette adapter in a horizontal RecyclerView under Robolectric. Each tap on an
 * entry's back image moves the single tick (check mark plus border) to that entry and passes the
 * entry's colour resource id to the listener. The boolean given to the adapter decides whether the
 * first entry is transparent, for backgrounds, or black, for text.
 */
package com.pridaren.photoeditor.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaren.imageeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextObjectColorsAdapterTest {

    /**
     * Both palettes built in one test share this list, so ids arrive in tap order across them;
     * JUnit makes a fresh instance, and so a fresh list, for each test.
     */
    private final List<Integer> picked = new ArrayList<>();

    private RecyclerView palette(boolean withBlack) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new TextObjectColorsAdapter(activity, picked::add, withBlack));
        activity.setContentView(list);
        // Runs pending main-thread work so the list lays out and findViewHolderForAdapterPosition
        // can return holders.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static TextObjectColorVH entry(RecyclerView list, int position) {
        return (TextObjectColorVH) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Only the first three entries are checked: the one at ticked must show both check and border,
     * and every other one neither.
     */
    private static void assertTicked(RecyclerView list, int ticked) {
        for (int i = 0; i < 3; i++) {
            int expected = i == ticked ? View.VISIBLE : View.INVISIBLE;
            assertEquals(expected, entry(list, i).selectedCheck.getVisibility());
            assertEquals(expected, entry(list, i).selectedImageBorder.getVisibility());
        }
    }

    private static void tap(RecyclerView list, int position) {
        entry(list, position).imageBack.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstEntryIsTransparentForBackgroundsAndBlackForText() {
        RecyclerView background = palette(false);
        assertTicked(background, 0);
        tap(background, 2);
        assertTicked(background, 2);
        tap(background, 0);
        assertTicked(background, 0);
        // picked is now [entry 2's id, entry 0's id], so index 1 is the background palette's first
        // colour, whose alpha must be 0.
        assertEquals(0, Color.alpha(background.getContext().getColor(picked.get(1))));

        RecyclerView text = palette(true);
        tap(text, 0);
        // The third id comes from this palette's entry 0 and must resolve to opaque black.
        assertEquals(Color.BLACK, text.getContext().getColor(picked.get(2)));
        assertEquals(Color.BLACK, entry(text, 0).colorImage.getCardBackgroundColor().getDefaultColor());
        // Index 0 is the first tap of the test, on entry 2 of the background palette.
        assertEquals(R.color.color_4, (int) picked.get(0));
    }
}
