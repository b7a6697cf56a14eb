package com.iqiyi.melmetor.live.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.melmetor.R;

import app.widget.DensityUtils;

public class TitleTimesTipView extends RelativeLayout {

    public ImageView arrowView;
    public TextView titleTipView;

    public TitleTimesTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleTimesTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.title_times_tips_view, this);
        arrowView = (ImageView) findViewById(R.id.solid_arrow);
        titleTipView = (TextView) findViewById(R.id.title_tip);
    }

    public void setArrowLeftMargin(int margin) {

        RelativeLayout.LayoutParams params = (LayoutParams) arrowView.getLayoutParams();
        params.setMargins(DensityUtils.dpToPx(getContext(), margin), 0, 0, 0);
        arrowView.setLayoutParams(params);
    }
}
