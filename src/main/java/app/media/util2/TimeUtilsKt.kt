/*
 * Wraps System.currentTimeMillis, which counts milliseconds since the Unix epoch.
 */
package app.media.util2

fun currentTimeMillis(): Long = System.currentTimeMillis()
