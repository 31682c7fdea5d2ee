/*
 * Stand-ins for an SDK's stores (renamed, not served) that MultiTaskHolder's provider roles build.
 */
package store

import timing.TimeSource

interface StoreBackend

class StoreWrapper(backend: StoreBackend)

class ClockedStore(timeSource: TimeSource)
