/*
 * Holds a single mutable allSelected flag, compared by value.
 */
package com.iqiyi.ishow.beans.multiPlayer

data class SelectState(
    var allSelected: Boolean
)
