/*
 * Runs the live-room feeding feature. It loads or creates the feed for the current room and
 * anchor, then shows the current level in a FeedBottomView that it holds only through a weak
 * reference. It also listens for notifications 3016 and 3017, which carry a
 * ChatMessageFeedProgress: each one plays a gift effect overlay, and when the action was the
 * current user's own, it also refreshes the feed and shows a treasure chest. The constructor
 * registers the observers and reset() unregisters them, so every controller needs a matching
 * reset(). When logged in, updateRoom goes through fetchFeedInfo, which falls back to createFeed
 * on code E00001; both reach the bottom view via applyFeedEntity and showFeedLevel.
 */
package com.iqiyi.ishow.liveroom.feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.iqiyi.ishow.beans.chat.ChatMessageFeedProgress;
import com.iqiyi.ishow.beans.feed.FeedAnchorEntity;
import com.iqiyi.ishow.beans.feed.FeedEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.BubblePopupBuilder;

import app.notify.NotificationCenter;

import app.net2.ResultMapper;

import app.net2.ApiHolder;

import app.widget.DensityUtils;

import analytics.PingbackReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util4.AppUtils;
import app.util4.ToastHelper;

import app.net3.ResponseCallback;

import outcome.ApiResponse;

import app.log10.DrawableUtils;

import app.log3.Logger2;

import app.account2.ServiceConfig;

import app.action.ActionRouter;

import dialog.FeedTreasureChestDialog;

import app.imageresize.ResizingControllerListener;
import app.imageresize.NoOpAnimationListener;

import image3.ImageHelper;
import image3.ImageOptions;

import retrofit2.Response;

/**
 * Feed控制器
 */
public class FeedController implements FeedBottomView.FeedItemStateListener, NotificationCenter.Observer {
    /**
     * Prefix for the error logs written by each network callback.
     */
    public final String tag = "FeedController";
    public FragmentActivity activity;
    public RelativeLayout container;
    public FeedEntity feedEntity;
    public String roomId;
    public String anchorUid;
    /**
     * Created on the first showEffect and reused afterwards; once added to the container it stays
     * there and is only hidden between effects.
     */
    public SimpleDraweeView effectView;
    /**
     * 是否显示feed
     */
    public boolean showFeed = true;
    /**
     * Last level shown, kept so that bindView can replay it onto a newly bound view; a later reset
     * does not clear it.
     */
    public FeedEntity.FeedLevelEntity feedLevel;
    /**
     * Set to 0 by applyFeedEntity even when no level ends up shown, and set by showFeedLevel
     * before its own checks.
     */
    public int levelIndex;
    /**
     * Margin that keeps the effect overlay 54dp above the container's bottom edge.
     */
    public final int bottomMarginPx;
    /**
     * 100dp, used as both width and height for the animated (3017) effect, which makes it square.
     */
    public final int wideWidth;
    /**
     * 150dp width for the non-animated (3016) effect, which is paired with a 242dp height.
     */
    public final int narrowWidth;
    /**
     * Inflated on the first reward and added to the container at full size; later rewards reuse
     * it.
     */
    public View treasureChestView;
    /**
     * Starts at -1 and is changed only through setFeedState; a value of 0 makes fetchFeedInfo skip
     * its request.
     */
    public int feedState = -1;
    public int getFeedState() {
        return feedState;
    }

    public void setFeedState(int feedState) {
        this.feedState = feedState;
    }

    /**
     * The dp conversions need a non-null activity. Notification observers are registered here
     * already, so callers must call reset() when finished.
     */
    public FeedController(FragmentActivity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
        bottomMarginPx = DensityUtils.dp2px(activity, 54);
        wideWidth = DensityUtils.dp2px(this.activity, 100f);
        narrowWidth = DensityUtils.dp2px(this.activity, 150);
        registerNotifications();
    }

    @Override
    public void onItemClick(FeedBottomView view, int levelIndex, String levelId) {
        if (!ServiceConfig.getInstance().getUserCenter().isLogin()) {
            ServiceConfig.getInstance().getRouter().toLogin(activity);
            return;
        }

        if (feedEntity == null) {
            return;
        }

        // With no bound view this check is skipped, and the choice falls to the levelIndex test
        // below.
        if (getBottomView() != null && !getBottomView().isComplete()) {//没有完成所有的等级
            openFeedAction(feedEntity, view.getCountDownTime());
            return;
        }
        if (-1 == levelIndex) {
            openFeedAction(feedEntity, view.getCountDownTime());
        } else {
            int levelNum = levelIndex + 1;
            PingbackReporter.sendClick("room", "room_twts0" + levelNum, "room_twts0" + levelNum + "_twdj");
            requestFeedAnchor(feedEntity.feedingId, levelId);
        }
    }

