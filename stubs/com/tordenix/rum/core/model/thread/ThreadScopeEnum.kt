/*
 * Stand-in for the RUM SDK's thread scope (not in the tree, not served): which threads a long-task
 * sample takes.
 */
package com.tordenix.rum.core.model.thread

enum class ThreadScopeEnum { ALL, ONLY_MAIN }
