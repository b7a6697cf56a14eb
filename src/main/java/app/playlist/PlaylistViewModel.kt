/*
 * Keeps a local-music playlist for an audio engine and publishes its state to the UI through
 * LiveData. The list is saved to preferences as JSON, and device songs are scanned on a worker
 * thread and merged in when selected. Engine callbacks post progress and state, and onPaused picks
 * the next song by the cycle mode. The playlist field is posted into playlistLive as the same
 * object, but navigation reads playlistLive's value, which postValue updates only later on the
 * main thread.
 */
package app.playlist

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.live2.LiveStreamer
import app.notify.AppHelper
import app.notify.ThreadPools
import app.util4.AppUtils
import app.util4.ToastHelper
import com.google.gson.reflect.TypeToken
import app.common.util.FileUtils2
import liveshow.SongInfo
import localmusic.LocalSongUtils
import device.util.PreferenceStore

class PlaylistViewModel(private val audioEngine: LiveStreamer? = null) : ViewModel(), LiveStreamer.StreamListener {

    /**
     * Subclass of TypeToken that keeps the generic List<SongInfo?> type at runtime so Gson can
     * rebuild the saved playlist.
     */
    class SongListType : TypeToken<List<SongInfo?>?>()

    companion object {
        private const val SP_KEY_LOCAL_SONG_LIST = "key_local_song_list"
    }


    /**
     * Holds the last value that enableLocalAudio accepted; stays false without an engine.
     */
    private var enabled = false

    private val playlistLive = MutableLiveData<MutableList<SongInfo>>()
    private val scannedSongsLive = MutableLiveData<MutableList<SongInfo>>()
    private val progressLive = MutableLiveData<Pair<Int, Int>>()
    /**
     * Both carry a new Any() on each post, so observers are notified for every event; the value
     * itself holds no data.
     */
    private val playStateLive = MutableLiveData<Any>()
    private val stateChangeLive = MutableLiveData<Any>()
    private val currentSongLive = MutableLiveData<SongInfo>()
    private val presetLive = MutableLiveData<Int>()

    private val playlist = mutableListOf<SongInfo>()
    /**
     * Ordinal into CycleMode.values(), so it must stay within 0..2; the default 0 is AllCycle.
     */
    private var cycleModeIndex = 0


    init {
        audioEngine?.setListener(this)
        presetLive.value = 0
    }

    fun applyPreset(preset: Int) {
        // With no engine the call yields null, which also counts as failure and shows the toast.
        if (audioEngine?.setAudioPreset(preset) != true) {
            ToastHelper.showText("场景音设置失败")
        } else {
            presetLive.postValue(preset)
        }
    }

    override fun onProgress(progress: Int, duration: Int) {
        progressLive.postValue(Pair(progress, duration))
    }

    override fun onStarted() {
        playStateLive.postValue(Any())
    }

    override fun onPaused() {
        playStateLive.postValue(Any())
        // A pause callback advances playback: SingleCycle replays the flagged song, AllCycle plays
        // the next one and RandomCycle picks any song.
        when (CycleMode.values()[cycleModeIndex]) {
            CycleMode.SingleCycle -> replayCurrentSong()
            CycleMode.AllCycle -> playNeighbor(true)
            CycleMode.RandomCycle -> playRandomSong()
        }
    }

    override fun onStopped() {
        playStateLive.postValue(Any())
    }


    fun getPresetLive() = presetLive

    fun getMaxProgress() = audioEngine?.getRtcEngine()?.getConnectionState() ?: 100

    fun getCycleModeIndex() = cycleModeIndex

    fun setCycleModeIndex(cycleModeIndex: Int) {
        this.cycleModeIndex = cycleModeIndex
    }

    fun getCurrentPosition() = audioEngine?.getRtcEngine()?.getMaxVolume() ?: 0

    fun getVolume() = audioEngine?.getPlaybackVolume() ?: 0

    fun setMasterVolume(volume: Int) {
        audioEngine?.setVolume(volume)
    }

    fun seekTo(pos: Float) {
        audioEngine?.seekAudio(pos)
    }

