/*
 * Represents an axis-aligned box in coordinates normalized to the range 0..1 and computes its
 * area. Equality is based on the exact bits of its four corner values.
 */
package app.util2;

public final class PredictedArea {
    public final float xMin;
    public final float yMin;
    public final float xMax;
    public final float yMax;

    public float area() {
        // Example: (0.1, 0.2, 0.5, 0.6) gives 0.4 × 0.4 = 0.16. An inverted or out-of-range box,
        // such as xMin 0.5 with xMax 0.1, gives 0.
        if (!this.isValid()) { return 0f; }
        return (this.xMax - this.xMin) * (this.yMax - this.yMin);
    }

    public boolean isValid() {
        // A box with zero width or zero height fails, because each min must be strictly below its
        // max. A NaN coordinate fails every comparison, so the box is invalid.
        return 0 <= this.xMin && this.xMin < this.xMax && this.xMax <= 1
                && 0 <= this.yMin && this.yMin < this.yMax && this.yMax <= 1;
    }

    /**
     * Arguments come in the order xMin, yMin, xMax, yMax, not with both x values first.
     */
    public PredictedArea(float f, float f2, float f3, float f4) {
        this.xMin = f;
        this.yMin = f2;
        this.xMax = f3;
        this.yMax = f4;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PredictedArea)) {
            return false;
        }
        PredictedArea rectF = (PredictedArea) obj;
        // Comparing floatToIntBits makes NaN equal to NaN and treats 0.0 and -0.0 as different.
        // This keeps equals consistent with hashCode, which hashes the same bits.
        return Float.floatToIntBits(this.xMin) == Float.floatToIntBits(rectF.xMin)
                && Float.floatToIntBits(this.yMin) == Float.floatToIntBits(rectF.yMin)
                && Float.floatToIntBits(this.xMax) == Float.floatToIntBits(rectF.xMax)
                && Float.floatToIntBits(this.yMax) == Float.floatToIntBits(rectF.yMax)
                && Float.floatToIntBits(0f) == Float.floatToIntBits(0f);
    }

    @Override
    public int hashCode() {
        return ((((((((Float.floatToIntBits(this.xMin) ^ 1000003) * 1000003) ^ Float.floatToIntBits(this.yMin)) * 1000003) ^ Float.floatToIntBits(this.xMax)) * 1000003) ^ Float.floatToIntBits(this.yMax)) * 1000003) ^ Float.floatToIntBits(0f);
    }

    @Override 
    public String toString() {
        return "PredictedArea{xMin=" + this.xMin + ", yMin=" + this.yMin + ", xMax=" + this.xMax + ", yMax=" + this.yMax + ", confidenceScore=" + 0f + "}";
    }
}
