/*
 * Describes one thumbnail of a file attachment; every field is nullable and defaults to null.
 */
package com.melmetor.imcenter.model

data class FileThumbnails(var key: String? = null, var url: String? = null, var width: Int? = null, var height: Int? = null)
