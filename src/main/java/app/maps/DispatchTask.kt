/*
 * Runs one of four unrelated deferred actions chosen by kind. Its inputs come from the untyped
 * source, argument and extra fields, and each branch casts them. Nothing is computed until invoke
 * is called, and each call repeats the work.
 */
package app.maps

import android.animation.Animator
import android.animation.AnimatorSet
import app.animation.AnimationRunner
import app.tls.CertificateCheck
import app.tls.Endpoint
import app.tls.SessionInfo
import com.mapbox.maps.geofencing.MapGeofencingConsent
import com.mapbox.maps.module.MapTelemetry
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import kotlin.jvm.internal.Lambda

/**
 * Deferred task with four kinds: 0 builds a [DelegateProvider] with telemetry and
 * geofencing consent, 1 attaches listeners to an [AnimatorSet], 2 returns the
 * (optionally cleaned) certificate chain as [X509Certificate]s, and any other kind
 * cleans a session's peer certificates for the endpoint's host.
 */
class DispatchTask(
    val source: Any?,
    val argument: Any?,
    val extra: Any?,
    val kind: Int,
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> DelegateProvider(
            (source as DelegateSource).delegate,
            argument as MapTelemetry,
            extra as MapGeofencingConsent,
        )
        1 -> {
            val animatorSet = source as AnimatorSet
            // The runner's listener is always attached first; extra may be null, and then the
            // runner's listener is the only one added.
            animatorSet.addListener((argument as AnimationRunner).animatorListener)
            val listener = extra as Animator.AnimatorListener?
            if (listener != null) animatorSet.addListener(listener)
            Unit
        }
        2 -> {
            val chain = argument as List<Certificate>
            val cleaner = (source as CertificateCheck).chainCleaner
            // Without a cleaner the received chain is used unchanged and extra goes unread.
            val certificates = (if (cleaner != null) cleaner.a(extra as String, chain) else chain) as Iterable<Certificate>
            certificates.map { it as X509Certificate }
        }
        else -> {
            // Unlike kind 2, this branch requires a cleaner, so a null one throws
            // NullPointerException.
            val cleaner = (source as CertificateCheck).chainCleaner!!
            val certificates = (argument as SessionInfo).peerCertificates()
            cleaner.a((extra as Endpoint).url.host, certificates)
        }
    }
}
