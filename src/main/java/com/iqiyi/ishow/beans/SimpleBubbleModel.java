/*
 * Bundles everything needed to show a text bubble anchored to a view in an activity: placement, y
 * offset and display duration. Callers should call check() before showing, since it rejects a
 * missing or finishing activity, a missing anchor, or blank text.
 */
package com.iqiyi.ishow.beans;

import android.app.Activity;
import android.view.View;

import com.iqiyi.ishow.utils.StringUtils;

public class SimpleBubbleModel {
    private Activity activity;
    private View anchorView;
    private String content;
    /**
     * Default gravity code, applied unless setGravity overrides it.
     */
    private int gravity = 1;
    private int yOffset = 0;//y轴偏移量

    /**
     * Default display time, used until setDuration changes it.
     */
    private int duration = 5000;//显示时长

    public SimpleBubbleModel(Activity activity, View anchorView, String content) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.content = content;
    }

    /**
     * All four conditions must hold. A finishing activity fails even when everything else is
     * present, and blank content is whatever StringUtils.isBlank rejects.
     */
    public boolean check() {
        return activity != null && !activity.isFinishing() && anchorView != null && !StringUtils.isBlank(content);
    }

    public Activity getActivity() {
        return activity;
    }

    public View getAnchorView() {
        return anchorView;
    }


    public String getContent() {
        return content;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getyOffset() {
        return yOffset;
    }

    public void setyOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
