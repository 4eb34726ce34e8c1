/*
 * Callbacks for picking a blur mode, a band blur mode or an erase blur mode, with one method for
 * each enum.
 */
package com.pridaren.photoeditor.interfaces;

import com.pridaren.photoeditor.enums.BandBlurMode;
import com.pridaren.photoeditor.enums.BlurMode;
import com.pridaren.photoeditor.enums.EraseBlurMode;

public interface OnBlurModeChangeListener {

    void OnBlurModeSelected(BlurMode mode);
    void OnBandBlurModeSelected(BandBlurMode mode);
    void OnEraseBlurModeSelected(EraseBlurMode mode);

}
