/*
 * Kinds of baseline library a LibEntry describes: native so or model.
 */
package lib.cache

@Deprecated("统一使用 com.iqiyi.muses.corefile.LibType")
enum class LibType {

    BASIC_SO,
    BASIC_MODEL,
}
