/*
 * Hosts the video publish screen: it keeps a PublishVideo page parameter, picks a publish fragment
 * by its publishType, hands that fragment the parameter and puts it in the window's content
 * container during onCreate.
 */
package com.iqiyi.muses.ui.publish

import android.os.Bundle
import android.view.View
import app.media.util.StatusBarUtils
import app.publish.ui.VideoPublishDialogFragment
import app.publish.ui.VideoPublishFragment
import app.ui.GuardActivity
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.init.PageParam
import muses.launcher.EditorMode
import publish.ui.PublishFragment

class PublishVideoActivity : GuardActivity() {

    /**
     * Starts as a default PublishVideo, so the fragment gets a parameter even if onPageParam never
     * ran.
     */
    var pageParam2 = PageParam.PublishVideo()

    private lateinit var contentFragment: PublishFragment
    
    private fun addContentFragment() {
        // EDITOR selects VideoPublishFragment and VIDEO selects VideoPublishDialogFragment; both
        // are held through the PublishFragment type.
        contentFragment = when (pageParam2.publishType) {
            EditorMode.EDITOR -> VideoPublishFragment()
            EditorMode.VIDEO -> VideoPublishDialogFragment()
        }
        contentFragment.setPageParams(pageParam2)
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, contentFragment)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.color.common_background_color)
        StatusBarUtils.setStatusBarMode(this, false, true)

        val containerView = requireViewById<View>(android.R.id.content)
        applyStatusBarMargin(containerView)

        addContentFragment()
    }

    override fun onPageParam(pageParam: PageParam) {
        // A PageParam of any other kind is ignored and the current value kept; only a value set
        // before onCreate reaches the fragment.
        pageParam2 = pageParam as? PageParam.PublishVideo ?: pageParam2
    }

}
