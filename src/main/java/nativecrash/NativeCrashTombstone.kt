/*
 * Holds one parsed native crash as a value: architecture, signal names, fault address, abort
 * message and the ordered list of NativeCrashFrame values, compared and hashed across every field.
 */
package nativecrash

public class NativeCrashTombstone internal constructor(
    public val arch: String?,
    public val archVariant: Long?,
    public val signalName: String?,
    public val signalCodeName: String?,
    public val faultAddress: Long?,
    public val abortMessage: String?,
    public val frames: List<NativeCrashFrame>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NativeCrashTombstone) return false

        if (this.arch != other.arch) return false
        if (this.archVariant != other.archVariant) return false
        if (this.signalName != other.signalName) return false
        if (this.signalCodeName != other.signalCodeName) return false
        if (this.faultAddress != other.faultAddress) return false
        if (this.abortMessage != other.abortMessage) return false
        // List equality checks elements in order and relies on NativeCrashFrame.equals, so the
        // same frames in a different order make two tombstones unequal.
        if (this.frames != other.frames) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the same seven fields as equals with multiplier 31, and null fields add 0. Frames
        // contribute the list's content hash, which is built from each frame's hashCode, so equal
        // tombstones hash alike.
        var result: Int = arch?.hashCode() ?: 0
        result = 31 * result + (archVariant?.hashCode() ?: 0)
        result = 31 * result + (signalName?.hashCode() ?: 0)
        result = 31 * result + (signalCodeName?.hashCode() ?: 0)
        result = 31 * result + (faultAddress?.hashCode() ?: 0)
        result = 31 * result + (abortMessage?.hashCode() ?: 0)
        result = 31 * result + frames.hashCode()
        return result
    }

    override fun toString(): String =
        "NativeCrashTombstone(" +
            "arch=$arch" +
            "$archVariant, " +
            "signalName=$signalName, " +
            "signalCodeName=$signalCodeName, " +
            "faultAddress=$faultAddress, " +
            "abortMessage=$abortMessage, " +
            "frames=$frames" +
            ")"
}
