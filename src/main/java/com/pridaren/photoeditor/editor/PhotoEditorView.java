package com.pridaren.photoeditor.editor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The editor's canvas. Its children are only the editor's objects; the source ImageView is kept
 * outside the layout, because PhotoEditor treats every child as ClipArt or ClipArtText.
 */
public class PhotoEditorView extends RelativeLayout {

    /**
     * The background that Cancel in the colour panel restores.
     */
    public Drawable mPreviewImageBackground;

    private final ImageView mImgSource;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImgSource = new ImageView(context);
    }

    public ImageView getSource() {
        return mImgSource;
    }
}
