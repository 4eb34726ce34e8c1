// Stand-in for Huawei's ML kit (com.huawei.hms / com.huawei.hmf), which no registry here serves:
// only the members the app calls, written from its callers.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Segments by colour: the pixels that differ from the top-left corner's colour are kept as the
 * foreground, the rest are made transparent.
 */
public class MLImageSegmentationAnalyzer {

    private boolean mStopped;

    public Task<MLImageSegmentation> asyncAnalyseFrame(final MLFrame frame) {
        return new Task<>(new Callable<MLImageSegmentation>() {
            @Override
            public MLImageSegmentation call() {
                if (mStopped) {
                    throw new IllegalStateException("The analyzer is stopped");
                }
                return new MLImageSegmentation(segment(frame.readBitmap()));
            }
        });
    }

    private static Bitmap segment(Bitmap source) {
        if (source == null) {
            throw new IllegalArgumentException("The frame holds no bitmap");
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int background = pixels[0];
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == background) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap foreground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        foreground.setPixels(pixels, 0, width, 0, 0, width, height);
        return foreground;
    }

    /** Releases the analyzer: analyses asked for after this fail. */
    public void stop() throws IOException {
        mStopped = true;
    }
}
