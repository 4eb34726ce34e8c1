// Stand-in for Huawei's ML kit (com.huawei.hms / com.huawei.hmf), which no registry here serves:
// only the members the app calls, written from its callers.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {

    /**
     * The image with its background made transparent.
     */
    public Bitmap foreground;

    MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }
}
