/*
 * Stand-in for an identifier holder under a renamed name that DeviceIdentityManager imports as
 * com.alibaba.fastjson2.z and keeps one of per identifier kind. The served fastjson2 (2.0.66) has
 * no class z and no class that holds an identifier kind (its public String constructors are
 * JSONPObject's, a JSONP function name, and its exceptions'), so this stays a stand-in.
 */
package com.alibaba.fastjson2

class z(kind: String)
