/*
 * Stand-in for the RUM SDK's capture pipeline type (not in the tree, not served): what a capture
 * hands to its base; no member of it is called.
 */
package com.tordenix.rum.core.capture

interface ICapturePipeline<T>
