/*
 * Carries a loading indicator's visibility together with the message to show.
 */
package app.album

data class ShowLoadingEvent(var show: Boolean, var message: String)
