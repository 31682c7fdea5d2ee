/*
 * Loads the native crash library once and starts native crash capture in a given directory, then
 * later parses the dump files found there and deletes them. initBreakpad has to load the library
 * before the native methods, initBreakpadNative and minidumpCallback, can run. The loader and the
 * init flag are static, so everything in the process shares them, and both can be replaced or
 * reset.
 */
package com.tordenix.rum.capture.nativecrash;

import android.text.TextUtils;

import com.tordenix.rum.android.sdk.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class BreakpadInit {
    private static final String TAG = "NativeCrash";
    /**
     * True only after a load succeeded; a failed load leaves it false, so the next initBreakpad
     * call tries again.
     */
    private static volatile boolean isInit = false;

    public static interface NativeLibraryLoader {
        void loadLibrary(String libName) throws UnsatisfiedLinkError;
    }

    public static class SystemNativeLibraryLoader implements NativeLibraryLoader {
        public SystemNativeLibraryLoader() {}

        @Override
        public void loadLibrary(String libName) throws UnsatisfiedLinkError {
            System.loadLibrary(libName);
        }
    }

    /**
     * Replaceable load step; setNativeLibraryLoader ignores null, so a loader is always present.
     */
    private static NativeLibraryLoader nativeLibraryLoader = new SystemNativeLibraryLoader();

    public static void setNativeLibraryLoader(NativeLibraryLoader loader) {
        if (loader != null) {
            nativeLibraryLoader = loader;
        }
    }

    public static void resetNativeLibraryLoader() {
        nativeLibraryLoader = new SystemNativeLibraryLoader();
    }

    public static void resetInitState() {
        isInit = false;
    }

    public static boolean isInitialized() {
        return isInit;
    }

    /**
     * Filter for deleteCrashFiles: both dump and symbol files are removed, while only ".dmp" files
     * are parsed by getNativeCrashInfoList.
     */
    private static boolean acceptCrashDumpOrSymbol(java.io.File dir, String name) {
        return name.endsWith(".dmp") || name.endsWith(".rtsym");
    }

    private static boolean acceptCrashDump(java.io.File dir, String name) {
        return name.endsWith(".dmp");
    }

    /**
     * Tries every file even after a failure and returns false if any delete failed, so one
     * undeletable file does not stop the others from being removed.
     */
    public static boolean deleteCrashFileEntries(java.io.File[] files) {
        boolean success = true;
        for (java.io.File f : files) {
            if (!f.delete()) {
                success = false;
            }
        }
        return success;
    }

    /**
     * An empty path, or a directory that cannot be listed such as one that does not exist, counts
     * as nothing to delete and returns true.
     */
    public static boolean deleteCrashFiles(String crashReportDir) {
        if (TextUtils.isEmpty(crashReportDir)) {
            return true;
        }
        java.io.File dir = new java.io.File(crashReportDir);
        java.io.File[] files = dir.listFiles(BreakpadInit::acceptCrashDumpOrSymbol);
        if (files == null) {
            return true;
        }
        return deleteCrashFileEntries(files);
    }

    /**
     * Returns null rather than an empty list when the path is empty or cannot be listed; dumps
     * that the native parser turns into null are skipped, so the list can be shorter than the
     * number of files.
     */
    public static List<NativeCrashInfo> getNativeCrashInfoList(String crashReportDir) {
        if (TextUtils.isEmpty(crashReportDir)) {
            return null;
        }

        java.io.File dir = new java.io.File(crashReportDir);
        java.io.File[] files = dir.listFiles(BreakpadInit::acceptCrashDump);
        if (files == null) {
            return null;
        }

        List<NativeCrashInfo> infoList = new ArrayList<NativeCrashInfo>();
        for (java.io.File file : files) {
            String path = crashReportDir + "/" + file.getName();
            NativeCrashInfo info = minidumpCallback(path);
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    /**
     * The library is loaded only until one load succeeds, but initBreakpadNative runs on every
     * call. A load failure is logged and rethrown to the caller.
     */
    public static void initBreakpad(String path) {
        if (!isInit) {
            try {
                nativeLibraryLoader.loadLibrary("rum-native-core");
                isInit = true;
            } catch (UnsatisfiedLinkError e) {
                Logger2.warn(TAG, "loadLibrary breakpad-core error: " + e.getMessage(), new Object[0]);
                throw e;
            }
        }

        initBreakpadNative(path);
    }

    private static native void initBreakpadNative(String path);
    private static native NativeCrashInfo minidumpCallback(String path);
}
