// Stand-in for Huawei's ML kit (com.huawei.hms / com.huawei.hmf), which no registry here serves:
// only the members the app calls, written from its callers.
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;

public class MLFrame {

    private final Bitmap mBitmap;

    private MLFrame(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static MLFrame fromBitmap(Bitmap bitmap) {
        return new MLFrame(bitmap);
    }

    public Bitmap readBitmap() {
        return mBitmap;
    }
}
