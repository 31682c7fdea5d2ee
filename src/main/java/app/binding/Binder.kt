/*
 * The field encoder (encoding.BinderInterface) and its target under the names that app.util2's
 * registrars import: the registrars that implement Binder take a BinderInterface as their target,
 * the ones that implement BinderInterface a BinderTarget.
 */
package app.binding

interface Binder : encoding.BinderInterface

interface BinderInterface : encoding.BinderInterface

interface BinderTarget : encoding.BinderTarget
