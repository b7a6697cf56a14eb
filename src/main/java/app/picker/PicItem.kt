/*
 * Pairs a picture's file path with a selection flag whose backing field is marked transient.
 */
package app.picker

import kotlin.jvm.Transient

class PicItem(
    var filePath: String?,
    @Transient
    var selected: Boolean
)
