package com.iqiyi.ishow.liveroom;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.chat.ChatMessageAudienceLinkPushSteam;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;

import java.util.ArrayList;
import java.util.List;

import app.account2.LantaRenDialogs;
import app.card.GiftCacheHolder;
import app.card.LiveRoomComponentFragment;
import app.fragment.pager.FragmentPagerAdapterImpl;
import app.fragment.pager.FragmentPagerSource;
import app.notify.NotificationCenter;
import app.player.base.BasePlayer;
import app.player.base.PlayerManager;
import app.player.model.PlayerConfig;
import app.player5.PlayerExtensionsKt;
import app.telrevia.VallaRexManager;

/**
 * The vertical live room. Each room it has entered is one page of its pager, the room's component
 * fragment (chat, bottom bar); the player sits under the pages and plays the current room's stream.
 * A room opened from inside (notification 2353, which the presenter hands to showAlert) is added as
 * the next page and entered.
 */
public class LiveRoomVerticalActivity extends LiveRoomBaseActivity {

    public ViewPager viewPager;
    public FragmentPagerAdapterImpl pagerAdapter;
    public BasePlayer player;
    public final List<LiveRoomIntent> rooms = new ArrayList<>();
    public final List<GiftCacheHolder> pages = new ArrayList<>();
    public String rtmpUrl;
    /** On finish, a playing room hands its stream on to the home's float window unless this is false. */
    public boolean showFloatWindow = true;
    public boolean vallaRexPreparing = false;
    /** The last limited report panel that a profile card opened in this room. */
    public long reportPanelId = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room_vertical);
        parseIntent(getIntent());
        if (roomIntent == null) {
            finish();
            return;
        }
        swipeLayout3 = getSwipeLayout();
        initView();
        addRoom(roomIntent);
        initRoom();
        startEnterRoom(roomIntent.getRoom_id(), roomIntent.getUser_id(), false, null);
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.live_room_pager);
        pagerAdapter = new FragmentPagerAdapterImpl(getSupportFragmentManager(), new FragmentPagerSource() {
            @Override
            public String getPageTitle(int position) {
                return rooms.get(position).getRoom_id();
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The room left takes its link off the screen and releases its engine; the room entered lays out its own.
                if (micLink() != null) {
                    micLink().hideTopLayer();
                    micLink().releaseEngine();
                }
                chatPanel = pages.get(position);
                LiveRoomIntent room = rooms.get(position);
                startEnterRoom(room.getRoom_id(), room.getUser_id(), false, null);
            }
        });
    }

    /**
     * Appends a page for the room; the first page becomes the chat panel at once. A turn keeps the pages (the manifest's
     * configChanges: the room's views lay themselves out again); when the activity is made again all the same, the
     * fragment manager has restored the page at that place (under the pager adapter's tag): that page is the one that shows.
     */
    public void addRoom(LiveRoomIntent room) {
        rooms.add(room);
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.live_room_pager + ":" + pages.size());
        pages.add(restored instanceof GiftCacheHolder ? (GiftCacheHolder) restored : new LiveRoomComponentFragment());
        if (chatPanel == null) {
            chatPanel = pages.get(0);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    public View getRootContentView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public void playRtmp(String rtmp, String mark) {
        if (TextUtils.isEmpty(rtmp)) {
            return;
        }
        if (player == null) {
            player = PlayerExtensionsKt.createPlayer(PlayerManager.INSTANCE, this, "PLAYERID_LIVE_ROOM", false, true);
            player.attachToContainer((RelativeLayout) findViewById(R.id.live_room_player_container), new RelativeLayout.LayoutParams(-1, -1));
        }
        rtmpUrl = rtmp;
        player.dispatch(new PlayerConfig(rtmp));
    }

    public void setShowFloatWindow(boolean showFloatWindow) {
        this.showFloatWindow = showFloatWindow;
    }

    /**
     * A co-host (PK) stream is being prepared: its container shows over the player until the PK
     * ends.
     */
    public void onVallaRexPrepare(boolean prepare) {
        vallaRexPreparing = prepare;
        View forwardVideoContainer = findViewById(R.id.fl_forward_video_container);
        if (forwardVideoContainer != null) {
            forwardVideoContainer.setVisibility(prepare ? View.VISIBLE : View.GONE);
        }
    }

    public void onReportPanelShown(long reportId) {
        reportPanelId = reportId;
    }

    /**
     * Leaves the room and stops its stream; finishPage also closes this screen.
     */
    public void exitRoom(boolean finishPage) {
        leaveRoom();
        if (player != null) {
            player.stop();
        }
        if (finishPage) {
            finish();
        }
    }

    public void closeRoom() {
        exitRoom(true);
    }

    @Override
    public void finish() {
        if (showFloatWindow && player != null && player.isPlaying() && !TextUtils.isEmpty(rtmpUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("rtmp_url", rtmpUrl);
            bundle.putBoolean("isFullScreen", isFullScreen());
            NotificationCenter.getInstance().notifyObservers(R.id.SHOWFLOATPLAYWINDOW, bundle);
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        if (roomController != null) {
            roomController.clearListener();
        }
        super.onDestroy();
    }

    @Override
    public void showGlobalDialog(int notificationId, Object... objects) {
        LantaRenDialogs.showDialog(this, objects);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The room's extra info has come (2178). Its stream has ended only when the room is not live:
     * its entry was answered with 2180, which shows the live-end view. The room's info is whole now:
     * the current page gets it.
     */
    @Override
    public void showStreamEnded() {
        LiveRoomInfoItem item = roomController != null ? roomController.getRoomInfoItem() : null;
        if (player != null && item != null && item.getRoomInfo() != null
                && (item.getRoomInfo().getLiveId() == null || "0".equals(item.getRoomInfo().getLiveId()))) {
            player.stop();
        }
        if (chatPanel instanceof LiveRoomComponentFragment) {
            ((LiveRoomComponentFragment) chatPanel).showAnchor(item);
        }
    }

    @Override
    public void showStreamInfo(String videoUrl, String streamTitle, String picBackground) {
        setCachedFlag(picBackground);
        showTitle(streamTitle);
        playRtmp(videoUrl, null);
    }

    public void onChatMessage(IQXChatMessage msg) {
        showIqxMessage(msg);
        // The link's messages (920003, 920004) also go to the current room's mic link.
        if (micLink() != null) {
            micLink().onLianmaiMessage(msg);
        }
    }

    /** A link-mic merge changes the room's stream: the room is entered again for the new one. */
    public void onLinkMicMerged(boolean audienceLinkMic) {
        refreshRoom();
    }

    public void onLinkMicStopped() {
        refreshRoom();
    }

    @Override
    public void onRetry() {
        hideLiveEnd(0);
    }

    /**
     * The presenter's room entry (title the room id, message the anchor id): a room opened from
     * inside (2353, isLive) becomes the next page; the current room is entered again when its show
     * starts, stops or its mic changes (100001, 100002, 100005).
     */
    @Override
    public void showAlert(String title, String message, boolean isLive) {
        if (isLive) {
            addRoom(new LiveRoomIntent(title, message));
            viewPager.setCurrentItem(pages.size() - 1);
        } else {
            startEnterRoom(title, TextUtils.isEmpty(message) ? getAnchorId() : message, false, null);
        }
    }

    @Override
    public void refreshRoom() {
        startEnterRoom(getRoomId(), getAnchorId(), false, null);
    }

    @Override
    public void release() {
        releaseController();
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void clearData() {
        if (chatPanel != null) {
            chatPanel.clearMessages();
        }
    }

    @Override
    public void onPageHide() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onPageShow() {
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void setLandscape(boolean isHorizontal) {
        setRequestedOrientation(isHorizontal ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onLogout() {
        closeRoom();
    }

    @Override
    public void showTitle(String title) {
        setTitle(title);
    }

    /**
     * The room's answer reaches the page here on every entry (2179, live; 2180, not live); showStreamInfo comes only
     * with a switch (switchRoom2). The current page binds it.
     */
    @Override
    public void setCameraEnabled(boolean enable) {
        super.setCameraEnabled(enable);
        if (chatPanel instanceof LiveRoomComponentFragment && roomController != null && roomController.getRoomInfoItem() != null) {
            ((LiveRoomComponentFragment) chatPanel).bindRoom(roomController.getRoomInfoItem());
        }
    }

    /** The current room's audience mic link, once its answer has made it. */
    public VallaRexManager micLink() {
        return chatPanel instanceof LiveRoomComponentFragment ? ((LiveRoomComponentFragment) chatPanel).vallaRexManager : null;
    }

    /** The mic link releases its engine while the page is away, and hears the stream message (970002) while it shows. */
    @Override
    public void onPause() {
        NotificationCenter.getInstance().removeObserver(this, 970002);
        if (micLink() != null) {
            micLink().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationCenter.getInstance().addObserver(this, 970002);
        if (micLink() != null) {
            micLink().onResume();
        }
    }

    /** 970002: the audience link's stream is ready, and the link's engine joins it. */
    @Override
    public void didReceivedNotification(int notificationId, Object... objects) {
        if (notificationId == 970002) {
            if (micLink() != null && objects != null && objects.length > 0 && objects[0] instanceof ChatMessageAudienceLinkPushSteam) {
                micLink().startEngine(((ChatMessageAudienceLinkPushSteam) objects[0]).opInfo);
            }
            return;
        }
        super.didReceivedNotification(notificationId, objects);
    }
}
