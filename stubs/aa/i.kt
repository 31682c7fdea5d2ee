/*
 * Stand-in for the analytics SDK's Android configuration (a renamed internal, not served) that
 * ThunkInvoker kinds 0 and 9 receive.
 */
package aa

interface i : z9.m_2
