/*
 * Settings of a request: app id, token, certificate path, cache directory, version, proxy,
 * timeout and whether it downloads.
 */
package app.task;

public final class RequestConfig {
    public String appId;
    public String token;
    public String certPath;
    public String cacheDir;
    public String version;
    public java.net.Proxy proxy;
    public Integer timeout;
    public boolean downloading;
}
