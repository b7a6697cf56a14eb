/*
 * Upload request options that also carry an access token and file id.
 */
package app.upload.config

import oss.client.RequestOptions

data class CalvilinConfiguration(
    var accessToken: String? = null,
    var fileId: String? = null
) : RequestOptions() {
}
