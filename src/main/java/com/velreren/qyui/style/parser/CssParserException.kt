/*
 * Unchecked CSS parse error; parse context can be attached afterwards through a settable field.
 */
package com.velreren.qyui.style.parser

import androidx.annotation.Keep

@Keep
class CssParserException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause) {
    var cssParserInfo: CssParserInfo? = null
}
