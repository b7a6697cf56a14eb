/*
 * Plain data holder carrying a single mutable action string.
 */
package com.iqiyi.ishow.beans.lantaren

data class OpenLantaRenBean(var action: String)
