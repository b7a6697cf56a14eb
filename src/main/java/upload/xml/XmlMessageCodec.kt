/*
 * Turns multipart-upload XML into response objects and builds the complete-upload request body.
 * parseResponse picks a SAX handler by response type, and parseWithHandler streams the body into
 * that handler, which fills the passed response in place. Error bodies go through DOM and XPath in
 * parseErrorResponse instead. serializeCompleteRequest writes the sorted parts with XmlWriter.
 */
package upload.xml

import com.velreren.qyuploader.net.model.CompleteMultipartUploadResponse
import com.velreren.qyuploader.net.model.InitiateMultipartUploadResponse
import com.velreren.qyuploader.net.model.ListPartsResponse
import com.velreren.qyuploader.net.model.OssFailure
import com.velreren.qyuploader.net.model.PartETag
import com.velreren.qyuploader.net.model.UploadPartResponse
import oss.client.ResponseBase
import oss.client.XmlElementHandler
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Collections
import java.util.Comparator
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xml.sax.XMLReader
import org.xml.sax.helpers.XMLReaderFactory

object XmlMessageCodec {

    /**
     * 创建XML解析器
     */
    fun createXmlReader(): XMLReader? {
        var reader: XMLReader? = null
        try {
            reader = XMLReaderFactory.createXMLReader()
        } catch (e: SAXException) {
            // 如果找不到默认的解析器，则尝试指定特定的一个
            System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver")
            // The property is set process-wide, so later reader creation in this process also uses
            // that driver.
            try {
                reader = XMLReaderFactory.createXMLReader()
            } catch (e1: SAXException) {
                return null
            }

        }
        return reader
    }

    fun parseErrorResponse(content: String): OssFailure {
        val inputStream = ByteArrayInputStream(content.toByteArray(Charsets.UTF_8))
        // Paths are relative to the document node, so Error must be the root element; each missing
        // element becomes an empty string.
        val document = XmlDocumentReader.parseDocument(inputStream)

        val message = XmlDocumentReader.selectText("Error/Message", document)
                ?: ""
        val code = XmlDocumentReader.selectText("Error/Code", document)
                ?: ""
        val requestId = XmlDocumentReader.selectText("Error/RequestId", document)
                ?: ""

        return OssFailure(code, message, requestId)
    }

    /**
     * 解析回来XML返回
     */
    fun parseResponse(inputStream: InputStream, ossResponse: ResponseBase) {
        // UploadPartResponse and any other type leave the stream unread and unclosed.
        if (ossResponse is InitiateMultipartUploadResponse) {
            parseWithHandler(inputStream, InitiateUploadHandler(ossResponse))
        } else if (ossResponse is UploadPartResponse) {
        } else if (ossResponse is CompleteMultipartUploadResponse) {
            parseWithHandler(inputStream, CompleteUploadHandler(ossResponse))
        } else if (ossResponse is ListPartsResponse) {
            parseWithHandler(inputStream, ListPartsHandler(ossResponse))
        }
    }

    /**
     * 解析服务端返回的XML，并将解析结果保存在handler的字段中；
     * 解析失败时关闭输入流，IO异常继续抛出
     * @param inputStream 输入流
     * @param handler  使用的解析handler
     */
    fun parseWithHandler(inputStream: InputStream, handler: XmlElementHandler) {
        try {
            // Without a reader the method returns normally and the response keeps its prior
            // values.
            val xr = createXmlReader() ?: return
            // 禁止解析外部实体
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false)
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (e1: SAXException) {
            }
            xr.contentHandler = handler
            // SAX warnings and errors are reported to the same handler.
            xr.errorHandler = handler
            // Decoding is always UTF-8, because a character stream makes the parser ignore the
            // encoding in the XML declaration.
            val inputSource = InputSource(BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)))
            xr.parse(inputSource)

        } catch (e: IOException) {
            // IOException propagates without closing the stream; any other failure closes it and
            // is rethrown as an IOException.
            throw e
        } catch (e: Throwable) {
            try {
                inputStream.close()
            } catch (e1: IOException) {
            }
            // Non-IO failures, such as a NumberFormatException from ListPartsHandler, reach the
            // caller as an IOException with the original as its cause.
            throw IOException(e)
        }

    }

    /**
     * 按照指定的值序列化
     * @param partETags `PartETag`集合
     * @return 序列化后的UTF-8字节
     */
    fun serializeCompleteRequest(partETags: List<PartETag>?): ByteArray {
        val writer = XmlWriter()
                .openElement("CompleteMultipartUpload")
        // A null list gives just <CompleteMultipartUpload></CompleteMultipartUpload>.
        if (partETags != null) {
            // 按照part的partNumber升序进行序列化
            Collections.sort(partETags, PartNumberComparator)
            for (partETag in partETags) {
                // For part 2 then part 1, where part 1's eTag is "a" including the quotes, the
                // body starts
                // <CompleteMultipartUpload><Part><PartNumber>1</PartNumber><ETag>&quot;a&quot;</ETag></Part>,
                // with no XML declaration.
                writer.openElement("Part")
                        .openElement("PartNumber")
                        .appendText(partETag.partNumber.toString())
                        .closeElement()
                        .openElement("ETag")
                        .appendText(partETag.eTag)
                        .closeElement()
                        .closeElement()
            }
        }
        writer.closeElement()
        return writer.toBytes()
    }

    private object PartNumberComparator : Comparator<PartETag> {
        override fun compare(part1: PartETag, part2: PartETag): Int {
            // Uses comparisons rather than subtraction, giving ascending order with no overflow
            // for extreme part numbers.
            return if (part1.partNumber < part2.partNumber) {
                -1
            } else if (part1.partNumber > part2.partNumber) {
                1
            } else {
                0
            }
        }
    }
}
