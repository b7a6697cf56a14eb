/*
 * Adds nothing to AnyStyle and declares no cache of its own.
 */
package qyui.style.values

class EmptyAnyStyle : AnyStyle()
