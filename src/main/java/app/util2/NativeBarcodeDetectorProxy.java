/*
 * Sends one barcode detection request through the binder held by BaseBinderProxy and decodes the
 * reply into an array of zzu. The constructor only forwards the binder, the descriptor string and
 * the int to the base class.
 */
package app.util2;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.mlkit_vision_barcode.zzan;
import com.google.android.gms.internal.mlkit_vision_barcode.zzu;

import ipc.BaseBinderProxy;
import remote.ApiException;

public final class NativeBarcodeDetectorProxy extends BaseBinderProxy {
    public final zzu[] detectBarcodes(ApiException layerPropertiesList, zzan barcodeDetectorOptions) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeBinder(parcel, layerPropertiesList);
        // The 1 marks the following parcelable as present. The order of writes here must match the
        // order in which the remote side reads them.
        parcel.writeInt(1);
        barcodeDetectorOptions.writeToParcel(parcel, 0);
        Parcel object = transact(1, parcel);
        zzu[] response = object.createTypedArray(zzu.CREATOR);
        object.recycle();
        return response;
    }

    public NativeBarcodeDetectorProxy(IBinder binder, String string, int i) {
        super(binder, string, i);
    }
}
