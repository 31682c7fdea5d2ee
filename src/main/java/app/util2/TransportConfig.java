/*
 * How EventTransport sends: format 0 for json, any other for proto.
 */
package app.util2;

public final class TransportConfig {
    public final int format;

    public TransportConfig(int format) {
        this.format = format;
    }
}
