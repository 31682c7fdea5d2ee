/*
 * Stand-ins for the event transport runtime's guard type and its failure (renamed internals, not
 * served), as androidx.camera.camera2.impl.e kind 1 reads them from the uploader.
 */
package dispatch

interface Dispatcher

class TaskException(message: String?) : RuntimeException(message)
