/*
 * String helpers that strip every literal occurrence of a substring or join values with a
 * separator.
 */
package app.syvario

object JoinUtils {

    fun removeAll(sign: String, target: String): String {
        return target.replace(sign, "")
    }

    fun join(sign: String, list: MutableList<String>): String {
        val builder = StringBuilder()
        list.forEach {
            builder.append(it).append(sign)
        }
        // Drops the last appended character, so ["a","b"] with "&" gives "a&b"; an empty list is
        // not accepted, because the end index becomes -1.
        return builder.toString().substring(0, builder.length - 1)
    }

    fun joinVarargs(sign: String, vararg element: Any?): String {
        val builder = StringBuilder()
        element.forEach {
            builder.append(it.toString()).append(sign)
        }
        return builder.substring(0, builder.length - 1)
    }

}
