/*
 * Stand-in for the analytics SDK's current replay integration (a renamed static, not served), which
 * app.pipeline.DelegatingInvoker kind 22 reads; none is installed in this build.
 */
package app.mapbox.convert

var R: ja.v1_2? = null
