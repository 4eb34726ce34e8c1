/*
 * Callback the cut menu fires with the tool of each tapped tab.
 */
package com.pridaren.cutphoto.cinterface;

import com.pridaren.cutphoto.cenums.CutToolTypes;

public interface OnCutMenuChangeListener {

    public void onMenuItemSelect(CutToolTypes type);
}
