/*
 * Binds one row of a follow or fan list: avatar, level icon, nickname, guard badge, new-follower
 * mark, signature or follow source, add time, live marker and follow button. Clicks are routed to
 * RelationActionListener. Three flags change a row. showTime swaps the signature for the follow
 * source, hides the level and badge, and shows add_time. checkable enables long press and the
 * checkbox. selectMode swaps the follow button for the checkbox and toggles the item's is_checked.
 * The setters only store each flag, so rows show the change only when they are bound again.
 */
package com.iqiyi.ishow.usercenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.UserCenterRelation;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.List;

import app.account2.ServiceConfig;
import app.widget.ListItemHolder;
import app.widget.SimpleListAdapter;
import app.device4.IconFlags;
import app.log10.DrawableUtils;

public class UserRelationAdapter extends SimpleListAdapter {
	/**
	 * 是否处于选择模式
	 */
    public boolean selectMode = false;
	/**
	 * 是否支持勾选（长按进入选择模式）
	 */
    public boolean checkable = false;
	/**
	 * 是否展示日期
	 */
    public boolean showTime = false;
    public Context context;
    public List<UserCenterRelation.UserRelationPerson> relations;

    /**
     * Must be set through setListener before rows are tapped, because the follow and row click
     * handlers call it without a null check.
     */
    public RelationActionListener listener;

	public UserRelationAdapter(Context context, List<UserCenterRelation.UserRelationPerson> relationList, int layoutId) {
		super(context, relationList, layoutId);
        this.relations = relationList;
        this.context = context;
	}

