/*
 * Copies seven ComponentResolver values into final boxed fields, casting each to its declared
 * type.
 */
package app.annotation;

import component.ComponentResolver;

public final class EntryRecord {
    public final Long sequence;
    public final EntrySource source;
    public final EntryPayload payload;
    public final Integer width;
    public final Integer height;
    public final Integer offsetX;
    public final Integer offsetY;

    /**
     * A null resolver fails with NullPointerException at the first read; a null value passes its
     * cast, while a value of another type throws ClassCastException.
     */
    public EntryRecord(ComponentResolver resolver) {
        this.sequence = (Long) resolver.sequence;
        this.source = (EntrySource) resolver.source;
        this.payload = (EntryPayload) resolver.payload;
        this.width = (Integer) resolver.width;
        this.height = (Integer) resolver.height;
        this.offsetX = (Integer) resolver.offsetX;
        this.offsetY = (Integer) resolver.offsetY;
    }
}
