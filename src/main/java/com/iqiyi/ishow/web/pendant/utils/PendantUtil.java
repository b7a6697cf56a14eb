/*
 * Static helpers for pendant views: one makes an image route the action string kept in its tag
 * when tapped, and the others turn a QXPluginEntity.Position into RelativeLayout rules and
 * margins. A position is anchored to a corner only when two adjacent sides among top, left, right
 * and bottom are positive and the opposite two are not; any other combination leaves params
 * unchanged. setClosePosition follows the same corner choice but shifts the left and bottom
 * margins by the pendant size less mCloseBtnParam.
 */
package com.iqiyi.ishow.web.pendant.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.ishow.web.model.QXPluginEntity;

import app.widget.DensityUtils;

import app.action.ActionRouter;

import app.log10.Logger2;

public class PendantUtil {
    /**
     * Offset in dp taken off the pendant's width or height when placing the close button; left 10
     * and width 60 give a left margin of 54dp.
     */
    public static final int mCloseBtnParam = 16;

    /**
     * Empty actions are ignored, and an action whose parsed URI has no path is logged and dropped;
     * anything else goes to ActionRouter with a null third argument.
     */
    private static void handleClickAction(final Context context, final String clickAction){
        if (TextUtils.isEmpty(clickAction)) {
            return;
        }
        if (TextUtils.isEmpty(Uri.parse(clickAction).getPath())) {
            Logger2.logError("PendantUtil handleAction", "actionType is IILegal");
            return;
        }
        ActionRouter.getInstance().handleAction(context, clickAction, null);
    }

    public static void setClickListener(final Context context, ImageView mImageView) {
        if (context == null || mImageView == null) {
            return;
        }
        if (mImageView.getContext() == null) {
            return;
        }
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is read from the tag at each tap, so the tag may be changed after
                // wiring; a tag that is not a String fails the cast.
                String clickAction = (String) mImageView.getTag();
                handleClickAction(context,clickAction);
            }
        });
    }

    /**
     * Worked case: top 20, left 10, width 60, right 0, bottom 0 matches the top-left branch,
     * giving a left margin of 10+60−16 = 54dp and a top margin of 20dp.
     */
    public static void setClosePosition(Context context, QXPluginEntity.Position position, RelativeLayout.LayoutParams params){
        if (position == null || params == null){
            return;
        }
        if (position.top > 0 && position.left > 0 && position.right <= 0 && position.bottom <= 0){
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.leftMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.left)+Float.valueOf(position.width)-mCloseBtnParam);
            params.topMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.top));
        }else if (position.top > 0 && position.left <= 0 && position.right > 0 && position.bottom <= 0){
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.rightMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.right));
            params.topMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.top));
        }else if (position.top <= 0 && position.left <= 0 && position.right > 0 && position.bottom > 0){
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.rightMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.right));
            params.bottomMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.bottom)+Float.valueOf(position.height)-mCloseBtnParam);
        }else if (position.top <= 0 && position.left > 0 && position.right <= 0 && position.bottom > 0){
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.leftMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.left)+Float.valueOf(position.width)-mCloseBtnParam);
            params.bottomMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.bottom)+Float.valueOf(position.height)-mCloseBtnParam);
        }
    }

    /**
     * Uses the same four corner tests as setClosePosition, but each margin is the raw position
     * value converted from dp; addRule adds to any rules already in params.
     */
    public static void setPosition(Context context, QXPluginEntity.Position position, RelativeLayout.LayoutParams params){
        if (position == null || params == null){
            return;
        }
        if (position.top > 0 && position.left > 0 && position.right <= 0 && position.bottom <= 0){
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.leftMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.left));
            params.topMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.top));
        }else if (position.top > 0 && position.left <= 0 && position.right > 0 && position.bottom <= 0){
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.rightMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.right));
            params.topMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.top));
        }else if (position.top <= 0 && position.left <= 0 && position.right > 0 && position.bottom > 0){
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.rightMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.right));
            params.bottomMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.bottom));
        }else if (position.top <= 0 && position.left > 0 && position.right <= 0 && position.bottom > 0){
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.leftMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.left));
            params.bottomMargin =  DensityUtils.dpToPx(context,Float.valueOf(position.bottom));
        }
    }

}
