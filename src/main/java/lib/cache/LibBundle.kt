/*
 * Groups LibEntry records with an optional LegacyLoadError; BasicCacheLoader builds one.
 */
package lib.cache

@Deprecated("业务不需要关心该数据")
class LibBundle(val libList: List<LibEntry>, var error: LegacyLoadError? = null)
