/*
 * Callback reporting, after a use toggle, whether a picture key remains set.
 */
package app.picker

interface PlaceHolderUseListener {
    fun onUseChanged(use: Boolean)
}
