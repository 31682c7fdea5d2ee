/*
 * Stand-ins for the HTTP client's certificate pinning internals (renamed, not served under these
 * names) that DispatchTask kinds 2 and 3 read: the chain cleaner, a session's peer certificates and
 * an endpoint's URL (the served okhttp's).
 */
package app.tls

import java.security.cert.Certificate
import okhttp3.HttpUrl

interface ChainCleaner {
    fun a(hostname: String, chain: List<Certificate>): List<Certificate>
}

interface CertificateCheck {
    val chainCleaner: ChainCleaner?
}

interface SessionInfo {
    fun peerCertificates(): List<Certificate>
}

interface Endpoint {
    val url: HttpUrl
}
