/*
 * Stand-in for a renamed internal (not served) that PrefsHolder kind 4 keeps; no job reads it.
 */
package com.alibaba.fastjson2

interface j
