/*
 * Pairs a PredictedArea with a float confidence score, both fixed when the object is
 * constructed.
 */
package app.util2;

public final class ScoredPrediction {
    public final PredictedArea area;
    public final float confidenceScore;

    public ScoredPrediction(PredictedArea rect, float f) {
        this.area = rect;
        this.confidenceScore = f;
    }
}
