package com.iqiyi.melmetor.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.iqiyi.ishow.view.ConfirmDialog
import com.iqiyi.melmetor.R
import live.ui.ShareCallback
import live.ui.ShareClickListener
import live.ui.ShareReporter
import app.share3.ShareHelper
import app.util4.ShareUrlBuilder

class LinearShareLayout : LinearLayout {

    lateinit var shareHelper: ConfirmDialog
    private var shareTitle = ""
    private var shareContent = ""
    var mUrl = ""
    var mShareFrom = "other"
    var mImagePath = ""
    var fromPage = 0
    var uploaded = false
        private set

    /** Whether the cover counts as uploaded, set by a call of this name (LivePreviewFragment). */
    fun setUploaded(uploaded: Boolean) {
        this.uploaded = uploaded
    }
    private val shareListener = ShareCallback(this)
    private val clickListener = ShareClickListener(this)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.layout_linear_share, this)
        gravity = Gravity.CENTER
        findViewById<View>(R.id.iv_share_wechat).setOnClickListener(clickListener)
        findViewById<View>(R.id.iv_share_wechat_pyq).setOnClickListener(clickListener)
        findViewById<View>(R.id.iv_share_qq).setOnClickListener(clickListener)
        findViewById<View>(R.id.iv_share_qq_zone).setOnClickListener(clickListener)
        findViewById<View>(R.id.iv_share_wb).setOnClickListener(clickListener)

        shareHelper = ConfirmDialog(context)

    }
    fun share(itemView : View, isPic : Boolean) {
        val channel: String = when (itemView.id) {
            R.id.iv_share_wechat -> ""
            R.id.iv_share_wechat_pyq -> ""
            R.id.iv_share_qq -> ""
            R.id.iv_share_qq_zone -> ""
            else -> ""
        }
        ShareHelper.share(context, !isPic, channel,
            shareTitle, shareContent, mUrl, mImagePath, shareListener)
        ShareReporter.reportShareClick(channel, fromPage)
    }

    fun setShareInfo(shareFrom : String, liveId: String?,
                     roomId: String?, userId: String?, imagePath: String, fromPage: Int) {
        mUrl = ShareUrlBuilder.buildShareUrl(
            shareFrom, liveId, roomId, userId)
        this.mShareFrom = shareFrom
        this.mImagePath = imagePath
        this.fromPage = fromPage
    }

    public fun setShareContent(nickname: String?) {
        val shareTitleFormat: String = resources.getString(R.string.share_title_start_live)

        shareTitle = String.format(shareTitleFormat, nickname)

        //带占位符的分享内容
        val shareContentFormat: String = resources.getString(R.string.share_content_start_live)

        shareContent = String.format(shareContentFormat, nickname)
    }

    public interface OnItemClickListener

    var onItemClickListener: OnItemClickListener? = null

    /** What the layout's click and result handlers (live/ui/ShareClickListener, ShareCallback) read of it. */
    companion object {
        fun getFromPage(layout: LinearShareLayout): Int = layout.fromPage

        fun getShareHelper(layout: LinearShareLayout): ConfirmDialog = layout.shareHelper

        fun shareView(layout: LinearShareLayout, itemView: View, isPic: Boolean) = layout.share(itemView, isPic)
    }
}
