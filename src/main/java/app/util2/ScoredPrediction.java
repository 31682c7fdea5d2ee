/*
 * Pairs an AutoZoomHost area with a float confidence score, both fixed when the object is
 * constructed.
 */
package app.util2;

public final class ScoredPrediction {
    public final AutoZoomHost area;
    public final float confidenceScore;

    public ScoredPrediction(AutoZoomHost rect, float f) {
        this.area = rect;
        this.confidenceScore = f;
    }
}
