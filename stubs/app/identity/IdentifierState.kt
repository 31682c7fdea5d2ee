/*
 * Stand-in for an identifier SDK's configuration (renamed, not served) that IdentifierProvider
 * keeps a slot for.
 */
package app.identity

interface IdentifierState