    @Override
    public void onStateChanged(int levelIndex) {
        int levelNum = levelIndex + 1;
        List<Map<String, String>> batch = new ArrayList<>();
        Map<String, String> pingbackParams = new HashMap<>();
        pingbackParams.put("t", "22");//type
        pingbackParams.put("rpage", "room");
        pingbackParams.put("block", "room_twts0" + levelNum);
        // The common params have to be merged into the map before it is batched, because the batch
        // is sent as built.
        PingbackReporter.addCommonParams(pingbackParams);
        batch.add(pingbackParams);
        PingbackReporter.sendBlockBatch(batch);
    }

    public void bindView(FeedBottomView bottomView) {
        // The reference is stored even for null, so passing null unbinds the previous view without
        // resetting it.
        bottomViewRef = new WeakReference<>(bottomView);
        if (bottomView == null) {
            return;
        }
        // The new view is cleared first and then rebound with the cached level, with no animation,
        // so a rebind after rotation or recreation shows the same level statically.
        resetBottomView();
        bottomView.setOnFeedItemStateListener(this);
        if (this.feedLevel != null) {
            bottomView.bind(levelIndex, this.feedLevel, false);
        }
    }

    /**
     * 创建feed
     */
    public void createFeed(final boolean showAnim) {
        ApiHolder.getInstance().getService(QXApi.class).createLiveFeed(roomId, anchorUid).enqueue(new ResponseCallback<ApiResponse<FeedEntity>>() {
            @Override
            public void onSuccess(Response<ApiResponse<FeedEntity>> response) {
                ResultMapper.Result result = ResultMapper.fromResponse(response);
                if (!result.success) {
                    return;
                }
                applyFeedEntity(response.body().getData(), showAnim);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger2.logError(tag, "createLiveFeed##onFailure: " + (throwable != null ? throwable.getMessage() : "unknown"));
            }
        });


    }

