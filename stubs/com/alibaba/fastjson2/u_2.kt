/*
 * Stand-in for an analytics SDK's batch limits (a renamed internal under the fastjson2 package
 * name, not served): the batch size a and the size b that shouldRetryFlush halves after a 413.
 */
package com.alibaba.fastjson2

class u_2(@JvmField var a: Int, @JvmField var b: Int)
