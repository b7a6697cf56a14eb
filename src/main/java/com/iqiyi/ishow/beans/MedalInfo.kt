/*
 * Holds a single nullable Action, which is the only field of this type.
 */
package com.iqiyi.ishow.beans

data class MedalInfo(
    var action: Action?)
