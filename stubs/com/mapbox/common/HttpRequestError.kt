/*
 * Stand-in for the map SDK's HTTP request error (not served), which androidx.camera.camera2.impl.h
 * kind 3 hands on.
 */
package com.mapbox.common

class HttpRequestError
