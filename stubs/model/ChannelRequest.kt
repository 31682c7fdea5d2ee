/*
 * Stand-in for a plug-in's channel request (a renamed internal, not served); see
 * plugin/ChannelHandler.kt.
 */
package model

interface ChannelRequest
