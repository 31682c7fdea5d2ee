/*
 * Copies six fields of a DeviceIdentityManager into final Long fields at construction, so later
 * changes to the manager are not reflected.
 */
package app.util2;

import app.device.DeviceIdentityManager;

public final class LongSextet {
    public final Long first;
    public final Long second;
    public final Long third;
    public final Long fourth;
    public final Long fifth;
    public final Long sixth;

    public LongSextet(DeviceIdentityManager manager) {
        // Each cast throws ClassCastException if the field holds a non-Long; null passes through.
        this.first  = (Long) manager.udidProvider;
        this.second = (Long) manager.oaidProvider;
        this.third  = (Long) manager.aaidProvider;
        this.fourth = (Long) manager.vaidProvider;
        this.fifth  = (Long) manager.cache;
        this.sixth  = (Long) manager.receiver;
    }
}
