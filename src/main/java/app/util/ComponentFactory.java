/*
 * Builds ML Kit logger components on demand. LazyInstanceMap calls create for a key it holds no
 * instance for, and kind, fixed at construction, picks which logger that call builds. Each branch
 * casts the key to its options type and builds a transport from the application context and
 * options. It joins that transport with the SharedPrefManager fetched from MlKitContext.
 */
package app.util;

import android.content.Context;

import com.google.mlkit.common.sdkinternal.LazyInstanceMap;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

import app.annotation.EntityEventLogger;
import app.annotation.EntityLoggingOptions;
import app.annotation.ResultListenerGroup;
import app.util2.EventCallback;
import app.util2.NamedEventLogger;
import app.util2.NamedLogTransport;
import app.util2.NamedLoggingOptions;

public final class ComponentFactory extends LazyInstanceMap {
  /**
   * 0 builds a ModelDownloadLogger, 1 a NamedEventLogger, and every other value an
   * EntityEventLogger.
   */
  public final int kind;
    public ComponentFactory(int kind) {
    super();
    this.kind = kind;
  }

    @Override
    public final Object create(Object object) {
    switch (this.kind) {
      case 0: {
        // A key of any other type throws ClassCastException here.
        EventCallback options = (EventCallback)object;
        // Reading this static field initializes ModelDownloadLogger's class, if that has not
        // happened yet, before the logger is constructed.
        Object staticState = ModelDownloadLogger.cachedLocales;
        MlKitContext mlKitContext = MlKitContext.getInstance();
        Context context = MlKitContext.getInstance().getApplicationContext();
        CompositeListener modelDownloadLogger = new CompositeListener(context, options);
        Context applicationContext = mlKitContext.getApplicationContext();
        Object prefManager = mlKitContext.get(SharedPrefManager.class);
        return new ModelDownloadLogger(applicationContext, (SharedPrefManager)prefManager, modelDownloadLogger);
      }
      case 1: {
        NamedLoggingOptions options = (NamedLoggingOptions)object;
        Object staticState = NamedEventLogger.defaultState;
        MlKitContext mlKitContext1 = MlKitContext.getInstance();
        Context context1 = MlKitContext.getInstance().getApplicationContext();
        NamedLogTransport pageLoadLogger = new NamedLogTransport(context1, options);
        // Only this branch passes a model name taken from the options on to the logger.
        String modelName = options.modelName;
        Context applicationContext1 = mlKitContext1.getApplicationContext();
        Object prefManager = mlKitContext1.get(SharedPrefManager.class);
        return new NamedEventLogger(applicationContext1, (SharedPrefManager)prefManager, pageLoadLogger, modelName);
      }
      // Negative kinds and kinds above 1 land here as well.
      default: {
        EntityLoggingOptions options = (EntityLoggingOptions)object;
        Object staticState = EntityEventLogger.defaultState;
        MlKitContext mlKitContext2 = MlKitContext.getInstance();
        Context context2 = MlKitContext.getInstance().getApplicationContext();
        ResultListenerGroup textEntityDownloadLogger = new ResultListenerGroup(context2, options);
        Context applicationContext2 = mlKitContext2.getApplicationContext();
        Object prefManager = mlKitContext2.get(SharedPrefManager.class);
        return new EntityEventLogger(applicationContext2, (SharedPrefManager)prefManager, textEntityDownloadLogger);
      }
    }
  }
}
