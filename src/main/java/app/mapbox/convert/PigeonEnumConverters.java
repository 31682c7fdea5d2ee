/*
 * Maps five pigeon-side enums (IconAnchorPigeon, IconTextFitPigeon, TextAnchorPigeon,
 * TextJustifyPigeon, TextTransformPigeon) to the style enums of the same name, constant by
 * constant, and back again. The to* methods test each constant in turn with equals, while the
 * toPigeon* methods switch on the style enum. Both halves list the same constants, so converting
 * one way and then back returns the starting constant. Nothing is stored, so every method is a
 * stateless static call. A constant that is not listed ends in a RuntimeException rather than a
 * default value.
 */
package app.mapbox.convert;

import com.mapbox.maps.mapbox_maps.pigeons.IconAnchor;
import com.mapbox.maps.mapbox_maps.pigeons.IconTextFit;
import com.mapbox.maps.mapbox_maps.pigeons.TextAnchor;
import com.mapbox.maps.mapbox_maps.pigeons.TextJustify;
import com.mapbox.maps.mapbox_maps.pigeons.TextTransform;

import style.IconAnchorPigeon;
import style.IconTextFitPigeon;
import style.TextAnchorPigeon;
import style.TextJustifyPigeon;
import style.TextTransformPigeon;

/** Converts between the pigeon enums and the style property values in both directions. */
public abstract class PigeonEnumConverters {
    /**
     * Calls equals on value, so a null argument raises NullPointerException before any branch is
     * taken. Tests run top to bottom: for example, TOP_LEFT fails the first five tests and returns
     * IconAnchor.TOP_LEFT on the sixth.
     */
    public static final IconAnchor toIconAnchor(IconAnchorPigeon value) {
        if (value.equals(IconAnchorPigeon.CENTER)) {
            return IconAnchor.CENTER;
        } else if (value.equals(IconAnchorPigeon.LEFT)) {
            return IconAnchor.LEFT;
        } else if (value.equals(IconAnchorPigeon.RIGHT)) {
            return IconAnchor.RIGHT;
        } else if (value.equals(IconAnchorPigeon.TOP)) {
            return IconAnchor.TOP;
        } else if (value.equals(IconAnchorPigeon.BOTTOM)) {
            return IconAnchor.BOTTOM;
        } else if (value.equals(IconAnchorPigeon.TOP_LEFT)) {
            return IconAnchor.TOP_LEFT;
        } else if (value.equals(IconAnchorPigeon.TOP_RIGHT)) {
            return IconAnchor.TOP_RIGHT;
        } else if (value.equals(IconAnchorPigeon.BOTTOM_LEFT)) {
            return IconAnchor.BOTTOM_LEFT;
        } else if (value.equals(IconAnchorPigeon.BOTTOM_RIGHT)) {
            return IconAnchor.BOTTOM_RIGHT;
        } else {
            // Reached for any IconAnchorPigeon constant not listed above; string concatenation
            // puts that constant's name into the message.
            throw new RuntimeException("Unsupported IconAnchor: " + value);
        }
    }

    /**
     * Uses the same equals chain as toIconAnchor over four fit modes, so null input also throws
     * NullPointerException here.
     */
    public static final IconTextFit toIconTextFit(IconTextFitPigeon value) {
        if (value.equals(IconTextFitPigeon.NONE)) {
            return IconTextFit.NONE;
        } else if (value.equals(IconTextFitPigeon.WIDTH)) {
            return IconTextFit.WIDTH;
        } else if (value.equals(IconTextFitPigeon.HEIGHT)) {
            return IconTextFit.HEIGHT;
        } else if (value.equals(IconTextFitPigeon.BOTH)) {
            return IconTextFit.BOTH;
        } else {
            throw new RuntimeException("Unsupported IconTextFit: " + value);
        }
    }

    /**
     * Mirrors toIconAnchor one for one with the same nine positions but targets TextAnchor, so
     * both chains must change together when a position is added.
     */
    public static final TextAnchor toTextAnchor(TextAnchorPigeon value) {
        if (value.equals(TextAnchorPigeon.CENTER)) {
            return TextAnchor.CENTER;
        } else if (value.equals(TextAnchorPigeon.LEFT)) {
            return TextAnchor.LEFT;
        } else if (value.equals(TextAnchorPigeon.RIGHT)) {
            return TextAnchor.RIGHT;
        } else if (value.equals(TextAnchorPigeon.TOP)) {
            return TextAnchor.TOP;
        } else if (value.equals(TextAnchorPigeon.BOTTOM)) {
            return TextAnchor.BOTTOM;
        } else if (value.equals(TextAnchorPigeon.TOP_LEFT)) {
            return TextAnchor.TOP_LEFT;
        } else if (value.equals(TextAnchorPigeon.TOP_RIGHT)) {
            return TextAnchor.TOP_RIGHT;
        } else if (value.equals(TextAnchorPigeon.BOTTOM_LEFT)) {
            return TextAnchor.BOTTOM_LEFT;
        } else if (value.equals(TextAnchorPigeon.BOTTOM_RIGHT)) {
            return TextAnchor.BOTTOM_RIGHT;
        } else {
            throw new RuntimeException("Unsupported TextAnchor: " + value);
        }
    }

