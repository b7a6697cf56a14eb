package com.iqiyi.ishow.comment.activity

import app.action.ActionRouter
import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.base2.BaseTitleBarActivity
import app.common.util.ThrottledClickListener
import com.iqiyi.ishow.beans.comment.CommentDetailIntent
import com.iqiyi.ishow.beans.comment.CommentIntent
import com.iqiyi.ishow.beans.comment.CommentTheme
import com.iqiyi.ishow.liveroom.R
import comment.BaseCommentFragment
import comment.CommentListFragment
import shortvideo.DefaultFeedCallback
import app.log10.DrawableUtils
import app.util4.AppUtils

class CommentDetailActivity : BaseTitleBarActivity() {

    companion object

    private var feedButton: AppCompatTextView? = null
    private var backButton: AppCompatImageView? = null
    private var titleBarLayout: View? = null
    private var detailIntent: CommentDetailIntent? = null

    /**
     * Built on first access and reads detailIntent, so findViews parses the intent first. finish()
     * also reads it, creating it if findViews has not run.
     */
    private val subCommentFragment: CommentListFragment by lazy {
        return@lazy CommentListFragment.newInstance(AppUtils.gson.toJson(createCommentIntent(detailIntent))).also {
            it.setListener(listener)
        }
    }

    /**
     * Any progress callback ends this screen with RESULT_OK, whatever the page.
     */
    private val listener = object : DefaultFeedCallback() {
        override fun onProgress(page: Int) {
            setResult(Activity.RESULT_OK)
            finish()
        }

        // Once the fragment binds, the feed button is hidden, overriding what updateActionButton
        // set.
        override fun onBind(fragment: BaseCommentFragment?) {
            feedButton?.visibility = View.GONE
        }
    }

    /**
     * A null detail intent gives a null source, origin id and selection; the title is always
     * hidden and the light theme used.
     */
    private fun createCommentIntent(detailIntent: CommentDetailIntent?): CommentIntent {
        return CommentIntent().apply {
            this.sourceModel = detailIntent?.sourceModel
            this.originCommentId = detailIntent?.originCommentId
            this.isHideTitle = true
            this.commentTheme = CommentTheme.THEME_LIGHT
            this.selectedComment = detailIntent?.selectedComment
            this.emptyStatusId = R.string.msg_content_not_exist
        }
    }

    fun updateActionButton() {
        // A moment action takes precedence over a video action; the click handler keeps the same
        // order.
        if (detailIntent?.momentAction?.isNotEmpty() == true) {
            feedButton?.text = "查看动态"
            feedButton?.visibility = View.VISIBLE
        } else if (detailIntent?.videoAction?.isNotEmpty() == true) {
            feedButton?.text = "查看视频"
            feedButton?.visibility = View.VISIBLE
        } else {
            feedButton?.visibility = View.GONE
        }
    }

    override fun showGlobalDialog(style: Int, vararg objects: Any?) {

    }

    override fun registerNotifications() {

    }

    override fun unRegisterNotifications() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_detail)
        Analytics.trackPageShow("comment_detail")
    }

    override fun findViews() {
        feedButton = findViewById(R.id.btn_to_feed)
        backButton = findViewById(R.id.btn_back)
        titleBarLayout = findViewById(R.id.fl_title_bar)
        // Must run before updateActionButton and the fragment commit, both of which read
        // detailIntent.
        detailIntent = parseIntent(intent, CommentDetailIntent::class.java)
        updateActionButton()
        feedButton?.setOnClickListener(clickListener)
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, subCommentFragment)
                .commit()
        backButton?.setOnClickListener(clickListener)
    }

    override fun pluginMinAppsconfig() {
        super.pluginMinAppsconfig()
        titleBar.setTitle(R.string.title_comment_detail)
        DrawableUtils.setVisibility(titleBarLayout, View.GONE)
    }

    private val clickListener = object : ThrottledClickListener() {
        override fun onSafeClick(v: View?) {
            when (v?.id) {
                R.id.btn_back -> finish()
                R.id.btn_to_feed -> {
                    if (detailIntent?.momentAction?.isNotEmpty() == true) {
                        ActionRouter.getInstance().handleAction(this@CommentDetailActivity, detailIntent?.momentAction, null)
                    } else if (detailIntent?.videoAction?.isNotEmpty() == true) {
                        ActionRouter.getInstance().handleAction(this@CommentDetailActivity, detailIntent?.videoAction, null)
                    }
                    // Tracked even when neither action is set.
                    Analytics.trackClick("comment_detail", "opbar_blk", "dynamic_clk")
                }
                else -> {

                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing flag extra reads as -1, so only request 100 returning flag 10001 marks the
        // result OK.
        if(requestCode == 100 && data != null && data.getIntExtra("KEY_MOMENT_DETAIL_FLAG", -1) == 10001){
            setResult(Activity.RESULT_OK)
        }
    }

    /**
     * setResult must come before super.finish for the result to reach the caller; it is set only
     * while the fragment's presenter is active.
     */
    override fun finish() {
        (this as Activity)
                .takeIf {
                    subCommentFragment.isPresenterActive()
                }
                ?.run {
                    setResult(Activity.RESULT_OK)
                }
        super.finish()
    }
}
