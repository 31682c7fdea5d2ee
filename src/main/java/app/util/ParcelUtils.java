/*
 * Rebuilds a SafeParcelable from marshalled bytes through a pooled Parcel and the given creator.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public abstract class ParcelUtils {


    /**
     * Unmarshal a {@link SafeParcelable} from byte array with the passing {@link Parcelable.Creator}
     *
     * @param data byte array to be created from
     * @param creator creator of the parcelable
     * @return the created {@link SafeParcelable} from byte array
     */
    public static SafeParcelable unmarshal(byte[] data, Parcelable.Creator creator) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(creator);
        Parcel parcel = Parcel.obtain();
        // Copies the whole array into the parcel, which leaves its read position at the end.
        parcel.unmarshall(data, 0, data.length);
        // Rewinding to the start is needed, or createFromParcel would read from the end of the
        // data.
        parcel.setDataPosition(0);
        SafeParcelable t = (SafeParcelable) creator.createFromParcel(parcel);
        // The parcel goes back to the pool only after the creator has finished reading it.
        parcel.recycle();
        return t;
    }
}
