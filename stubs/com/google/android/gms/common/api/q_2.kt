/*
 * Stand-in for a Google API client result (a renamed internal, not served) that IdentifierProvider
 * resolves to nothing.
 */
package com.google.android.gms.common.api

interface q_2
