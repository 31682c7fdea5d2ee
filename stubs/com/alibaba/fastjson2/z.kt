/*
 * Stand-in for an identifier holder under a renamed name (not the served JSON library's class of
 * that name): DeviceIdentityManager's identifier role keeps one per identifier kind.
 */
package com.alibaba.fastjson2

class z(val kind: String)
