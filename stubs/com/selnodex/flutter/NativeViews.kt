/*
 * Stand-ins for the paywall SDK's Flutter plug-in and its native views (not served): the renamed
 * hooks that SwitchSupplier cases 6 to 8 return and the activity hook of
 * app.callbacks.CallbackForwarder. No paywall is shown in this build: each throws.
 */
package com.selnodex.flutter

private fun absent(): Nothing = throw UnsupportedOperationException("no paywall SDK in this build")

abstract class SelnodexFlowNativeView {
    companion object {
        fun a(): Any? = absent()
    }
}

abstract class SelnodexFlutterPlugin {
    companion object {
        fun c(): Any? = absent()

        @JvmStatic
        fun a(binding: io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding): android.app.Activity? = absent()
    }
}

abstract class SelnodexOnboardingNativeView {
    companion object {
        fun a(): Any? = absent()
    }
}
