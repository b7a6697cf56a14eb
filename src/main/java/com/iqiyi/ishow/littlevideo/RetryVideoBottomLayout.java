/*
 * Shows a white bar with a round avatar, a name, a start time and either an attention button or an
 * arrow, and passes clicks on the attention button to a single AttentionListener. Callers fill it
 * through setAnchorInfo, setData and setAttention, and each setter leaves a view as it was when
 * its input is empty.
 */
package com.iqiyi.ishow.littlevideo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.RetryVideoItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.R.ViewIds;
import com.iqiyi.ishow.view.ImageCircleView;

import imageloader.ImageLoader2;

/**
 * 视频底部信息显示条
 */

public class RetryVideoBottomLayout extends RelativeLayout implements View.OnClickListener {
    public ImageCircleView anchorIcon;
    public TextView anchorNameView;
    public TextView anchorTimeView;
    public TextView attentionView;
    public TextView arrowView;
    public AttentionListener listener;

    public RetryVideoBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs,  0);
    }

    public RetryVideoBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children must be inflated before bindViews looks them up and bindClick attaches to them.
        inflateLayout();
        setBackgroundColor(Color.parseColor("#ffffff"));
        bindViews();
        bindClick();
    }

    public final void bindViews() {
        anchorIcon = findViewById(ViewIds.anchor_icon);
        anchorNameView = findViewById(ViewIds.little_video_anchor_name);
        anchorTimeView = findViewById(ViewIds.little_video_anchor_time);
        attentionView = findViewById(ViewIds.little_video_attention);
        arrowView = findViewById(ViewIds.little_video_arrow);
    }

    public final void bindClick(){
        // Only the attention view gets a click listener here; the arrow gets none.
        attentionView.setOnClickListener(this);
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.retry_video_bottom_layout, this);
    }

    public void setOnListener(AttentionListener listener){
        this.listener = listener;
    }

    /**
     * An empty url or name keeps whatever the avatar and name views already show, since nothing is
     * cleared.
     */
    public void setAnchorInfo(String url, String name){
        Context context = getContext();
        if(context == null){
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            // The same drawable serves as the placeholder while loading and as the image on error,
            // and fit sizes the image to anchorIcon.
            int placeholder = R.drawable.live_room_femal;
            ImageLoader2.with(context).load(url)
                    .error(placeholder)
                    .placeholder(placeholder)
                    .fit()
                    .into(anchorIcon);
        }
        if (!TextUtils.isEmpty(name)) {
            anchorNameView.setText(name);
        }
    }

    /**
     * Only the item's start time is used. A null item or context, or an empty time, leaves the
     * label as it was.
     */
    public void setData(RetryVideoItem item){
        Context context = getContext();
        if(item ==null || context == null ){
            return;
        }
        if(!TextUtils.isEmpty(item.getStartTime())){
            anchorTimeView.setText(item.getStartTime());
        }
    }

    /**
     * The two views swap: true hides the attention button and shows the arrow, false does the
     * reverse, and a missing view is skipped.
     */
    public void  setAttention(boolean isAttention){
        if (isAttention) {
            if(attentionView!=null){
                attentionView.setVisibility(GONE);
            }
            if (arrowView != null) {
                arrowView.setVisibility(VISIBLE);
            }
        } else {
            if(attentionView!=null){
                attentionView.setVisibility(VISIBLE);
            }
            if (arrowView != null) {
                arrowView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The id check means only the attention view triggers onAttentionClick, and only when a
        // listener is set.
        if(v.getId() == ViewIds.little_video_attention){
            if(listener!=null){
                listener.onAttentionClick();
            }
        }
    }

    public interface AttentionListener{
        void onAttentionClick();
    }

}
