/*
 * Collects the root views of the process's windows in two ways: getWindowViews1 asks
 * WindowInspector for the global window views, and reflectWindowViews reads a field named mViews
 * from android.view.WindowManagerGlobal by reflection. The reflected class, instance and field are
 * cached in static fields after the first successful lookup.
 */
package com.tordenix.rum.android.sdk.h0;

import android.view.View;
import android.view.inspector.WindowInspector;

import com.tordenix.rum.android.sdk.log.Logger2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WindowViewCollector {
    public static final String TAG = "SRWindowInspector";
    public static Class<?> windowManagerClass;
    public static Object windowManagerInstance;
    public static Field viewsField;

    public static List<View> getWindowViews1() {
        try {
            List<View> globalDecorViews = WindowInspector.getGlobalWindowViews();
            // A null result becomes an empty immutable list; otherwise the returned list is passed
            // on as is.
            List<View> views = globalDecorViews != null ? globalDecorViews : Collections.emptyList();
            return views;
        } catch (Throwable error) {
            // Throwable rather than Exception is caught, so linkage errors also give an empty list
            // instead of propagating.
            Logger2.error(TAG, "Failed to retrieve global decor views: %s", error.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Reflection failures propagate to the caller, unlike getWindowViews1 which swallows them.
     */
    public static List<View> reflectWindowViews() throws Exception {
        if (windowManagerClass == null) {
            windowManagerClass = Class.forName("android.view.WindowManagerGlobal");
        }
        if (windowManagerInstance == null) {
            windowManagerInstance = windowManagerClass.getMethod("getInstance").invoke(null);
        }
        if (viewsField == null) {
            viewsField = windowManagerClass.getDeclaredField("mViews");
            viewsField.setAccessible(true);
        }

        // Checked after the caching steps because getInstance may have returned null; a later call
        // will then invoke it again.
        if (windowManagerInstance == null) {
            return Collections.emptyList();
        }
        Object decorViews = viewsField.get(windowManagerInstance);
        List<View> result = new ArrayList<>();
        // The field may hold a list or an array; keep only non-null View entries.
        if (decorViews instanceof List) {
            for (Object view : (List<?>) decorViews) {
                if (view instanceof View) {
                    result.add((View) view);
                }
            }
        } else if (decorViews instanceof View[]) {
            for (View view : (View[]) decorViews) {
                if (view != null) {
                    result.add(view);
                }
            }
        } else if (decorViews instanceof Object[]) {
            for (Object view : (Object[]) decorViews) {
                if (view instanceof View) {
                    result.add((View) view);
                }
            }
        }
        return result;
    }
}
