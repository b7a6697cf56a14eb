/*
 * Shows the top three guards of a live room in three fixed slots. Each slot has a circular avatar,
 * a decorative frame, a nickname, a guard count and an expiry text. The constructor inflates the
 * layout; initViews finds each child, configures the image hierarchies and binds all three slots
 * empty so placeholders appear first. Callers fill slots through bindItem with positions 0 to 2.
 * Avatar taps go to the listener set with setOnItemClickListener, along with the bound item and
 * its slot index.
 */
package com.iqiyi.ishow.liveroom.audience;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.audience.LiveRoomAudiencePageList;
import com.iqiyi.ishow.liveroom.R;

import app.adapter.OnItemClickListener;
import app.util4.ImageUrls;
import image3.ImageHelper;

public class LiveRoomGuardTopView extends FrameLayout {

    /**
     * Slots 1, 2 and 3 correspond to bindItem positions 0, 1 and 2.
     */
    public LinearLayout top1Layout, top2Layout, top3Layout;
    public SimpleDraweeView top1Icon, top1Frame, top2Icon, top2Frame, top3Icon, top3Frame;
    public TextView top1NickName, top2NickName, top3NickName, top1ExpireDate, top2ExpireDate, top3ExpireDate, top1GuardNum, top2GuardNum, top3GuardNum;

    /**
     * Read when an avatar is tapped, not when it is bound, so it can be set before or after
     * bindItem.
     */
    public OnItemClickListener<LiveRoomAudiencePageList.ItemsBean> itemClickListener;

