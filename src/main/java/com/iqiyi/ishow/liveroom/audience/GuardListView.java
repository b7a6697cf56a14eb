/*
 * Shows the live room's guard list, plus a bottom bar with the viewer's own guard status. bindList
 * replaces the items on each call and builds a ContributionItemAdapter when the list is non-empty.
 * It fills the bottom bar from guardInfo and guardAction according to login state and flag, and
 * may queue a one-time tip bubble over the right action button. While attached, the view observes
 * 2165 and also 2319 if the user was logged out at attach time; either notification leads to
 * reload(1). Detaching unregisters both, calls the handler and dismisses any open tip.
 */
package com.iqiyi.ishow.liveroom.audience;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.badoo.mobile.WeakHandler;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.iqiyi.ishow.beans.audience.LiveRoomAudiencePageList;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.BubblePopupBuilder;
import com.iqiyi.ishow.view.BubbleToast;
import com.iqiyi.ishow.view.ImageCircleView;

import app.adapter.BaseAdapter2;
import app.adapter.OnItemClickListener;
import audience.contribution.ContributionItemAdapter;
import app.widget.DensityUtils;
import image3.ImageHelper;
import image3.ImageOptions;
import imageloader.ImageLoader2;
import app.notify.NotificationCenter;
import device.util.PreferenceStore;
import app.liveroom.mic.ProfileAbsCardDialog;
import app.liveroom3.GiftItem2;
import app.account2.ServiceConfig;
import app.log10.DrawableUtils;
import app.util4.ImageUrls;

public class GuardListView extends LiveRoomBaseAudienceView implements NotificationCenter.Observer {

    public View bottomUserInfo;

    public TextView leftActionText;
    public SimpleDraweeView leftActionIcon;

    public TextView rightActionText;
    public ImageCircleView avatarView;
    public SimpleDraweeView nobleFrameIcon;
    public TextView nickNameText;
    public SimpleDraweeView guardTagIcon;
    public SimpleDraweeView nobleTagIcon;
    public SimpleDraweeView charmTagIcon;
    public TextView descText;

    /**
     * Sent along with notification 2234 when a guard row is tapped.
     */
    public ProfileAbsCardDialog.DismissListener listener;

    public BaseAdapter2 guardAdapter;

    /**
     * Receives the tip runnable and the reload runnables.
     */
    public WeakHandler handler = new WeakHandler();
    /**
     * The tip bubble last built by showGuardTip, dismissed on detach and on any click that reaches
     * onClick.
     */
    public BubblePopupBuilder guardTipPopup;
    /**
     * Used only to check that page index 1 is current before showing the tip. When it is null, the
     * tip is skipped.
     */
    public ViewPager viewPager;

    public GuardListView(Context context, GiftItem2 liveItem, String catalogueId, boolean isLandscape, int openRoomAt, ProfileAbsCardDialog.DismissListener listener, ViewPager viewPager) {
        super(context, liveItem, catalogueId, isLandscape, openRoomAt);
        this.listener = listener;
        this.viewPager = viewPager;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.view_live_room_guard_list;
    }

    @Override
    public void initView() {
        super.initView();
        leftActionText = findViewById(R.id.tv_left_action);
        leftActionIcon = findViewById(R.id.icon_left_action);
        bottomUserInfo = findViewById(R.id.rl_bottom_user_info);
        avatarView = findViewById(R.id.iv_avatar);
        nobleFrameIcon = findViewById(R.id.sdv_noble_frame);
        rightActionText = findViewById(R.id.tv_right_action);
        nickNameText = findViewById(R.id.tv_nick_name);
        guardTagIcon = findViewById(R.id.iv_guard_tag);
        nobleTagIcon = findViewById(R.id.iv_noble_tag);
        charmTagIcon = findViewById(R.id.iv_charm_tag);
        descText = findViewById(R.id.tv_desc);
    }

