/*
 * Stand-in for the Flutter engine: holds the Dart messenger, the plug-in registry and the renderer.
 * No Dart code runs; the host drives the Dart side through the messenger.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;
    private final FlutterRenderer renderer = new FlutterRenderer();

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(context.getApplicationContext(), dartExecutor);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }

    /** Detaches every plug-in, as the engine does when it is destroyed. */
    public void destroy() {
        plugins.removeAll();
    }
}
