/*
 * Gathers seven detector collaborators from a ComponentResolver into final fields, so they travel
 * together as one object.
 */
package app.util2;

import component.ComponentResolver;

public final class DetectorComponents {

    public final DetectorConfig config;
    public final CameraState2 cameraState;
    public final FrameAnalyzer frameAnalyzer;
    public final DetectionListener detectionListener;
    public final DetectionScheduler detectionScheduler;
    public final TripleHolder tripleHolder;
    public final PredictionModel predictionModel;

    /**
     * Each value is cast as it is copied, so a resolver entry of another type fails here with
     * ClassCastException. Values are read only once, so later changes to the resolver are not
     * seen.
     */
    public DetectorComponents(ComponentResolver component) {
        this.config = (DetectorConfig) component.config;
        this.cameraState = (CameraState2) component.cameraState;
        this.frameAnalyzer = (FrameAnalyzer) component.frameAnalyzer;
        this.detectionListener = (DetectionListener) component.detectionListener;
        this.detectionScheduler = (DetectionScheduler) component.detectionScheduler;
        this.tripleHolder = (TripleHolder) component.tripleHolder;
        this.predictionModel = (PredictionModel) component.predictionModel;
    }
}
