/*
 * Immutable snapshot of the native network status, held in six fields: availability, a type
 * string, an initialized flag, internet capability, validation and captive-portal state. Equality,
 * hashing and the text form all cover every field in declaration order. Two snapshots are
 * therefore equal only when the type and all five flags match. Snapshots can be compared directly
 * to tell whether anything changed.
 */
package app.audio;

import unnamed.ConcatHelpers;

public final class NativeNetworkState {
    public final boolean available;
    public final String type;
    public final boolean initialized;
    public final boolean hasInternet;
    public final boolean validated;
    public final boolean captivePortal;

    public NativeNetworkState(boolean available, String type, boolean initialized, boolean hasInternet, boolean validated, boolean captivePortal) {
        this.available = available;
        this.type = type;
        this.initialized = initialized;
        this.hasInternet = hasInternet;
        this.validated = validated;
        this.captivePortal = captivePortal;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeNetworkState)) {
            return false;
        }
        NativeNetworkState nativeNetworkState = (NativeNetworkState) obj;
        // type is dereferenced with equals, so this comparison assumes that type is non-null.
        return this.available == nativeNetworkState.available && this.type.equals(nativeNetworkState.type) && this.initialized == nativeNetworkState.initialized && this.hasInternet == nativeNetworkState.hasInternet && this.validated == nativeNetworkState.validated && this.captivePortal == nativeNetworkState.captivePortal;
    }

    @Override
    public final int hashCode() {
        // Starts from available's hash times 31 and folds in type, initialized, hasInternet and
        // validated, each step using a factor of 31. captivePortal's hash is added last without a
        // multiplier.
        return Boolean.hashCode(this.captivePortal) + ConcatHelpers.combineBooleanHash(this.validated, ConcatHelpers.combineBooleanHash(this.hasInternet, ConcatHelpers.combineBooleanHash(this.initialized, (Boolean.hashCode(this.available) * 31 + this.type.hashCode()) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("NativeNetworkState(available=");
        sb.append(this.available);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", initialized=");
        sb.append(this.initialized);
        sb.append(", hasInternet=");
        sb.append(this.hasInternet);
        sb.append(", validated=");
        sb.append(this.validated);
        sb.append(", captivePortal=");
        // captivePortal is the last field, so the helper also receives the closing ')' that ends
        // the text.
        return ConcatHelpers.appendBoolean(sb, this.captivePortal, ')');
    }
}
