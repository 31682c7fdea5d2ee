/*
 * Stand-in for the map SDK's HTTP request observer (not served), the type that
 * androidx.camera.camera2.impl.h kinds 3 and 4 cast to.
 */
package com.mapbox.common.http_backend

interface RequestObserver
