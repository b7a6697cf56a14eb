/*
 * Holds one action entry: a numeric id, display text and action string.
 */
package app.pelnevel.result

data class Action(
    val id: Int,
    val text: String,
    val action: String,
)
