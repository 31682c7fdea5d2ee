/*
 * Immutable value object holding auto-zoom tuning settings. Instances come from the builder that
 * newBuilder fills with defaults and whose build returns an AutoZoomOptions. DEFAULT is that
 * preset with confidence scoring switched off. equals and hashCode cover all eleven fields in one
 * order, and both compare floats by bit pattern, so they stay consistent.
 */
package app.util2;

public final class AutoZoomOptions {
    public static final AutoZoomOptions DEFAULT;
    public final boolean enableZoomThreshold;
    public final int recentFramesContainingPredictedArea;
    public final float recentFramesIou;
    public final float maxCoverage;
    public final boolean useConfidenceScore;
    public final float lowerConfidenceScore;
    public final float higherConfidenceScore;
    public final long zoomIntervalInMillis;
    public final long resetIntervalInMillis;
    public final float zoomInThreshold;
    public final float zoomOutThreshold;

    static {
        newBuilder().build();
        // Starting from the full defaults keeps every other option at its newBuilder value; the
        // only change is useConfidenceScore, which goes from true to false.
        AutoZoomOptionsBuilder builder = newBuilder();
        builder.useConfidenceScore = false;
        builder.setFlags |= 0x10;
        DEFAULT = builder.build();
    }

    /**
     * Argument order differs from field declaration order: enableZoomThreshold comes ninth, after
     * the two interval values, not first, so positional callers must follow this parameter list.
     */
    public AutoZoomOptions(int recentFramesContainingPredictedArea, float recentFramesIou, float maxCoverage, boolean useConfidenceScore, float lowerConfidenceScore, float higherConfidenceScore, long zoomIntervalInMillis, long resetIntervalInMillis, boolean enableZoomThreshold, float zoomInThreshold, float zoomOutThreshold) {
        this.recentFramesContainingPredictedArea = recentFramesContainingPredictedArea;
        this.recentFramesIou = recentFramesIou;
        this.maxCoverage = maxCoverage;
        this.useConfidenceScore = useConfidenceScore;
        this.lowerConfidenceScore = lowerConfidenceScore;
        this.higherConfidenceScore = higherConfidenceScore;
        this.zoomIntervalInMillis = zoomIntervalInMillis;
        this.resetIntervalInMillis = resetIntervalInMillis;
        this.enableZoomThreshold = enableZoomThreshold;
        this.zoomInThreshold = zoomInThreshold;
        this.zoomOutThreshold = zoomOutThreshold;
    }

    /**
     * Each call makes a new builder with all eleven defaults filled in, so changing one builder
     * never affects another builder or DEFAULT.
     */
    public static AutoZoomOptionsBuilder newBuilder() {
        AutoZoomOptionsBuilder builder = new AutoZoomOptionsBuilder();
        builder.recentFramesContainingPredictedArea = 5;
        builder.recentFramesIou = 0.25f;
        builder.maxCoverage = 0.8f;
        builder.useConfidenceScore = true;
        builder.lowerConfidenceScore = 0.5f;
        builder.higherConfidenceScore = 0.8f;
        builder.zoomIntervalInMillis = 1500L;
        builder.resetIntervalInMillis = 3000L;
        builder.enableZoomThreshold = true;
        builder.zoomInThreshold = 0.1f;
        builder.zoomOutThreshold = 0.05f;
        // marks every option as set
        builder.setFlags = (short) (builder.setFlags | 0xFFF);
        return builder;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference returns true at once; otherwise anything that is not an
        // AutoZoomOptions, including null, is unequal. Floats are compared with floatToIntBits
        // rather than ==, so two NaN thresholds count as equal, while 0.0f and -0.0f do not.
        if (obj != this) {
            if (!(obj instanceof AutoZoomOptions)) {
                return false;
            }
            AutoZoomOptions autoZoomOptions = (AutoZoomOptions) obj;
            if (this.recentFramesContainingPredictedArea != autoZoomOptions.recentFramesContainingPredictedArea || Float.floatToIntBits(this.recentFramesIou) != Float.floatToIntBits(autoZoomOptions.recentFramesIou) || Float.floatToIntBits(this.maxCoverage) != Float.floatToIntBits(autoZoomOptions.maxCoverage) || this.useConfidenceScore != autoZoomOptions.useConfidenceScore || Float.floatToIntBits(this.lowerConfidenceScore) != Float.floatToIntBits(autoZoomOptions.lowerConfidenceScore) || Float.floatToIntBits(this.higherConfidenceScore) != Float.floatToIntBits(autoZoomOptions.higherConfidenceScore) || this.zoomIntervalInMillis != autoZoomOptions.zoomIntervalInMillis || this.resetIntervalInMillis != autoZoomOptions.resetIntervalInMillis || this.enableZoomThreshold != autoZoomOptions.enableZoomThreshold || Float.floatToIntBits(this.zoomInThreshold) != Float.floatToIntBits(autoZoomOptions.zoomInThreshold) || Float.floatToIntBits(this.zoomOutThreshold) != Float.floatToIntBits(autoZoomOptions.zoomOutThreshold)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from a fixed seed, then for each field, in equals order, XORs in its hash and
        // multiplies by 1000003 before the next field, wrapping as Java int arithmetic does.
        // Booleans add 1231 for true and 1237 for false. Longs keep only their low 32 bits, so
        // zoom intervals of 1500 and 1500 + 2^32 hash alike, though equals tells them apart.
        return ((((((((((((((((((((0xd55c2b1b ^ this.recentFramesContainingPredictedArea) * 1000003) ^ Float.floatToIntBits(this.recentFramesIou)) * 1000003) ^ Float.floatToIntBits(this.maxCoverage)) * 1000003) ^ (true != this.useConfidenceScore ? 1237 : 1231)) * 1000003) ^ Float.floatToIntBits(this.lowerConfidenceScore)) * 1000003) ^ Float.floatToIntBits(this.higherConfidenceScore)) * 1000003) ^ ((int) this.zoomIntervalInMillis)) * 1000003) ^ ((int) this.resetIntervalInMillis)) * 1000003) ^ (true != this.enableZoomThreshold ? 1237 : 1231)) * 1000003) ^ Float.floatToIntBits(this.zoomInThreshold)) * 1000003) ^ Float.floatToIntBits(this.zoomOutThreshold);
    }

    @Override
    public final String toString() {
        // recentFramesToCheck=10 is fixed text, not read from any field, so every instance prints
        // the same value for it.
        return "AutoZoomOptions{recentFramesToCheck=10, recentFramesContainingPredictedArea=" + this.recentFramesContainingPredictedArea + ", recentFramesIou=" + this.recentFramesIou + ", maxCoverage=" + this.maxCoverage + ", useConfidenceScore=" + this.useConfidenceScore + ", lowerConfidenceScore=" + this.lowerConfidenceScore + ", higherConfidenceScore=" + this.higherConfidenceScore + ", zoomIntervalInMillis=" + this.zoomIntervalInMillis + ", resetIntervalInMillis=" + this.resetIntervalInMillis + ", enableZoomThreshold=" + this.enableZoomThreshold + ", zoomInThreshold=" + this.zoomInThreshold + ", zoomOutThreshold=" + this.zoomOutThreshold + "}";
    }
}
