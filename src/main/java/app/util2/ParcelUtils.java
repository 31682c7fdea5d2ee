/*
 * Writes an IInterface's binder into a Parcel, and writes a null binder when the source itself is
 * null.
 */
package app.util2;

import android.os.Parcel;
import android.os.IInterface;

public abstract class ParcelUtils {
    static {
        ParcelUtils.class.getClassLoader();
    }

    public static void writeBinder(Parcel parcel, IInterface binderSource) {
        // This check means asBinder is never called on a null source.
        if (binderSource == null) {
            parcel.writeStrongBinder(null);
        } else {
            parcel.writeStrongBinder(binderSource.asBinder());
        }
    }
}
