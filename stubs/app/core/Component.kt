/*
 * Stand-in for an SDK type (renamed, not served) that PrefsHolder only casts to.
 */
package app.core

interface Component
