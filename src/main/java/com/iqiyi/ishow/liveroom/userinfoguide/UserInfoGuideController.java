/*
 * Shows a one-line guide banner in the live room, inflated lazily from a ViewStub. Type 0 prompts
 * the logged-in user about their nickname, and type 1 shows a three-part highlighted message built
 * around a name passed in args. Placement is computed in updateLayoutParams and applied to the
 * stub before inflation and to the inflated layout after it, so refreshLayout can run before or
 * after show. show needs UserInfoChangeControl's isPromptDue to be true. It then fills the text,
 * makes the layout visible and can arrange hideTask.
 */
package com.iqiyi.ishow.liveroom.userinfoguide;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.UserEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.widget.DensityUtils;

import app.dialog.UserInfoChangeControl;

import app.account2.ServiceConfig;

public class UserInfoGuideController {
    public ViewStub viewStub;
    /**
     * Null until the first successful show inflates the stub; every later show reuses the same
     * view.
     */
    public UserInfoGuideRelativeLayout guideLayout;
    public WeakHandler handler;
    /**
     * Read on each refreshLayout and also handed to the inflated layout, so its own
     * configuration-change relayout gets the same answer.
     */
    public UserInfoGuideRelativeLayout.GiftDialogChecker giftDialogChecker;

    public View.OnClickListener clickListener;
    public Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (guideLayout != null)
                guideLayout.setVisibility(View.GONE);
        }
    };

    public UserInfoGuideController(ViewStub vs, WeakHandler handler) {
        viewStub = vs;
        this.handler = handler;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    public void setGiftDialogChecker(UserInfoGuideRelativeLayout.GiftDialogChecker checker) {
        this.giftDialogChecker = checker;
    }

    public void refreshLayout() {
        // A missing checker counts as true, so with no checker the portrait guide gets the raised
        // bottomMargin of dpToPx(310).
        boolean dialogShowing = giftDialogChecker == null || giftDialogChecker.shouldShow();
        updateLayoutParams(dialogShowing);
    }

    /**
     * Builds a 244 x 46 dp box pinned to the parent's bottom-left. Landscape uses a 25 dp bottom
     * and 10 dp left margin and ignores shouldShow. Portrait uses an 8 dp left margin and a bottom
     * margin of 310 dp when shouldShow is true, else 57 dp.
     */
    public final void updateLayoutParams(boolean shouldShow) {
        // A null stub returns here even when guideLayout exists, because the context is taken from
        // the stub.
        if (viewStub == null) return;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(viewStub.getContext(), 244), DensityUtils
                .dpToPx(viewStub.getContext(), 46));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        Context context = viewStub.getContext();
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.bottomMargin = DensityUtils.dpToPx(context, 25);
            lp.leftMargin = DensityUtils.dpToPx(context, 10);
        } else {
            lp.leftMargin = DensityUtils.dpToPx(context, 8);
            if (shouldShow) {
                lp.bottomMargin = DensityUtils.dpToPx(context, 310);
            } else {
                lp.bottomMargin = DensityUtils.dpToPx(context, 57);
            }
        }
        // Before inflation the params go onto the stub, and ViewStub.inflate passes the stub's
        // params to the inflated view, so the first show already lands in place.
        if (guideLayout == null) {
            viewStub.setLayoutParams(lp);
        } else {
            guideLayout.setLayoutParams(lp);
        }
    }

    public void show(int type, long duration, Object... args) {
        // Nothing happens, not even inflation, unless a prompt is due.
        if (UserInfoChangeControl.getInstance().isPromptDue() == false) {
            return;
        }
        // Inflation happens once. The checker is passed on so the layout can redo this placement
        // itself on a configuration change.
        if (viewStub != null && guideLayout == null) {
            guideLayout = (UserInfoGuideRelativeLayout) viewStub.inflate();
            guideLayout.setGiftDialogShow(giftDialogChecker);
        }
        final Context context = guideLayout.getContext();
        switch (type) {
            // Type 0 needs a logged-in user with a non-blank nickname; each failed check returns
            // before the layout becomes visible.
            case 0:
                if (ServiceConfig.getInstance().getConSource().isLogin() == false) {
                    // 没有登录 不显示
                    return;
                }
                UserEntity userEntity = ServiceConfig.getInstance().getConSource().getUserEntity();
                if (userEntity == null) {
                    // 没有用户信息 不显示
                    return;
                }
                String user_name = userEntity.getNickName();
                if (StringUtils.isBlank(user_name)) {
                    // 没有用户名称，不显示
                    return;
                }
                // Switched off only after every check has passed, right before the guide appears.
                UserInfoChangeControl.getInstance().setEnabled(false);
                guideLayout.setOnClickListener(clickListener);
                // setUserName also posts the layout's own 5 s hideRunnable, and the text it writes
                // is replaced by setText on the next line.
                guideLayout.setUserName(user_name);
                // Two 12 sp spans: the formatted user_name_change string in white, followed by
                // qx_change in #00fff6.
                guideLayout.setText(StringUtils.buildSpannable
                        (context.getString(R.string.user_name_change, user_name),
                                DensityUtils.spToPx
                                        (context, 12),
                                Color.WHITE,
                                Typeface.DEFAULT,
                                context.getString(R.string.qx_change),
                                DensityUtils.spToPx
                                        (context, 12),
                                Color.parseColor("#00fff6"),
                                Typeface.DEFAULT));
                break;
            case 1:
                // Type 1 expects args[0] to be a String. It sits in #00fff6 between the fixed lead
                // and tail texts, which stay white.
                String nickName = (String) args[0];
                guideLayout.setText(StringUtils.buildSpannable
                        ("还有很多优质",
                                DensityUtils.spToPx
                                        (context, 12),
                                Color.WHITE,
                                Typeface.DEFAULT,
                                nickName,
                                DensityUtils.spToPx
                                        (context, 12),
                                Color.parseColor("#00fff6"),
                                Typeface.DEFAULT,
                                "主播~快来宠幸吧！",
                                DensityUtils.spToPx
                                        (context, 12),
                                Color.WHITE,
                                Typeface.DEFAULT));
                guideLayout.setOnClickListener(clickListener);
                break;
        }

        // Any other type skips both branches and only shows the layout with whatever text and
        // listener it already had.
        guideLayout.setVisibility(View.VISIBLE);

        // hideTask is arranged only with a handler and a positive duration. With 0, the guide
        // stays until something else hides it, such as the 5 s hideRunnable armed for type 0.
        if (handler != null && duration > 0) {
            handler.d(hideTask);
            handler.c(hideTask, duration);
        }
    }
}
