/*
 * Defers one of four camera actions until run, choosing it by the kind given at construction and
 * casting the single captured target to the type that action expects.
 */
package androidx.camera.core;

/** Runs one of several camera tasks, chosen by {@link #a}, on the captured target. */
public final class d_2 implements Runnable {
    public final int a;
    public final Object b;

    public d_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.a;
        Object target = this.b;
        switch (kind) {
            case 0:
                CameraExecutor$1.a((Runnable) target);
                break;
            case 1:
                ImageAnalysisNonBlockingAnalyzer.CacheAnalyzingImageProxy.b((ImageAnalysisNonBlockingAnalyzer) target);
                break;
            case 2:
                ((Preview) target).notifyReset();
                break;
            // Any kind other than 0, 1 or 2 lands here, so the target must then be a
            // SurfaceRequest.
            default:
                SurfaceRequest.d((SurfaceRequest) target);
                break;
        }
    }
}
