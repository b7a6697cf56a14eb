/*
 * A BaseRequest for a URI that adds a cacheable flag, which is false until a caller sets it.
 */
package app.useragent2

import java.net.URI
import request.BaseRequest

class UriRequest(uri: URI) : BaseRequest(uri) {

    private var cacheable = false
    fun isCacheable(): Boolean = cacheable

    fun setCacheable(cacheable: Boolean) {
        this.cacheable = cacheable
    }
}
