/*
 * Holds the group id that changed inside a channel user change event; group may be null.
 */
package com.melmetor.imcenter.event

data class ChangedInfo(
        /**
         * 群id
         */
        var group: String?)
