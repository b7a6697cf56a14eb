/*
 * Shows one recharge item in a RecyclerView row in one of three looks chosen by setSourceType,
 * which must be called before bindData. bindData fills the name and pictures, adjusts the
 * background ratio and icon sizes through a ConstraintSet copied from the row, shows an optional
 * corner tag and sets the click handler. A click on a type-1 row runs the item's action through
 * ActionRouter and then calls the listener from setListener. A type-3 row opens RewardDetailDialog
 * at its adapter position.
 */
package app.recharge

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.iqiyi.ishow.beans.RechargeData
import com.iqiyi.ishow.liveroom.R

import app.action.ActionRouter
import app.restrictions.PermissionChecker
import image3.ImageHelper

class RechargeItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Any value other than 1, 2 or 3 applies the cloned constraints unchanged, and a click then
     * does nothing.
     */
    private var sourceType = 0
    private lateinit var listener: () -> Unit
    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    private val rootLayout: ConstraintLayout = itemView.findViewById(R.id.item_general_root)
    private val bgImage: SimpleDraweeView = itemView.findViewById(R.id.sdv_bg)
    private val centerImage: SimpleDraweeView = itemView.findViewById(R.id.sdv_center)
    private val nameText: TextView = itemView.findViewById(R.id.tv_name)
    private val btmText: TextView = itemView.findViewById(R.id.tv_btm)
    private val leftIcon: SimpleDraweeView = itemView.findViewById(R.id.sdv_lt_icon)
    private val rightIcon: SimpleDraweeView = itemView.findViewById(R.id.sdv_rt_icon)

    fun setSourceType(sourceType: Int) {
        this.sourceType = sourceType
    }


    private fun onItemClick(
            data: RechargeData.ItemInfo,
            pics: ArrayList<String>,
            childFragmentManager: FragmentManager,
            view: View
    ) {
        when (sourceType) {
            1 -> {
                // The action goes to ActionRouter as a JSON string made by Gson, and the listener
                // runs afterwards, so it must be set for type-1 rows.
                ActionRouter.instance.handleAction(
                        itemView.context,
                        Gson().toJson(data.action)
                )
                listener.invoke()
            }
            3 -> {
                // adapterPosition is the starting index into pics, so pics must line up with the
                // adapter's rows.
                RewardDetailDialog.create(adapterPosition, pics)
                        .showDialog(childFragmentManager)
            }
        }

    }

    fun bindData(data: RechargeData.ItemInfo, pics: ArrayList<String>, childFragmentManager: FragmentManager) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        when (sourceType) {
            1 -> {
                btmText.visibility = View.VISIBLE
                btmText.text = data.successText
                // The background height is derived from its width, so at 291 px wide it is 270 px
                // tall.
                constraintSet.setDimensionRatio(R.id.sdv_bg, "h,291:270")
                btmText.setTextColor(PermissionChecker.getColor(btmText.context, R.color.app_text_secondary_color))
                ImageHelper.displayUrl(bgImage,data.bgPic)
            }
            2 -> {
                constraintSet.setDimensionRatio(R.id.sdv_bg, "h,291:270")
                ImageHelper.displayUrl(bgImage,data.bgPic)
                // Type 2 detaches the bottom text from the layout instead of hiding it, and each
                // corner icon is made 20% of the parent's height.
                rootLayout.removeView(btmText)
                constraintSet.constrainPercentHeight(R.id.sdv_lt_icon, 0.2F)
                constraintSet.constrainPercentHeight(R.id.sdv_rt_icon, 0.2F)
            }
            3 -> {
                //弹框详情
                btmText.visibility = View.VISIBLE
                // At the same width, 285:270 makes the background slightly taller than 291:270.
                constraintSet.setDimensionRatio(R.id.sdv_bg, "h,285:270")
                ImageHelper.displayUrl(bgImage,data.bgPicNew)
                btmText.text = data.btmText
            }
        }
        nameText.text = data.name
        ImageHelper.displayUrl(centerImage,data.pic)
        // Applied before the icons are set, as it restores each child's visibility from the clone.
        constraintSet.applyTo(rootLayout)
        // Both icons start hidden on every bind. A tag with a picture then shows the icon on
        // its side, pos 1 for left and pos 2 for right.
        leftIcon.visibility = View.GONE
        rightIcon.visibility = View.GONE
        // Only null is checked here, so an empty pic string still makes the icon on its side
        // visible.
        if (data.tag != null && data.tag.pic != null) {
            when (data.tag.pos) {
                0 -> {
                    leftIcon.visibility = View.GONE
                    rightIcon.visibility = View.GONE
                }
                1 -> {
                    leftIcon.visibility = View.VISIBLE
                    ImageHelper.displayUrl(leftIcon,data.tag.pic)
                }
                2 -> {
                    rightIcon.visibility = View.VISIBLE
                    ImageHelper.displayUrl(rightIcon,data.tag.pic)
                }
            }
        }
        // Each bind replaces the row's click listener, so clicks use this bind's data.
        itemView.setOnClickListener {
            onItemClick(data, pics, childFragmentManager, it)
        }

    }
}
