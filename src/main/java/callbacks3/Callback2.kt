/*
 * Declares an optional no-argument action callback with an empty default.
 */
package callbacks3

interface Callback2 {
    fun onAction() {}
}
