/*
 * Mutable record of a library's type, version, md5 and directory path.
 */
package lib.cache

@Deprecated("业务不需要关心该数据")
class LibEntry(
    val type: LibType,
    var version: String? = null,
    var md5: String? = null,
    var path: String? = null
)
