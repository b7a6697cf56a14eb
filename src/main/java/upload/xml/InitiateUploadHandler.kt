/*
 * Copies the text of the UploadId element, taken when it ends under InitiateMultipartUploadResult,
 * into the initiate response's uploadId; other elements are ignored.
 */
package upload.xml

import com.velreren.qyuploader.net.model.InitiateMultipartUploadResponse
import oss.client.XmlElementHandler

class InitiateUploadHandler(val response: InitiateMultipartUploadResponse) : XmlElementHandler() {

    override fun onElementEnd(uri: String, name: String, qName: String) {
        if (matchesPath("InitiateMultipartUploadResult")) {
            if (("UploadId" == name)) {
                response.uploadId = currentText
            }

        }
    }
}