    /**
     * Each constant matches exactly one test, so the order AUTO, LEFT, CENTER, RIGHT has no effect
     * on the result.
     */
    public static final TextJustify toTextJustify(TextJustifyPigeon value) {
        if (value.equals(TextJustifyPigeon.AUTO)) {
            return TextJustify.AUTO;
        } else if (value.equals(TextJustifyPigeon.LEFT)) {
            return TextJustify.LEFT;
        } else if (value.equals(TextJustifyPigeon.CENTER)) {
            return TextJustify.CENTER;
        } else if (value.equals(TextJustifyPigeon.RIGHT)) {
            return TextJustify.RIGHT;
        } else {
            throw new RuntimeException("Unsupported TextJustify: " + value);
        }
    }

    /**
     * NONE maps to TextTransform.NONE, not to null, so a caller always gets a non-null value or an
     * exception.
     */
    public static final TextTransform toTextTransform(TextTransformPigeon value) {
        if (value.equals(TextTransformPigeon.NONE)) {
            return TextTransform.NONE;
        } else if (value.equals(TextTransformPigeon.UPPERCASE)) {
            return TextTransform.UPPERCASE;
        } else if (value.equals(TextTransformPigeon.LOWERCASE)) {
            return TextTransform.LOWERCASE;
        } else {
            throw new RuntimeException("Unsupported TextTransform: " + value);
        }
    }

    /**
     * Inverse of toIconAnchor. A switch on a null enum throws NullPointerException in Java, so
     * null is rejected in this direction too. toPigeonIconAnchor(toIconAnchor(p)) gives back p for
     * all nine listed constants.
     */
    public static final IconAnchorPigeon toPigeonIconAnchor(IconAnchor anchor) {
        switch (anchor) {
            case CENTER:
                return IconAnchorPigeon.CENTER;
            case LEFT:
                return IconAnchorPigeon.LEFT;
            case RIGHT:
                return IconAnchorPigeon.RIGHT;
            case TOP:
                return IconAnchorPigeon.TOP;
            case BOTTOM:
                return IconAnchorPigeon.BOTTOM;
            case TOP_LEFT:
                return IconAnchorPigeon.TOP_LEFT;
            case TOP_RIGHT:
                return IconAnchorPigeon.TOP_RIGHT;
            case BOTTOM_LEFT:
                return IconAnchorPigeon.BOTTOM_LEFT;
            case BOTTOM_RIGHT:
                return IconAnchorPigeon.BOTTOM_RIGHT;
            // Only reached for an IconAnchor constant outside the nine cases; the thrown message
            // shows that constant.
            default:
                throw new RuntimeException("Unsupported IconAnchor: " + anchor);
        }
    }

    /**
     * Inverse of toIconTextFit over NONE, WIDTH, HEIGHT and BOTH; any other fit falls through to
     * the exception.
     */
    public static final IconTextFitPigeon toPigeonIconTextFit(IconTextFit fit) {
        switch (fit) {
            case NONE:
                return IconTextFitPigeon.NONE;
            case WIDTH:
                return IconTextFitPigeon.WIDTH;
            case HEIGHT:
                return IconTextFitPigeon.HEIGHT;
            case BOTH:
                return IconTextFitPigeon.BOTH;
            default:
                throw new RuntimeException("Unsupported IconTextFit: " + fit);
        }
    }

    /**
     * Inverse of toTextAnchor. Adding a case here without the matching branch in toTextAnchor
     * breaks the round trip in one direction only.
     */
    public static final TextAnchorPigeon toPigeonTextAnchor(TextAnchor anchor) {
        switch (anchor) {
            case CENTER:
                return TextAnchorPigeon.CENTER;
            case LEFT:
                return TextAnchorPigeon.LEFT;
            case RIGHT:
                return TextAnchorPigeon.RIGHT;
            case TOP:
                return TextAnchorPigeon.TOP;
            case BOTTOM:
                return TextAnchorPigeon.BOTTOM;
            case TOP_LEFT:
                return TextAnchorPigeon.TOP_LEFT;
            case TOP_RIGHT:
                return TextAnchorPigeon.TOP_RIGHT;
            case BOTTOM_LEFT:
                return TextAnchorPigeon.BOTTOM_LEFT;
            case BOTTOM_RIGHT:
                return TextAnchorPigeon.BOTTOM_RIGHT;
            default:
                throw new RuntimeException("Unsupported TextAnchor: " + anchor);
        }
    }

    /**
     * Inverse of toTextJustify. The cases come in a different order from the chain above, but each
     * label is distinct, so the mappings agree.
     */
    public static final TextJustifyPigeon toPigeonTextJustify(TextJustify justify) {
        switch (justify) {
            case AUTO:
                return TextJustifyPigeon.AUTO;
            case LEFT:
                return TextJustifyPigeon.LEFT;
            case CENTER:
                return TextJustifyPigeon.CENTER;
            case RIGHT:
                return TextJustifyPigeon.RIGHT;
            default:
                throw new RuntimeException("Unsupported TextJustify: " + justify);
        }
    }

    /**
     * Inverse of toTextTransform; any TextTransform beyond NONE, UPPERCASE and LOWERCASE reaches
     * the exception.
     */
    public static final TextTransformPigeon toPigeonTextTransform(TextTransform transform) {
        switch (transform) {
            case NONE:
                return TextTransformPigeon.NONE;
            case UPPERCASE:
                return TextTransformPigeon.UPPERCASE;
            case LOWERCASE:
                return TextTransformPigeon.LOWERCASE;
            default:
                throw new RuntimeException("Unsupported TextTransform: " + transform);
        }
    }
}
