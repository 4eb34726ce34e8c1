// Stand-in for Huawei's ML kit (com.huawei.hms / com.huawei.hmf), which no registry here serves:
// only the members the app calls, written from its callers.
package com.huawei.hms.mlsdk.imgseg;

/**
 * The stand-in's segmentation is the same for every setting; the values are only held.
 */
public class MLImageSegmentationSetting {

    private final boolean mExact;
    private final int mAnalyzerType;
    private final int mScene;

    private MLImageSegmentationSetting(boolean exact, int analyzerType, int scene) {
        mExact = exact;
        mAnalyzerType = analyzerType;
        mScene = scene;
    }

    public static class Factory {

        private boolean mExact;
        private int mAnalyzerType;
        private int mScene;

        public Factory setExact(boolean exact) {
            mExact = exact;
            return this;
        }

        public Factory setAnalyzerType(int analyzerType) {
            mAnalyzerType = analyzerType;
            return this;
        }

        public Factory setScene(int scene) {
            mScene = scene;
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting(mExact, mAnalyzerType, mScene);
        }
    }
}
