package com.pridaren.photoeditor.editor;

/**
 * Kind of object the editor puts on its canvas; PhotoEditor sets it as each view's tag.
 */
public enum ViewType {
    TEXT,
    IMAGE,
    EMOJI,
    STICKER
}
