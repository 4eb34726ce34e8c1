package com.pridaren.photoeditor.editor;

/**
 * Options of a save. By default the picture loses its transparent margins and the editor's views
 * are handled as PhotoEditor's save methods describe.
 */
public class SaveSettings {

    private final boolean isTransparencyEnabled;
    private final boolean isClearViewsEnabled;

    private SaveSettings(Builder builder) {
        this.isTransparencyEnabled = builder.isTransparencyEnabled;
        this.isClearViewsEnabled = builder.isClearViewsEnabled;
    }

    public boolean isTransparencyEnabled() {
        return isTransparencyEnabled;
    }

    public boolean isClearViewsEnabled() {
        return isClearViewsEnabled;
    }

    public static class Builder {
        private boolean isTransparencyEnabled = true;
        private boolean isClearViewsEnabled = true;

        public SaveSettings build() {
            return new SaveSettings(this);
        }
    }
}
