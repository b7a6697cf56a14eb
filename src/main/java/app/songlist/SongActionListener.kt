/*
 * Callbacks for playing, removing or moving one song in a list.
 */
package app.songlist

import liveshow.SongInfo

interface SongActionListener {
    fun onSongPlay(songInfo: SongInfo)
    fun onSongRemove(songInfo: SongInfo)
    fun onSongMove(songInfo: SongInfo)
}