    fun getPlayStateLive() = playStateLive

    fun getScannedSongsLive() = scannedSongsLive

    fun getProgressLive() = progressLive

    fun getPlaylistLive() = playlistLive

    fun getStateChangeLive() = stateChangeLive

    fun isPaused() = audioEngine?.isPlaying() ?: false

    fun isPlaying() = audioEngine?.isStarted() ?: false

    fun getCurrentSongLive() = currentSongLive

    fun getPlaylist(): List<SongInfo> = playlist

    fun stopEngine() {
        audioEngine?.stopPlayback()
        stateChangeLive.postValue(Any())
    }

    /**
     * Searches playlistLive's value, not the playlist field, and returns the first song flagged as
     * playing with its index, or null if none.
     */
    fun findPlayingSong(): IndexedValue<SongInfo>? {
        val playlist = playlistLive.value ?: listOf()
        if (playlist.isEmpty()) return null
        return playlist.withIndex().find { it.value.isPlaying }
    }

    /**
     *
     * @return 播放曲目的总数
     */
    fun countAllSongs(): Int {
        return playlist.size + scannedSongsLive.value.orEmpty().count { it.isSelected }
    }

    fun setPlaylist(songList: List<SongInfo>) {
        // Refills the same list object instead of replacing it, so the reference held by
        // playlistLive stays current; then persists it.
        this.playlist.clear()
        playlist.addAll(songList)
        playlistLive.postValue(playlist)
        savePlaylist()
    }

    fun mergeScannedSongs(): Boolean {
        val scannedSongs: List<SongInfo> = scannedSongsLive.value ?: emptyList()
        var hasSelectedSong = false
        for (song in scannedSongs) {
            //将选中的歌曲合并到播放列表中
            if (song.isSelected) {
                hasSelectedSong = true
                // Relies on SongInfo equality, so a selected song already in the playlist is not
                // added again.
                if (!playlist.contains(song)) {
                    playlist.add(song)
                }
            }
        }
        if (hasSelectedSong) {
            playlistLive.postValue(playlist)
            savePlaylist()
        }
        return hasSelectedSong
    }

    fun loadPlaylist() {
        val playlistStr: String =
            PreferenceStore.getInstance(AppHelper.context).getString(SP_KEY_LOCAL_SONG_LIST) ?: ""
        // When Gson returns null for the stored text, the playlist is cleared to empty.
        val list: MutableList<SongInfo>? = AppUtils.gson.fromJson(
            playlistStr, SongListType().type
        )
        this.playlist.clear()
        playlist.addAll(list ?: emptyList())
        playlistLive.postValue(playlist)
    }

    fun savePlaylist() {
        PreferenceStore.getInstance(AppHelper.context)
            .putString(SP_KEY_LOCAL_SONG_LIST, AppUtils.gson.toJson(playlist))
    }

    fun setCurrentSong(songInfo: SongInfo) {
        currentSongLive.postValue(songInfo)
        // Flags are changed in place on the live list, so the same list is posted again to make
        // observers redraw.
        updatePlayingFlags(songInfo)
        playlistLive.postValue(playlistLive.value)

    }

    /**
     * 更新播放中的歌曲标记
     * @param songInfo
     */
    fun updatePlayingFlags(songInfo: SongInfo) {
        val playlist: List<SongInfo> = playlistLive.value.orEmpty()
        if (playlist.isEmpty()) return
        for (song in playlist) {
            song.isPlaying = songInfo == song
        }
    }


    /**
     *
     * @param songInfo
     * @return true 播放成功，false 播放失败
     */
    fun playSong(songInfo: SongInfo): Boolean {
        // TextUtils.isEmpty is also true for null, so the url!! below cannot throw; returning
        // false lets callers try another song.
        if (TextUtils.isEmpty(songInfo.url)) {
            ToastHelper.showText("哎呀，出错了，换首歌吧")
            return false
        }
        if (!FileUtils2.exists(songInfo.url)) {
            ToastHelper.showText("该文件不存在")
            return false
        }

        audioEngine?.playAudioFile(songInfo.url!!)
        setCurrentSong(songInfo)
        return true
    }

