/*
 * Concrete SizingStyleBase subclass that adds no state or behavior of its own.
 */
package qyui.style.values

class SizingStyleLeaf : SizingStyleBase() {
}
