/*
 * Stand-ins for the map SDK's generic value (a string, number, list or map of values) and its byte
 * buffer reference (not served).
 */
package com.mapbox.bindgen

import java.nio.ByteBuffer

class Value(val contents: Any)

class DataRef(val buffer: ByteBuffer)
