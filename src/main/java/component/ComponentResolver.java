/*
 * The values that a record is built from, one public field each: EntryRecord and
 * app.util2.DetectorComponents copy and cast them.
 */
package component;

public final class ComponentResolver {
    public Object sequence;
    public Object source;
    public Object payload;
    public Object width;
    public Object height;
    public Object offsetX;
    public Object offsetY;
    public Object config;
    public Object cameraState;
    public Object frameAnalyzer;
    public Object detectionListener;
    public Object detectionScheduler;
    public Object tripleHolder;
    public Object predictionModel;
}