    public void refreshFeed() {
        // The only fetch path in this class that asks for the level animation.
        fetchFeedInfo(true);
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    /**
     * Gates all handling of 3016/3017 in didReceivedNotification, including the effect, the
     * refresh and the treasure chest.
     */
    public boolean notifyEnabled = true;//feed礼物效果是否可用
    /**
     * Registered and unregistered as a pair. In didReceivedNotification, 3017 selects the animated
     * square layout and 3016 the tall static one.
     */
    public final int[] notificationIds = {3016, 3017};

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == 3016 || id == 3017) {
            if (!notifyEnabled) {
                return;
            }
            ChatMessageFeedProgress chatMessage = null;

            // Only a ChatMessageFeedProgress in the first argument is accepted; an empty args
            // array or any other type is ignored.
            if (args.length > 0 && args[0] instanceof ChatMessageFeedProgress) {
                chatMessage = (ChatMessageFeedProgress) args[0];
            }
            if (chatMessage == null) {
                return;
            }
            if (chatMessage.opInfo == null) {
                return;
            }
            // Every viewer sees the effect, but only the user who did the feeding gets the feed
            // refresh and the treasure chest below.
            showEffect(id == 3017, chatMessage.opInfo);
            if (!TextUtils.equals(chatMessage.opInfo.userId, ServiceConfig.getInstance().getUserCenter().getUserId())) {
                return;
            }
            fetchFeedInfo(false);
            showTreasureChest(chatMessage.opInfo);
        }
    }


    /**
     * 切换房间
     * @param roomId            房间号
     * @param anchorUid         主播id
     * @param enableFeed 是否显示feed等级
     */
    public void updateRoom(String roomId, String anchorUid, boolean enableFeed) {
        // TextUtils.equals treats two nulls as equal, so repeating the same room, anchor and flag
        // is a no-op.
        if (TextUtils.equals(roomId, this.roomId) && TextUtils.equals(anchorUid, this.anchorUid) && enableFeed == this.showFeed) {
            return;
        }
        // The cached entity and level are cleared before the new fetch, so the old room's level
        // cannot be replayed by bindView while the request is in flight.
        resetBottomView();
        this.feedEntity = null;
        this.feedLevel = null;
        this.showFeed = enableFeed;
        this.roomId = roomId;
        this.anchorUid = anchorUid;
        if (ServiceConfig.getInstance().getUserCenter().isLogin()) {
            fetchFeedInfo(false);
        } else {
            // Logged-out users get only the static first-level preview; feedEntity stays null.
            fetchFeedOptions();
        }
    }

    public void requestFeedAnchor(String feedId, String levelId) {
        ApiHolder.getInstance().getService(QXApi.class).feedAnchor(roomId, feedId, levelId).enqueue(new ResponseCallback<ApiResponse<FeedAnchorEntity>>() {
            @Override
            public void onSuccess(Response<ApiResponse<FeedAnchorEntity>> response) {
                ResultMapper.Result result = ResultMapper.fromResponse(response);
                // Only failures are handled: E00001 shows the server message as a toast, and
                // E00002 refetches the feed without animation. Any other result is ignored.
                if (!result.success) {
                    if ("E00001".equals(result.code)) {
                        ToastHelper.showText(result.message);
                    }
                    if ("E00002".equals(result.code)) {
                        fetchFeedInfo(false);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger2.logError(tag, "feedAnchor##onFailure: " + (throwable != null ? throwable.getMessage() : "unknown"));
            }
        });
    }

    public WeakReference<FeedBottomView> bottomViewRef;

    /**
     * Returns null both when nothing was bound and when the bound view has been garbage-collected,
     * so every caller null-checks.
     */
    public FeedBottomView getBottomView() {
        if (bottomViewRef != null && bottomViewRef.get() != null) {
            return bottomViewRef.get();
        }
        return null;
    }

    public void fetchFeedInfo(final boolean showAnim) {
        if (getFeedState()==0){
            return;
        }
        ApiHolder.getInstance().getService(QXApi.class).getLiveFeedInfo(roomId, anchorUid).enqueue(new ResponseCallback<ApiResponse<FeedEntity>>() {
            @Override
            public void onSuccess(Response<ApiResponse<FeedEntity>> response) {
                ResultMapper.Result result = ResultMapper.fromResponse(response);
                // An E00001 failure means no feed exists yet, so one is created with the same
                // showAnim. Other failure codes leave the current display untouched.
                if (!result.success) {
                    if ("E00001".equals(result.code)) {//新增feed
                        createFeed(showAnim);
                    }
                    return;
                }

                applyFeedEntity(response.body().getData(), showAnim);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger2.logError(tag, "getLiveFeedInfo##onFailure: " + (throwable != null ? throwable.getMessage() : "unknown"));
            }
        });

    }

    /**
     * 查询feed选项
     */
    public void fetchFeedOptions() {
        // Shows only the first option, at index 0 and without animation; an empty list, a failed
        // result or a null first item leaves the view unchanged.
        ApiHolder.getInstance().getService(QXApi.class).getLiveFeedOptions().enqueue(new ResponseCallback<ApiResponse<List<FeedEntity.FeedLevelEntity>>>() {
            @Override
            public void onSuccess(Response<ApiResponse<List<FeedEntity.FeedLevelEntity>>> response) {
                ResultMapper.Result result = ResultMapper.fromResponse(response);
                if (!result.success) {
                    return;
                }

                List<FeedEntity.FeedLevelEntity> data = response.body().getData();
                if (data == null || data.isEmpty()) {
                    return;
                }

                FeedEntity.FeedLevelEntity item = data.get(0);
                if (item == null) {
                    return;
                }
                showFeedLevel(item, 0, false);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger2.logError(tag, "getLiveFeedOptions##onFailure: " + (throwable != null ? throwable.getMessage() : "unknown"));
            }
        });
    }

    public void openFeedAction(FeedEntity data, int countDownTime) {
        // Does nothing without an action URL. A new Action carrying only actionType and the
        // rebuilt URL is built, so the entity's own action is never altered.
        if (data != null && data.action != null && !TextUtils.isEmpty(data.action.url)) {

            // 复制action，在url上拼接参数
            FeedEntity.Action rawAction = data.action;
            FeedEntity.Action actionTmp = new FeedEntity.Action();
            actionTmp.actionType = rawAction.actionType;

            Uri.Builder builder = Uri.parse(rawAction.url).buildUpon();

            // These query values come from the feedEntity field rather than the data parameter;
            // every caller in this class passes that field. For example, a countDownTime of 30
            // appends countdown_time=30 after feeding_id and room_id.
            builder.appendQueryParameter("feeding_id", feedEntity.feedingId);
            builder.appendQueryParameter("room_id", roomId);
            builder.appendQueryParameter("countdown_time", countDownTime + "");
            builder.appendQueryParameter("user_id", feedEntity.fromUid);

            actionTmp.url = builder.build().toString();
            // The router takes the action as JSON, so the copy is serialized with the shared Gson
            // instance.
            ActionRouter.getInstance().handleAction(activity, AppUtils.gson.toJson(actionTmp), null);
        }
    }

    /**
     * Clears the view and stops listening, but keeps the cached entity and level.
     */
    public void reset() {
        resetBottomView();
        unregisterNotifications();
    }

    public void applyFeedEntity(FeedEntity feedEntity, boolean showAnim) {
        // The entity is stored even when it is null or finished, so onItemClick can still open its
        // action.
        this.feedEntity = feedEntity;
        this.levelIndex = 0;
        // A level is shown only when the feed is enabled, isFinish is not "1" and groupIndex is
        // within the list. With three groups, groupIndex 2 shows the third level, while groupIndex
        // 3 resets the view.
        if (showFeed
                && feedEntity != null
                && feedEntity.line != null
                && !"1".equals(this.feedEntity.isFinish)
                && feedEntity.line.groupIndex >= 0
                && feedEntity.line.feedGroupList != null
                && !feedEntity.line.feedGroupList.isEmpty()
                && feedEntity.line.groupIndex < feedEntity.line.feedGroupList.size()
        ) {
            FeedEntity.FeedLevelEntity item = feedEntity.line.feedGroupList.get(feedEntity.line.groupIndex);
            showFeedLevel(item, feedEntity.line.groupIndex, showAnim);
        } else {
            resetBottomView();
        }
    }

    public void registerNotifications() {
        for (int id : notificationIds) {
            NotificationCenter.getInstance().addObserver(this, id);
        }
    }

    public void resetBottomView() {
        FeedBottomView feedBottom = getBottomView();
        if (feedBottom != null) {
            feedBottom.reset();
        }
    }

    public void showFeedLevel(FeedEntity.FeedLevelEntity feedLevel, int index, boolean showAnim) {
        // The index is stored before validation; a negative index or null level resets the view
        // but keeps the previously cached feedLevel.
        this.levelIndex = index;
        if (index < 0 || feedLevel == null) {
            resetBottomView();
        } else {
            this.feedLevel = feedLevel;
            FeedBottomView feedBottom = getBottomView();
            if (feedBottom != null) {
                feedBottom.bind(levelIndex, this.feedLevel, showAnim);
            }
        }
    }

    /**
     * Shows nothing without a container, opInfo or effect URL. For 3017 the overlay is 100x100dp;
     * otherwise it is 150x242dp. Either way it is pinned to the bottom-right corner, 54dp up.
     */
    public void showEffect(final boolean enableAnim, final ChatMessageFeedProgress.OpInfo opInfo) {
        if (container == null) {
            return;
        }
        if (opInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(opInfo.effectUrl)) {//无效礼物
            return;
        }

        final int targetWidth = enableAnim ? wideWidth : narrowWidth;
        final int targetHeight = enableAnim ? wideWidth : DensityUtils.dp2px(activity, 242);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(targetWidth, targetHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = bottomMarginPx;

        if (effectView == null) {
            effectView = new SimpleDraweeView(activity);
        }

        // The layout params are reapplied on every call, because the reused view may switch
        // between the square and the tall size.
        effectView.setLayoutParams(layoutParams);
        // A reused effect view already in the container is left as is, so repeated effects reuse
        // one view.
        if (container.indexOfChild(effectView) < 0) {
            container.addView(effectView);
        }
        DrawableUtils.setVisibilityCompat(effectView, true);
        // A fade of 1 ms makes the effect appear almost instantly; the decode is sized to the
        // target box and fitted inside it.
        ImageHelper.displayUrlWithOptions(effectView, opInfo.effectUrl, new ImageOptions.ImageOptionsBuilder()
                .setFadeDuration(1)
                .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setWidth(targetWidth)
                .setHeight(targetHeight)
                .setListener(new ResizingControllerListener(new NoOpAnimationListener() {
                    @Override
                    public void onAnimationStart(AnimatedDrawable2 drawable) {
                        // Notification 2070 is posted at the start of every effect, before the
                        // own-user check.
                        NotificationCenter.getInstance().notifyObservers(2070);
                        if (!TextUtils.equals(opInfo.userId, ServiceConfig.getInstance().getUserCenter().getUserId())) {
                            return;
                        }
                        // If charmExp is positive the gain is shown, otherwise the daily-cap
                        // message; for example, charmExp 5 with hotValue 10 reads "用户魅力值+5" then
                        // "主播热度+10".
                        StringBuilder sb = new StringBuilder()
                                .append(opInfo.charmExp > 0 ? "用户魅力值+" + opInfo.charmExp : "魅力值今日已上限")
                                .append("\n")
                                .append("主播热度+").append(opInfo.hotValue);
                        // The tip stays up for one animation loop.
                        showPopupTip(enableAnim, effectView, sb.toString(), drawable.getLoopDurationMs());
                    }

                    @Override
                    public void onAnimationStop(AnimatedDrawable2 drawable) {
                        // The view is only hidden, not removed, so the next effect can reuse it;
                        // 2217 then marks the end of the effect.
                        super.onAnimationStop(drawable);
                        DrawableUtils.setVisibilityCompat(effectView, false);
                        NotificationCenter.getInstance().notifyObservers(2217);
                    }
                }))
                .build());
    }

    /**
     * @param isAbove 是否在上面
     * @param refView 参考view
     * @param tips    tips
     */
    public void showPopupTip(boolean isAbove, View refView, String tips, long duration) {
        // Needs an anchor view and non-empty text. When isAbove is false a 20 horizontal margin is
        // added. The duration is cast to int, so it shows for as many milliseconds as one loop
        // lasts.
        if (refView == null || TextUtils.isEmpty(tips)) {
            return;
        }
        Context context = refView.getContext();
        TextView textView = new TextView(context);
        textView.setText(tips);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        Drawable arrowDrawable = app.restrictions.con.d(activity, R.drawable.ic_feed_arrow);
        textView.setCompoundDrawablesWithIntrinsicBounds(arrowDrawable, null, null, null);
        int padding = DensityUtils.dp2px(activity, 4);
        textView.setPadding(padding, padding, padding, padding);
        // Uses a semi-transparent black bubble with a 300 ms scale-in and fade-out. It does not
        // take focus, and touching outside it dismisses it.
        new BubblePopupBuilder(context)
                .setAnchorView(refView)
                .setContentView(textView)
                .setPosition(0)
                .setBackgroundColor(Color.parseColor("#99000000"))
                .setCornerRadius(DensityUtils.dp2px(context, 10))
                .setShowAnimation(300, 0.3f, 1f)
                .setDismissAnimation(300, 1f, 0f)
                .setOutsideTouchable(true)
                .setFocusable(false)
                .setOffset(0, 0)
                .setHorizontalMargin(isAbove ? 0f : 20f, 1)
                .setVerticalMargin(0f, 1)
                .showFor((int) duration);

    }

    public void showTreasureChest(final ChatMessageFeedProgress.OpInfo opInfo) {
        // opInfo must be non-null here; didReceivedNotification checks it before calling. With no
        // rewards, no chest is shown.
        if (opInfo.rewards == null || opInfo.rewards.isEmpty()) {
            return;
        }

        // If the chest was never inflated and there is no container, the method stops at the next
        // check.
        if (treasureChestView == null && container != null) {
            treasureChestView = View.inflate(activity, R.layout.view_live_room_feed_treasure_chest, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            container.addView(treasureChestView, params);
        }


        if (treasureChestView == null) {
            return;
        }

        SimpleDraweeView sdv_treasure_chest = treasureChestView.findViewById(R.id.sdv_treasure_chest);
        if (sdv_treasure_chest == null) {
            return;
        }

        treasureChestView.setVisibility(View.VISIBLE);
        // The listener is replaced on each call, so a click opens the dialog with the most recent
        // rewards. Hiding the chest first means it cannot be clicked twice.
        treasureChestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                treasureChestView.setVisibility(View.GONE);
                if (activity != null && activity.getSupportFragmentManager() != null) {
                    FeedTreasureChestDialog.newInstance(opInfo.rewards, opInfo.headPic, opInfo.button_color).show(activity.getSupportFragmentManager(), "FeedTreasureChestDialog");
                }
            }
        });

        // CENTER_CROP fills the chest image view with the box picture.
        ImageOptions imageOptions = new ImageOptions
                .ImageOptionsBuilder()
                .setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        ImageHelper.displayUrlWithOptions(sdv_treasure_chest, opInfo.boxPic, imageOptions);

    }

    public void unregisterNotifications() {
        // Must pair with registerNotifications, which the constructor calls; otherwise the
        // singleton center keeps this controller as an observer.
        for (int id : notificationIds) {
            NotificationCenter.getInstance().removeObserver(this, id);
        }
    }


}
