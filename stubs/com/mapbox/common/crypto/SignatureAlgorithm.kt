/*
 * Stand-in for the map SDK's signature algorithm (not served) whose key-factory name
 * KeyReaderImpl gives.
 */
package com.mapbox.common.crypto

enum class SignatureAlgorithm { ECDSA }
