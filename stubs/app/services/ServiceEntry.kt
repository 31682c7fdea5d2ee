/*
 * Stand-ins for an SDK's service wiring (renamed, not served) that PrefsHolder's factory role
 * builds; no job of this build creates it.
 */
package app.services

import app.core.Component
import app.store.Repository
import app.work.WorkContext

interface ServiceConnector

class ServiceEntry(val component: Component?, val repository: Repository?, val workContext: WorkContext?, val connector: ServiceConnector?)
