/*
 * Wraps one CameraProperties and, when invoked, returns the result of one of two static boolean
 * checks as a boxed Boolean. The int given at construction picks which check runs.
 */
package androidx.camera.camera2.compat.workaround;

import androidx.camera.camera2.impl.CameraProperties;
import androidx.camera.camera2.impl.CapturePipelineImpl;

import kotlin.jvm.functions.Function0;

public final class CameraPropertiesCheck implements Function0<Object> {

    // Selects which check invoke() runs.
    public final int a;

    public final CameraProperties b;

    public CameraPropertiesCheck(CameraProperties cameraProperties, int i) {
        this.a = i;
        this.b = cameraProperties;
    }

    @Override
    public final Object invoke() {
        int i = this.a;
        CameraProperties cameraProperties = this.b;
        // Mode 0 goes to CapturePipelineTorchCorrection.b, and every other value, for example 1 or
        // 5, falls to CapturePipelineImpl.b.
        switch (i) {
            case 0:
                return Boolean.valueOf(CapturePipelineTorchCorrection.b(cameraProperties));
            default:
                return Boolean.valueOf(CapturePipelineImpl.b(cameraProperties));
        }
    }
}
