/*
 * Fills a list-parts response from SAX events. A Part start under ListPartsResult creates a fresh
 * PartSummary, and the ETag and PartNumber ends inside that Part set its fields. The Part end then
 * appends it to response.parts, so parts keep document order.
 */
package upload.xml

import app.syvario.UrlBuilder
import com.velreren.qyuploader.net.model.ListPartsResponse
import com.velreren.qyuploader.net.model.PartSummary
import oss.client.XmlElementHandler
import org.xml.sax.Attributes

class ListPartsHandler(val response: ListPartsResponse) : XmlElementHandler() {
    private var currentPart: PartSummary? = null

    override fun onElementEnd(uri: String, name: String, qName: String) {
        if (matchesPath("ListPartsResult")) {
            if ("Part" == name) {
                response.parts.add(currentPart!!)
                currentPart = null
            }
        } else if (matchesPath("ListPartsResult", "Part")) {
            if ("ETag" == name) {
                // Quotes around the ETag are removed; a null result from trimQuotes stores an
                // empty string.
                currentPart!!.eTag = UrlBuilder.trimQuotes(currentText) ?: ""

            } else if ("PartNumber" == name) {
                // Non-numeric text throws NumberFormatException, which parseWithHandler rethrows
                // inside an IOException.
                currentPart!!.partNumber = currentText.toInt()
            }

        }
    }

    override fun onElementStart(uri: String, name: String, qName: String,
                                attrs: Attributes) {
        if (matchesPath("ListPartsResult")) {
            if ("Part" == name) {
                currentPart = PartSummary()
            }
        }
    }
}