    public LiveRoomGuardTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomGuardTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.view_live_room_guard_top,this);
        initViews(view);
    }

    /**
     * view is the inflated root, which is this view, because inflate attaches the layout to it.
     */
    public final void initViews(View view) {
        if (view == null) {
            return;
        }

        top1Layout = view.findViewById(R.ViewIds.ll_top1);
        top1Icon = view.findViewById(R.ViewIds.sdv_icon_top1);
        top1Frame = view.findViewById(R.ViewIds.sdv_frame_top1);
        top1NickName = view.findViewById(R.ViewIds.sdv_nick_name_top1);
        top1GuardNum = view.findViewById(R.ViewIds.sdv_guard_num_top1);
        top1ExpireDate = view.findViewById(R.ViewIds.sdv_exp_date_top1);

        top2Layout = view.findViewById(R.ViewIds.ll_top2);
        top2Icon = view.findViewById(R.ViewIds.sdv_icon_top2);
        top2Frame = view.findViewById(R.ViewIds.sdv_frame_top2);
        top2NickName = view.findViewById(R.ViewIds.sdv_nick_name_top2);
        top2GuardNum = view.findViewById(R.ViewIds.sdv_guard_num_top2);
        top2ExpireDate = view.findViewById(R.ViewIds.sdv_exp_date_top2);

        top3Layout = view.findViewById(R.ViewIds.ll_top3);
        top3Icon = view.findViewById(R.ViewIds.sdv_icon_top3);
        top3Frame = view.findViewById(R.ViewIds.sdv_frame_top3);
        top3NickName = view.findViewById(R.ViewIds.sdv_nick_name_top3);
        top3GuardNum = view.findViewById(R.ViewIds.sdv_guard_num_top3);
        top3ExpireDate = view.findViewById(R.ViewIds.sdv_exp_date_top3);

        // Avatars are cropped to circles while frames keep their shape; both are fitted inside
        // their bounds.
        GenericDraweeHierarchy top1IconHierarchy = top1Icon.getHierarchy();
        top1IconHierarchy.setRoundingParams(RoundingParams.asCircle());
        top1IconHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        top1Frame.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        GenericDraweeHierarchy top2IconHierarchy = top2Icon.getHierarchy();
        top2IconHierarchy.setRoundingParams(RoundingParams.asCircle());
        top2IconHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        top2Frame.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        GenericDraweeHierarchy top3IconHierarchy = top3Icon.getHierarchy();
        top3IconHierarchy.setRoundingParams(RoundingParams.asCircle());
        top3IconHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        top3Frame.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        // Binding null puts every slot in the placeholder state before any data arrives.
        bindItem(0, null);
        bindItem(1, null);
        bindItem(2, null);
    }

    /**
     * A position outside 0–2 does nothing. A null item resets the avatar and the nickname, and
     * clears the frame, guard count, expiry text and click listener, restoring full opacity.
     */
    public void bindItem(int position, LiveRoomAudiencePageList.ItemsBean item) {
        // The three branches match except for the slot views and the index reported to the
        // listener.
        if (position == 0) {
            if (item == null) {
                ImageHelper.displayResource(top1Icon, R.drawable.blank_avatar);
                resetSlot(top1Icon, top1Frame, top1GuardNum, top1ExpireDate, top1Layout);
                top1NickName.setText("虚位以待");
            } else {
                // userIcon goes through ImageUrls.toFullUrl, while guard_icon below is displayed
                // as given.
                ImageHelper.displayUrl(top1Icon, ImageUrls.toFullUrl(item.userIcon));
                // The listener captures item, so a later bindItem call for this slot replaces it
                // and the old item is no longer reported.
                top1Icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(LiveRoomGuardTopView.this ,v, item, 0);
                    }
                });
                ImageHelper.displayUrl(top1Frame, item.guard_icon);
                // The count shows only when rank_score is non-empty; a null or empty score hides
                // it. The view itself is null-checked here and in resetSlot.
                if (!TextUtils.isEmpty(item.rank_score) && top1GuardNum != null) {
                    top1GuardNum.setText(item.rank_score);
                    top1GuardNum.setVisibility(VISIBLE);
                } else {
                    if (top1GuardNum != null)
                        top1GuardNum.setVisibility(GONE);
                }
                top1NickName.setText(item.nickName);
                top1ExpireDate.setText(item.expireText);

                // Only the exact string "1" counts as online; any other value, including null,
                // dims the slot to 0.6 opacity.
                boolean isOnline = "1".equals(item.isOnline);
                top1Layout.setAlpha(isOnline ? 1f : 0.6f);
            }
        } else if (position == 1) {
            if (item == null) {
                ImageHelper.displayResource(top2Icon, R.drawable.blank_avatar);
                resetSlot(top2Icon, top2Frame, top2GuardNum, top2ExpireDate, top2Layout);
                top2NickName.setText("虚位以待");
            } else {
                ImageHelper.displayUrl(top2Icon, ImageUrls.toFullUrl(item.userIcon));
                top2Icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(LiveRoomGuardTopView.this, v, item, 1);
                    }
                });
                ImageHelper.displayUrl(top2Frame, item.guard_icon);
                if (!TextUtils.isEmpty(item.rank_score) && top2GuardNum != null) {
                    top2GuardNum.setText(item.rank_score);
                    top2GuardNum.setVisibility(VISIBLE);
                } else {
                    if (top2GuardNum != null)
                        top2GuardNum.setVisibility(GONE);
                }
                top2NickName.setText(item.nickName);
                top2ExpireDate.setText(item.expireText);

                boolean isOnline = "1".equals(item.isOnline);
                top2Layout.setAlpha(isOnline ? 1f : 0.6f);
            }
        } else if (position == 2) {
            if (item == null) {
                ImageHelper.displayResource(top3Icon, R.drawable.blank_avatar);
                resetSlot(top3Icon, top3Frame, top3GuardNum, top3ExpireDate, top3Layout);
                top3NickName.setText("虚位以待");
            } else {
                ImageHelper.displayUrl(top3Icon, ImageUrls.toFullUrl(item.userIcon));
                top3Icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(LiveRoomGuardTopView.this, v, item, 2);
                    }
                });
                ImageHelper.displayUrl(top3Frame, item.guard_icon);
                if (!TextUtils.isEmpty(item.rank_score) && top3GuardNum != null) {
                    top3GuardNum.setText(item.rank_score);
                    top3GuardNum.setVisibility(VISIBLE);
                } else {
                    if (top3GuardNum != null)
                        top3GuardNum.setVisibility(GONE);
                }
                top3NickName.setText(item.nickName);
                top3ExpireDate.setText(item.expireText);

                boolean isOnline = "1".equals(item.isOnline);
                top3Layout.setAlpha(isOnline ? 1f : 0.6f);
            }
        }
    }

    /**
     * Used by each empty branch. A null controller removes the previous frame image, and alpha 1
     * undoes offline dimming.
     */
    private void resetSlot(SimpleDraweeView icon, SimpleDraweeView frame, TextView guardNum, TextView expireDate, LinearLayout layout) {
        icon.setOnClickListener(null);
        frame.setController(null);
        if (guardNum != null)
            guardNum.setVisibility(GONE);
        expireDate.setText("");
        layout.setAlpha(1f);
    }

    public void setOnItemClickListener(OnItemClickListener<LiveRoomAudiencePageList.ItemsBean> listener) {
        this.itemClickListener = listener;
    }
}
