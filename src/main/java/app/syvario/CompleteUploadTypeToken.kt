/*
 * Gson type token that OssResponseParser.fillResponse uses to decode complete-upload responses.
 */
package app.syvario

import com.google.gson.reflect.TypeToken
import com.velreren.qyuploader.net.model.CompleteMultipartUploadResponse

class CompleteUploadTypeToken : TypeToken<CompleteMultipartUploadResponse>()
