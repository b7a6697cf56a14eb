/*
 * Hosts a tabbed pager for picking media. A local album tab is always present, plus a
 * material-library tab when selectable is set and the media type is not LOCAL_IMAGE. One
 * VideoListViewModel is handed to every tab page. This fragment republishes the view model's
 * outputs through its own holders, which callers read via the getters. initView builds pages, then
 * the pager, then the observers, so setSelectable must be called before the view is created to
 * change the tabs. Preview results update the view model's selection, and looked-up views are
 * cached until onDestroyView.
 */
package selectvideo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.d_2
import androidx.viewpager.widget.ViewPager
import app.ui.BaseFragment
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.data.MediaItem
import com.iqiyi.muses.ui.data.MediaType
import com.iqiyi.muses.ui.selectvideo.videolist.VideoListViewModel
import com.iqiyi.muses.ui.view.slidingtab.PagerSlidingTabStrip
import app.album.RequestCodes

class SelectVideoFragment : BaseFragment() {
    /**
     * Read only by addPages, so changing it after initView does not add or remove tabs.
     */
    private var selectable = false
    private var pagerAdapter: TabPagerAdapter? = null
    override fun getLayoutId(): Int = R.layout.select_video_list_fragment

    /**
     * The same instance goes to every tab page, so pages and this fragment work on one selection
     * state.
     */
    private val viewModel = VideoListViewModel(this)

    /**
     * These holders are filled only by observeViewModel and exposed through the getters below.
     */
    private val loadingState = d_2<Boolean>()
    private val previewItem = d_2<MediaItem>()
    private val selectedItem = d_2<MediaItem>()
    private val title = d_2<String>()
    private val refreshFlag = d_2<Boolean>()
    private val mediaList = d_2<List<MediaItem>>()

    private val fragments: MutableList<BaseFragment> = ArrayList()
    private val titles = ArrayList<String>()

    private fun addPages() {
        // Both lists are cleared first so a repeated call cannot duplicate tabs. Index i of
        // fragments always matches index i of titles.
        fragments.clear()
        titles.clear()
        fragments.add(LocalVideoFragment.newInstance(viewModel))
        titles.add("本地相册")
        if (selectable) {//非选择模式，不添加素材库
            if (viewModel.mediaType != MediaType.LOCAL_IMAGE) {
                addMaterialTab()
            }

        }
    }

    private fun addMaterialTab() {

        fragments.add(YunVideoFragment.newInstance(viewModel))

        titles.add("素材库")
    }

    private fun setupViewPager() {
        // The tab strip is bound after the pager has its adapter, so it reads the titles from that
        // adapter.
        pagerAdapter = TabPagerAdapter(requireActivity(), fragments, titles)

        (findViewCached(R.id.video_select_page) as ViewPager)
            .adapter = pagerAdapter

        (findViewCached(R.id.sv_tablayout) as PagerSlidingTabStrip).setViewPager(
            findViewCached(R.id.video_select_page) as ViewPager
        )
        (findViewCached(R.id.sv_tablayout) as PagerSlidingTabStrip).setTextColorResource(R.color.tab_text_color_selector)
        (findViewCached(R.id.video_select_page) as ViewPager).post {
            // Runs after a post to the pager. Tab 1 is chosen only when a second page exists: with
            // LOCAL_IMAGE or selectable false there is one tab, so it stays on 0.
            pagerAdapter?.notifyDataSetChanged()
            //满足条件且存在素材库页时，默认切换到素材库
            if (viewModel.isMaterialTabDefault() && fragments.size > 1) {
                (findViewCached(R.id.video_select_page) as ViewPager).currentItem = 1
            } else {
                (findViewCached(R.id.video_select_page) as ViewPager).currentItem = 0
            }
        }
    }

    /**
     * The type is stored before loading. addPages reads it too, but only if this runs before
     * initView.
     */
    fun applyMediaType(type: MediaType) {
        viewModel.mediaType = type
        viewModel.loadMediaByType(type)
    }

    private fun observeViewModel() {
        // Each view model stream is copied into its matching holder.
        viewModel.captureItem.i(this, Observer {
            selectedItem.m(it)
        })

        viewModel.previewItem.i(this, Observer {
            previewItem.m(it)
        })

        viewModel.getTitleData().i(this, Observer {
            title.m(it)
        })

        viewModel.loadingState.i(this, Observer {
            loadingState.m(it)
        })

        viewModel.captureTrigger.i(this, Observer {
            // The trigger's value is ignored; every emission pushes true to refreshFlag.
            refreshFlag.m(true)
        })

        viewModel.mediaList.i(this, Observer {
            mediaList.m(it)
        })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        // Pages must exist before the pager adapter is built from them, and observers are attached
        // last.
        addPages()
        setupViewPager()
        observeViewModel()

    }

    /**
     * 预览页返回后同步选中状态
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for CODE_SECOND is handled. A selected item is added as an object,
        // while a deselected one is removed by its pathOrThumbnail.
        if (requestCode == RequestCodes.CODE_SECOND && resultCode == Activity.RESULT_OK) {
            data?.let {
                val isSelected = it.getBooleanExtra("isSelected", false)
                val albumItemModel = it.getParcelableExtra<Parcelable>("albumItemModel")
                // The extra is expected to be a MediaItem; from here on it is used as one.
                albumItemModel as MediaItem
                if (isSelected) {
                    viewModel.selectItem(albumItemModel)
                } else {
                    viewModel.unselectItem(albumItemModel.pathOrThumbnail)
                }
            }

        }
    }

    fun getLoadingState() = loadingState
    fun getPreviewItem() = previewItem
    fun getTitle() = title
    fun getRefreshFlag() = refreshFlag
    fun getSelectedItem() = selectedItem
    fun getMediaList() = mediaList

    fun setPreviewMode(previewMode: BaseVideoAdapter.ListMode) {
        viewModel.selectType = previewMode
    }

    fun setSelectMode(selectMode: BaseVideoAdapter.SelectMode) {
        viewModel.selectMode = selectMode
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    fun setSelectionVisible(visible: Boolean) {
        viewModel.setSelectionVisible(visible)
    }

    fun enableSelectAll() {
        viewModel.setSelectAllEnabled(true)
    }

    fun enableBatchMode() {
        viewModel.setBatchModeEnabled(true)
    }

    fun setSelectedItems(selectedItems: List<MediaItem>) {
        // Passes a mutable copy, so later changes to the caller's list do not reach the view
        // model.
        viewModel.updateCurrentItems(selectedItems.toMutableList())
    }

    /**
     * Created on the first lookup and emptied, not dropped, when the view is destroyed.
     */
    private var cachedViews: HashMap<Int, View?>? = null
    override fun clearViewCache() {
        cachedViews?.clear()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
    /**
     * Returns null without caching when there is no root view. A null lookup is stored, but a null
     * entry is never returned from the cache, so a missing id is searched again on the next call.
     */
    fun findViewCached(i: Int): View? {
        var viewCache: HashMap<Int, View?>? = cachedViews
        if (viewCache == null) {
            viewCache = HashMap()
            cachedViews = viewCache
        }
        var findViewById = viewCache[i]
        if (findViewById != null) {
            return findViewById
        }
        val rootView = view ?: return null
        findViewById = rootView.findViewById(i)
        viewCache[i] = findViewById
        return findViewById
    }
    fun setEnabledState(enable: Boolean){
        // Stored only on the view model; nothing in this fragment reads it back.
        viewModel.isEditable = enable
    }

    companion object
}
