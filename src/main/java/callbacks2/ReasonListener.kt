/*
 * Declares a single callback that receives an integer reason flag.
 */
package callbacks2

interface ReasonListener {
    fun onReason(reasonFlag: Int)
}
