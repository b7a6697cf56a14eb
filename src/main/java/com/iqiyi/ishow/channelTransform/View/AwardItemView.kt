package com.iqiyi.ishow.channelTransform.View

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.chat.ChatMessageOrigin
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper

/**
 * Both constructors inflate the item layout; there is no single-argument constructor, so it is
 * created with attributes, as from XML.
 */
class AwardItemView : RelativeLayout {
    constructor(context: Context?, attrs: AttributeSet?) : super(context,attrs){
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView(context)
    }

    fun bindItem(rewardV3Item: ChatMessageOrigin.RewardV3Item) {
        var ivAwardBg: ImageView = findViewById<SimpleDraweeView>(R.id.iv_award_bg)
        var ivAwardIcon: SimpleDraweeView = findViewById(R.id.iv_award_icon)
        var tvAwardName: TextView = findViewById(R.id.tv_award_name)
        var tvAwardPrice: TextView = findViewById(R.id.tv_award_price)

        ivAwardBg.setBackgroundResource(R.drawable.award_item_bg)

        // Each field sets visibility in both branches, so rebinding a reused view clears the
        // previous item's values.
        visibility = View.VISIBLE
        // icon
        if (!TextUtils.isEmpty(rewardV3Item.icon)){
            ivAwardIcon.visibility = View.VISIBLE
            ImageHelper.displayUrl(ivAwardIcon,rewardV3Item.icon)
        }else{
            ivAwardIcon.visibility = View.GONE
        }
        // name x num
        if (!TextUtils.isEmpty(rewardV3Item.name) && rewardV3Item.num != null){
            tvAwardName.visibility = View.VISIBLE
            tvAwardName.text = rewardV3Item.name + " x" + rewardV3Item.num
        }else{
            tvAwardName.visibility = View.GONE
        }
        // price
        if(!TextUtils.isEmpty(rewardV3Item.price)){
            tvAwardPrice.visibility = View.VISIBLE
            tvAwardPrice.text = rewardV3Item.price
        }else{
            tvAwardPrice.visibility = View.GONE
        }
    }



    /**
     * Adds the layout as a child of this view; a second call would add another copy.
     */
    fun initView(context: Context?) {
        LayoutInflater.from(context)
                .inflate(R.layout.view_award_item, this, true)
    }

}
