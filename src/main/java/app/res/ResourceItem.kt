/*
 * Holds everything about one resource, from how to fetch and parse it to its parsed result. The
 * constructor is private, so instances come from the nested builder. ResDownloaderManager later
 * writes the result and compares versions to decide which copy it keeps.
 */
package app.res

class ResourceItem<V> private constructor(var id: String) : Cloneable {
    var version: ResVersion = ResVersion.zero
    var url: String? = null
    var parser: ResParser<V?>? = null
    var downloadCallback: ResCallback<ByteArray>? = null
    var request: ResRequest<V?>? = null
    var result: V? = null

    /**
     * Object.clone copies field references, so the copy shares its parser, loader, request and
     * result objects with the source.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): ResourceItem<V> {
        return super.clone() as ResourceItem<V>
    }

    var loader: ResLoader? = null
    var cacheable: Boolean? = null

    override fun toString(): String {
        return "Res(id='$id', resVersion=$version, url=$url, resParser=$parser, resRequest=$request, result=$result)"
    }



    /**
     * build copies every builder field into a fresh item; version stays ResVersion.zero unless
     * setVersion is called first.
     */
    class ResourceItemBuilder<V>(
        private val id: String,
    ) {
        private var url: String? = null
        private var parser: ResParser<V?>? = null
        private var downloadCallback: ResCallback<ByteArray>? = null
        private var loader: ResLoader? = null
        private var request: ResRequest<V?>? = null
        private var cacheable: Boolean? = null
        private var version: ResVersion = ResVersion.zero
        fun setVersion(compare: ResVersion): ResourceItemBuilder<V> {
            this.version = compare
            return this
        }

        fun build(): ResourceItem<V> {
            val resourceItem = ResourceItem<V>(id)
            resourceItem.version  = version
            resourceItem.id  = id
            resourceItem.url  = url
            resourceItem.parser  = parser
            resourceItem.downloadCallback  = downloadCallback
            resourceItem.loader  = loader
            resourceItem.request  = request
            resourceItem.cacheable  = cacheable
            return resourceItem
        }
    }
}
