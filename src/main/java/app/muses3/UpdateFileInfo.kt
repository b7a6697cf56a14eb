/*
 * Holds a model type with an optional version, md5 and path.
 */
package app.muses3

class UpdateFileInfo(val type: ModelType, var version: String? = null, var md5: String? = null, var path: String? = null)