    fun playRandomSong(retry: Boolean = false) {
        val playlist: List<SongInfo> = playlistLive.value ?: emptyList()
        if (playlist.isEmpty()) return
        //防止越界
        val songIndex = (0..playlist.size).random().let {
            if (it >= playlist.size) playlist.size - 1 else it
        }.let {
            if (it < 0) 0 else it
        }
        if (!playSong(playlist.get(songIndex))) {
            if (!retry) {
                playRandomSong(true)
            }
        }
    }

    fun playNeighbor(asc: Boolean, retry: Boolean = false) {
        if (CycleMode.values()[cycleModeIndex] == CycleMode.RandomCycle) {
            playRandomSong()
        } else {
            val playlist: List<SongInfo> = playlistLive.value ?: emptyList()
            if (playlist.isEmpty()) return
            // With no flagged song the index defaults to 0, so ascending order starts at the
            // second song.
            val playingIndex = findPlayingSong()?.index ?: 0
            var songIndex = 0
            if (asc) {
                // A retry steps two from the playing index, past the neighbour that failed.
                // Example: 5 songs, playing 3, try 4, retry 5 wraps to 0.
                songIndex = (playingIndex + (if (retry) 2 else 1)).let {
                    if (it < playlist.size) {
                        it
                    } else {
                        0
                    }
                }
            } else {
                // Below 0 wraps to the last song; with playing index 0 the first try is size - 1.
                songIndex = (playingIndex - (if (retry) 2 else 1)).let {
                    if (it < 0) {
                        playlist.size - 1
                    } else {
                        it
                    }
                }
            }
            // At most one retry follows a failed play, since the retry passes retry = true.
            if (!playSong(playlist.get(songIndex)) && !retry) {
                playNeighbor(asc, true)
            }
        }
    }

    fun replayCurrentSong() {
        findPlayingSong()?.let {
            playSong(it.value)
        }
    }

    fun setVolume(volume: Int) {
        audioEngine?.setMixingVolume(volume)
    }

    fun setEnabled(enable: Boolean) {
        audioEngine?.let {
            if (it.enableLocalAudio(enable)) {
                enabled = enable
            }
        }
    }

    fun isEnabled() = enabled

    fun refreshScannedSongs(context: Context) {
        // A copy is taken on the calling thread so the worker compares against a fixed list rather
        // than one that may change meanwhile.
        val playlistSnapshot = playlist.toList()
        ThreadPools.WORK_EXECUTOR.execute {
            // Local songs that are not in the playlist yet
            val songList: List<SongInfo> = LocalSongUtils.getLocalSongList(context)
            val result = mutableListOf<SongInfo>()
            for (songInfo in songList) {
                if (!playlistSnapshot.contains(songInfo)) {
                    result.add(songInfo)
                }
            }
            if (result.isEmpty()) {
                ToastHelper.showText("手机内还没有音乐哦！赶紧去下载一些，再来试试吧！")
            }
            scannedSongsLive.postValue(result)
        }
    }

    fun removeSong(songInfo: SongInfo) {
        if (songInfo.isPlaying) {
            stopEngine()
        }
        playlist.remove(songInfo)
        playlistLive.postValue(playlist)
        savePlaylist()
    }

    fun removeInvalidSongs() {
        // Removing through the iterator avoids a ConcurrentModificationException; every song with
        // isDownloaded set is dropped.
        val iterable = playlist.iterator()
        while (iterable.hasNext()) {
            val songInfo = iterable.next()
            if (songInfo.isDownloaded) {
                if (songInfo.isPlaying) {
                    stopEngine()
                }
                iterable.remove()
            }
        }
        playlistLive.postValue(playlist)
        savePlaylist()

    }

    fun togglePlay() {
        // With a flagged song, toggleMixing switches its playback; otherwise playback starts from
        // the first song.
        if (findPlayingSong() != null) {
            audioEngine?.toggleMixing()
        } else {
            val playlist = playlistLive.value ?: emptyList()
            if (playlist.isEmpty()) return
            playSong(playlist.get(0))
        }
    }

}
