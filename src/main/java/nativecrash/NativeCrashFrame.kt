/*
 * Holds one native stack frame as an immutable value: its relative program-counter range, symbol
 * name and offset, file and build id, with equality, hashing and text built from all six fields.
 */
package nativecrash

public class NativeCrashFrame internal constructor(
    public val relPc: Long,
    public val relPcEnd: Long,
    public val functionName: String?,
    public val functionOffset: Long,
    public val fileName: String?,
    public val buildId: String?,
) {
    /**
     * Two frames are equal only when all six fields match, and nullable strings count as equal
     * when both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NativeCrashFrame) return false

        if (this.relPc != other.relPc) return false
        if (this.relPcEnd != other.relPcEnd) return false
        if (this.functionName != other.functionName) return false
        if (this.functionOffset != other.functionOffset) return false
        if (this.fileName != other.fileName) return false
        if (this.buildId != other.buildId) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses a 31-multiplier hash over the same six fields as equals, with null strings adding
        // 0, so equal frames always hash alike.
        var result: Int = relPc.hashCode()
        result = 31 * result + relPcEnd.hashCode()
        result = 31 * result + (functionName?.hashCode() ?: 0)
        result = 31 * result + functionOffset.hashCode()
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + (buildId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "NativeCrashFrame(" +
            "relPc=$relPc" +
            "$relPcEnd, " +
            "functionName=$functionName, " +
            "functionOffset=$functionOffset, " +
            "fileName=$fileName, " +
            "buildId=$buildId" +
            ")"
}