    @Override
    public void bindList(LiveRoomAudiencePageList list) {
        // A missing leftAction or an empty title gives an empty label, and the icon loads only
        // when leftAction exists.
        leftActionText.setText(list.leftAction != null && !StringUtils.isEmpty(list.leftAction.title) ? list.leftAction.title : "" );
        if (list.leftAction != null) {
            ImageHelper.displayUrlWithOptions(leftActionIcon, list.leftAction.pic, new ImageOptions.ImageOptionsBuilder().setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        }
        // The right button shows only when guardAction is present. Its clicks reach onClick, which
        // runs the base handling and closes the tip.
        rightActionText.setVisibility(list.guardAction == null ? View.GONE : View.VISIBLE);
        rightActionText.setOnClickListener(this);
        if (list.guardAction != null && list.guardAction.actionBean != null) {
            // The inherited sourceType takes the guard action's actionType whenever one is given.
            sourceType = list.guardAction.actionBean.actionType;
        }
        // Replaces the inherited items on every bind instead of appending to them.
        items = list.items;
        if (items != null && items.size() > 0) {
            // Every non-empty bind creates a new adapter and a new layout manager.
            guardAdapter = new ContributionItemAdapter(getContext(), R.layout.item_liveroom_guard_new, items);
            guardAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, Object data, int position) {
                        // Closes the surrounding dialog first, then dispatches 2234 with the
                        // tapped user's id and listener. A row with an empty userId only closes
                        // the dialog.
                        if (dialogCloseListener != null) {
                            dialogCloseListener.close();
                        }
                        LiveRoomAudiencePageList.ItemsBean bean = (LiveRoomAudiencePageList.ItemsBean) data;
                        String userId = bean.userId;
                        if (!TextUtils.isEmpty(userId)) {
                            NotificationCenter.getInstance().dispatch(2234, userId, listener);
                        }
                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, Object data, int position) {
                    return false;
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(guardAdapter);
        } else if (guardAdapter == null || guardAdapter.getItemCount() == 0) {
            emptyStateView.setVisibility(View.VISIBLE);
            emptyStateView.setEmptyImageView("https://cdn.example/images/img_kong_guanzhu.png");
            emptyStateView.setEmptyText("房间没有守护\n快成为守护TA的第一人吧~");
        }

        if (ServiceConfig.getInstance().getUserAccount().isLoggedIn()) {
            // The bar needs flag unset and guardInfo present; otherwise it is hidden.
            if (!flag && list.guardInfo != null) {
                bottomUserInfo.setVisibility(View.VISIBLE);

                // Uses the default photo both while loading and on error, and crops the avatar to
                // a circle.
                ImageLoader2.with(getContext())
                        .load(ImageUrls.resolveUrl(list.guardInfo.userIcon))
                        .placeholder(R.drawable.default_user_photo_man)
                        .error(R.drawable.default_user_photo_man)
                        .circleCrop()
                        .into(avatarView);

                if (!TextUtils.isEmpty(list.guardInfo.noble_frame_icon)) {
                    DrawableUtils.setVisibilityCompat(nobleFrameIcon, true);
                    ImageHelper.displayUrlWithOptions(nobleFrameIcon, list.guardInfo.noble_frame_icon, new ImageOptions.ImageOptionsBuilder().setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
                } else {
                    DrawableUtils.setVisibilityCompat(nobleFrameIcon, false);
                }

                // Names longer than 8 characters are cut to their first 7. A 9-character name
                // shows 7 characters, an 8-character one stays whole, and a null or empty name
                // becomes empty.
                String nickName = !TextUtils.isEmpty(list.guardInfo.nickName) ? list.guardInfo.nickName.length() > 8 ?
                        list.guardInfo.nickName.substring(0,7) : list.guardInfo.nickName : "";
                nickNameText.setText(nickName);
                descText.setText(list.guardInfo.expireText);
                if (!TextUtils.isEmpty(list.guardInfo.nobleIcon)) {
                    DrawableUtils.setVisibilityCompat(nobleTagIcon, true);
                    ImageHelper.displayUrlWithOptions(nobleTagIcon, list.guardInfo.nobleIcon,
                            new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
                } else {
                    DrawableUtils.setVisibilityCompat(nobleTagIcon, false);
                }
                if (!TextUtils.isEmpty(list.guardInfo.charm_icon)) {
                    DrawableUtils.setVisibilityCompat(charmTagIcon, true);
                    ImageHelper.displayUrlWithOptions(charmTagIcon, list.guardInfo.charm_icon, new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());

                } else {
                    DrawableUtils.setVisibilityCompat(charmTagIcon, false);
                }

                if (!TextUtils.isEmpty(list.guardInfo.guard_thumb_icon)) {
                    DrawableUtils.setVisibilityCompat(guardTagIcon, true);
                    ImageHelper.displayUrlWithOptions(guardTagIcon, list.guardInfo.guard_thumb_icon,
                            new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
                } else {
                    DrawableUtils.setVisibilityCompat(guardTagIcon, false);
                }
                // With no title, or no guardAction at all, the button shows the shouhuta string.
                if (list.guardAction != null) {
                    if (!TextUtils.isEmpty(list.guardAction.title)) {
                        rightActionText.setText(list.guardAction.title);
                    } else {
                        rightActionText.setText(R.string.shouhuta);
                    }
                    if (list.guardAction.actionBean != null) {
                        // Stores actionType and url as a JsonObject in the button's tag; nothing
                        // in this class reads it back.
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("actionType", list.guardAction.actionBean.actionType);
                        jsonObject.addProperty("url", list.guardAction.actionBean.url);
                        rightActionText.setTag(jsonObject);
                    }
                } else {
                    rightActionText.setText(R.string.shouhuta);
                }
            } else {
                DrawableUtils.setVisibilityCompat(bottomUserInfo, false);
            }
        } else {
            // Logged out: the bar still shows unless flag is set, with the default avatar and
            // fixed texts. The tag icons and the noble frame keep their earlier state.
            if (!flag) {
                bottomUserInfo.setVisibility(View.VISIBLE);

                avatarView.setImageResource(R.drawable.icon_user_default_avatar);
                nickNameText.setText("未登录");
                descText.setText("还未开通守护哦~快去守护TA吧");
                rightActionText.setText("登录");
            } else {
                DrawableUtils.setVisibilityCompat(bottomUserInfo, false);
            }
        }

        // The tip needs all four conditions: page index 1 is current, the bottom bar is visible,
        // guardAction.has_tip equals "1", and the SHOW_BUG_GUARD_TIP preference is not yet true.
        // showGuardTip sets that preference, so the tip appears at most once per preference store.
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 1 && bottomUserInfo.getVisibility() == View.VISIBLE) {
                if (list.guardAction != null && TextUtils.equals(list.guardAction.has_tip, "1") && !PreferenceStore.from(getContext()).getBoolean(SHOW_BUG_GUARD_TIP, false)) {
                    handler.c(showTipRunnable, 300);
                }
            }
        }
    }

    /**
     * Preference key recording that the tip was shown.
     */
    private static final String SHOW_BUG_GUARD_TIP = "SHOW_BUG_GUARD_TIP";
    // Shows the guard tip bubble above the right action button
    public Runnable showTipRunnable = new Runnable() {
        @Override
        public void run() {
            showGuardTip(rightActionText);
        }
    };

    /**
     * Returns early when there is no context or view, or when v has no window token because it is
     * not attached to a window. The preference is written only after the bubble is built, so an
     * early return leaves the tip pending for a later bind.
     */
    public void showGuardTip(View v) {
        if (getContext() == null)
            return;
        if (v == null)
            return;
        if (v.getWindowToken() == null)
            return;
        guardTipPopup = BubbleToast.createBubble(getContext(), true, v, 0, -4, 0, Color.parseColor("#CC000000"), new BubbleToast.BubbleShowListener() {
            @Override
            public void onShow(View view) {
                // Styles the content only when it is a TextView: 166 by 56 dp, 20 dp horizontal
                // and 8 dp vertical padding, centered, at most two lines of white 14sp text.
                if (!(view instanceof TextView)) {
                    return;
                }
                TextView floatView = (TextView) view;
                // Assumes the TextView's layout params are MarginLayoutParams; the cast throws if
                // they are not.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) floatView.getLayoutParams();
                layoutParams.width = DensityUtils.dpToPx(getContext(), 166);
                layoutParams.height = DensityUtils.dpToPx(getContext(), 56);
                floatView.setPadding(DensityUtils.dpToPx(getContext(), 20), DensityUtils.dpToPx(getContext(), 8),
                        DensityUtils.dpToPx(getContext(), 20), DensityUtils.dpToPx(getContext(), 8));
                floatView.setGravity(Gravity.CENTER);
                floatView.setMaxLines(2);
                floatView.setTextSize(14);
                floatView.setTextColor(Color.parseColor("#ffffff"));
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("守护权益全新升级了");
                builder.append("\n");
                builder.append("快来看看吧~");
                floatView.setText(builder);

            }
        }, Integer.MAX_VALUE);
        // Shifts the bubble 10 dp and its arrow 28 dp, converted to pixels for the screen density.
        guardTipPopup.setOffset(0, DensityUtils.dpToPx(getContext(), 10));
        guardTipPopup.setArrowOffset(DensityUtils.dpToPx(getContext(), 28));
        PreferenceStore.from(getContext()).putBoolean(SHOW_BUG_GUARD_TIP, true);
    }

    /**
     * 2319 is observed only if the user is logged out at the moment of attach; 2165 is always
     * observed.
     */
    public void registerListeners() {
        if (!ServiceConfig.getInstance().getUserAccount().isLoggedIn()) {
            NotificationCenter.getInstance().addObserver(this, 2319);
        }
        NotificationCenter.getInstance().addObserver(this, 2165);

    }

    /**
     * Removes both observers, whether or not 2319 was added.
     */
    public void unregisterListeners() {
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2165);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Both ids lead to reload(1), wrapped in a new runnable each time and given to the handler
        // together with 3000.
        if (id == 2319
                || id == 2165 ) {
            handler.c(new Runnable() {
                @Override
                public void run() {
                    reload(1);
                }
            }, 3000);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListeners();
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregisters before anything else so that no notification arrives during teardown; super
        // runs last.
        unregisterListeners();
        handler.e(null);
        if (guardTipPopup != null && guardTipPopup.isShowing()) {
            guardTipPopup.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Any click routed here, such as one on the right action button, closes a visible tip.
        super.onClick(v);
        if (guardTipPopup != null && guardTipPopup.isShowing()) {
            guardTipPopup.dismiss();
        }
    }
}
