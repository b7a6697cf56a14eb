/*
 * Shows a dialog that lists songs scanned from device storage and lets the user tick songs to add
 * to the playlist. It asks for storage permission and then has the view model scan. The scanned
 * list comes back through LiveData into the adapter. Row taps come back through toggleSong, which
 * enforces the song limit before flipping a song's flag. Confirm asks the view model to merge the
 * ticked songs and closes on success. The subtitle doubles as a rescan button and is disabled
 * while a scan runs.
 */
package app.songlist

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.content.res.Configuration
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import app.permission.PermissionHelper
import app.playlist.PlaylistViewModel
import app.util4.ToastHelper
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.melmetor.R
import liveshow.SongInfo

class SongAddDialog(
    private val viewModel: PlaylistViewModel,
    private val onBackPressed: () -> Unit,
) : BaseDialogFragment() {
    /**
     * Cap on the total song count, checked in toggleSong before a song may be ticked.
     */
    private val maxSongs = 200
    private lateinit var subTitle: TextView
    private lateinit var confirmAddTV: TextView
    private lateinit var songListRV: RecyclerView
    /**
     * Built on first use; every row click the adapter reports is routed to toggleSong.
     */
    private val songAdapter by lazy { SongListAdapter { toggleSong(it) } }
    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables draws nothing for
     * a drawable without bounds. The value is null if the dialog has no context when it is first
     * used.
     */
    private val refreshIcon by lazy {
        context?.getDrawable(R.drawable.ic_addmusic_refresh)?.apply {
            setBounds(0, 0, this.minimumWidth, this.minimumHeight)
        }
    }

    override fun findViews(view: View) {
        subTitle = view.findViewById(R.id.tv_sub_title)
        confirmAddTV = view.findViewById(R.id.tv_confirm_add)
        songListRV = view.findViewById(R.id.song_manage_list)
        songListRV.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        songListRV.adapter = songAdapter
        val backView = view.findViewById<View>(R.id.iv_back)
        backView?.setOnClickListener { onBackClick(it) }
        subTitle.setOnClickListener {
            onRescanClick(it)
        }

        // Each emitted scan result, including later rescans, goes to onSongsLoaded, tied to this
        // dialog's lifecycle.
        viewModel.getScannedSongsLive().observe(
            this@SongAddDialog,
            Observer {
                onSongsLoaded(it)
            },
        )
        // The first scan starts as soon as the views are wired, so the list fills without any user
        // action.
        requestPermissionAndScan()
        confirmAddTV.setOnClickListener {
            onConfirmClick(it)
        }
    }

    private fun onConfirmClick(view: View) {
        // A false result is reported as "nothing selected" and the dialog stays open.
        if (songViewModel.mergeScannedSongs()) {
            ToastHelper.showText("添加成功！")
            onBackPressed()
        } else {
            ToastHelper.showText("新增歌曲失败,您还没有选择要新增的歌曲哦！")
        }
    }

    private fun onRescanClick(view: View) {
        // Turns the rescan button into a plain "scanning" label so it cannot be tapped again until
        // onSongsLoaded or a permission refusal restores it.
        subTitle.text = "扫描中…"
        subTitle.setCompoundDrawables(null, null, null, null)
        subTitle.isClickable = false
        requestPermissionAndScan()
    }

    private fun requestPermissionAndScan() {
        // Without storage permission it asks first and then calls itself again on grant. A refusal
        // restores the rescan subtitle so the user can tap it again.
        if (!PermissionHelper.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestWithReason(
                activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                StringUtils.getStringSafe(context, R.string.perm_tips_storage),
                object : PermissionHelper.PermissionCallback() {
                    override fun permissionRefused() {
                        super.permissionRefused()
                        subTitle.text = "重新扫描"
                        subTitle.isClickable = true
                        subTitle.setCompoundDrawables(null, null, refreshIcon, null)
                    }

                    override fun permissionGranted() {
                        requestPermissionAndScan()
                    }
                },
            )
        } else {
            // With no context attached, no scan is started and the subtitle stays in whatever
            // state it was in.
            context?.let { ctx ->
                songViewModel.refreshScannedSongs(ctx)
            }
        }
    }

    /**
     * Plain alias for the constructor's view model; both names reach the same object.
     */
    private val songViewModel: PlaylistViewModel
        get() = viewModel

    private fun onSongsLoaded(list: List<SongInfo>) {
        subTitle.text = "重新扫描"
        subTitle.isClickable = true
        subTitle.setCompoundDrawables(null, null, refreshIcon, null)
        songAdapter.setSongs(list)
        // The confirm button is only ever enabled here, never disabled, so an empty rescan leaves
        // it as it was.
        if (list.isNotEmpty()) {
            confirmAddTV.isEnabled = true
            confirmAddTV.setTextColor(Color.parseColor("#333333"))
        }
    }

    private fun onBackClick(it: View?) {
        onBackPressed()
    }

    private fun toggleSong(songInfo: SongInfo) {
        // The projected total is the view model's count plus or minus one. For example, a count of
        // 200 with a song being ticked gives 201, which is over 200, so a toast is shown and the
        // flag stays unchanged. Unticking only lowers the total.
        val toSelected = !songInfo.isSelected
        var deltaSongsNumber = songViewModel.countAllSongs()
        if (toSelected) deltaSongsNumber += 1 else deltaSongsNumber -= 1
        if (deltaSongsNumber > maxSongs) {
            ToastHelper.showText("添加歌曲已到达${maxSongs}首上限，请删除歌曲重新添加")
            return
        }
        songInfo.isSelected = toSelected
        // The full refresh is posted to run after the current click handling, and it redraws every
        // row's radio icon.
        songListRV.post {
            refreshAdapter()
        }
    }

    private fun refreshAdapter() {
        songAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? =
        layoutInflater.inflate(R.layout.dialog_song_add, viewGroup, false)

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        applyWindowLayout(lp)
    }

    /**
     * In portrait the dialog becomes a full-width, 420 dp bottom sheet with the input-method slide
     * animation and no background dim. Other orientations write no fields, so they keep whatever
     * values the attributes already hold. The non-null assertions throw if the dialog or its
     * window is missing.
     */
    private fun applyWindowLayout(lp: WindowManager.LayoutParams?) {
        if (lp == null) return
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = DensityUtils.dpToPx(context, 420f)
            lp.windowAnimations = android.R.style.Animation_InputMethod
            lp.dimAmount = 0f
        }
        val window = dialog!!.window!!
        window.attributes = lp
    }

    /**
     * Layout is reapplied to the live window attributes after rotation. If the dialog has no
     * window yet, lp is null and nothing happens.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        val lp = dialog?.window?.attributes
        applyWindowLayout(lp)
    }
}
