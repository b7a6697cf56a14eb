/*
 * Open base for the signal classes: each subclass passes a fixed subtype, rawMessage defaults to
 * null and isOfflineMessage to false; data-class equality in subclasses ignores these three
 * fields.
 */
package com.melmetor.imcenter.signal

open class UserSignalEntity(
    var subtype: String,
    var rawMessage: String? = null,
    var isOfflineMessage: Boolean = false
)
