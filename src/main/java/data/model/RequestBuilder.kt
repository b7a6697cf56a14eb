/*
 * Builds an OkHttp request body from a RequestType code and loosely typed content. build picks a
 * branch by code, checks the content's runtime type and sets body. A type mismatch or an unknown
 * code leaves body unset, and it is then filled with an empty body, so body is never null once
 * build returns.
 */
package data.model

import app.media.MimeTypeResolver
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RequestBuilder private constructor() {

    /**
     * 请求参数体
     */
    var body: RequestBody? = null
        /**
         * Only build assigns body, so callers can read it but cannot replace it.
         */
        private set

    companion object RequestFactory {

        /**
         * Parsed once on first use and shared by every JSON body.
         */
        private val jsonMediaTypeLazy: Lazy<MediaType?> = lazy { MediaType.parse("application/json") }

        fun getJsonMediaType(): MediaType? = jsonMediaTypeLazy.value

        fun createEmpty(): RequestBuilder {
            return build(RequestType.EMPTY, null)
        }

        fun createFormBody(form: Map<String, String>): RequestBuilder {
            return build(RequestType.FORM, form)
        }

        fun build(contentType: Int, content: Any?): RequestBuilder {
            val retVal = RequestBuilder()
            when (contentType) {
                RequestType.EMPTY -> {}
                RequestType.FORM -> {
                    if (content is Map<*, *>) {
                        val builder = FormBody.Builder()
                        for (key in content.keys) {
                            // Entries with a non-String key or a non-null non-String value are
                            // skipped; a null value is sent empty, e.g. {"a": null} gives a=.
                            // addEncoded sends text as given, so it must already be form-encoded.
                            if (key is String && (content[key] == null || content[key] is String)) {
                                builder.addEncoded(key.toString(), content[key]?.toString() ?: "")
                            }
                        }
                        retVal.body = builder.build()
                    }
                }
                RequestType.MULTIPART -> {
                    if (content is List<*>) {
                        val requestBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        content.forEach {
                            // String pairs become plain fields; elements that are neither such
                            // pairs nor FileInput are ignored.
                            if (it is Pair<*, *> && it.first is String && it.second is String) {
                                requestBodyBuilder.addFormDataPart(it.first as String, it.second as String)
                            }
                            if (it is FileInput) {
                                // The part's media type comes from the file name's MIME type.
                                val fileBody = RequestBody.create(
                                    MediaType.parse(MimeTypeResolver.getMimeType(it.fileName)),
                                    it.file
                                )
                                requestBodyBuilder.addFormDataPart(it.key, it.fileName, fileBody)
                            }
                        }
                        retVal.body = requestBodyBuilder.build()
                    }
                }
                RequestType.JSON -> {
                    if (content is String) {
                        retVal.body = RequestBody.create(getJsonMediaType(), content)
                    }
                }
                else -> {}
            }
            // E.g. a JSON code with non-String content ends here with an empty body and no media
            // type.
            if (retVal.body == null) {
                retVal.body = RequestBody.create(null, "")
            }
            return retVal
        }

    }

    /**
     * Int codes that build's when switches on; any other value falls through to else.
     */
    object RequestType {
        const val EMPTY = 0
        const val MULTIPART = 1
        const val FORM = 2
        const val JSON = 3
    }

}
