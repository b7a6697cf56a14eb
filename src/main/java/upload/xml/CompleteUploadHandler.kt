/*
 * Copies the text of the Location element, taken when it ends under CompleteMultipartUploadResult,
 * into the complete response's location; other elements are ignored.
 */
package upload.xml

import com.velreren.qyuploader.net.model.CompleteMultipartUploadResponse
import oss.client.XmlElementHandler

class CompleteUploadHandler(val response: CompleteMultipartUploadResponse) : XmlElementHandler() {

    override fun onElementEnd(uri: String, name: String, qName: String) {
        if (matchesPath("CompleteMultipartUploadResult")) {
            if ("Location" == name) {
                response.location = currentText
            }
        }
    }
}
