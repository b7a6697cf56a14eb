/*
 * Shows a cover image with a status label across its bottom edge, inside an inflated layout. Both
 * constructors run init, which inflates the layout, binds the image and label views, and resets
 * the view to a placeholder image with the label hidden. After that, callers drive the view
 * through setCoverUrl and setStatus. The label is readable from outside but cannot be replaced.
 */
package com.iqiyi.melmetor.live.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.melmetor.R
import app.widget.DensityUtils
import app.log10.DrawableUtils
import app.log10.GradientConfig
import image3.ImageHelper
import image3.ImageOptions

class PreviewCover : FrameLayout {

    private lateinit var coverView: SimpleDraweeView
    var statusView: AppCompatTextView? = null
        private set

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init(attributeSet)
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        init(attributeSet, defStyleAttr)
    }

    fun init(attributeSet: AttributeSet?, defStyleAttr: Int = 0) {
        // Clears earlier children so that a repeated init call replaces the inflated layout
        // instead of adding a second copy.
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.layout_preview_cover, this)
        coverView = findViewById(R.id.iv_cover) as SimpleDraweeView
        statusView = findViewById(R.id.tv_cover_status) as AppCompatTextView
        setBackgroundResource(R.drawable.live_start_picture_line)
        // Order matters here: the views are looked up first. Then an empty URL takes the
        // placeholder branch, and status -100 falls into the else branch of setStatus, so the
        // label starts hidden.
        setCoverUrl("")
        setStatus(-100)
    }

    fun setCoverUrl(imageUrl: String?) {
        // A null or empty URL loads the bundled placeholder, centred without cropping. Any other
        // string is loaded as a remote image, stretched to fill the view, with 4dp rounded
        // corners.
        if ((imageUrl != null) && (imageUrl.length > 0)) {
            ImageHelper.displayUrlWithOptions(coverView,
                imageUrl,
                ImageOptions.Builder().setActualScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setCornerRadius(DensityUtils.dp2px(context, 4.0f).toFloat()).build());
        } else {
            ImageHelper.displayResourceWithOptions(coverView,
                R.drawable.live_start_picture,
                ImageOptions.Builder().setActualScaleType(ScalingUtils.ScaleType.CENTER_INSIDE).build())
        }
    }

    fun setStatus(status: Int) {
        // Made visible up front so each known status shows the label without repeating this call;
        // the else branch undoes it.
        this.statusView?.setVisibility(View.VISIBLE)
        val gc = GradientConfig()
        val radius = DensityUtils.dp2px(this.context, 4.0f).toFloat()
        // only the bottom corners are rounded
        gc.cornerRadii = floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, radius, radius, radius, radius)
        val color: Int
        // any other status hides the label
        when (status) {
            -1 -> {
                this.statusView?.setText(R.string.preview_live_page_update_image_auth_failed)
                color = Color.parseColor("#ffff3b30")
            }
            0 -> {
                this.statusView?.setText(R.string.preview_live_page_update_image_auth)
                color = Color.parseColor("#ff4a90e2")
            }
            1 -> {
                this.statusView?.setText(R.string.preview_live_page_update_image_update)
                color = Color.parseColor("#77000000")
            }
            else -> {
                this.statusView?.visibility = View.GONE
                color = 0
            }
        }

        // The same colour at both ends gives a flat fill. For hidden statuses the colour is 0, but
        // the label background is still rebuilt.
        gc.colors = intArrayOf(color, color)
        statusView?.setBackground(DrawableUtils.applyGradient(statusView?.getBackground(), gc))
    }

}
