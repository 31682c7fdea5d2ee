/*
 * ModelDownloadLogger's start-up task: it reads the version of the logger's module. The int names
 * the task's kind and is not read.
 */
package app.util;

import com.google.android.gms.common.internal.LibraryVersion;

import java.util.concurrent.Callable;

public final class LoggerCallable implements Callable<String> {
    public final ModelDownloadLogger logger;
    public final int kind;

    public LoggerCallable(ModelDownloadLogger logger, int kind) {
        this.logger = logger;
        this.kind = kind;
    }

    @Override
    public String call() {
        return LibraryVersion.getInstance().getVersion(logger.moduleKey);
    }
}
