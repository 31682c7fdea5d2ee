/*
 * Stand-in for the JSON library's default reader provider holder (a renamed internal under the
 * fastjson2 package name, not served).
 */
package com.alibaba.fastjson2

import reader.ReaderProvider

object h {
    @JvmField
    val s_3: ReaderProvider = ReaderProvider()
}
