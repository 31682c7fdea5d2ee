/*
 * Stand-in for a renamed interface (not served) that PushHelper declares and no file calls.
 */
package ef

interface b_2
