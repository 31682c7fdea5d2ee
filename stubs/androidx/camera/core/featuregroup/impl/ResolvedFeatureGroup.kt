/*
 * Stand-in for the camera library's resolved feature group (not served): the type that
 * app.codec.DispatchRunnable kind 12 casts to.
 */
package androidx.camera.core.featuregroup.impl

interface ResolvedFeatureGroup
