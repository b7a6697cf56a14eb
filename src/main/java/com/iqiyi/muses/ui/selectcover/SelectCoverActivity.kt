/*
 * Lets the user pick a cover from up to two tabs, one for a video frame and one for a local image,
 * then passes the saved CoverConfig back through CallbackRegistry and closes. coverParam must be
 * set through onPageParam before onCreate, which reads it once to build the pages and their titles
 * in addCoverPages and then binds them to the pager in initView. On confirm, the fragment for the
 * visible tab saves the cover and reports the result through a callback, while a loading indicator
 * is shown.
 */
package com.iqiyi.muses.ui.selectcover

import android.os.Bundle
import android.view.View
import app.editor.EditController
import app.ext.showToast
import app.media.util.MediaUtils
import app.media.util.StatusBarUtils
import app.selectcover.EditorCoverFragment
import app.selectcover.ImageCoverFragment
import app.selectcover.VideoCoverFragment
import app.ui.BaseFragment
import app.ui.GuardActivity
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.init.CoverConfig
import com.iqiyi.muses.ui.init.PageParam
import kotlinx.android.synthetic.main.select_cover_activity.*
import muses.launcher.CallbackRegistry
import muses.launcher.EditorMode
import muses.launcher.MediaType2
import selectcover.SelectCoverFragment
import selectvideo.TabPagerAdapter

class SelectCoverActivity : GuardActivity(), View.OnClickListener {

    /**
     * Stays null when the video tab is hidden; onClick relies on this to choose which fragment
     * saves.
     */
    private var videoCoverFragment: SelectCoverFragment? = null

    private var localCoverFragment: ImageCoverFragment? = null

    private lateinit var pagerAdapter: TabPagerAdapter

    /**
     * pages and tabTitles are filled in step, so each index refers to the same tab in both; the
     * video page, when present, is always at index 0.
     */
    private val pages = ArrayList<BaseFragment>()

    private val tabTitles = ArrayList<String>()

    var coverParam = PageParam.SelectCover()

    private fun addCoverPages() {
        if (coverParam.showVideoTab) {
            // EDITOR uses EditorCoverFragment; VIDEO creates VideoCoverFragment and first loads
            // coverParam.videoPath into it.
            videoCoverFragment = when (coverParam.publishType) {
                EditorMode.EDITOR -> {
                    EditorCoverFragment()
                }
                EditorMode.VIDEO -> {
                    VideoCoverFragment().apply {
                        loadVideo(coverParam.videoPath?:"")
                    }
                }
            }

            videoCoverFragment?.seekToPosition(coverParam.coverConfig.coverPosition)

            pages.add(videoCoverFragment!!)
            tabTitles.add("视频图片")
        }

        if (coverParam.showImageTab) {
            localCoverFragment = ImageCoverFragment()
            initLocalCover(localCoverFragment!!)
            // An existing cover path is handed to the image tab only when coverFrom is IMAGE.
            if (coverParam.coverConfig.coverFrom == MediaType2.IMAGE) {
                localCoverFragment!!.imagePath = coverParam.coverConfig.coverPath
            }

            pages.add(localCoverFragment!!)
            tabTitles.add("本地照片")
        }
    }
    
    /**
     * A null config means the save failed: a toast is shown and the screen stays open. Otherwise
     * the config is delivered and the screen closes.
     */
    private fun onCoverSaved(config: CoverConfig?) {
        if (config != null) { 
            CallbackRegistry.notifyCoverConfig(this, config)
            onBackPressed()
        } else {
            showToast("保存封面失败")
        }
    }

    private fun initLocalCover(localCoverFragment: ImageCoverFragment) {
        // The image size comes from the video project's config when a video path exists, and
        // otherwise from the existing cover image. If neither exists, or the config fails to load,
        // width and height are left unchanged.
        if (coverParam.videoPath.isNotEmpty()) {
            val config = EditController.loadProjectConfig(coverParam.videoPath)
            if (config != null) {
                localCoverFragment.imageWidth = config.videoSize.width
                localCoverFragment.imageHeight = config.videoSize.height
            }
        } else if (coverParam.coverConfig.coverPath.isNotEmpty()) {
            val size = MediaUtils.readImageSize(coverParam.coverConfig.coverPath)
            localCoverFragment.imageWidth = size.width
            localCoverFragment.imageHeight = size.height
        }
    }

    private fun initView() {
        pagerAdapter = TabPagerAdapter(this, pages, tabTitles)
        viewPager.adapter = pagerAdapter
        tabLayout.setViewPager(viewPager)
        tabLayout.setTextColorResource(R.color.tab_text_color_selector)

        // With a single page the indicator color is made transparent.
        if (pages.size == 1) {
            tabLayout.setIndicatorColor(resources.getColor(R.color.transparent))
        }

        // With both tabs, an image cover opens on the image tab at index 1; otherwise the pager
        // stays on index 0.
        if (pages.size == 2) {
            if(coverParam.coverConfig.coverFrom == MediaType2.IMAGE) {
                viewPager.currentItem = 1
            }
        }

        cancel.setOnClickListener(this)
        confirm.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v == cancel) {
            onBackPressed()
        } else if (v == confirm) {
            showSmallLoading("正在全力加载...")
            // Index 0 means the video tab only when videoCoverFragment exists; with only the image
            // tab, index 0 is the image page, so the else branch handles it.
            if (videoCoverFragment != null && viewPager.currentItem == 0) {
                videoCoverFragment?.saveCover {
                    dismissLoading()
                    onCoverSaved(it)
                }
            } else {
                localCoverFragment?.saveCover {
                    dismissLoading()
                    onCoverSaved(it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.color.common_video_background_color)
        StatusBarUtils.setStatusBarMode(this, false, true)

        val containerView = findViewById<View>(android.R.id.content)
        applyStatusBarMargin(containerView)
        setContentView(R.layout.select_cover_activity)
        // This must come after setContentView, because initView reaches viewPager, tabLayout and
        // the buttons from this layout.
        addCoverPages()
        initView()
    }

    override fun onPageParam(pageParam: PageParam) {
        // A PageParam of any other kind is ignored and the current coverParam is kept.
        coverParam = pageParam as? PageParam.SelectCover ?: coverParam
    }
}
