/*
 * A compound cell for one gift slot, made of a background, gift image, lock, name, count, received
 * and unreceived markers, corner icon, optional mask and frame. The init block inflates
 * view_class_gift_cell and binds every child, so the setters can be used as soon as the cell is
 * built. Every setter except setGiftDesc returns this, which allows chaining, and the image
 * setters load URLs through ImageHelper. setGiftDesc adds a click handler that shows a tip popup
 * centred above the background.
 */
package com.iqiyi.ishow.newtask

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.ColorInt
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper
import image3.ImageOptions

class ClassGiftCell @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var background: SimpleDraweeView
    private lateinit var giftImg: SimpleDraweeView
    private lateinit var lockImg: SimpleDraweeView
    private lateinit var nameText: TextView
    private lateinit var numText: TextView
    private lateinit var receivedImg: SimpleDraweeView
    private lateinit var cornerIcon: SimpleDraweeView
    /**
     * Nullable, and setMaskShown uses a safe call, so a layout without mask_class_gift just
     * ignores mask requests.
     */
    private var maskImg: SimpleDraweeView? = null
    private lateinit var frameImg: SimpleDraweeView
    private lateinit var unReceiveText: TextView

    init {
        // Inflation has to come before the findViewById calls below, because they search the
        // children it attaches.
        inflate(context, R.layout.view_class_gift_cell, this)
        orientation = VERTICAL
        background = findViewById(R.id.bg_class_gift)
        giftImg = findViewById(R.id.img_class_gift)
        lockImg = findViewById(R.id.img_class_lock)
        nameText = findViewById(R.id.txt_gift_name)
        numText = findViewById(R.id.txt_gift_num)
        receivedImg = findViewById(R.id.img_gift_received)
        cornerIcon = findViewById(R.id.corner_icon)
        maskImg = findViewById(R.id.mask_class_gift)
        frameImg = findViewById(R.id.img_gift_frame)
        unReceiveText = findViewById(R.id.img_un_receive)
    }

    fun setCornerIcon(cornerIcon: String?): ClassGiftCell {
        ImageHelper.displayUrl(this.cornerIcon, cornerIcon)
        return this
    }

    fun setBackgroundImg(bg: String?): ClassGiftCell {
        ImageHelper.displayUrl(background, bg)
        return this
    }

    fun setFrameImg(uri: String?): ClassGiftCell {
        // FIT_CENTER scales the frame to fit the view without cropping it.
        ImageHelper.displayUrlWithOptions(frameImg, uri, ImageOptions.ImageOptionsBuilder()
                .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build())
        return this
    }

    fun setGiftImg(uri: String?): ClassGiftCell {
        ImageHelper.displayUrl(giftImg, uri)
        return this
    }

    fun setGiftName(name: String?): ClassGiftCell {
        nameText.text = name
        return this
    }

    fun setGiftNum(num: String?): ClassGiftCell {
        numText.text = num
        return this
    }

    fun setGiftNumColor(@ColorInt color: Int): ClassGiftCell {
        numText.setTextColor(color)
        return this
    }

    fun setReceived(hasReceived: Boolean): ClassGiftCell {
        receivedImg.visibility = if (hasReceived) View.VISIBLE else View.GONE
        return this
    }

    fun setUnReceived(hasUnReceived: Boolean): ClassGiftCell {
        unReceiveText.visibility = if (hasUnReceived) View.VISIBLE else View.GONE
        return this
    }

    /**
     * The flag is inverted: true hides the lock and false shows it.
     */
    fun setLocked(hasUnlock: Boolean): ClassGiftCell {
        lockImg.visibility = if (hasUnlock) View.GONE else View.VISIBLE
        return this
    }

    fun setMaskShown(isShow: Boolean): ClassGiftCell {
        maskImg?.apply { visibility = if (isShow) View.VISIBLE else View.GONE }
        return this
    }

    /**
     * Returns Unit, so it must be the last call in a chain. Each call replaces the background's
     * click listener, and each click builds a new popup.
     */
    fun setGiftDesc(desc: String?) {
        background.setOnClickListener { view ->
            // 弹出提示popup
            val popWindow = PopupWindow(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Gives the popup a transparent background. Together with isOutsideTouchable, this
            // lets a tap outside the popup dismiss it.
            popWindow.setBackgroundDrawable(ColorDrawable(0))
            popWindow.isOutsideTouchable = true
            val content: View =
                LayoutInflater.from(context).inflate(R.layout.view_class_war_goods_tips, null)
            val textView: TextView = content.findViewById(R.id.txt_tips)
            textView.text = desc
            // Zero specs are UNSPECIFIED, so the content reports its natural size before it is
            // shown.
            content.measure(0, 0)
            // For content 200px wide and an anchor 100px wide, xOffset is 50, and shifting left by
            // 50 centres the tip over the anchor.
            val xOffset = content.measuredWidth / 2 - view.width / 2
            // showAsDropDown places the popup below the anchor. Moving it up by content height
            // plus anchor height (e.g. 80+100=180) puts the tip's bottom at the anchor's top.
            val yOffset = content.measuredHeight + view.height
            // The show is posted, so it runs after contentView is assigned on the next line.
            view.post { popWindow.showAsDropDown(view, -xOffset, -yOffset) }
            popWindow.contentView = content
        }
    }
}
