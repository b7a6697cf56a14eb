/*
 * SAX handler base that keeps the stack of open local element names and the text collected since
 * the latest element start. startElement clears the text, calls onElementStart and then pushes the
 * name. endElement pops first and then calls onElementEnd, so inside that callback the stack holds
 * only the parent path. matchesPath compares a whole path with the stack, and "*" matches any one
 * name.
 */
package oss.client

import java.util.LinkedList
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

abstract class XmlElementHandler : DefaultHandler() {
    val text = StringBuilder()

    val elementStack: LinkedList<String> = LinkedList()

    /**
     * With stack [Result, Item], matchesPath("Result", "*") is true, but matchesPath("Result") is
     * false because the lengths differ.
     */
    fun matchesPath(vararg path: String): Boolean =
        path.size == elementStack.size && path.foldIndexed(true) { index, acc, element ->
            acc && (element == DUMMY_ELEMENT || element == elementStack[index])
        }

    open fun onElementStart(uri: String, name: String, qName: String, attrs: Attributes) {}
    abstract fun onElementEnd(uri: String, name: String, qName: String)

    override fun startElement(uri: String, name: String, qName: String, attrs: Attributes) {
        text.setLength(0)
        onElementStart(uri, name, qName, attrs)
        elementStack.add(name)
    }

    override fun endElement(uri: String, name: String, qName: String) {
        elementStack.removeLast()
        onElementEnd(uri, name, qName)
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        text.append(ch, start, length)
    }

    val currentText: String
        get() = text.toString()

    companion object {
        private const val DUMMY_ELEMENT = "*"
    }
}
