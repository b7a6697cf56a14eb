/*
 * Shows a tip about followed rooms: an avatar, a status frame and a text line, inflated into this
 * frame and hidden until something makes it visible. setupLayoutParams places it in a
 * RelativeLayout parent, right-aligned above a given sibling, with its right margin from
 * calcRightMargin. hideRunnable does not hide the view itself; it sends a NotificationCenter
 * message. Detaching cancels any pending post of it and stops the portrait animation.
 */
package com.iqiyi.ishow.followtips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.ishow.view.ImageCircleView;

import app.widget.DensityUtils;

import java.util.Locale;

import app.notify.NotificationCenter;

import app.config6.RuntimeUtils;

/**
 * Description: 关注房间消息提示界面
 */
public class FollowTipsView extends FrameLayout {

    //头像
    public ImageCircleView portraitView;
    //头像状态
    public FrameLayout statusView;
    //提示内容
    public TextView contentView;


    public FollowTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //00- 便于在布局中找到控件
        LayoutInflater utils = LayoutInflater.from(context);
        // Attaching to this view adds the children before the findViewById calls below, so they
        // resolve.
        utils.inflate(R.layout.view_follow_tips, this, true);

        //01- 初始化界面
        setBackgroundResource(R.drawable.follow_tips_living);
        portraitView = (ImageCircleView) findViewById(R.id.portrait);  //头像
        contentView = (TextView) findViewById(R.id.content);  //提示内容
        statusView = (FrameLayout) findViewById(R.id.status);

        setVisibility(GONE);  //初始状态默认隐藏
    }

    private void setCurrentLive(int count) {
        // Three text cases: 10 or more uses a fixed string, 1 to 9 formats the count (3 gives the
        // formatted text with 3), and zero or negative uses the empty-state string.
        if (count >= 10) {
            contentView.setText(getContext().getResources().getString(R.string.follow_tips_live_ten_more));
        } else if (count >= 1) {
            contentView.setText(String.format(Locale.CHINA, getContext().getResources().getString(R.string.follow_tips_live_ten_less), count));
        } else {
            contentView.setText(getContext().getResources().getString(R.string.follow_tips_live_non));
        }
    }

    //计算终点位置
    public final int calcRightMargin(int width) {
        // Integer math truncates at each step: a 1080 screen gives 216, then 432, 108 and 324, and
        // a width of 200 then yields 224.
        return (DimenUtils.getScreenWidth(getContext()) / 5) * 2 / 4 * 3 - width / 2;
    }

    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            NotificationCenter.getInstance().notifyObservers(2046);
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        //01- stop animation
        if (portraitView != null) {
            portraitView.clearAnimation();
        }

        //02- remove callbacks
        removeCallbacks(hideRunnable);
    }

    /**
     * 动态设置布局
     *
     * @param id 依赖的ID
     */
    public void setupLayoutParams(int id) {

        // These params only take effect when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(getContext(), 124.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ABOVE, id);
        // A negative bottom margin pulls the tip down over the anchor view, by less in debug
        // builds than in release builds.
        if (RuntimeUtils.getDebugBuild()) {
            params.bottomMargin = DensityUtils.dp2px(getContext(), -9.0F);
        } else {
            params.bottomMargin = DensityUtils.dp2px(getContext(), -25.0F);
        }

        params.rightMargin = calcRightMargin(DensityUtils.dp2px(getContext(), 124.0F));

        setLayoutParams(params);
    }

}
