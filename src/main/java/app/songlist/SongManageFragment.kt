/*
 * Hosts the song list page in a pager that cannot be swiped; in dialog use, the pager also holds a
 * second mixing page. A header switches between three modes. In dialog use it starts in normal
 * mode, with tabs and a more icon; otherwise it starts in manage mode, with a back arrow and a
 * title. The popup's batch item saves the current mode and switches the list to view type 1. The
 * back arrow or the done text restores the saved mode and view type 0.
 */
package app.songlist

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.base2.BaseFragment
import app.widget.DensityUtils
import app.fragment.pager.BaseFragmentPagerAdapter
import app.fragment.pager.FragmentPagerAdapterImpl
import app.playlist.PlaylistViewModel
import com.iqiyi.ishow.chat.MoreMenuPopup
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator
import com.iqiyi.qixiu.R
import com.iqiyi.melmetor.live.audio.song.SongMixerFragment
import com.iqiyi.qixiu.ui.view.QixiuViewPager
import liveshow.SongInfo

class SongManageFragment(
    private val isDialog: Boolean,
    private val viewModel: PlaylistViewModel
) : BaseFragment(),
    View.OnClickListener {
    /**
     * These are the header modes; updateModeViews must run after every change so the views match
     * the mode.
     */
    private val modeNormal = 0
    private val modeBatch = 1
    private val modeManage = 2

    private val actionAddSong = 1
    private val actionSort = 2

    private var mode = modeNormal
    /**
     * Holds the mode to return to when leaving batch mode. It is set when entering batch mode and
     * by the factory.
     */
    private var previousMode = modeNormal

    private lateinit var indicator: HomeLiveTabIndicator
    private lateinit var moreIV: ImageView
    private lateinit var titleTV: TextView
    private lateinit var moreTV: TextView
    private lateinit var backIV: ImageView
    private lateinit var viewPager: QixiuViewPager
    private lateinit var maskView: View

    /**
     * Created on first use and shared, so the pager page and the mode changes act on the same
     * instance. Its lambda forwards to the callback's onCancel.
     */
    private val adapter: SongListFragment by lazy {
        SongListFragment(isDialog, viewModel) {
            callback?.onCancel()
        }
    }

    var callback: SongSelectCallback? = null
    /**
     * A dialog gets two tabs; otherwise there is a single untitled tab, so the mixing page can
     * only be reached in a dialog.
     */
    private val tabTitles = if (isDialog) listOf("音乐", "调音") else listOf("")

    companion object Factory {
        fun create(isDialog: Boolean, viewModel: PlaylistViewModel) =
            SongManageFragment(isDialog, viewModel).apply {
                // Create through the factory so the starting mode matches isDialog; the plain
                // constructor leaves both fields at normal mode.
                mode = if (isDialog) modeNormal else modeManage
                previousMode = mode
            }
    }

    private fun setupViewPager() {
        val pagerAdapter = object : BaseFragmentPagerAdapter() {
            override fun getPageTitle(position: Int): String? {
                return if (position >= tabTitles.size) "" else tabTitles[position]
            }

            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getItem(position: Int): Fragment {
                // Page 0 is the shared list; any other page gets a new mixing fragment built on
                // the same view model.
                return if (position == 0) adapter else SongMixerFragment(viewModel)
            }
        }
        val fragmentPagerAdapterImpl = FragmentPagerAdapterImpl(childFragmentManager, pagerAdapter)
        viewPager.setScrollable(false)
        viewPager.adapter = fragmentPagerAdapterImpl

        indicator.setTitleSize(16)
        // Each tab gets half of the screen width left after subtracting dp2px(80). For example, if
        // that is 240px on a 1080px screen, each tab is (1080 - 240) / 2 = 420px.
        indicator.setTabWidth((DensityUtils.getScreenWidth() - DensityUtils.dp2px(context, 80f)) / 2)

        indicator.setViewPager(viewPager)
        indicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(i: Int) {
                // The more icon shows only on the list page, and only while the playlist holds
                // songs.
                moreIV.visibility =
                    if (i == 0 && !viewModel.getPlaylistLive().value.isNullOrEmpty()) View.VISIBLE else View.GONE
            }

            override fun onPageScrolled(i: Int, v: Float, i2: Int) {
            }

            override fun onPageScrollStateChanged(i: Int) {
            }
        })
    }

    private fun showMoreMenu() {
        val menuItem = mutableListOf<MoreMenuPopup.MenuItem2>()
        menuItem.add(MoreMenuPopup.MenuItem2().apply {
            title = "添加歌曲"
            itemId = actionAddSong
            iconRes = R.drawable.ic_song_add
        })
        menuItem.add(MoreMenuPopup.MenuItem2().apply {
            title = "批量操作"
            itemId = actionSort
            iconRes = R.drawable.ic_song_sort
        })

        MoreMenuPopup(activity, menuItem).apply {
            setMenuItemClickListener { handleMenuItem(it) }
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            // The mask behind the popup is used only in a dialog: it appears when the popup shows
            // and hides when it is dismissed.
            if (isDialog) {
                setDismissListener(object : MoreMenuPopup.MenuDismissListener {
                    override fun onDismiss() {
                        maskView.visibility = View.GONE
                    }

                    override fun onShow2() {
                        maskView.visibility = View.VISIBLE
                    }
                })
            }
            showAsDropDown(moreIV)
            update()
        }
    }

    private fun handleMenuItem(menuItem: MoreMenuPopup.MenuItem2) {
        when (menuItem.itemId) {
            // Adding songs is handed to the callback's onCancel.
            actionAddSong -> {
                callback?.onCancel()
            }

            actionSort -> {
                // Saves normal or manage mode so that leaving batch mode returns to it.
                previousMode = mode
                mode = modeBatch
                updateModeViews()
                adapter.setViewType(1)
            }
        }
    }

    private fun updateModeViews() {
        // Every header view is hidden first, so each mode only has to list the views it shows.
        indicator.visibility = View.GONE
        moreIV.visibility = View.GONE
        titleTV.visibility = View.GONE
        moreTV.visibility = View.GONE
        backIV.visibility = View.GONE

        when (mode) {
            modeNormal -> {
                indicator.visibility = View.VISIBLE
                moreIV.visibility = View.VISIBLE
            }

            modeBatch -> {
                backIV.visibility = View.VISIBLE
                titleTV.visibility = View.VISIBLE
                moreTV.visibility = View.VISIBLE

                titleTV.text = "批量操作"
                moreTV.text = "完成"
            }

            modeManage -> {
                backIV.visibility = View.VISIBLE
                titleTV.visibility = View.VISIBLE
                moreIV.visibility = View.VISIBLE

                titleTV.text = "音乐管理"
            }
        }
    }

    private fun updateMoreIconVisibility(list: List<SongInfo>) {
        moreIV.visibility =
            if (mode != modeBatch && viewPager.currentItem == 0 && list.isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun findViews(parent: View) {
        // These views must be bound before setupViewPager and updateModeViews below, because both
        // read these lateinit fields.
        indicator = parent.findViewById(R.id.hlti_indicator)
        moreIV = parent.findViewById(R.id.iv_more)
        titleTV = parent.findViewById(R.id.tv_title)
        moreTV = parent.findViewById(R.id.tv_more)
        backIV = parent.findViewById(R.id.iv_back)
        viewPager = parent.findViewById(R.id.view_pager)
        maskView = parent.findViewById(R.id.view_mask)

        moreIV.setOnClickListener(this)
        moreTV.setOnClickListener(this)
        backIV.setOnClickListener(this)

        setupViewPager()
        updateModeViews()
        // Sets the icon from the current playlist straight away. The observer, tied to this
        // fragment's lifecycle, then updates it on each change.
        moreIV.visibility =
            if (viewModel.getPlaylistLive().value.isNullOrEmpty()) View.GONE else View.VISIBLE
        viewModel.getPlaylistLive().observe(this) {
            updateMoreIconVisibility(it)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                // In manage mode, back confirms through the callback; in batch mode, it leaves
                // batch mode instead.
                if (mode == modeManage) {
                    callback?.onConfirm()
                }

                if (mode == modeBatch) {
                    mode = previousMode
                    updateModeViews()
                    adapter.setViewType(0)
                }
            }

            R.id.iv_more -> {
                showMoreMenu()
            }

            R.id.tv_more -> {
                // The done text is visible only in batch mode, and it restores the saved mode and
                // view type 0, just as back does there.
                mode = previousMode
                updateModeViews()
                adapter.setViewType(0)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_song_manage, container, false)
    }

    override fun registerNotifications() {
    }

    override fun unRegisterNotifications() {
    }
}
