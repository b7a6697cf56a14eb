/*
 * Inflates a layout holding one drawee view and loads a URL into it. In landscape the load is
 * given a 200 dp square size and placeholder and failure resources; portrait uses the builder's
 * defaults.
 */
package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import image3.ImageHelper;
import image3.ImageOptions;

/**
 * 观看直播半屏幕观看时显示的视图
 * */
public class HalfScreenMaskView extends RelativeLayout {

    private SimpleDraweeView backgroundView;

    public HalfScreenMaskView(Context context, AttributeSet attrs) {
        // Delegates with a zero default style, so both constructors inflate and look up the view.
        this(context, attrs,0);
    }

    public HalfScreenMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.view_half_screen_mask,this,true);
        initViews();
    }

    private void initViews() {
        backgroundView = findViewById(R.ViewIds.sv_bg);
    }

    public void setImage(String url,boolean isLandScape){
        ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
        // The 200 dp size is converted to pixels for this context, and both placeholder and
        // failure use resource id 24 as given.
        if(isLandScape){
            int size = DensityUtils.dpToPx(getContext(),200);
            builder.setWidth(size);
            builder.setHeight(size);
            builder.setPlaceholderResId(24);
            builder.setFailureResId(24);
        }

        ImageOptions options = builder.build();
        ImageHelper.displayUrlWithOptions(backgroundView,url,options);
    }
}
