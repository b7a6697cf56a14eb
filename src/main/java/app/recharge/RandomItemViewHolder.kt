/*
 * Shows one random-reward entry of recharge data in a RecyclerView row, in one of three looks
 * chosen by a source type. The owner calls setSourceTypeAndFull, and setListener for type 1,
 * before bindData. bindData loads images and text, resizes parts through a ConstraintSet copied
 * from the row, shows an optional corner tag and sets the click handler. A click either runs the
 * item's action and then notifies the listener (type 1) or opens RewardDetailDialog over the given
 * pictures (type 3).
 */
package app.recharge

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.iqiyi.ishow.beans.RechargeData
import com.iqiyi.ishow.liveroom.R

import app.action.ActionRouter
import app.restrictions.PermissionChecker
import image3.ImageHelper

class RandomItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Chooses both the look in bindData and what a click does; only 1, 2 and 3 have branches.
     */
    private var sourceType = 0
    /**
     * Assigned by whichever bindData branch runs, so bindData must see a sourceType of 1, 2 or 3
     * before it reads this.
     */
    private lateinit var url:String
    /**
     * When true, bindData uses a flatter background ratio for every type.
     */
    private var randomFull = false
    private lateinit var listener: () -> Unit
    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    private val rootLayout: ConstraintLayout = itemView.findViewById(R.id.root_item)
    private val bgImage: SimpleDraweeView = itemView.findViewById(R.id.sdv_bg)
    private val centerImage: SimpleDraweeView = itemView.findViewById(R.id.sdv_center)
    private val nameText: TextView = itemView.findViewById(R.id.tv_name)
    private val btmText: TextView = itemView.findViewById(R.id.tv_btm)
    private val leftIcon: SimpleDraweeView = itemView.findViewById(R.id.sdv_lt_icon)
    private val rightIcon: SimpleDraweeView = itemView.findViewById(R.id.sdv_rt_icon)

    fun setSourceTypeAndFull(sourceType: Int, isRandomFull:Boolean) {
        this.sourceType = sourceType
        this.randomFull = isRandomFull
    }


    private fun onItemClick(
            data: RechargeData.RandomDesc,
            pics: ArrayList<String>,
            childFragmentManager: FragmentManager,
            view: View
    ) {
        when (sourceType) {
            1 -> {
                // The action is turned into a JSON string with a fresh Gson for ActionRouter, and
                // the listener runs only after that call returns, so it must have been set.
                ActionRouter.instance.handleAction(
                        itemView.context,
                        Gson().toJson(data.action)
                )
                listener.invoke()
            }
            3 -> {
                // adapterPosition becomes the dialog's starting index into pics, so pics must be
                // ordered like the adapter's rows; the third row opens at pics[2].
                RewardDetailDialog.create(adapterPosition, pics)
                        .showDialog(childFragmentManager)
            }
        }
    }

    fun bindData(data: RechargeData.RandomDesc, pics: ArrayList<String>, childFragmentManager: FragmentManager) {
        // Cloned from the row's current constraints on every bind, so each branch changes only the
        // constraints it names and the rest stay as the layout now has them.
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        when (sourceType) {
            1 -> {
                //成功页的随机
                ImageHelper.displayUrl(bgImage,data.bgPic)
                btmText.text = data.successText
                btmText.setTextColor(PermissionChecker.getColor(btmText.context, R.color.app_text_secondary_color))
                url = data.picSuccess
                if (randomFull){
                    // The height is derived from the width at 933:270, so 933 px wide gives 270 px
                    // tall, while the non-full 612:270 would give about 412 px.
                    constraintSet.setDimensionRatio(R.id.sdv_bg, "h,933:270")
                    // The centre image is 60% of the parent's height, and a bias of 0.1 puts a
                    // tenth of the free space above it.
                    constraintSet.constrainPercentHeight(R.id.sdv_center,0.6f)
                    constraintSet.setVerticalBias(R.id.sdv_center,0.1f)
                    constraintSet.constrainPercentWidth(R.id.sdv_rt_icon,0.187f)
                }else{
                    constraintSet.setDimensionRatio(R.id.sdv_bg, "h,612:270")
                    constraintSet.constrainPercentHeight(R.id.sdv_center,0.6f)
                    constraintSet.setVerticalBias(R.id.sdv_center,0.1f)
                    constraintSet.constrainPercentWidth(R.id.sdv_rt_icon, 0.28f)
                }
            }
            2 -> {

                ImageHelper.displayUrl(bgImage,data.bgPic)
                url = data.picPage
                btmText.visibility = View.GONE
                if (randomFull){
                    constraintSet.setDimensionRatio(R.id.sdv_bg, "h,933:270")
                    constraintSet.constrainPercentHeight(R.id.sdv_center,0.6f)
                    constraintSet.setVerticalBias(R.id.sdv_center,0.1f)
                    constraintSet.constrainPercentWidth(R.id.sdv_rt_icon, 0.187f)
                }else{
                    constraintSet.setDimensionRatio(R.id.sdv_bg, "h,612:270")
                    constraintSet.constrainPercentHeight(R.id.sdv_center,0.6f)
                    constraintSet.setVerticalBias(R.id.sdv_center,0.1f)
                    // In this look the right icon's height is set, to 16% of the parent's, rather
                    // than its width.
                    constraintSet.constrainPercentHeight(R.id.sdv_rt_icon, 0.16f)
                }
            }
            3 -> {
                //弹框详情
                ImageHelper.displayUrl(bgImage,data.bgPicNew)
                url = data.picPage
                btmText.text = data.btmText
                if (randomFull){
                    constraintSet.setDimensionRatio(R.id.sdv_bg, "h,299:90")
                    constraintSet.constrainPercentHeight(R.id.sdv_center,0.6f)
                    constraintSet.setVerticalBias(R.id.sdv_center,0.1f)
                    constraintSet.constrainPercentHeight(R.id.sdv_rt_icon, 0.16f)
                }else{
                    constraintSet.setDimensionRatio(R.id.sdv_bg, "h,202:92")
                    constraintSet.constrainPercentHeight(R.id.sdv_center,0.6f)
                    constraintSet.setVerticalBias(R.id.sdv_center,0.1f)
                    constraintSet.constrainPercentHeight(R.id.sdv_rt_icon, 0.16f)
                }
            }
        }
        nameText.text = data.name
        // A Fresco controller is used instead of ImageHelper so animated pictures at url start
        // playing once loaded.
        val controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .build()
        centerImage.setController(controller)
        constraintSet.applyTo(rootLayout)
        // Both icons are hidden after the constraints are applied, so only the tag decides whether
        // one shows.
        leftIcon.visibility = View.GONE
        rightIcon.visibility = View.GONE
        // TextUtils.isEmpty treats both a null and an empty pic as no tag.
        if (data.tag != null && !TextUtils.isEmpty(data.tag.pic)) {
            // Icons show only for pos 1 or 2. Without a tag both stay hidden.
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
        // Each bind replaces the previous listener, so a recycled row clicks with the data,
        // pictures and FragmentManager of its latest bind.
        itemView.setOnClickListener {
            onItemClick(data, pics, childFragmentManager, it)
        }

    }
}
