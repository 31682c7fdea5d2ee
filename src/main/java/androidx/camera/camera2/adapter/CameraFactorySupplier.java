/*
 * Defers building a camera factory until invoked, keeping context, thread config and two
 * collaborators and then passing them to one of two static helpers. Which constructor was used
 * decides both the kind and the helper.
 */
package androidx.camera.camera2.adapter;

import android.content.Context;

import androidx.camera.camera2.impl.CameraInteropStateCallbackRepository;
import androidx.camera.camera2.pipe.core.DurationNs;
import androidx.camera.core.impl.CameraThreadConfig;

public final class CameraFactorySupplier implements kotlin.jvm.functions.Function0 {

    /**
     * Set only by the constructor: 0 for the adapter form and 1 for the provider form.
     */
    public final int kind;
    public final Context context;
    public final CameraThreadConfig threadConfig;
    public final Object factory;
    public final Object extra;

    /**
     * Kind 0 stores an adapter and an interop callback repository.
     */
    public CameraFactorySupplier(Context context,
                                 CameraThreadConfig threadConfig,
                                 CameraFactoryAdapter factory,
                                 CameraInteropStateCallbackRepository extra) {
        this.kind = 0;
        this.context = context;
        this.threadConfig = threadConfig;
        this.factory = factory;
        this.extra = extra;
    }

    /**
     * Kind 1 stores a provider and a DurationNs as the extra value.
     */
    public CameraFactorySupplier(CameraFactoryProvider factory,
                                 Context context,
                                 CameraThreadConfig threadConfig,
                                 DurationNs extra) {
        this.kind = 1;
        this.factory = factory;
        this.context = context;
        this.threadConfig = threadConfig;
        this.extra = extra;
    }

    /**
     * Each branch casts factory and extra back to the types its constructor stored, so the casts
     * match whenever kind is left as the constructor set it.
     */
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return CameraFactoryAdapter.a(this.context, this.threadConfig, (CameraFactoryAdapter) this.factory, (CameraInteropStateCallbackRepository) this.extra);
            default: return CameraFactoryProvider.a((CameraFactoryProvider) this.factory, this.context, this.threadConfig, (DurationNs) this.extra);
        }
    }
}
