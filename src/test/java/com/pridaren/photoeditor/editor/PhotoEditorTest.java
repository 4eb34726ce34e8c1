/*
 * Checks the editor's layer stack through the activity's own PhotoEditor and board. Images added
 * with addImage go into getAllViews and onto the board, undo and redo move them off and back, and
 * deleteSelectView removes the selected one. A sticker added the same way stays on the board and
 * out of the undo walk.
 */
package com.pridaren.photoeditor.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.pridaren.TestPictures;
import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.EditPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    private PhotoEditor photoEditor;
    private PhotoEditorView board;

    @Before
    public void setUp() {
        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class).setup().visible().get();
        photoEditor = editor.mPhotoEditor;
        board = editor.findViewById(R.id.photoEditorView);
    }

    private View add(ViewType type) {
        photoEditor.addImage(TestPictures.photo(40, 40), type, new RelativeLayout.LayoutParams(40, 40), false);
        // addImage leaves the new view selected, so the selection is the view just added.
        return photoEditor.mCurrentSelectView;
    }

    private List<View> children() {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            children.add(board.getChildAt(i));
        }
        return children;
    }

    @Test
    public void undoAndRedoWalkTheStackAndLeavePendingStickers() {
        View first = add(ViewType.IMAGE);
        View second = add(ViewType.IMAGE);
        View sticker = add(ViewType.STICKER);
        // Undo takes the second image off and returns true because the first can still go; the
        // next call takes the first and returns false, and a third finds nothing.
        assertTrue(photoEditor.undo());
        assertFalse(photoEditor.undo());
        assertFalse(photoEditor.undo());
        // The sticker is not in the undo walk and stays on the board.
        assertEquals(Collections.singletonList(sticker), children());

        assertTrue(photoEditor.redo());
        assertEquals(Collections.singletonList(first), photoEditor.getAllViews());
        assertFalse(photoEditor.redo());
        assertEquals(Arrays.asList(first, second), photoEditor.getAllViews());
        // Redone views come back after the sticker, in their original order.
        assertEquals(Arrays.asList(sticker, first, second), children());
    }

    @Test
    public void deleteRemovesOnlyTheSelectedView() {
        View first = add(ViewType.IMAGE);
        View second = add(ViewType.IMAGE);
        // A tap on the first image makes it the selection that delete acts on.
        TestPictures.stroke(first, 20, 20);
        photoEditor.deleteSelectView();
        assertNull(photoEditor.mCurrentSelectView);
        assertEquals(Collections.singletonList(second), photoEditor.getAllViews());
        assertEquals(Collections.singletonList(second), children());

        // With nothing selected, a second delete leaves the board unchanged.
        photoEditor.deleteSelectView();
        assertEquals(Collections.singletonList(second), children());
    }
}
