/*
 * Drives a live-end panel for one activity from notification ids. The constructor registers it as
 * a lifecycle observer, so it subscribes to every id in notificationIds on ON_CREATE and
 * unsubscribes on ON_DESTROY. Notification 2180, carrying a LiveRoomInfoItem, inflates the panel
 * once from a ViewStub, shows it, wires its close, send and follow buttons to the anchor's user
 * id, and calls ShowRequests.loadLiveEndInfo. Notification 2094, carrying a LiveEndInfo, fills the
 * panel with anchor data and recommended room cards. The other six ids hide the panel, and room
 * cards report "roomempty" click pingbacks through reportRoomEmpty.
 */
package com.iqiyi.ishow.liveroom.control;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import analytics.PingbackReporter;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;

import com.iqiyi.ishow.beans.LiveEndInfo;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.view.LiveCardView;
import com.iqiyi.ishow.liveroom.view.LiveEndView;
import com.iqiyi.ishow.utils.StringUtils;

import app.account2.ServiceConfig;

import app.follow2.FollowRequests;

import app.notify.NotificationCenter;

import app.net3.ShowRequests;

import app.util4.ToastHelper;

import app.log10.DrawableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LiveEndViewModel implements LifecycleObserver, NotificationCenter.Observer {

    /**
     * Each id here has a case in didReceivedNotification: 2180 and 2094 have their own branches
     * and the rest hide the panel. An id added without a case falls to default and does nothing.
     */
    public final int[] notificationIds = {
            2180,
            2094,
            2181,
            2179,
            2252,
            2139,
            100001,
            100005
    };

    /**
     * Null until the first valid 2180 notification inflates the stub, so a 2094 notification that
     * arrives earlier is dropped by the null check.
     */
    public LiveEndView liveEndView;

    public FragmentActivity fragmentActivity;

    /**
     * Adding the observer replays lifecycle events up to the activity's current state, so onCreate
     * still subscribes when this is built after the activity's ON_CREATE.
     */
    public LiveEndViewModel(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
        fragmentActivity.getLifecycle().addObserver(this);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        switch (id) {
            case 2139:
            case 2252:
            case 100001:
            case 100005:
            case 2179:
            case 2181:
                hideLiveEndView();
                break;
            case 2180:
                // show the live-end page for the anchor and request its data
                if (fragmentActivity == null || fragmentActivity.isFinishing() || args == null || args.length < 1 || args[0] == null || !(args[0] instanceof LiveRoomInfoItem)) {
                    return;
                }
                LiveRoomInfoItem item = (LiveRoomInfoItem) args[0];
                // The user id is required because the follow and load requests both use it.
                if (item.getAnchorInfo() == null || TextUtils.isEmpty(item.getAnchorInfo().getUserId())) {
                    return;
                }
                final String userId = item.getAnchorInfo().getUserId();
                // A ViewStub inflates only once and then leaves the hierarchy, so the inflated
                // view is cached and reused on later notifications.
                if (liveEndView == null) {
                    ViewStub stub = (ViewStub) fragmentActivity.findViewById(R.id.view_live_end);
                    liveEndView = (LiveEndView) stub.inflate();
                    liveEndView.setOnVisibilityChangedListener(visibilityListener);
                    // The listener is attached only here, so setVisibilityListener must be called
                    // before the first 2180 notification for the view to report to it. This call
                    // sends the current visible state at once.
                    if (visibilityListener != null && liveEndView.getVisibility() == View.VISIBLE) {
                        visibilityListener.onChanged(View.VISIBLE);
                    }
                }
                liveEndView.setVisibility(View.VISIBLE);
                // Replaced on each 2180 notification, so the buttons always act on the latest
                // anchor's user id.
                liveEndView.setOnButtonClickListener(new LiveEndView.ButtonListener() {
                    @Override
                    public void onClose() {
                        // Close only posts 2095 and does not hide the panel itself.
                        NotificationCenter.getInstance().notifyObservers(2095);
                    }

                    @Override
                    public void onSend() {
                        if (interceptIfNotLoggedIn()) return;
                        hideLiveEndView();
                        NotificationCenter.getInstance().notifyObservers(2223);
                    }

                    @Override
                    public void onFollow() {
                        if (interceptIfNotLoggedIn()) return;
                        // On success the buttons switch to the followed state; the 2 is passed
                        // through unchanged.
                        FollowRequests.followUserSimple(userId, 2, new ResponseCallback<FollowResultBean>() {
                            @Override
                            public void response(FollowResultBean followResultBean) {
                                if (fragmentActivity != null && fragmentActivity.isFinishing()) {
                                    return;
                                }
                                liveEndView.updateButtons(true);
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void error(Throwable e) {
                                if (fragmentActivity != null && fragmentActivity.isFinishing()) {
                                    return;
                                }
                                // Shows the request's error text, or the generic response-error
                                // string when that text is blank.
                                ToastHelper.showText(StringUtils.isBlank(e.getMessage()) ? fragmentActivity.getString(R.string.msg_response_error) : e.getMessage());
                            }
                        });
                    }

                    // Opens the login page and returns true when no account is logged in, so the
                    // calling button does nothing more.
                    public final boolean interceptIfNotLoggedIn() {
                        if (!ServiceConfig.getInstance().getAccountSource().isLoggedIn()) {
                            ServiceConfig.getInstance().getPageSource().openLogin(fragmentActivity, null);
                            return true;
                        }
                        return false;
                    }
                });
                ShowRequests.loadLiveEndInfo(userId);
                break;
            case 2094:
                // fill the live-end page with the anchor info and recommended rooms
                if (args == null || args.length == 0 || !(args[0] instanceof LiveEndInfo)) {
                    return;
                }
                LiveEndInfo info = (LiveEndInfo) args[0];
                List<LiveCardView.LiveCardData> list = new ArrayList<>();
                if (info.recommendInfoList != null) {
                    for (LiveEndInfo.RecommendInfoListBean bean : info.recommendInfoList) {
                        String tagUrl = null;
                        // The card label is the url of the first left-above corner entry, or null
                        // when there is none.
                        if (bean.cornerInfo != null && bean.cornerInfo.leftAbove != null && bean.cornerInfo.leftAbove.size() != 0) {
                            tagUrl = bean.cornerInfo.leftAbove.get(0).url;
                        }
                        // Cards keep the order of recommendInfoList, so the index in onCardClick
                        // points at the matching list entry.
                        list.add(new LiveCardView.LiveCardData()
                                .setTitle(bean.nickName)
                                .setCoverUrl(bean.liveImage)
                                .setLabelUrl(tagUrl));
                    }
                    // One pingback for the shown list, using the first entry's room type as the
                    // block and an empty rseat.
                    if (info.recommendInfoList.size() > 0) {
                        reportRoomEmpty(info.recommendInfoList.get(0).roomTypeId, null, null, null);
                    }
                }
                // If the panel was never inflated, the data is dropped.
                if (liveEndView != null) {
                    LiveEndView.LiveEndData data = new LiveEndView.LiveEndData()
                            .setAvatarUrl(info.anchorInfo.anchorIcon)
                            .setHotValue(info.anchorInfo.hotPeak)
                            .setExclusive(info.anchorInfo.follow)
                            .setCards(list);
                    liveEndView.bind(data, new LiveEndView.CardClickListener() {
                        @Override
                        public void onCardClick(int index) {
                            // Hides the panel before reporting and opening the chosen room.
                            dismissLiveEnd();
                            LiveEndInfo.RecommendInfoListBean bean = info.recommendInfoList.get(index);
                            LiveRoomIntent roomIntent = new LiveRoomIntent(bean.roomId, bean.anchorId);
                            // Even card indices send "1" and odd ones "2" as the third argument;
                            // for example roomId "88" at index 3 gives rseat "roomempty_88_2". The
                            // intent gets its source fields here, before the route call uses it.
                            reportRoomEmpty(bean.roomTypeId, bean.roomId, index % 2 == 0 ? "1" : "2", roomIntent);
                            QXRoute.toLiveRoomActivity(fragmentActivity, roomIntent);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null roomTypeId gives an empty block, and a null roomId gives an empty rseat; roomTypeId
     * "5" gives block "roomempty_5". The click is always sent, and the same block and rseat are
     * copied into the intent when one is given.
     */
    public final void reportRoomEmpty(String roomTypeId, String roomId, String anchorId, LiveRoomIntent intent) {
        final String block = roomTypeId == null ? "" : String.format(Locale.getDefault(), "roomempty_%s", roomTypeId);
        final String rseat = roomId == null ? "" : String.format(Locale.getDefault(), "roomempty_%s_%s", roomId, anchorId);
        PingbackReporter.sendClick("roomempty", block, rseat);
        if (intent != null) {
            intent.setRpage("roomempty");
            intent.setBlock(block);
            intent.setRseat(rseat);
        }
    }

    /**
     * Subscribes to each id in notificationIds.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        for (int id : notificationIds) {
            NotificationCenter.getInstance().addObserver(this, id);
        }
    }

    public static LiveEndViewModel create(FragmentActivity fragmentActivity) {
        return new LiveEndViewModel(fragmentActivity);
    }

    /**
     * Unsubscribes the same ids, so the activity's destroy also ends notification delivery.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        for (int id : notificationIds) {
            NotificationCenter.getInstance().removeObserver(this, id);
        }
    }

    /**
     * Used by the hide notifications, the send button and dismissLiveEnd.
     */
    public final void hideLiveEndView() {
        DrawableUtils.setVisibilityCompat(liveEndView, false);
    }

    public void dismissLiveEnd() {
        hideLiveEndView();
    }

    public void setVisibilityListener(LiveEndView.VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public LiveEndView.VisibilityListener visibilityListener;
}
