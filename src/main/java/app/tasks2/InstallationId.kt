/*
 * Pairs an installation id with its auth token; toString prints both.
 */
package app.tasks2

data class InstallationId(val fid: String?, val authToken: String?) {
  override fun toString(): String = "FirebaseInstallationId(fid=$fid, authToken=$authToken)"
}
