/*
 * Stand-in for the payment SDK's pay state (a renamed internal, not served) that PayTask.a takes.
 */
package app.payment

class ActivityState
