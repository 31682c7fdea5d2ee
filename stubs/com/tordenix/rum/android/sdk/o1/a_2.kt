/*
 * Stand-in for a renamed RUM SDK type (not in the tree, not served): the owner of the metrics
 * report that androidx.camera.camera2.impl.h kind 5 posts (n1.a_2).
 */
package com.tordenix.rum.android.sdk.o1

interface a_2
