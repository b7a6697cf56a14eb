/*
 * Shows the playlist from a PlaylistViewModel in a RecyclerView, along with a play controller
 * (progress, time labels, play/pause, previous/next, cycle mode, volume) and a delete button for
 * marked songs. findViews binds the views, wires the click and seek listeners, builds the list and
 * ItemTouchHelper, then runs initStatusView, refreshState and observeViewModel in that order.
 * After that, LiveData observers push list, current-song, stop, progress and play-state changes
 * into the views. The adapter calls back through SongActionListener, and clicks go through
 * onClick. viewType and isDialog together decide when the controller, drag tips and delete button
 * are visible.
 */
package app.songlist

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment
import app.playlist.CycleMode
import app.playlist.PlaylistViewModel
import com.iqiyi.ishow.view.CommonPageStatusView
import com.iqiyi.melmetor.R
import liveshow.SongInfo

/**
 * isDialog gates the play controller and whether the onSongRemove callback starts playback;
 * toAddPageCallback runs when the empty-state view is tapped.
 */
class SongListFragment(
    private val isDialog: Boolean,
    private val viewModel: PlaylistViewModel,
    private val toAddPageCallback: () -> Unit
) : BaseFragment(), SongActionListener, View.OnClickListener {

    companion object

    private lateinit var mPageStatusView: CommonPageStatusView

    private lateinit var songListRV: RecyclerView

    private lateinit var playControllerView: Group

    private lateinit var progressSB: SeekBar

    private lateinit var playTimeTV: TextView

    private lateinit var totalTimeTV: TextView

    /**
     * The volume views are nullable, unlike the lateinit views, so setUserVisibleHint can touch
     * them safely even before findViews has bound anything.
     */
    private var volumeIcon: ImageView? = null

    private var volumeMaskView: View? = null

    private lateinit var curPlayStateIV: ImageView

    private lateinit var playPreSongIV: ImageView

    private lateinit var playNextSongIV: ImageView

    private lateinit var playModeIV: ImageView

    private lateinit var deleteTV: TextView

    private lateinit var dragTipsView: View

    private var volumeSeekBar: SeekBar? = null

    /**
     * A value of 1 hides the controller and shows the drag tips; any other value shows the normal
     * list.
     */
    private var viewType: Int = 0

    /**
     * Local copy of the cycle mode, read from the view model index in refreshState and advanced in
     * onClick.
     */
    private var playMode = CycleMode.AllCycle

    /**
     * Built on first access with the viewType current at that moment; later changes reach it only
     * through setMode.
     */
    private val adapterLazy by lazy { SongListAdapter2(getViewType(), this) }

    private fun updateProgress(progress: Pair<Int, Int>) {
        setTimeText(playTimeTV, progress.first)
        setTimeText(totalTimeTV, progress.second)
        // Converts elapsed/total into a 0–100 percentage, e.g. 30000 of 120000 gives 25.
        progressSB.progress = (progress.first.toFloat() / progress.second * 100).toInt()
    }

    private fun onCurrentSongChanged(song: SongInfo) {
        setTimeText(playTimeTV, 0)
        setTimeText(totalTimeTV, song.duration)
        // Scrolls to the new song's row so the playing song stays on screen.
        val pos = getAdapter().indexOfSong(song)
        songListRV.scrollToPosition(pos)
    }

    private fun onPlayStopped(stopped: Any?) {
        setTimeText(playTimeTV, 0)
        setTimeText(totalTimeTV, 0)
        // Once hidden here, the controller reappears only when updatePlayState sees playback
        // again.
        playControllerView.visibility = View.GONE
    }

    private fun initStatusView() {
        mPageStatusView.setOnClickListener {
            onAddPageClicked(it)
        }
        val tvBtn = mPageStatusView.subEmptyTextView
        tvBtn.setBackgroundResource(R.drawable.bg_bd67ff_conner_20)
        tvBtn.setTextColor(Color.WHITE)
        mPageStatusView.setEmptyText("暂无歌曲\n添加音乐让直播间嗨起来吧")
        mPageStatusView.setEmptyTextColor(Color.parseColor("#999999"))
        mPageStatusView.setEmptyImageSrc(R.drawable.empty_play_cate_list)
        tvBtn.text = "添加本地歌曲"
    }

    private fun observeViewModel() {
        viewModel.getPlaylistLive().observe(this) { onSongListChanged(it) }
        viewModel.getCurrentSongLive().observe(this) { onCurrentSongChanged(it) }
        viewModel.getStateChangeLive().observe(this) { onPlayStopped(it) }
        viewModel.getProgressLive().observe(this) { updateProgress(it) }
        viewModel.getPlayStateLive().observe(this) { onPlayStateChanged(it) }
    }

    private fun updatePlayModeIcon() {
        val drawableRes = when (playMode) {
            CycleMode.SingleCycle -> R.drawable.ic_music_single_cycle
            CycleMode.RandomCycle -> R.drawable.ic_music_random_cycle
            else -> R.drawable.ic_music_all_cycle
        }
        playModeIV.setImageResource(drawableRes)
    }

    private fun updatePlayState() {
        // The controller is only ever revealed here, never hidden; hiding is left to
        // onPlayStopped, showSongs and setViewType.
        if (playControllerView.visibility == View.GONE) {
            if (viewModel.isPlaying()){
                playControllerView.visibility = View.VISIBLE
            }
        }
        curPlayStateIV.setImageResource(
            if (viewModel.isPlaying()) R.drawable.ic_music_pause else R.drawable.ic_music_play
        )
    }

    private fun setTimeText(textView: TextView, playTime: Int) {
        // Input is milliseconds, so 75000 becomes 75 seconds and formats as "01:15", while 45000
        // gives "00:45"; zero or negative values give "00:00".
        val sec = playTime / 1000L
        val text = when {
            sec <= 0 -> "00:00"
            sec < 60  -> String.format("00:%02d", sec % 60)
            else  -> String.format("%02d:%02d", sec / 60, sec % 60)
        }
        textView.text = text
    }

    fun showSongs(songList: List<SongInfo>) {
        val adapter = getAdapter()
        adapter.setSongs(songList)
        if (songList.isEmpty()) {
            mPageStatusView.showEmpty()
            playControllerView.visibility = View.GONE
            deleteTV.visibility = View.GONE
        } else {
            mPageStatusView.hide()
            // The controller shows only in dialog mode outside viewType 1, and only while
            // something is playing or a playing song can be found.
            if (isDialog && viewType != 1) {
                playControllerView.visibility =
                    if (viewModel.isPlaying() || viewModel.findPlayingSong() != null)
                        View.VISIBLE else View.GONE
            } else {
                playControllerView.visibility = View.GONE
            }
        }
    }

    fun setViewType(newType: Int) {
        viewType = newType
        getAdapter().setMode(viewType)
        if (viewType == 1) {
            playControllerView.visibility = View.GONE
            dragTipsView.visibility = View.VISIBLE
        } else {
            dragTipsView.visibility = View.GONE
            deleteTV.visibility = View.GONE
            // Uses the cached LiveData value without loading; when nothing is cached yet,
            // visibility is left unchanged.
            val songList = viewModel.getPlaylistLive().value
            if (songList != null) {
                if (!songList.isEmpty() && isDialog) {
                    playControllerView.visibility =
                        if (getViewModel().isPlaying())
                            View.VISIBLE else View.GONE
                    // 重置选中状态
                    for (song in songList) {
                        // isDownloaded is the mark that onSongPlay toggles, so leaving this view
                        // type drops every mark.
                        song.isDownloaded = false
                    }
                } else {
                    playControllerView.visibility = View.GONE
                }
            }
        }
    }

    fun getAdapter(): SongListAdapter2 {
        return adapterLazy
    }

    private fun refreshState() {
        // Assumes the stored index is a valid CycleMode ordinal, since onClick saves
        // nextMode.ordinal.
        playMode = CycleMode.values()[viewModel.getCycleModeIndex()]
        updatePlayState()
        updatePlayModeIcon()

        val songList = viewModel.getPlaylistLive().value
        if (songList == null) {
            // With no cached list, loading is triggered and the result arrives later through the
            // playlist observer set up in observeViewModel.
            viewModel.loadPlaylist()
        } else {
            showSongs(songList)
        }

        val playingSong = viewModel.findPlayingSong()?.value
        // Posting defers the scroll until the RecyclerView has handled the data just set by
        // showSongs.
        songListRV.post {
            if (playingSong != null) {
                val pos = getAdapter().indexOfSong(playingSong)
                songListRV.scrollToPosition(pos)
            }
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return layoutInflater.inflate(R.layout.fragment_song_list, container, false)
    }

    override fun findViews(view: View) {
        songListRV = view.findViewById(R.id.rv_song_list)
        mPageStatusView = view.findViewById(R.id.status_view)
        playControllerView = view.findViewById(R.id.group_controller)
        progressSB = view.findViewById(R.id.sb_progress)
        playTimeTV = view.findViewById(R.id.tv_cur_play_time)
        totalTimeTV = view.findViewById(R.id.tv_cur_total_time)
        volumeIcon = view.findViewById(R.id.iv_cur_song_volume)
        curPlayStateIV = view.findViewById(R.id.iv_cur_play_pause)
        playPreSongIV = view.findViewById(R.id.iv_play_before_song)
        playNextSongIV = view.findViewById(R.id.iv_play_next_song)
        playModeIV = view.findViewById(R.id.iv_cur_play_mode)
        volumeMaskView = view.findViewById(R.id.sb_volume_mask_view)
        volumeSeekBar = view.findViewById(R.id.sb_volume)
        deleteTV = view.findViewById(R.id.tv_delete)
        dragTipsView = view.findViewById(R.id.tv_drag_tips)
        // The saved volume is set before the listener is attached, so this initial value does not
        // call setVolume back.
        volumeSeekBar?.progress = viewModel.getVolume()

        volumeMaskView?.setOnClickListener(this)
        volumeIcon?.setOnClickListener(this)
        curPlayStateIV.setOnClickListener(this)
        playPreSongIV.setOnClickListener(this)
        playNextSongIV.setOnClickListener(this)
        playModeIV.setOnClickListener(this)
        deleteTV.setOnClickListener(this)

        progressSB.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    if (seekBar != null) {
                        // Passes a fraction of the bar, e.g. progress 40 of max 100 seeks to 0.4.
                        viewModel.seekTo(seekBar.progress.toFloat() / seekBar.max)
                    }
                }
            }
        )
        volumeSeekBar?.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Runs for programmatic setProgress calls as well, since fromUser is ignored;
                    // the onClick volume case therefore writes the current volume back.
                    viewModel.setVolume(progress)
                    volumeIcon?.setImageResource(
                        if (progress == 0) R.drawable.ic_music_mute else R.drawable.ic_music_volume
                    )
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {


                }
            }
        )

        songListRV.layoutManager = LinearLayoutManager(
            mContext,
            LinearLayoutManager.VERTICAL,
            false
        )
        songListRV.adapter = getAdapter()
        // With no item animator, the full notifyDataSetChanged in onSongPlay redraws without
        // change animations.
        songListRV.itemAnimator = null
        // Dragging rows is handled by SongDragCallback, which works directly on the view model.
        val callback = SongDragCallback(viewModel)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(songListRV)

        initStatusView()
        // Must run after every lateinit view above is bound, because refreshState and showSongs
        // write to them.
        refreshState()
        // Observers are registered last, so the state set by refreshState is then overwritten by
        // whatever the LiveData delivers.
        observeViewModel()
    }

    override fun registerNotifications() {

    }

    override fun unRegisterNotifications() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sb_volume_mask_view -> {
                // The mask covers the screen behind the volume bar; tapping it closes both.
                volumeMaskView?.visibility = View.GONE
                volumeSeekBar?.visibility=View.GONE
            }

            R.id.iv_cur_song_volume -> {
                // Syncs the bar with the view model before showing it, in case the volume changed
                // elsewhere.
                volumeSeekBar?.setProgress(viewModel.getVolume())
                volumeMaskView?.visibility = View.VISIBLE
                volumeSeekBar?.visibility=View.VISIBLE
            }

            R.id.iv_cur_play_pause -> {
                viewModel.togglePlay()
            }

            R.id.iv_play_before_song -> {
                viewModel.playNeighbor(false)
            }

            R.id.iv_play_next_song -> {
                viewModel.playNeighbor(true)
            }

            R.id.tv_delete -> {
                viewModel.removeInvalidSongs()
            }

            R.id.iv_cur_play_mode -> {
                // Cycles AllCycle to SingleCycle to RandomCycle and back; any other mode falls to
                // AllCycle.
                val nextMode = when (playMode) {
                    CycleMode.SingleCycle -> CycleMode.RandomCycle
                    CycleMode.AllCycle   -> CycleMode.SingleCycle
                    else -> CycleMode.AllCycle
                }
                playMode = nextMode
                viewModel.setCycleModeIndex(nextMode.ordinal)
                updatePlayModeIcon()
            }
        }
    }

    private fun onAddPageClicked(view: View) {
        toAddPageCallback()
    }

    private fun onSongListChanged(newList: List<SongInfo>) {
        showSongs(newList)
    }

    private fun notifyAdapterChanged() {
        getAdapter().notifyDataSetChanged()
    }

    override fun onSongPlay(songInfo: SongInfo) {
        // Toggles the song's mark; the row is redrawn on the next frame, while the delete button
        // below updates at once.
        songInfo.isDownloaded = !songInfo.isDownloaded
        songListRV.post {
            notifyAdapterChanged()
        }

        var hasSelected = false
        val list = getAdapter().songs
        // The delete button shows if at least one song in the adapter is marked; the tv_delete
        // click then calls removeInvalidSongs.
        for (s in list) {
            if (s.isDownloaded) {
                hasSelected = true
            }
        }
        deleteTV.visibility = if (hasSelected) View.VISIBLE else View.GONE
    }

    override fun onSongMove(songInfo: SongInfo) {
        // This callback removes the song from the view model's playlist.
        viewModel.removeSong(songInfo)
    }

    override fun onSongRemove(songInfo: SongInfo) {
        // Playback from this callback happens only in dialog mode.
        if (isDialog) {
            viewModel.playSong(songInfo)
        }
    }

    fun getViewType(): Int {
        return viewType
    }

    fun getViewModel(): PlaylistViewModel {
        return viewModel
    }

    private fun onPlayStateChanged(state: Any?) {
        updatePlayState()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the fragment becomes visible, the volume icon is refreshed from the stored volume,
        // showing mute at zero; when it is hidden, any open volume popup is closed.
        if (isVisibleToUser) {
            volumeIcon?.setImageResource(
                if (viewModel.getVolume()==0) R.drawable.ic_music_mute else R.drawable.ic_music_volume
            )
        } else {
            volumeMaskView?.visibility=View.GONE
            volumeSeekBar?.visibility=View.GONE
        }
    }
}
