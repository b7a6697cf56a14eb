/*
 * Carries whether a media load appended a page and returned data.
 */
package app.album

data class LoadDataEvent(var isAppended: Boolean, var hasData: Boolean)
