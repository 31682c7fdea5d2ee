/*
 * Asks a remote creator over binder to build a barcode detector, then wraps the binder it returns
 * in a NativeBarcodeDetectorProxy. The request carries the ApiException's binder, a presence flag
 * and the zzah options. The reply carries a single strong binder.
 */
package app.util2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.mlkit_vision_barcode.zzah;

import ipc.BaseBinderProxy;
import remote.ApiException;

public final class NativeBarcodeDetectorCreatorProxy extends BaseBinderProxy implements FlagMarker {
    public final NativeBarcodeDetectorProxy createNativeBarcodeDetector(ApiException layerPropertiesList, zzah logicalResolutionStrategy) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeBinder(parcel, layerPropertiesList);
        // This flag must come right before the parcelable, matching the order in which the remote
        // side reads them.
        parcel.writeInt(1);
        logicalResolutionStrategy.writeToParcel(parcel, 0);
        Parcel object = transact(1, parcel);
        IBinder iBinder = object.readStrongBinder();
        NativeBarcodeDetectorProxy targetView = null;
        // A null binder in the reply gives a null result rather than a proxy.
        if (iBinder != null) {
            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector");
            // If the binder already carries a local object of this proxy type for the descriptor,
            // that object is reused. Otherwise a new proxy is built with the same descriptor and
            // 5.
            if (iInterface instanceof NativeBarcodeDetectorProxy) {
                targetView = (NativeBarcodeDetectorProxy) iInterface;
            } else {
                targetView = new NativeBarcodeDetectorProxy(iBinder, "com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector", 5);
            }
        }
        // The reply is recycled only after the binder has been read out of it.
        object.recycle();
        return targetView;
    }

    public NativeBarcodeDetectorCreatorProxy(IBinder binder, String string, int i) {
        super(binder, string, i);
    }
}
