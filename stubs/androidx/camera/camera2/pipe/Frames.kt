/*
 * Stand-ins for the camera pipe's frame metadata, frame info, 3A result and request failure (not
 * served) that CameraControlFunction, CameraDispatchFunction and androidx.camera.camera2.impl.k_2
 * cast their arguments to.
 */
package androidx.camera.camera2.pipe

interface FrameMetadata

interface FrameInfo

interface Result3A

interface RequestFailure
