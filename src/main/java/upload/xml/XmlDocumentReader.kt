/*
 * Parses XML into DOM documents and reads nodes and trimmed text from them with XPath.
 * parseDocument first strips the first default xmlns declaration through XmlHeaderSkipStream, then
 * parses with one factory shared by all calls. The select methods return null for a null context
 * node.
 */
package upload.xml

import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.xpath.XPath
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import org.w3c.dom.Document
import org.w3c.dom.Node

/**
 * XML文档解析读取工具
 */
object XmlDocumentReader {
    /**
     * If the parser rejects a feature, its exception is swallowed and the factory is still used.
     */
    private val documentBuilderFactory: DocumentBuilderFactory = DocumentBuilderFactory.newInstance().apply {
        // 禁止解析外部实体
        try {
            setFeature("http://xml.org/sax/features/external-general-entities", false)
            setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (e: ParserConfigurationException) {
        }
    }

    /**
     * 解析XML文档
     * @param inputStream 输入流
     * @return Document
     */
    fun parseDocument(inputStream: InputStream): Document {
        val inputStreamWrapper = XmlHeaderSkipStream(inputStream)
        val document = documentBuilderFactory.newDocumentBuilder().parse(inputStreamWrapper)
        // Closing the wrapper closes the caller's stream too; this line runs only when parse
        // returns normally.
        inputStreamWrapper.close()
        return document
    }

    /**
     * 从给定节点及其子节点中查找指定节点
     * @param nodeName 指定需要从给定节点中找到的节点的名称
     * @param node 指定的父节点
     * @return 指定的父节点之下节点名为指定nodeName的节点
     */
    fun selectNode(nodeName: String, node: Node?): Node? {
        // NODE returns the first match in document order, or null when nothing matches.
        return if (node == null) null else createXPath().evaluate(nodeName, node, XPathConstants.NODE) as Node?
    }

    /**
     * 从给定Element节点下查找文本类节点，并返回去掉左右空白字符之后的文本
     * @param expression XPath查询表达式
     * @param contextNode 上下文节点
     * @return Text文本类节点处理之后的文本
     */
    fun selectTrimmedText(expression: String, contextNode: Node?): String? {
        if (isNullNode(contextNode)) {
            return null
        }
        // The existence check returns null for a missing node instead of an empty string; "."
        // skips the check because it always names the context node.
        if ("." == expression || selectNode(expression, contextNode) != null) {
            val value = createXPath().evaluate(expression, contextNode)
            var start = 0
            var end = value.length - 1
            var startTrimmed = false
            // Trims chars at or below the space character from both ends. For "  ab\n", start
            // moves to 2, then end moves from 4 to 3, giving "ab". An empty or all-whitespace
            // value yields an empty string.
            while (start <= end) {
                val c = value[if (startTrimmed) end else start]
                val isEmpty = c <= ' '
                if (!startTrimmed) {
                    if (!isEmpty) {
                        startTrimmed = true
                    } else {
                        start++
                    }
                } else {
                    if (!isEmpty) {
                        break
                    }
                    end--
                }
            }
            return value.subSequence(start, end + 1).toString()
        }
        return null
    }

    /**
     *
     * 从给定节点下查找文本类节点，并返回去掉左右空白字符之后的文本
     *
     * @param expression
     * XPath查询表达式
     * @param contextNode
     * 上下文节点
     * @return Text文本类节点处理之后的文本
     */
    fun selectText(expression: String, contextNode: Node): String? {
        return XmlDocumentReader.selectTrimmedText(expression, contextNode)
    }

    /**
     * 检查指定Node节点是否为空
     * @param node 待检查的节点
     * @return 如果为null，则返回true；否则返回false
     */
    fun isNullNode(node: Node?): Boolean {
        return node == null
    }

    /**
     * 创建XPath对象
     * @return XPath对象
     */
    fun createXPath(): XPath {
        return XPathFactory.newInstance().newXPath()
    }
}
