/*
 * Shows one picture tile: it inflates an item layout holding an image, a mask overlay and a delete
 * icon, then bind loads a model's image URL and mask into it. The corner radius and delete icon
 * size are kept in fields. setupDelIcon reloads the delete drawable from them, so initViews and
 * setDelSize call it. A new corner takes effect only on the next bind or setupDelIcon.
 */
package com.iqiyi.ishow.calritec.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.calritec.NinePicModel
import com.iqiyi.ishow.liveroom.R
import app.widget.DensityUtils
import image3.ImageHelper
import image3.ImageOptions

class NineImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var container: SimpleDraweeView? = null
    private var maskView: AppCompatImageView? = null
    private var delIcon: SimpleDraweeView? = null
    private var model: NinePicModel? = null
    /**
     * Starts at NinePicLayout's default 4dp corner, converted to pixels.
     */
    private var corner = DensityUtils.dp2px(
        context,
        NinePicLayout.DEFAULT_IMAGE_CORNER.toFloat()
    ).toFloat()

    private var delSize = DensityUtils.dp2px(context, 18F).toInt()

    fun getDelIconIV() = delIcon

    fun setDelIconIV(delIconIV: SimpleDraweeView?) {
        this.delIcon = delIconIV
    }

    fun getCorner() = corner

    /**
     * Only stored here; the image and delete icon already shown keep the old radius until bind or
     * setupDelIcon runs again.
     */
    fun setCorner(corner: Float) {
        this.corner = corner
    }

    fun getDelSize() = delSize

    fun setDelSize(size: Int) {
        delSize = size
        setupDelIcon()
    }

    init {
        initViews(attrs, defStyle)
    }

    fun initViews(attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
        // Clearing the children first means a second call rebuilds the tile instead of stacking a
        // second inflated layout inside it.
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.layout_nine_image_item, this)
        delIcon = findViewById(R.ViewIds.iv_delete)
        container = findViewById(R.ViewIds.iv_container)
        maskView = findViewById(R.ViewIds.iv_mask)
        setupDelIcon()
    }

    fun bind(model: NinePicModel, width: Int, height: Int) {
        this.model = model
        // The delete icon shows only for editable models, and GONE also removes it from layout.
        delIcon?.visibility = if (model.editable) View.VISIBLE else View.GONE
        ImageHelper.displayUrlWithOptions(
            container, model.imgUrl, ImageOptions.ImageOptionsBuilder()
                .setWidth(width)
                .setHeight(height)
                .setCornerRadius(corner)
                .setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setDisplayDelay(R.drawable.img_feedlist_loading)
                .build()
        )
        maskView?.setImageResource(model.getMaskId())
    }

    fun setupDelIcon() {
        // Loads the delete drawable as a delSize square, with only the third of the four corner
        // radii set to corner and the rest square.
        ImageHelper.displayResourceWithOptions(
            delIcon, R.drawable.ic_moments_delete, ImageOptions.ImageOptionsBuilder()
                .setCornerRadii(0F, 0F, corner, 0F)
                .setWidth(delSize)
                .setHeight(delSize)
                .build()
        )
    }


}
