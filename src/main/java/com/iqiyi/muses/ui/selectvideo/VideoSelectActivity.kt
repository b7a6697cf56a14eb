/*
 * Shows a local video picker fragment over the whole content view and passes it the page
 * parameters held by VideoSelectViewModel, along with the launching intent. onPageParam replaces
 * the stored parameters only when it receives the SelectVideo kind. On destroy, the shared media
 * repository is reset.
 */
package com.iqiyi.muses.ui.selectvideo

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.album.MediaRepository
import app.media.util.StatusBarUtils
import app.ui.GuardActivity
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.init.PageParam
import muses.selectlocal.SelectLocalVideoFragment
import ui.selectvideo.BaseSelectVideoFragment

class VideoSelectActivity : GuardActivity() {

    private val viewModel by lazy { ViewModelProvider(this).get(VideoSelectViewModel::class.java) }

    var videoSelectFragment: BaseSelectVideoFragment? = null

    private fun initFragment() {
        val fragment = SelectLocalVideoFragment()
        videoSelectFragment = fragment

        // Params are applied before the commit, so the fragment gets whatever the view model holds
        // when the activity is created.
        fragment.applyParams(viewModel.getPageParam())
        supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit()

        fragment.handleIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.color.common_background_color)

        StatusBarUtils.setStatusBarMode(this, false, true)

        applyStatusBarMargin(requireViewById(android.R.id.content))
        initFragment()
    }

    override fun onDestroy() {
        super.onDestroy()

        MediaRepository.instance.reset()
    }

    override fun onPageParam(pageParam: PageParam) {
        viewModel.setPageParam(pageParam as? PageParam.SelectVideo ?: viewModel.getPageParam())
    }
}
