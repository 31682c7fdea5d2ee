/*
 * Stand-in for ML Kit's wrapped-object binder interface (a renamed internal, not served) that the
 * barcode detector proxies send first in each request.
 */
package remote

import android.os.IInterface

interface ApiException : IInterface
