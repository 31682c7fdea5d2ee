/*
 * The field encoder (encoding.BinderInterface) and its target under the names that the annotation
 * binders and type registrars import.
 */
package binding

interface BinderInterface : encoding.BinderInterface

interface BinderTarget : encoding.BinderTarget
