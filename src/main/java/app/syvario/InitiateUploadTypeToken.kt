/*
 * Gson type token that OssResponseParser.fillResponse uses to decode initiate-upload responses.
 */
package app.syvario

import com.google.gson.reflect.TypeToken
import com.velreren.qyuploader.net.model.InitiateMultipartUploadResponse

class InitiateUploadTypeToken : TypeToken<InitiateMultipartUploadResponse>()
