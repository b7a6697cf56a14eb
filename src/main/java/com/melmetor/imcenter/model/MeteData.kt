/*
 * Holds a single silent flag, false by default.
 */
package com.melmetor.imcenter.model

data class MeteData(
    var silent: Boolean = false
)
