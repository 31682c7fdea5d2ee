/*
 * The request metadata that goes with a logged download event.
 */
package app.util;

import app.util2.ImmutableList;

public final class LogRequest {
    public String packageName;
    public String appVersion;
    public ImmutableList locales;
    public Boolean enabled;
    public String modelName;
    public String modelHash;
    public String mlSdkInstanceId;
    public Integer sdkType;
    public Integer optionalModuleVersion;
}
