/*
 * Holds the two match mode strings, exposed to Java as static fields.
 */
package lantaren.ui

class MatchModes {
    companion object {
        @JvmField
        val randomMode = "random"
        @JvmField
        val withTarget = "withTarget"
    }
}
