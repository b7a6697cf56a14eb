/*
 * Declares a confirm-or-cancel pair of callbacks that take no arguments.
 */
package app.songlist

interface SongSelectCallback {
    fun onConfirm()
    fun onCancel()
}
