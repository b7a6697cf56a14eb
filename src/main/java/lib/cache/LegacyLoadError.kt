/*
 * Empty deprecated error type, held by LibBundle's error field.
 */
package lib.cache

@Deprecated("统一使用 com.iqiyi.muses.corefile.LoadError")
class LegacyLoadError
