/*
 * Stand-in for a map SDK response type (renamed, not served) that MultiTaskHolder's result role
 * receives; SizedResponse is the one it reads.
 */
package responses

interface Response
