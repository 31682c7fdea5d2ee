/*
 * Stand-ins for the map plug-in's generated channel interfaces (not served): the renamed hooks of
 * their companions that SwitchSupplier cases 9 to 29 return (each interface's message codec), and
 * the viewport messenger's message hook that app.callbacks.CallbackForwarder calls. No map runs in
 * this build: each throws.
 */
package com.mapbox.maps.mapbox_maps.pigeons

/**
 * Each companion hook ends in absent(), which fits any return type because it returns Nothing, so
 * no message codec is ever handed back and the viewport hook never calls its reply, whatever
 * message it gets.
 */
private fun absent(): Nothing = throw UnsupportedOperationException("no map plug-in in this build")

interface AttributionSettingsInterface {
    companion object {
        fun c(): Any? = absent()
    }
}

interface CompassSettingsInterface {
    companion object {
        fun c(): Any? = absent()
    }
}

interface GesturesSettingsInterface {
    companion object {
        fun b(): Any? = absent()
    }
}

interface IndoorSelectorSettingsInterface {
    companion object {
        fun a(): Any? = absent()
    }
}

interface LogoSettingsInterface {
    companion object {
        fun a(): Any? = absent()
    }
}

interface Projection {
    companion object {
        fun a(): Any? = absent()
    }
}

interface ScaleBarSettingsInterface {
    companion object {
        fun a(): Any? = absent()
    }
}

interface Settings {
    companion object {
        fun b(): Any? = absent()
    }
}

interface StyleManager {
    companion object {
        fun Q0(): Any? = absent()
    }
}

interface _AnimationManager {
    companion object {
        fun c(): Any? = absent()
    }
}

interface _CameraManager {
    companion object {
        fun j(): Any? = absent()
    }
}

interface _CircleAnnotationMessenger {
    companion object {
        fun g(): Any? = absent()
    }
}

interface _LocationComponentSettingsInterface {
    companion object {
        fun c(): Any? = absent()
    }
}

interface _MapInterface {
    companion object {
        fun E(): Any? = absent()
    }
}

interface _MapRecorderMessenger {
    companion object {
        fun h(): Any? = absent()
    }
}

interface _MapboxMapsOptions {
    companion object {
        fun l(): Any? = absent()
    }
}

interface GestureListener {
    companion object {
        fun a(): Any? = absent()
    }
}

interface LogWriterBackend {
    companion object {
        fun a(): Any? = absent()
    }
}

interface OnSnapshotStyleListener {
    companion object {
        fun a(): Any? = absent()
    }
}

interface PerformanceStatisticsListener {
    companion object {
        fun a(): Any? = absent()
    }
}

interface _InteractionsListener {
    companion object {
        fun b(): Any? = absent()
    }
}

interface _ViewportMessenger {
    companion object {
        fun a(messenger: _ViewportMessenger, message: Any?, reply: io.flutter.plugin.common.BasicMessageChannel.Reply<Any?>): Unit = absent()
    }
}
