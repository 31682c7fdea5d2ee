/*
 * Builds the shared RequestConfig once, when the class loads.
 */
package app.task;

/**
 * Default config values.
 */
public abstract class RequestDefaults {

    /**
     * Default config instance.
     */
    public static final RequestConfig defaults;

    static {
        // Only version and downloading get non-null values; defaults is one shared instance, so
        // any write to its fields is seen by every reader.
        RequestConfig config = new RequestConfig();
        config.appId = null;
        config.token = null;
        config.certPath = null;
        config.cacheDir = null;
        config.version = "0";
        config.proxy = null;
        config.timeout = null;
        config.downloading = false;
        defaults = config;
    }
}
