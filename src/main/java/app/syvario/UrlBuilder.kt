/*
 * Builds a URL query by appending ? and then key=value pairs joined by &, with each key and
 * non-null value passed through ByteCodec.encode. It also trims blank characters and one pair of
 * surrounding double quotes from text.
 */
package app.syvario

object UrlBuilder {
    fun buildUrl(url: String, params: List<Pair<String, String?>>): String {
        val builder = StringBuilder(url)
        // The ? is appended even for an empty list, which yields the url followed by a bare ?.
        builder.append("?")

        var first = true
        for (param in params) {
            val key = param.first
            val value = param.second

            if (!first) {
                builder.append("&")
            }

            first = false
            builder.append(ByteCodec.encode(key))
            builder.append("=")
            // A null value goes through StringBuilder's null handling and appends the text null
            // after the equals sign.
            builder.append(if (value != null) ByteCodec.encode(value) else null)
        }
        return builder.toString()
    }

    fun buildUrlFromMap(url: String, params: Map<String, String?>): String {
        val builder = StringBuilder(url)
        builder.append("?")

        var first = true
        // Pairs follow the map's own iteration order.
        for (param in params) {
            val key = param.key
            val value = param.value

            if (!first) {
                builder.append("&")
            }

            first = false
            builder.append(ByteCodec.encode(key))
            builder.append("=")
            builder.append(if (value != null) ByteCodec.encode(value) else null)
        }
        return builder.toString()
    }

    fun trimQuotes(str: String?): String? {
        var string = str
        if (null == string) return null

        // strip leading and trailing whitespace/control characters
        var left = 0
        var right = string.length - 1
        var leftStop = false

        // The left index moves past characters at or below space until one is not, then the right
        // index moves back the same way; all-blank text ends with left one past right and yields
        // an empty string.
        while (left <= right) {
            val blank = string[if (leftStop) right else left] <= ' '

            if (!leftStop) {
                if (!blank) leftStop = true else left += 1
            } else {
                if (!blank) break
                right -= 1
            }
        }

        string = string.subSequence(left, right + 1).toString()

        // At most one quote is removed from each end, so '  "abc" ' becomes abc and a lone quote
        // becomes an empty string.
        if (string.startsWith("\"")) {
            string = string.substring(1)
        }

        if (string.endsWith("\"")) {
            string = string.substring(0, string.length - 1)
        }

        return string
    }
}
