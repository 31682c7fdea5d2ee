/*
 * Stand-ins for the camera pipe's frame metadata, frame info and 3A result (not served) that
 * CameraControlFunction and CameraDispatchFunction cast their arguments to.
 */
package androidx.camera.camera2.pipe

interface FrameMetadata

interface FrameInfo

interface Result3A
