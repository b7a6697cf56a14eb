/*
 * Wraps an optional SexToast, whose field name sex_toast also serves as its JSON key.
 */
package com.iqiyi.ishow.beans.multiPlayer

data class SexToastBean( val sex_toast: SexToast? )
