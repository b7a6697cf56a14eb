/*
 * Wraps a single mutable integer, fromType, in a data class with value equality.
 */
package com.iqiyi.ishow.beans.calritec

data class PublishIntentBase(
    var fromType: Int
)
