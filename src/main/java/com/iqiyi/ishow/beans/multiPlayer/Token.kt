/*
 * Wraps a single mutable, non-null token string.
 */
package com.iqiyi.ishow.beans.multiPlayer

data class Token(
    var token: String
)
