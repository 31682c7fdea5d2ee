/*
 * Listens to AndroidX fragment lifecycle events and forwards some of them to view tracking, keyed
 * per fragment instance. Pre-attach starts a view on the LifeCycleTraceCallback and view creation
 * ends it, so that span covers attach through view inflation. Resume and pause go to the shared
 * ViewTracker with the same key, and destroy calls the tracker's onAttach with the fragment's
 * context. The other callbacks only call super.
 */
package com.tordenix.rum.capture.fragment.androidx;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tordenix.rum.android.sdk.view.LifeCycleTraceCallback;
import com.tordenix.rum.android.sdk.view.ViewTracker;

public class CaptureFragmentAndroidX extends FragmentManager.FragmentLifecycleCallbacks {
    public static final String TAG = "CaptureFragmentAndroidX";
    /**
     * One tracker per callback instance, shared by all fragments this callback observes; the
     * unique key tells their views apart.
     */
    public final LifeCycleTraceCallback tracker = new LifeCycleTraceCallback();

    /**
     * Keys join the name and identity hash, e.g. "HomeFragment_fragment_12345678", so two live
     * instances of one class get different keys while every callback for one instance gets the
     * same key.
     */
    private String generateUniqueKey(String pageName, Fragment fragment) {
        return pageName + "_fragment_" + System.identityHashCode(fragment);
    }

    /**
     * Anonymous classes have an empty simple name, so they fall back to the full class name, e.g.
     * "com.example.MainActivity$1".
     */
    private String getFragmentName(Fragment fragment) {
        String pageName = fragment.getClass().getSimpleName();
        return !pageName.isEmpty() ? pageName : fragment.getClass().getName();
    }

    /**
     * Calls super only; nothing is tracked here.
     */
    public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
    }

    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        super.onFragmentAttached(fm, f, context);
    }

    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
    }

    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentDestroyed(fm, f);
        // Passes only the context; no unique key is given here.
        tracker.onAttach(f.getContext());
    }

    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentDetached(fm, f);
    }

    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentPaused(fm, f);
        String uniqueKey = generateUniqueKey(getFragmentName(f), f);
        ViewTracker.getInstance().onPaused(uniqueKey);
    }

    public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        super.onFragmentPreAttached(fm, f, context);
        String uniqueKey = generateUniqueKey(getFragmentName(f), f);
        // Must use the same key as endView in onFragmentViewCreated, or the start and end cannot
        // be paired.
        tracker.startView(f.getContext(), uniqueKey);
    }

    public void onFragmentPreCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        super.onFragmentPreCreated(fm, f, savedInstanceState);
    }

    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentResumed(fm, f);
        String fragmentName = getFragmentName(f);
        String uniqueKey = generateUniqueKey(fragmentName, f);
        // The bare fragment name goes along with the key, so reports can group instances of one
        // class while resume and pause still pair by instance.
        ViewTracker.getInstance().onResumed(fragmentName, "fragment", uniqueKey);
    }

    public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
    }

    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentStarted(fm, f);
    }

    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentStopped(fm, f);
    }

    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        String uniqueKey = generateUniqueKey(getFragmentName(f), f);
        tracker.endView(f.getContext(), uniqueKey);
    }

    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
    }
}
