/*
 * Stand-in for the event transport runtime's event store (a renamed internal, not served) that
 * androidx.camera.camera2.impl.e kind 1 cleans up through com.mapbox.maps.renderer.ChannelMethodHandler kind 21.
 */
package render

interface RenderHandle
