/*
 * Builds an XML string element by element. openElement writes a start tag and pushes its name,
 * closeElement pops the latest name and writes its end tag, and appendText writes escaped text.
 * toBytes encodes the whole as UTF-8, and each builder call returns this so calls can chain.
 */
package upload.xml

import java.nio.charset.Charset
import java.util.ArrayList

class XmlWriter {
    private val tags = ArrayList<String>()
    private val buffer = StringBuilder()

    /**
     * Escapes quote, tab, newline, CR, ampersand and angle brackets; null writes nothing. Example:
     * a<b becomes a&lt;b.
     */
    private fun escapeInto(value: String?, builder: StringBuilder) {
        val text = value ?: ""
        val length = text.length
        var start = 0

        // Unescaped runs are copied in one append: for "a&b", "a" is copied at i = 1, then &amp;
        // is written, then "b" is copied after the loop.
        for (i in 0 until length) {
            val currentChar = text[i]
            val replacement: String?

            when (currentChar) {
                '"' -> replacement = "&quot;"
                '\t' -> replacement = "&#9;"
                '\n' -> replacement = "&#10;"
                '\r' -> replacement = "&#13;"
                '&' -> replacement = "&amp;"
                '<' -> replacement = "&lt;"
                '>' -> replacement = "&gt;"
                else -> replacement = null
            }

            if (replacement != null) {
                if (start < i) {
                    builder.append(text, start, i)
                }

                buffer.append(replacement)
                start = i + 1
            }
        }

        if (start < length) {
            buffer.append(text, start, length)
        }
    }

    fun openElement(tagName: String): XmlWriter {
        // Tag names are written without escaping.
        buffer.append("<").append(tagName).append(">")
        tags.add(tagName)
        return this
    }

    fun closeElement(): XmlWriter {
        // Kotlin assert checks only when JVM assertions are enabled; otherwise closing with
        // nothing open throws from removeAt.
        assert( tags.size > 0)
        val tagName = tags.removeAt(tags.size - 1)
        buffer.append("</").append(tagName).append(">")
        return this
    }

    fun appendText(value: String): XmlWriter {
        escapeInto(value, buffer)
        return this
    }

    fun toBytes(): ByteArray {
        assert(tags.size == 0)
        return this.toString().toByteArray(Charset.forName("UTF-8"))
    }

    override fun toString(): String {
        return buffer.toString()
    }
}
