/*
 * Renders one offline anchor card in a nearby-people list. Both constructors call initView, which
 * inflates a fixed layout and caches its child views before setData is ever called. setData fills
 * those views from a CardItem. The name is shown only when it is non-empty. The follow button
 * appears only when the item is not followed and its user id differs from the logged-in user's.
 * Tapping follow sends logged-out users to login; otherwise it sends a follow request whose
 * success hides the button and whose failure shows a toast, and it reports a click right away.
 */
package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;

import analytics.PingbackReporter;

import app.follow2.FollowRequests;

import app.util4.ToastHelper;

import image3.ImageHelper;
import image3.ImageOptions;

import app.account2.ServiceConfig;

public class NearbyOfflineCardView extends RelativeLayout {
    /**
     * Child views looked up once in initView; setData null-checks most of them, so a layout
     * lacking an id simply skips that part.
     */
    public SimpleDraweeView coverImage;
    public AppCompatTextView anchorName;
    public AppCompatTextView distance;
    public SimpleDraweeView followIcon;
    public AppCompatTextView offlineTip;


    public NearbyOfflineCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NearbyOfflineCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflating with this view as root attaches the layout's children directly here, so the
     * findViewById lookups that follow can find them.
     */
    public void initView(Context context) {
        inflate(context, R.layout.item_nearby_person_offline_card, this);
        coverImage = findViewById(R.id.iv_room_card_cover);
        anchorName = findViewById(R.id.tv_room_card_anchor_name);
        distance = findViewById(R.id.tv_diatance);
        followIcon = findViewById(R.id.sdv_follow);
        offlineTip = findViewById(R.id.offline_tip);
    }

    /**
     * A null item returns early and leaves the previous content in place. The cover shows a
     * placeholder while the 1x1 image loads.
     */
    public void setData(final CardItem item) {
        if (item == null) {
            return;
        }

        coverImage.getHierarchy().setPlaceholderImage(R.drawable.home_btn_pic_p23x);
        ImageHelper.displayUrl(coverImage, item.getRec_image_1x1());

        if (anchorName != null) {
            String name = item.getAnchorName();
            if (!TextUtils.isEmpty(name)) {
                anchorName.setVisibility(VISIBLE);
                anchorName.setText(name);
            } else {
                anchorName.setVisibility(GONE);
            }
        }
        if (distance != null) {
            distance.setText(item.getDistanceDesc());
        }

        if (followIcon != null) {
            // only show the follow button for anchors that are not followed and are not the current user
            if (item.getIs_follow() == 0 && !TextUtils.equals(item.getUserId(),
                    ServiceConfig.getInstance().getUserProvider().getUserId())) {
                // The icon image comes from a fixed remote address and is scaled to fit inside the
                // view.
                followIcon.setVisibility(VISIBLE);
                ImageHelper.displayUrlWithOptions(followIcon, "http://www.iqiyipic.com/ppsxiu/fix/sc/ic_fujin_guanzhu_3x.png", new ImageOptions.ImageOptionsBuilder()
                        .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
            } else {
                followIcon.setVisibility(GONE);
            }

            // The listener is attached even when the icon is GONE. It captures this item, so each
            // setData call replaces it with one bound to the new item.
            followIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to login and no follow request is made.
                    if (!ServiceConfig.getInstance().getUserProvider().isLogin()) {
                        ServiceConfig.getInstance().getActionProvider().toLogin(getContext());
                        return;
                    }
                    // Without a user id there is no one to follow, so the tap does nothing.
                    if (StringUtils.isEmpty(item.getUserId())) {
                        return;
                    }

                    // On success the icon is removed from this card; the null check guards the
                    // field inside the async callback.
                    FollowRequests.followUserSimple(item.getUserId(), 0, new ResponseCallback<FollowResultBean>() {
                        @Override
                        public void response(FollowResultBean response) {
                            if (followIcon != null) {
                                followIcon.setVisibility(GONE);
                            }
                        }
                    }, new ErrorCallback() {
                        @Override
                        public void error(Throwable t) {
                            // On failure only a toast is shown; the icon stays visible, so the
                            // user can tap again.
                            ToastHelper.showText("关注失败");
                        }
                    });
                    // The click is reported as soon as the request is issued, before its result is
                    // known.
                    PingbackReporter.sendClickWithAnchor("near_people", "live_history", "follow", item.getUserId());

                }
            });
        }

        // The offline tip text is set as given, including when it is empty.
        if (offlineTip != null) {
            offlineTip.setText(item.getOfflineTip());
        }

    }
}
