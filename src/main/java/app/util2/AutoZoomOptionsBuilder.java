/*
 * Collects the auto-zoom settings that AutoZoomOptions.newBuilder fills in and callers change.
 * setFlags has one bit per option (bit 0 is the fixed recentFramesToCheck, the others follow the
 * order of AutoZoomOptions.toString); build refuses a builder whose options are not all set.
 */
package app.util2;

public final class AutoZoomOptionsBuilder {
    public int recentFramesContainingPredictedArea;
    public float recentFramesIou;
    public float maxCoverage;
    public boolean useConfidenceScore;
    public float lowerConfidenceScore;
    public float higherConfidenceScore;
    public long zoomIntervalInMillis;
    public long resetIntervalInMillis;
    public boolean enableZoomThreshold;
    public float zoomInThreshold;
    public float zoomOutThreshold;
    public short setFlags;

    public AutoZoomOptions build() {
        if (setFlags != 0xFFF) {
            throw new IllegalStateException("Missing required properties: flags " + Integer.toHexString(setFlags));
        }
        return new AutoZoomOptions(recentFramesContainingPredictedArea, recentFramesIou, maxCoverage, useConfidenceScore, lowerConfidenceScore, higherConfidenceScore, zoomIntervalInMillis, resetIntervalInMillis, enableZoomThreshold, zoomInThreshold, zoomOutThreshold);
    }
}
