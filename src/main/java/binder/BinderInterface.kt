/*
 * The field encoder (encoding.BinderInterface) and its target under the names that the app's
 * type registrars and field encoders import.
 */
package binder

interface BinderInterface : encoding.BinderInterface

interface BinderTarget : encoding.BinderTarget
