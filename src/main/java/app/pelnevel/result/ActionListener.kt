/*
 * Declares a single callback through which an Action is handed over.
 */
package app.pelnevel.result

interface ActionListener {
    fun onAction(action: Action)
}
