/*
 * The field encoder (encoding.BinderInterface) and its target under the names that
 * app.annotation's annotation binders import.
 */
package app.binder

interface BinderInterface : encoding.BinderInterface

interface BinderTarget : encoding.BinderTarget
