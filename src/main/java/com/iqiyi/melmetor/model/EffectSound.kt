/*
 * Immutable value holding four strings for a sound effect: name, key, url and icon.
 */
package com.iqiyi.melmetor.model

data class EffectSound(val name: String, val key: String, val url: String, val icon: String)
