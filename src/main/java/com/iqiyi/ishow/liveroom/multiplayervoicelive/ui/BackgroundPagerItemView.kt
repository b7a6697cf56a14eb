/*
 * Shows one background choice as a card: the layout is inflated and its child views are looked up
 * once, then `bindBg` writes an `AudioLiveBg` into the image, the check mark and the expiry label,
 * and `setSelected` only shows or hides the selection overlay.
 */
package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.AudioLiveBg
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper

class BackgroundPagerItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val bgSDV: SimpleDraweeView
    val checkIV: ImageView
    val validTimeTV: TextView
    val selectView: View
    /**
     * The item from the latest `bindBg` call, kept even when it is null.
     */
    var bg: AudioLiveBg? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.item_cell_pager_layout, this, true)
        bgSDV = findViewById(R.id.sdv_bg)
        checkIV = findViewById(R.id.iv_check)
        validTimeTV = findViewById(R.id.tv_bg_valid_time)
        selectView = findViewById(R.id.view_bg_select)
    }

    fun bindBg(bg: AudioLiveBg?) {
        this.bg = bg
        // For a null item only the field is cleared, so the views keep whatever the previous item
        // put in them.
        if (bg == null) return
        // The view's tag remembers the last URL that was loaded, so binding the same item again
        // skips the image reload; a null URL with a null tag also counts as equal, so nothing is
        // loaded.
        if (!TextUtils.equals(bg.iconUrl, bgSDV.tag as? String)) {
            ImageHelper.displayUrl(bgSDV, bg.iconUrl)
            bgSDV.tag = bg.iconUrl
        }
        checkIV.visibility = if (bg.status == 1) View.VISIBLE else View.GONE
        if (!TextUtils.isEmpty(bg.expireTime)) {
            validTimeTV.visibility = View.VISIBLE
            validTimeTV.text = bg.expireTime
        } else {
            validTimeTV.visibility = View.GONE
        }
    }

    /**
     * `super` is not called, so the view's own selected flag stays unchanged and only the overlay
     * reflects selection.
     */
    override fun setSelected(selected: Boolean) {
        selectView.visibility = if (selected) View.VISIBLE else View.GONE
    }
}