	@Override
	public void bindView(ListItemHolder holder, int position, Object item) {
        View view = holder.getConvertView();
        RelativeLayout relationll = (RelativeLayout) view.findViewById(R.id.user_center_relation_layout);
        final SimpleDraweeView userRelationAvater = (SimpleDraweeView) view.findViewById(R.id.user_relation_avator);
        final SimpleDraweeView ivAnchorLevel = (SimpleDraweeView) view.findViewById(R.id.user_anchor_level);
        final SimpleDraweeView ivUserLevel = (SimpleDraweeView) view.findViewById(R.id.user_relation_level);
        TextView relationName = (TextView) view.findViewById(R.id.user_relation_name);
        final SimpleDraweeView relationGuard = (SimpleDraweeView) view.findViewById(R.id.user_relation_guard_image);
        TextView relationTip = (TextView) view.findViewById(R.id.isnew_follower_tibs);
        View relationLive = view.findViewById(R.id.user_relation_live);
        TextView tvDesc = (TextView) view.findViewById(R.id.txt_prosign);
        RelativeLayout followLayout = (RelativeLayout) view.findViewById(R.id.user_relation_status);
        TextView followBtn = (TextView) view.findViewById(R.id.user_relation_status_do);
        TextView tvAddTime = (TextView) view.findViewById(R.id.txt_addtime);


        Object object = item;
        // Every item in the list has to be a UserRelationPerson for this cast to hold.
        UserCenterRelation.UserRelationPerson object1 = (UserCenterRelation.UserRelationPerson) object;
        final String userId = object1.user_id;

        //先设置默认头像再加载
        if (!TextUtils.isEmpty(object1.user_icon)) {
            userRelationAvater.setImageURI(Uri.parse(object1.user_icon));
        } else {
            userRelationAvater.setImageResource(R.drawable.person_avator_default);
        }
        //主播等级
        //如果是关注列表获取相信时间，则不展示等级
        if (!showTime && !TextUtils.isEmpty(object1.anchor_level)) {
            ivAnchorLevel.setVisibility(View.VISIBLE);
            String anchorLevel = StringUtils.buildImageUrl(IconFlags.anchorLevelUrl, object1.anchor_level);
            ivAnchorLevel.setImageURI(Uri.parse(anchorLevel));
            ivUserLevel.setVisibility(View.GONE);
        } else if (!showTime && !TextUtils.isEmpty(object1.charm_level)) {
            if (!TextUtils.isEmpty(object1.charm_icon)) {
                ivUserLevel.setImageURI(Uri.parse(object1.charm_icon));
            } else {
                // With a charm level but no charm icon, the view stays visible but shows only a
                // transparent colour.
                ivUserLevel.setImageResource(R.color.transparent);
            }
            ivAnchorLevel.setVisibility(View.GONE);
            ivUserLevel.setVisibility(View.VISIBLE);
        } else {
            // Both images are cleared as well as hidden, so a recycled row shows no stale icon.
            ivAnchorLevel.setImageResource(R.color.transparent);
            ivUserLevel.setImageResource(R.color.transparent);
            ivAnchorLevel.setVisibility(View.GONE);
            ivUserLevel.setVisibility(View.GONE);
        }

        //昵称
        if (TextUtils.isEmpty(object1.nick_name)) {
            relationName.setText("");
        } else {
            relationName.setText(object1.nick_name);
        }

        //守护等级
        String anchorLevelIndex = object1.badge_level;
        // The badge is hidden when showTime is set, or when badge_level is empty or "0" and
        // badge_icon is also empty. So level "0" with an empty icon hides it, while level "3" with
        // an empty icon, or level "0" with an icon, shows it.
        if (showTime || !(!TextUtils.isEmpty(anchorLevelIndex) && !"0".equals(anchorLevelIndex)) && TextUtils.isEmpty(object1.badge_icon)) {
            relationGuard.setImageResource(R.color.transparent);
            relationGuard.setVisibility(View.GONE);
        } else {
            relationGuard.setVisibility(View.VISIBLE);
            String badgeLevel = StringUtils.getFallbackIconUrl(anchorLevelIndex, object1.badge_icon);
            relationGuard.setImageURI(Uri.parse(badgeLevel));
        }

        //新关注
        relationTip.setVisibility(!TextUtils.isEmpty(object1.is_new) && "1".equals(object1.is_new) ? View.VISIBLE : View.GONE);

        //简介内容
        if (showTime) {
            tvDesc.setText(getFollowFromText(object1.follow_from));
        } else {
            tvDesc.setText(TextUtils.isEmpty(object1.signature) ? "TA很懒,没有写签名哟" : object1.signature);
        }

        //时间模块
        tvAddTime.setText(object1.add_time);
        // The text is set even when hidden, and it is shown only with showTime and a non-empty
        // add_time.
        DrawableUtils.setVisibilityCompat(tvAddTime, showTime && !TextUtils.isEmpty(object1.add_time));

        //直播
        DrawableUtils.setVisibilityCompat(relationLive, "1".equals(object1.is_live));

        //是否关注
        final String isFollow = object1.is_follow;
        // The logged-in user's own row gets no follow button.
        if (StringUtils.equalsNullable(object1.user_id, ServiceConfig.getInstance().getConSource().getUserId())) {
            //自己
            DrawableUtils.setVisibilityCompat(followBtn, false);
        } else {
            // is_follow "1" shows the grey mutual-follow label; any other value shows the plain
            // follow label.
            if ("1".equals(object1.is_follow)) {
                followBtn.setText("互相关注");
                followBtn.setBackgroundResource(R.drawable.bg_cccccc_radius_20);
                DrawableUtils.setVisibilityCompat(followBtn, true);
            } else {
                followBtn.setText("关注");
                followBtn.setBackgroundResource(R.drawable.bg_bd67ff_conner_20);
                DrawableUtils.setVisibilityCompat(followBtn, true);
            }
        }
        // position, userId and isFollow are captured at bind time and passed back unchanged on
        // click.
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFollowClick(position, userId, isFollow);
            }
        });

        if (checkable) {
            final CheckBox relationCheckBox = (CheckBox) view.findViewById(R.id.user_relation_checkbox);
            // The checkbox is restored from the item's is_checked, so a choice survives recycling.
            relationCheckBox.setChecked(object1.is_checked);
            if (selectMode) {
                relationCheckBox.setVisibility(View.VISIBLE);
                followLayout.setVisibility(View.GONE);
            } else {
                followLayout.setVisibility(View.VISIBLE);
                relationCheckBox.setVisibility(View.GONE);
            }
            // Reports only when not already in select mode, so the selectMode sent is always
            // false. Returning true consumes the long press, so the row's click does not fire as
            // well.
            relationll.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!selectMode && listener != null) {
                        listener.onLongPress(userId, selectMode);
                    }
                    return true;
                }
            });
            relationll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the item's flag and the checkbox together so they stay in step across
                    // rebinds. The listener is still told about the click, with selectMode true.
                    if (selectMode) {
                        if (object1 != null && relationCheckBox != null) {
                            if (object1.is_checked) {
                                object1.is_checked = false;
                                relationCheckBox.setChecked(false);
                            } else {
                                object1.is_checked = true;
                                relationCheckBox.setChecked(true);
                            }
                        }
                    }
                    listener.onRelationClick(userId, selectMode, StringUtils.equalsNullable("1", object1.is_live));
                }
            });
        } else {
            // Rows that are not checkable always report selectMode as false.
            relationll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRelationClick(userId, false, StringUtils.equalsNullable("1", object1.is_live));
                }
            });
        }

    }

    /**
     * Codes 1 to 5 map to a specific follow source. 0 and any other value fall back to the generic
     * "followed you" text. For example, 2 gives the live-room text and 7 gives the generic one.
     */
    public final String getFollowFromText(int from) {
        switch (from) {
            case 0:
                break;
            case 1:
                return "通过小视频关注了你";
            case 2:
                return "通过直播间关注了你";
            case 3:
                return "通过动态关注了你";
            case 4:
                return "通过个人空间关注了你";
            case 5:
                return "通过私信关注了你";
            default:
                break;
        }
        return "关注了你";
    }

    public interface RelationActionListener {
        void onRelationClick(String userId, boolean selectMode, boolean isLive);

        void onFollowClick(int position, String userId, String isFollow);

        void onLongPress(String userId, boolean selectMode);
    }

    public void setListener(RelationActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flag; rows change on their next bind.
     */
    public void setSelectMode(boolean mode) {
        this.selectMode = mode;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }
}
