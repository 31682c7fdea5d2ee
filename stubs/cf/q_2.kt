/*
 * Stand-in for a renamed internal (not served) that PushHelper's default kind hands on to the
 * firmware upgrade library.
 */
package cf

interface q_2
