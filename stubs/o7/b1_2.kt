/*
 * Stand-ins for the push SDK's internals (renamed, not served) that PushHelper's default provider
 * kind wraps; no job of this build creates them.
 */
package o7

interface b1_2

class u0_2(val source: b1_2)
