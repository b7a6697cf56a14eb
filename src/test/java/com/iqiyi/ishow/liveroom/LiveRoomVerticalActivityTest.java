package com.iqiyi.ishow.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import app.card.ShareDialog;
import app.core.UserManager;
import app.widget.DensityUtils;
import app2.PassportSession;
import app.passport2.PassportModule;
import org.velreren.video.module.icommunication.ModuleManager;
import com.iqiyi.passportsdk.model.UserInfo;
import keyboard.HalfRechargeBackoffDialog;
import app.config6.RuntimeUtils;
import com.iqiyi.ishow.liveroom.houerrank.IxnoZaControlView;
import com.iqiyi.ishow.liveroom.view.LiveEndView;
import com.iqiyi.ishow.liveroom.view.LiveRoomAnchorInfoNewLayout;
import androidx.fragment.app.DialogFragment;
import com.iqiyi.melmetor.LiveApplication2;
import android.view.View;
import com.iqiyi.ishow.consume.gift.GiftPanelDialog;
import com.iqiyi.ishow.consume.gift.NumSelectDialog;
import app.net3.ShowRequests;
import com.iqiyi.ishow.liveroom.emotion.EmotionTypeItemView;
import com.iqiyi.ishow.liveroom.emotion.EmotionView;
import gift.ConsumeWarningDialog;
import gift.MoreItemsDialog;
import com.iqiyi.ishow.liveroom.feed.FeedBottomView;
import android.widget.GridView;
import android.widget.RadioButton;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.time.Duration;
import testing.Ground;
import testing.InWindow;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.card.GiftCacheHolder;
import app.card.LiveRoomComponentFragment;
import android.Manifest;
import app.base2.CommonShowDialog;
import app.config2.ConfigLoader;
import app.config2.UserSession;
import app.liveroom.mic.ProfileAnchorCardDialog;
import app.liveroom.mic.UserCardDialog;
import app.pelnevel.result.ApplyForUpMicDialog;
import com.google.gson.Gson;
import com.iqiyi.ishow.beans.UserProfileEntity;
import com.iqiyi.ishow.config.CloudConf;
import audience.link.AudienceLinkEngine;
import java.util.Map;
import app.chat.ChatMsgParser;
import app.chatbubble.BaseViewHolder;
import app.notify.NotificationCenter;
import app.util4.AppPreferences;
import app.util4.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import liveroom.input.dialog.JalsaRiaUnlockDialog;
import liveroom.input.dialog.LiveRoomInputDialogFragment;
import evnerio.EvneRioManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import testing.AppServer;

/**
 * Opening a live room (QXRoute.toLiveRoomActivity) enters it on the server and takes the room info it answers, or shows
 * the notice of a refused entry (its stream stays unplayed: the player needs a device's native libraries); a live room
 * stays live, shows its chat, sends from its chat box and its gift panel, and enters a room that a page opens from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomVerticalActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> enters = new CopyOnWriteArrayList<>();
    private final List<String> extraInfos = new CopyOnWriteArrayList<>();
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private final List<String> feeds = new CopyOnWriteArrayList<>();
    /** What a test adds to the room's play config. */
    private volatile String playConfig = "";
    /** What a test adds to the room's extra info. */
    private volatile String extraInfo = "";
    /** What a test adds to room r2's play config (playConfig is r1's). */
    private volatile String r2PlayConfig = "";
    private final List<String> links = new CopyOnWriteArrayList<>();
    /** The mic link that the room's answer says runs (its room_info's fields), none unless a test sets it. */
    private volatile String roomLink = "";
    private ActivityController<LiveRoomVerticalActivity> controller;
    private LiveRoomVerticalActivity room;
    private final boolean testBuild = RuntimeUtils.testBuild;
    private final boolean privacyAccepted = LiveApplication2.privacyAccepted;
    private final LiveApplication2 appInstance = LiveApplication2.instance;

    @Before
    public void startServer() throws Exception {
        for (String path : new String[] {"/v2/multilink/room_mic_list.json", "/v2/multilink/get_audience_link_apply_list.json", "/v2/setting/get_tips_alert.json",
                "/v2/multilink/apply_link.json", "/v2/friendships/is_attetion_fans_status.json", "/v2/friendships/friendship_create.json",
                "/v2/multilink/stop_audience_link.json", "/v2/room/user_card.json"}) { // the mic link's calls and its anchor's card: none on the mic list, nobody applying, not followed (a follow answers followed)
            server.handle(path, exchange -> {
                links.add(path + "?" + form(exchange));
                answer(exchange, "{\"code\":\"A00000\",\"data\":{\"list\":[],\"max_num\":20,\"total_num\":0,\"up_mic_application_list\":[],\"status\":\"0\",\"fans_follow\":\"2\",\"user_id\":\"u2\",\"nick_name\":\"Bea\"}}");
            });
        }
        server.handle("/v3/room/init.json", exchange -> {
            String form = form(exchange);
            enters.add(form);
            answer(exchange, form.contains("room_id=r9") ? "{\"code\":\"E00003\",\"msg\":\"closed to you\",\"data\":{}}" : "{\"code\":\"A00000\",\"data\":{\"enable_audience_link_mic\":1,\"anchor_info\":"
                    + (form.contains("room_id=r2") ? "{\"user_id\":\"u2\",\"room_id\":\"r2\",\"nick_name\":\"Bea\"}," : "{\"user_id\":\"u1\",\"room_id\":\"r1\",\"nick_name\":\"Ann\"},")
                    + "\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"" + (form.contains("room_id=r0") ? "0" : "9") + "\",\"p_id\":\"u1\",\"is_ugc\":\"0\",\"stream_rtmp\":\"\",\"room_user_stat\":{\"new_online_num\":\"1234\"}" + roomLink + "}}}");
        });
        server.handle("/v2/room/fetch_room_extra_info.json", exchange -> {
            extraInfos.add(form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{" + extraInfo + "}}");
        });
        server.answer("/v2/product/gift_list.json", "{\"code\":\"A00000\",\"data\":[{\"type\":\"1\",\"title\":\"Gifts\",\"item\":["
                + "{\"product_id\":\"p7\",\"name\":\"Rose\",\"price\":\"10\",\"num_icon_infos\":[{\"num\":\"1\"},{\"num\":\"10\"}]},"
                + "{\"product_id\":\"p8\",\"name\":\"Lily\",\"price\":\"20\"},{\"product_id\":\"p9\",\"name\":\"Castle\",\"price\":\"99999\",\"money_type\":\"1\"},"
                + "{\"product_id\":\"p10\",\"name\":\"Star\",\"price\":\"30\",\"key\":\"k10\",\"gift_info_v2\":{},\"upgrade_info\":{\"current_level\":\"1\",\"child_product_infos\":"
                + "[{\"product_id\":\"p10\",\"name\":\"Star\",\"level\":\"1\"},{\"product_id\":\"p12\",\"name\":\"Big Star\",\"level\":\"2\"}]}},{\"product_id\":\"p11\",\"name\":\"Moon\",\"price\":\"40\"}]}]}");
        for (String path : new String[] {"/v2/product/buy_and_send_gift.json", "/v2/room/action_say.json"}) {
            server.handle(path, exchange -> {
                String form = form(exchange);
                sent.add(path + "?" + form);
                answer(exchange, form.contains("product_id=p7") ? "{\"code\":\"A00000\",\"data\":{}}"
                        : form.contains("product_id=p11") ? "{\"code\":\"EP0000\",\"data\":{}}" // the day's limit reached
                        : "{\"code\":\"E00015\",\"msg\":\"Not enough balance\",\"data\":{}}");
            });
        }
        server.handle("/v2/setting/get_play_config_list_in_live_room.json", exchange -> answer(exchange, "{\"code\":\"A00000\",\"data\":{"
                + (form(exchange).contains("target_room=r2") ? r2PlayConfig : playConfig) + "\"more_icon\":[[{\"id\":55,\"name\":\"分享\",\"icon\":\"http://images.example/share.png\"}]]}}"));
        server.handle("/", exchange -> { exchange.sendResponseHeaders(404, -1); exchange.close(); });
        // The quick gift's send answers a combo of 5; the feed's level (30 s to wait, then its food p7 feeds the anchor).
        for (String path : new String[] {"/v2/product/quick_send_gift.json", "/v2/feed/get_live_feed_info.json", "/v2/feed/feed_anchor.json"}) {
            server.handle(path, exchange -> {
                String form = form(exchange);
                (path.contains("feed") ? feeds : sent).add(path + "?" + form);
                answer(exchange, path.contains("quick") ? "{\"code\":\"A00000\",\"data\":{\"combo_info\":{\"combo_style\":3,\"combo_count\":5}}}"
                        : path.contains("info") ? "{\"code\":\"A00000\",\"data\":{\"feeding_id\":\"f1\",\"line\":{\"group_index\":0,\"feed_group\":"
                        + "[{\"wait_seconds\":30,\"food\":{\"product_id\":\"p7\",\"pic\":\"http://images.example/food.png\"}}]}}}" : "{\"code\":\"A00000\",\"data\":{}}");
            });
        }
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        DensityUtils.init(RuntimeEnvironment.getApplication()); // as the app's start does: the screen that the panels size from is this test's
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ToastHelper.setAppContext(RuntimeEnvironment.getApplication());
        AppServer.signIn("u5");
    }

    @After
    public void leave() {
        AppServer.signOut();
        UserManager.getInstance().setCurrentUser(new UserInfo(), false);
        RuntimeUtils.testBuild = testBuild;
        LiveApplication2.privacyAccepted = privacyAccepted;
        LiveApplication2.instance = appInstance;
        EvneRioManager.getInstance().cachedMsg = null; // the room's phrases, which the app keeps for the process
        if (controller != null) {
            controller.destroy(); // as the system does with a closed page: its presenter leaves the app's events
        }
    }

    private LiveRoomVerticalActivity open(String roomId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toLiveRoomActivity(caller, new LiveRoomIntent(roomId, "u1"));
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveRoomVerticalActivity.class, started).create();
        return controller.get();
    }

    /** The room page as the app shows it, with its pages, once the server's room info is in. */
    private LiveRoomComponentFragment openLive(String roomId) throws InterruptedException {
        server.answersOnTheMainThread(); // the pages' views are touched on the main thread only, as on a device
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toLiveRoomActivity(caller, new LiveRoomIntent(roomId, "u1"));
        controller = Robolectric.buildActivity(LiveRoomVerticalActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup();
        room = controller.get();
        await(() -> !extraInfos.isEmpty());
        return (LiveRoomComponentFragment) room.pages.get(0);
    }

    private static String chat(String nick, String text) {
        return "{\"msgType\":300001,\"op_userInfo\":{\"user_id\":\"u7\",\"nick_name\":\"" + nick + "\"},"
                + "\"op_info\":{\"public_chat_msg\":{\"items\":[{\"type\":\"text\",\"content\":\"" + text + "\"}]}}}";
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aLiveRoomStaysLiveShowsItsChatAndOpensTheGiftPanel() throws Exception {
        LiveRoomComponentFragment page = openLive("r1");
        ChatMsgParser parser = new ChatMsgParser();
        parser.parseMessage(chat("Ann", "hello"));
        parser.parseMessage(chat("Bob", "hi all"));
        await(() -> page.chatList.adapter.getItemCount() == 2);

        assertEquals(1, extraInfos.size()); // the room stays live: its extra info is read once
        assertNull(room.liveEndViewModel.liveEndView);
        settle();
        RecyclerView rows = page.chatList.recyclerView;
        assertEquals(2, rows.getChildCount());
        InWindow.check(rows.getChildAt(0));
        assertTrue(((BaseViewHolder) rows.getChildViewHolder(InWindow.check(rows.getChildAt(1)))).textView.getText().toString().contains("hi all"));
        assertEquals("聊聊吧…", ((TextView) InWindow.check(page.bottomBar.chatView)).getText().toString());
        assertEquals("", Ground.unread(page.bottomBar.chatView)); // the code's half-white hint on its input's ground

        openGiftPanel(page);
    }

    /** An emotion info answered with no body (204) is a failed load: the room stays live and hears the failure. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void anEmptyEmotionInfoIsAFailedLoadAndTheRoomStaysLive() throws Exception {
        server.handle("/v2/product/get_emotion_info.json", exchange -> { exchange.sendResponseHeaders(204, -1); exchange.close(); });
        List<Integer> failures = new CopyOnWriteArrayList<>();
        NotificationCenter.Observer observer = (id, args) -> failures.add(id);
        NotificationCenter.getInstance().addObserver(observer, 1931);
        ShowRequests.emotionConfigs.clear(); // the room loads the packages when none are loaded
        LiveRoomComponentFragment page = openLive("r1");
        await(() -> !failures.isEmpty());
        NotificationCenter.getInstance().removeObserver(observer, 1931);

        assertTrue("the room hears the failed load", failures.contains(1931));
        assertEquals(1, extraInfos.size());
        InWindow.check(page.bottomBar.chatView);
    }

    /**
     * The room's top bar shows the anchor, the audience count and 关注 at the room's top, on their ground; the anchor
     * opens the anchor's card, the audience count the audience list, 关注 sends the follow and turns followed, a
     * followed 关注 opens the fan club, and the next room's page shows its own anchor.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theTopBarShowsTheAnchorOpensItsCardTheAudienceAndTheFanClubAndFollows() throws Exception {
        server.answer("/v2/room/get_room_audience_list.json", "{\"code\":\"A00000\",\"data\":{\"tabs\":[{\"name\":\"在线\",\"type\":2}],\"items\":["
                + "{\"type\":1,\"title\":\"贵宾\",\"num\":0,\"guardAction\":{\"title\":\"开通守护\"},\"nobleAction\":{\"title\":\"开通贵族\"}},{\"type\":3,\"user_id\":\"u8\",\"nick_name\":\"Cat\"}],\"page_info\":{\"page\":1,\"total_page\":1}}}");
        server.handle("/v2/user/user_card_info.json", exchange -> {
            links.add("/v2/user/user_card_info.json?" + form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"user_id\":\"u8\",\"nick_name\":\"Cat\"}}");
        });
        LiveRoomComponentFragment page = openLive("r1");
        LiveRoomAnchorInfoNewLayout bar = page.anchorInfoView;
        await(() -> "Ann".equals(((TextView) bar.findViewById(R.id.anchor_name)).getText().toString()));
        settle();
        assertEquals("Ann", ((TextView) InWindow.check(bar.findViewById(R.id.anchor_name))).getText().toString());
        InWindow.check(bar.getAnchorIcon());
        assertEquals("1234", ((TextView) InWindow.check(bar.findViewById(R.id.iv_audience_view))).getText().toString());
        TextView follow = InWindow.check(bar.findViewById(R.id.attention_button));
        assertEquals("关注", follow.getText().toString());
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        assertTrue("the bar at the room's top: " + at[1], at[1] + bar.getHeight() < room.getWindow().getDecorView().getHeight() / 4);
        assertEquals("", Ground.unread(bar));

        InWindow.tap(bar.findViewById(R.id.anchor_area));
        closeOpened("ProfileAnchorCardDialog");
        assertEquals(View.GONE, bar.findViewById(R.id.top_rank_control_view).getVisibility()); // no rank chip: the room has no peak entrance
        InWindow.tap(bar.findViewById(R.id.iv_audience_view));
        View sheet = opened("LiveRoomAudienceDialog").getView(); // the viewers in rows in the sheet, under its tab, and the empty group's words
        await(() -> text(sheet, "Cat") != null);
        settle();
        assertTrue(Ground.at(InWindow.check(text(sheet, "在线"))).bottom <= Ground.at(InWindow.check(text(sheet, "Cat"))).top);
        assertTrue(Ground.at(InWindow.check(text(sheet, "贵宾"))).bottom <= Ground.at(InWindow.check(text(sheet, "暂无内容"))).top); // an empty group's words
        String unread = Ground.unread(sheet, 0xFFCFA16B, 0xFF999999); // the code's colours of a group's title
        assertTrue(unread, unread.matches("(上拉加载更多 [^;]* off its ground [^;]*; )?")); // the list's pull-up words wait under the sheet until pulled
        View title = text(sheet, "贵宾"); // the group's icon and title, then its links, apart
        Rect icon = Ground.at(title.findViewById(R.id.left_icon)), name = Ground.at(title.findViewById(R.id.title_tv));
        Rect guard = Ground.at(InWindow.check(text(title, "开通守护"))), noble = Ground.at(InWindow.check(text(title, "开通贵族")));
        assertTrue("icon, title, links: " + icon + name + guard + noble, icon.right <= name.left && name.right < guard.left && guard.right < noble.left);
        finger(text(sheet, "Cat")); // a viewer tapped in the sheet: that viewer's card, the sheet hidden under it and back when it closes
        assertEquals("u8", ((UserCardDialog) opened("ProfileUserCardDialog")).getUserId());
        await(() -> asked("user_card_info", "anchor_id=u8"));
        assertTrue(links.toString(), asked("user_card_info", "anchor_id=u8"));
        assertTrue("the sheet hidden under the card", !sheet.isShown());
        closeOpened("ProfileUserCardDialog");
        assertTrue("the sheet back", sheet.isShown());
        closeOpened("LiveRoomAudienceDialog");

        InWindow.tap(follow);
        await(() -> asked("friendship_create", "user_id=u1"));
        assertTrue("the anchor's follow: " + links, asked("friendship_create", "user_id=u1") && links.stream().filter(call -> call.contains("friendship_create")).count() == 1);
        await(() -> "2".equals(room.roomController.getRoomInfoItem().roomExtraInfo.getFansFollow())); // its answer: followed, not in the club
        settle();
        InWindow.tap(follow);
        closeOpened("JalsaRiaContainerDialog");

        NotificationCenter.getInstance().notifyObservers(2353, "r2", "u2");
        await(() -> extraInfos.size() == 2);
        settle();
        TextView next = ((LiveRoomComponentFragment) room.pages.get(room.viewPager.getCurrentItem())).anchorInfoView.findViewById(R.id.anchor_name);
        assertEquals("Bea", next.getText().toString()); // the next room's page (the pager scrolls to it as frames are drawn)
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-night-xxhdpi")
    public void theTopBarReadsInDarkMode() throws Exception {
        LiveRoomAnchorInfoNewLayout bar = openLive("r1").anchorInfoView;
        await(() -> "Ann".equals(((TextView) bar.findViewById(R.id.anchor_name)).getText().toString()));
        settle();
        InWindow.check(bar.findViewById(R.id.anchor_name));
        for (int ask = 0; ask < 3; ask++) {
            NotificationCenter.getInstance().notifyObservers(2323); // the room asks for feedback: its third ask shows the button
        }
        settle();
        assertEquals("反馈", ((TextView) InWindow.check(bar.findViewById(R.id.liveroom_feedback))).getText().toString());
        assertEquals("", Ground.unread(bar));
    }

    /** The top bar's hour rank stops while the bar is off the window and runs again once the bar is back on it. */
    @Test
    public void theTopBarsHourRankStopsOffTheWindowAndRunsAgainBackOnIt() throws Exception {
        extraInfo = "\"hot_rank_info\":{\"rank_desc\":\"小时榜第3名\"}";
        LiveRoomAnchorInfoNewLayout bar = openLive("r1").anchorInfoView;
        IxnoZaControlView rank = bar.findViewById(R.id.hour_rank_control_view);
        await(() -> "小时榜第3名".equals(rank.contents[0]));
        ViewGroup page = (ViewGroup) bar.getParent();
        int at = page.indexOfChild(bar);
        page.removeView(bar);
        assertTrue("stopped off the window", rank.paused);
        page.addView(bar, at);
        assertFalse("running on the window", rank.paused);
        assertEquals(View.VISIBLE, rank.getVisibility());
    }

    /** Fans as a rank list gives them: n of them, each with its id, name and score. */
    private static String fans(int n, boolean inUserInfo) {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            String name = "\"nick_name\":\"Fan" + i + "\"";
            items.append(i == 1 ? "" : ",").append("{\"user_id\":\"v").append(i).append("\",").append(inUserInfo ? "\"user_info\":{" + name + "}" : name)
                    .append(",\"new_format_score\":\"").append(900 - i).append("\"}");
        }
        return "[" + items + "]";
    }

    /**
     * The contribution rank that route 60039 opens in the room: the viewers from the fourth on, one row each across the
     * sheet (rank, avatar, name, score side by side, readable), several on one screen; a row tapped opens its card.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theContributionRankShowsItsViewersInRowsAndARowOpensItsCard() throws Exception {
        server.answer("/v2/room/get_contribution_list.json", "{\"code\":\"A00000\",\"data\":{\"items\":" + fans(8, false) + ",\"page_info\":{\"page\":1,\"total_page\":1}}}");
        server.handle("/v2/user/user_card_info.json", exchange -> {
            links.add("/v2/user/user_card_info.json?" + form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"user_id\":\"v5\",\"nick_name\":\"Fan5\"}}");
        });
        openLive("r1");
        settle();
        assertTrue(app.action.ActionRouter.route(room, "{\"actionType\":\"60039\",\"user_id\":\"u1\",\"rank_tab\":[{\"type\":\"1\",\"name\":\"本场\"}],"
                + "\"is_show_rank_total\":1}", null));
        View sheet = opened("LiveRoomContributionFragmentDialog").getView();
        await(() -> text(sheet, "Fan8") != null);
        settle();
        Rect list = Ground.at(sheet);
        for (int i = 4; i <= 6; i++) { // three rows on one screen of the 470 dp sheet, each across the sheet, its parts side by side
            View row = InWindow.check(text(sheet, "Fan" + i));
            Rect at = Ground.at(row), rank = Ground.at(InWindow.check(text(row, "0" + i))), avatar = Ground.at(InWindow.check(row.findViewById(R.id.iv_contribution_icon)));
            Rect name = Ground.at(InWindow.check(text(row, "Fan" + i))), score = Ground.at(InWindow.check(text(row, String.valueOf(900 - i))));
            assertTrue("row " + i + " " + at + " in " + list, at.width() == list.width() && at.height() < list.height() / 6);
            assertTrue("rank, avatar, name, score: " + rank + avatar + name + score, rank.right <= avatar.left && avatar.right <= name.left && name.right <= score.left);
        }
        String unread = Ground.unread(sheet);
        assertEquals(unread, "", unread.replaceAll("[^;]* off its ground [^;]*; ", "")); // all read; only the rows that the list's foot cuts lie past the sheet
        finger(text(sheet, "Fan5"));
        assertEquals("v5", ((UserCardDialog) opened("ProfileUserCardDialog")).getUserId());
        closeOpened("ProfileUserCardDialog");
    }

    /** A contribution rank whose list answers an error without data shows its retry button, which loads the rows. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theContributionRankShowsItsRetryWhenTheListFailsAndTheRetryLoadsTheRows() throws Exception {
        String[] list = {"{\"code\":\"E00001\",\"msg\":\"busy\"}"};
        server.handle("/v2/room/get_contribution_list.json", exchange -> answer(exchange, list[0]));
        openLive("r1");
        settle();
        assertTrue(app.action.ActionRouter.route(room, "{\"actionType\":\"60039\",\"user_id\":\"u1\",\"rank_tab\":[{\"type\":\"1\",\"name\":\"本场\"}],\"is_show_rank_total\":1}", null));
        View sheet = opened("LiveRoomContributionFragmentDialog").getView();
        await(() -> sheet.findViewById(R.id.btn_tip_btn) != null && sheet.findViewById(R.id.btn_tip_btn).isShown());
        settle();
        View retry = sheet.findViewById(R.id.btn_tip_btn);
        list[0] = "{\"code\":\"A00000\",\"data\":{\"items\":" + fans(8, false) + ",\"page_info\":{\"page\":1,\"total_page\":1}}}";
        InWindow.tap(retry);
        await(() -> text(sheet, "Fan8") != null);
        assertNotNull(text(sheet, "Fan8"));
    }

    /**
     * The audience sheet's 贡献榜 tab: the tabs' titles show side by side (守护's page built too), the tab lists its viewers (the top three, then a row each),
     * and its week/total switch asks for the other rank.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theAudienceSheetsRankTabListsItsViewersAndItsSwitchAsksForTheOtherRank() throws Exception {
        answerAudienceLists();
        LiveRoomComponentFragment page = openLive("r1");
        settle();
        View sheet = openRankTab(page);
        InWindow.check(text(sheet, "Fan1"));
        View row = InWindow.check(text(sheet, "Fan4")); // the fourth in a row of its own under the top three
        assertTrue("a row " + Ground.at(row), Ground.at(row).height() < Ground.at(sheet).height() / 6);
        InWindow.check(text(row, "04"));
        InWindow.check(text(row, "896"));
        View own = InWindow.check(text(sheet, "Eve")); // the viewer's own row under the list: rank, avatar, name, score, 去助力, readable
        while (own.getId() != R.id.layout_bottom_user_info) {
            own = (View) own.getParent();
        }
        View list = ((ViewGroup) own.getParent()).getChildAt(1);
        assertTrue("under the list " + Ground.at(own) + Ground.at(list), Ground.at(own).top >= Ground.at(list).bottom);
        Rect rank = Ground.at(InWindow.check(text(own, "12"))), avatar = Ground.at(InWindow.check(own.findViewById(R.id.iv_contribution_icon)));
        Rect name = Ground.at(text(own, "Eve")), score = Ground.at(InWindow.check(text(own, "300"))), help = Ground.at(InWindow.check(text(own, "去助力")));
        assertTrue("rank, avatar, name, score, 去助力: " + rank + avatar + name + score + help, rank.right <= avatar.left && avatar.right <= name.left && name.right <= help.left && score.top >= name.bottom);
        assertEquals("", Ground.unread(own));
        View rankSwitch = InWindow.check(sheet.findViewById(R.id.tv_contribution_switch));
        assertTrue("the switch takes a finger", rankSwitch.getHeight() >= 48 * rankSwitch.getResources().getDisplayMetrics().density);
        AppServer.signOut(); // signed out, the other rank shows the sign-in tip in the row's place
        finger(text(sheet, "周榜"));
        await(() -> asked("get_room_audience_list", "anchor_id=3"));
        assertTrue(links.toString(), asked("get_room_audience_list", "source_type=6") && asked("get_room_audience_list", "anchor_id=3"));
        await(() -> text(sheet, "登录后查看你的贡献") != null);
        settle();
        assertTrue("the tip under the list", Ground.at(InWindow.check(text(sheet, "登录后查看你的贡献"))).top >= Ground.at(list).bottom && !own.isShown());
    }

    /** The 贡献榜 tab's refresh (2319) loads its rows again in their place, each viewer once. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theRankTabsRefreshShowsEachViewerOnce() throws Exception {
        answerAudienceLists();
        LiveRoomComponentFragment page = openLive("r1");
        settle();
        openRankTab(page);
        com.iqiyi.ishow.liveroom.audience.ContributionRankView rank = (com.iqiyi.ishow.liveroom.audience.ContributionRankView)
                ((com.iqiyi.ishow.liveroom.audience.LiveRoomAudienceDialog) opened("LiveRoomAudienceDialog")).tabViews.get(2);
        int shown = rank.rankAdapter.items.size();
        int[] changes = {0};
        rank.rankAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        rank.didReceivedNotification(2319); // the refresh that NotificationCenter hands on
        await(() -> changes[0] > 0);
        assertTrue("the rows load again", changes[0] > 0);
        assertEquals(shown, rank.rankAdapter.items.size());
    }

    /** Turned sideways, the audience sheet's 贡献榜 tab gives its list the sheet: its rows show, the viewer's own row doesn't take the list's room. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void sidewaysTheAudienceSheetsRankListTakesTheSheet() throws Exception {
        answerAudienceLists();
        LiveRoomComponentFragment page = openLive("r1");
        RuntimeEnvironment.setQualifiers("+land"); // the phone turns
        controller.configurationChange();
        settle();
        View sheet = openRankTab(page);
        Rect list = Ground.at(sheet.findViewById(R.id.rv_contribution_list));
        assertTrue("the list " + list + " holds a row", list.height() >= 64 * sheet.getResources().getDisplayMetrics().density);
        View top = text(sheet, "Fan1"); // the list's first row: the top three, whose names show in the list
        for (String fan : new String[] {"Fan1", "Fan2", "Fan3"}) {
            Rect name = Ground.at(InWindow.check(text(top, fan)));
            assertTrue(fan + " " + name + " in the list " + list, list.contains(name));
        }
        assertNull(text(sheet, "Eve")); // the viewer's own row left out sideways
    }

    /** The audience sheet's answers: its tabs (在线, 守护, 贡献榜) and 贡献榜's five fans with the viewer's own rank. */
    private void answerAudienceLists() {
        server.handle("/v2/room/get_room_audience_list.json", exchange -> {
            String form = form(exchange);
            links.add("/v2/room/get_room_audience_list.json?" + form);
            answer(exchange, "{\"code\":\"A00000\",\"data\":" + (form.contains("source_type=6") ? "{\"items\":" + fans(5, true) + ",\"page_info\":{\"page\":1,\"total_page\":1},"
                    + "\"login_user_rank\":{\"user_id\":\"u5\",\"nick_name\":\"Eve\",\"rank\":\"12\",\"new_format_score\":\"300\",\"button_actions\":{\"title\":\"去助力\"}}}"
                    : "{\"tabs\":[{\"name\":\"在线\",\"type\":2},{\"name\":\"守护\",\"type\":1},{\"name\":\"贡献榜\",\"type\":6}],"
                    + "\"items\":[{\"type\":3,\"user_id\":\"u8\",\"nick_name\":\"Cat\"}],\"page_info\":{\"page\":1,\"total_page\":1}}") + "}");
        });
    }

    /** The top bar's audience opens the sheet, its tabs' titles show, and 贡献榜 tapped shows its list; hands back the sheet. */
    private View openRankTab(LiveRoomComponentFragment page) throws InterruptedException {
        InWindow.tap(page.anchorInfoView.findViewById(R.id.iv_audience_view));
        com.iqiyi.ishow.liveroom.audience.LiveRoomAudienceDialog dialog = (com.iqiyi.ishow.liveroom.audience.LiveRoomAudienceDialog) opened("LiveRoomAudienceDialog");
        View sheet = dialog.getView();
        await(() -> text(sheet, "贡献榜") != null);
        settle();
        InWindow.check(text(sheet, "在线"));
        InWindow.check(text(sheet, "守护"));
        InWindow.tap(text(sheet, "贡献榜"));
        for (int frame = 0; frame < 40; frame++) { // the pager scrolls to the tab as frames are drawn
            dialog.viewPager.computeScroll();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals(2, dialog.viewPager.getCurrentItem());
        await(() -> text(sheet, "Fan5") != null);
        settle();
        return sheet;
    }

    /**
     * The room's chat rows, cards and bar as the first commit dispatches their taps: a row's name opens its user's card
     * (the anchor's card for the anchor), @TA on either card and a long press on a row open the input with "@name ",
     * whose 发送 sends it, and an avatar on the bar opens its viewer's card.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theCardsAndInput() throws Exception {
        server.answer("/v2/user/user_card_info.json", "{\"code\":\"A00000\",\"data\":{\"user_id\":\"u7\",\"nick_name\":\"Bob\"}}"); // the viewer's card
        server.answer("/v2/room/get_liveroom_audience_list.json", "{\"code\":\"A00000\",\"data\":{\"items\":[{\"user_id\":\"u8\",\"nick_name\":\"Cat\"}]}}");
        LiveRoomComponentFragment page = openLive("r1");
        ChatMsgParser parser = new ChatMsgParser();
        parser.parseMessage(chat("Ann", "hello").replace("u7", "u1"));
        parser.parseMessage(chat("Bob", "hi all"));
        await(() -> page.chatList.adapter.getItemCount() == 2);
        settle();
        RecyclerView rows = page.chatList.recyclerView;
        TextView anchorRow = ((BaseViewHolder) rows.getChildViewHolder(rows.getChildAt(0))).textView;
        TextView viewerRow = ((BaseViewHolder) rows.getChildViewHolder(rows.getChildAt(1))).textView;

        InWindow.tap(anchorRow);
        DialogFragment card = opened("ProfileAnchorCardDialog");
        assertEquals("u1", ((ProfileAnchorCardDialog) card).userId);
        atTa(card, page, "@Bea "); // the card's name, as the server's card answers it
        InWindow.tap(viewerRow);
        card = opened("ProfileUserCardDialog");
        assertEquals("u7", ((UserCardDialog) card).getUserId());
        atTa(card, page, "@Bob ");

        viewerRow.performLongClick();
        LiveRoomInputDialogFragment input = input(page, "@Bob ");
        InWindow.tap(input.inputView.findViewById(R.id.input_smile_btn));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the panel shows 250 ms after the tap
        assertEquals("发送", InWindow.check(input.emotionView.sendButton).getText().toString());
        InWindow.tap(input.emotionView.sendButton);
        await(() -> !sent.isEmpty());
        assertTrue(sent.toString(), sent.get(0).startsWith("/v2/room/action_say.json?") && sent.get(0).contains("=@Bob "));
        input.dismiss();
        settle();

        RecyclerView avatars = page.anchorInfoView.findViewById(R.id.audience_recyclerview);
        await(() -> avatars.getAdapter() != null && avatars.getChildCount() == 1);
        settle();
        InWindow.tap(avatars.getChildAt(0));
        assertEquals("u8", ((UserCardDialog) opened("ProfileUserCardDialog")).getUserId());
    }

    /** The room's dialog under tag, which must have opened and shows. */
    private DialogFragment opened(String tag) throws InterruptedException {
        await(() -> room.getSupportFragmentManager().findFragmentByTag(tag) != null);
        settle();
        DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " opened", dialog);
        assertTrue(tag + " shows", dialog.getDialog().isShowing());
        return dialog;
    }

    /** @TA on the card, once its name is in: the card closes and the room's input opens with the name. */
    private void atTa(DialogFragment card, LiveRoomComponentFragment page, String text) throws InterruptedException {
        TextView name = card.getDialog().findViewById(R.id.user_name);
        await(() -> name.getText().length() > 0);
        settle();
        InWindow.tap(card.getDialog().findViewById(R.id.at_user_tv));
        input(page, text).dismiss();
        settle();
        assertNull(room.getSupportFragmentManager().findFragmentByTag(card.getTag()));
    }

    /** The room's input, which must have opened with the text. */
    private static LiveRoomInputDialogFragment input(LiveRoomComponentFragment page, String text) throws InterruptedException {
        await(() -> page.getChildFragmentManager().findFragmentByTag("LiveRoomInputDialogFragment") != null);
        settle();
        LiveRoomInputDialogFragment input = (LiveRoomInputDialogFragment) page.getChildFragmentManager().findFragmentByTag("LiveRoomInputDialogFragment");
        assertNotNull("the input opened", input);
        assertEquals(text, InWindow.check(input.inputEditText).getText().toString());
        return input;
    }

    /** The room's dialog under tag, which must have opened and shows, closed. */
    private void closeOpened(String tag) throws InterruptedException {
        opened(tag).dismissAllowingStateLoss();
        settle();
    }

    /**
     * Opens the room's gift panel and reads that its tabs, both gift rows, the count list, 赠送 and the recharge lie in
     * the window with their sizes.
     */
    private GiftPanelDialog openGiftPanel(LiveRoomComponentFragment page) throws Exception {
        InWindow.tap(page.bottomBar.getGiftView());
        await(() -> page.giftPanel.getCurrentAdapter() != null);
        settle();
        GiftPanelDialog panel = page.giftPanel;
        assertEquals(5, panel.getCurrentAdapter().getItemCount());
        ViewGroup tabs = (ViewGroup) panel.firstTabStrip.getChildAt(0);
        assertEquals("Gifts", ((TextView) InWindow.check(tabs.getChildAt(0))).getText().toString()); // the tab shows its type's title
        InWindow.check(panel.giftTab);
        int firstRow = InWindow.check(gift(panel, "Rose")).getTop();
        assertTrue(InWindow.check(gift(panel, "Lily")).getTop() > firstRow); // the second row
        InWindow.check(panel.layoutCount);
        assertEquals("赠送", ((TextView) InWindow.check(panel.sendGiftButton)).getText().toString());
        InWindow.check(panel.rechargeImage);
        return panel;
    }

    /** The panel's gift that shows the given name. */
    private static View gift(GiftPanelDialog panel, String name) {
        RecyclerView grid = panel.giftRecyclerViews.get(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.tv_gift_name);
            if (text != null && name.contentEquals(text.getText())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not in the grid");
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theGiftPanelSendsTenRosesSendsNoGiftDearerThanTheBalanceAndShowsARefusal() throws Exception {
        LiveRoomComponentFragment page = openLive("r1");
        GiftPanelDialog panel = openGiftPanel(page);
        InWindow.tap(gift(panel, "Rose"));
        InWindow.tap(panel.layoutCount);
        settle();
        NumSelectDialog counts = (NumSelectDialog) panel.getChildFragmentManager().findFragmentByTag("GiftCountListFragment");
        InWindow.tap(counts.recyclerView.getChildAt(1)); // 10
        settle();
        InWindow.tap(panel.sendGiftButton);
        await(() -> !sent.isEmpty());
        assertTrue(sent.toString(), sent.get(0).startsWith("/v2/product/buy_and_send_gift.json?") && sent.get(0).contains("user_id=u1")
                && sent.get(0).contains("product_id=p7") && sent.get(0).contains("num=10") && sent.get(0).contains("room_id=r1"));

        server.answer("/v2/pay/get_recharge_info.json", "{\"code\":\"A00000\",\"data\":{}}"); // the sheet closes on a failed read
        ModuleManager.getInstance().registerModule("passport", PassportModule.getInstance()); // as the app's start registers it (LiveApplication2)
        PassportSession.getCurrentUser().setUserStatus(UserInfo.UserStatus.LOGIN); // the app signs in through the passport, which keeps its user
        InWindow.tap(gift(panel, "Castle")); // dearer than the balance: the panel opens the recharge sheet and sends nothing
        InWindow.tap(panel.sendGiftButton);
        settle();
        assertEquals(1, sent.size());
        HalfRechargeBackoffDialog recharge = (HalfRechargeBackoffDialog) room.getSupportFragmentManager().findFragmentByTag("HalfRechargeBackoffDialog");
        assertTrue(recharge.getDialog().isShowing());
        recharge.dismiss();

        ShadowToast.reset();
        InWindow.tap(gift(panel, "Lily"));
        InWindow.tap(panel.sendGiftButton);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(sent.get(1), sent.get(1).contains("product_id=p8"));
        assertEquals("Not enough balance", ShadowToast.getTextOfLatestToast().toString());
    }

    /** The room's cards show on their own ground, their words readable and their buttons a finger's size: the day's limit tip of a refused gift (its 去设置 opens the limit's settings and closes it) and the treasure chest that the viewer's own feed opens (确定 closes it) and the fan barrage's unlock card of a viewer outside the fan club. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLimitTipTreasureChestAndFanBarrageCardReadOnTheirOwnCards() throws Exception {
        List<String> limits = new CopyOnWriteArrayList<>();
        server.handle("/v2/pay/get_consume_amount_limit.json", exchange -> {
            limits.add(form(exchange));
            answer(exchange, "{\"code\":\"E00001\",\"data\":{}}");
        });
        playConfig = "\"newer_watch_task_status\":1,"; // the room feeds
        LiveRoomComponentFragment page = openLive("r1");
        GiftPanelDialog panel = openGiftPanel(page);
        InWindow.tap(gift(panel, "Moon"));
        InWindow.tap(panel.sendGiftButton);
        View tip = opened("ConsumeLimitTipDlg").getView();
        assertEquals("", Ground.unread(tip));
        InWindow.finger(tip.findViewById(R.id.close_btn));
        InWindow.tap(InWindow.finger(tip.findViewById(R.id.go_limit_set_btn)));
        await(() -> !limits.isEmpty()); // 去设置 opens the limit's settings, which read the user's limit
        assertNull(room.getSupportFragmentManager().findFragmentByTag("ConsumeLimitTipDlg"));
        panel.dismissAllowingStateLoss();
        settle();

        await(() -> page.feedController != null);
        new ChatMsgParser().parseMessage("{\"msgType\":3016,\"op_info\":{\"user_id\":\"u5\",\"rewards\":[{\"name\":\"Rose\",\"num\":\"1\"}]}}");
        await(() -> page.feedController.treasureChestView != null && page.feedController.treasureChestView.isShown());
        settle();
        InWindow.tap(page.feedController.treasureChestView);
        DialogFragment chest = opened("FeedTreasureChestDialog");
        assertEquals("", Ground.unread(chest.getView()));
        InWindow.tap(InWindow.finger(((ViewGroup) chest.getView()).getChildAt(2))); // the picture, the reward, 确定
        settle();
        assertNull(room.getSupportFragmentManager().findFragmentByTag("FeedTreasureChestDialog"));

        page.showChatInput(); // as the bar's chat entry does
        InWindow.tap(input(page, "").inputView.danmuFans); // a viewer outside the fan club
        settle();
        View unlock = ((DialogFragment) page.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof JalsaRiaUnlockDialog).findFirst().get()).getView();
        assertEquals("", Ground.unread(unlock));
        InWindow.finger(unlock.findViewById(R.id.btn_open));
        InWindow.tap(InWindow.finger(unlock.findViewById(R.id.btn_close)));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theCountListsOwnNumberEntryTakesATypedCountThatTheGiftSends() throws Exception {
        GiftPanelDialog panel = openGiftPanel(openLive("r1"));
        InWindow.tap(gift(panel, "Rose"));
        InWindow.tap(panel.layoutCount);
        settle();
        NumSelectDialog counts = (NumSelectDialog) panel.getChildFragmentManager().findFragmentByTag("GiftCountListFragment");
        float dp = room.getResources().getDisplayMetrics().density;
        for (int i = 0; i < 2; i++) { // each count row a finger's size, its number beside its icon, the list whole in the window
            View row = InWindow.check(counts.recyclerView.getChildAt(i));
            assertTrue(row.getHeight() + " px", row.getHeight() >= 48 * dp);
            assertTrue(Ground.at(row.findViewById(R.id.iv_select_icon)).left >= Ground.at(InWindow.check(row.findViewById(R.id.tv_select_num))).right);
        }
        TextView own = counts.getView().findViewById(R.id.tv_input_num);
        assertEquals("其他数量", InWindow.check(own).getText().toString());
        assertTrue(own.getHeight() + " px", own.getHeight() >= 48 * dp);
        assertEquals("", Ground.unread(counts.getView()));
        InWindow.tap(own);
        settle();
        app.gift2.GiftInputDialog input = (app.gift2.GiftInputDialog) panel.getChildFragmentManager().findFragmentByTag("GiftInputNumDialogFragment");
        InWindow.check(input.inputEdit).setText("8");
        InWindow.tap(input.getView().findViewById(R.id.tv_confirm_num));
        settle();
        InWindow.tap(panel.sendGiftButton); // the panel is back with the typed count
        await(() -> !sent.isEmpty());
        assertTrue(sent.toString(), sent.get(0).contains("product_id=p7") && sent.get(0).contains("num=8"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theGuardCardGivesThePanelBackWhenItClosesOrIsUsedAndItsSuccessReads() throws Exception {
        List<String> guards = new CopyOnWriteArrayList<>();
        server.handle("/v2/product/use_package_guard.json", exchange -> {
            guards.add(form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"expire_time\":\"2027-01-02 03:04:05\",\"entity_name\":\"守护\"}}");
        });
        GiftPanelDialog panel = openGiftPanel(openLive("r1"));
        com.iqiyi.ishow.beans.present.BagEntity card = new Gson().fromJson("{\"entity_type\":4,\"product_id\":\"g1\",\"entity_name\":\"守护卡\","
                + "\"expire_time\":\"86400\",\"level\":\"1\"}", com.iqiyi.ishow.beans.present.BagEntity.class);
        for (boolean use : new boolean[] {false, true}) {
            panel.useBagItem(card); // what 赠送 does with the bag's guard card
            settle();
            com.iqiyi.ishow.consume.gift.GuardUseDialog guard = (com.iqiyi.ishow.consume.gift.GuardUseDialog) panel.getChildFragmentManager().findFragmentByTag("OpenPropsBaseDialog");
            assertTrue("the panel steps aside", panel.isHidden());
            assertEquals("", Ground.unread(guard.getView())); // its title, message and 关闭 on the card's own ground
            assertTrue("关闭 takes a finger", InWindow.check(guard.closeView).getHeight() >= 48 * room.getResources().getDisplayMetrics().density);
            InWindow.tap(use ? guard.actionButton : guard.closeView);
            if (use) {
                await(() -> !guards.isEmpty());
                settle();
            }
            settle();
            assertTrue("the panel is back", !panel.isHidden() && panel.getDialog().isShowing());
        }
        assertTrue(guards.get(0), guards.get(0).contains("user_id=u1") && guards.get(0).contains("g1"));
        android.app.Dialog success = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.findViewById(R.id.tv_sucess_hint) != null).findFirst().get();
        TextView hint = InWindow.check(success.findViewById(R.id.tv_sucess_hint));
        TextView expire = InWindow.check(success.findViewById(R.id.tv_expire_time));
        assertTrue(hint.getText().toString(), hint.getText().toString().endsWith("Ann守护") && expire.getText().toString().contains("2027年01月02日"));
        assertTrue(Ground.at(expire).top >= Ground.at(hint).bottom);
        assertEquals("", Ground.unread(success.getWindow().getDecorView(), room.getResources().getColor(R.color.color_4)));
        InWindow.tap(success.findViewById(R.id.tv_ok));
        assertTrue(!success.isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aBagGiftCardAsksWithItsButtonsAndItsUseSendsTheRequest() throws Exception {
        List<String> uses = new CopyOnWriteArrayList<>();
        server.handle("/v2/product/get_use_common_prop.json", exchange -> {
            uses.add(form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{}}");
        });
        GiftPanelDialog panel = openGiftPanel(openLive("r1"));
        com.iqiyi.ishow.beans.present.BagEntity card = new Gson().fromJson("{\"entity_type\":2,\"sub_type\":\"5\",\"product_id\":\"c1\",\"entity_name\":\"真爱卡\"}",
                com.iqiyi.ishow.beans.present.BagEntity.class);
        float dp = room.getResources().getDisplayMetrics().density;
        for (String button : new String[] {"取消", "使用"}) {
            panel.useBagItem(card);
            settle();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            TextView words = InWindow.check(dialog.findViewById(R.id.use_gift_description_txt));
            assertTrue(words.getText().toString(), words.getText().toString().startsWith("为"));
            TextView tap = InWindow.check(dialog.findViewById("取消".equals(button) ? R.id.use_gift_cancel_btn : R.id.use_gift_confirm_btn));
            assertEquals(button, tap.getText().toString());
            assertTrue(tap.getHeight() + " px", tap.getHeight() >= 48 * dp && Ground.at(tap).top >= Ground.at(words).bottom);
            assertEquals("", Ground.unread(dialog.getWindow().getDecorView()));
            InWindow.tap(tap);
            await(() -> !dialog.isShowing() || !uses.isEmpty());
            settle();
            assertTrue(button, "取消".equals(button) ? !dialog.isShowing() && uses.isEmpty() : uses.size() == 1 && uses.get(0).contains("c1"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aGiftsDescriptionShowsItsTitleHelpAndRowsInOrderAboveThePanel() throws Exception {
        GiftPanelDialog panel = openGiftPanel(openLive("r1"));
        InWindow.tap(gift(panel, "Star"));
        ((com.iqiyi.ishow.beans.present.PresentEntity) panel.getCurrentAdapter().getSelectedItem()).setGiftDesDetailInfo(new Gson().fromJson( // its gift_info_v2
                "{\"title\":\"星光礼物\",\"show_dialog_btn\":\"1\",\"items\":[{\"content\":\"送出点亮星光\"}]}", com.iqiyi.ishow.beans.present.GiftDesDetailInfo.class));
        InWindow.tap(gift(panel, "Rose"));
        InWindow.tap(gift(panel, "Star"));
        settle();
        View title = InWindow.check(text(panel.giftDesInfoLayout, "星光礼物"));
        View row = InWindow.check(text(panel.giftDesInfoLayout, "送出点亮星光"));
        View help = InWindow.check(panel.giftDesInfoLayout.helpBtn);
        assertTrue(Ground.at(row).top >= Ground.at(title).bottom && !Ground.at(help).intersect(Ground.at(title)));
        assertTrue(help.getHeight() >= 48 * room.getResources().getDisplayMetrics().density);
        assertEquals("", Ground.unread(panel.giftDesInfoLayout));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aLongPressOnAnUpgradeGiftShowsItsLevelsOverThePanelAndTheirSendSends() throws Exception {
        GiftPanelDialog panel = openGiftPanel(openLive("r1"));
        assertTrue(gift(panel, "Star").performLongClick());
        settle();
        assertTrue(InWindow.check(panel.bagSendView).getParent() == panel.rootLayout); // over the panel's gifts
        assertEquals("赠送", ((TextView) InWindow.check(panel.bagSendView.sendGiftButton)).getText().toString());
        InWindow.tap(panel.bagSendView.sendGiftButton); // the pressed gift's level is selected
        await(() -> !sent.isEmpty());
        GiftCacheHolder.upgradeGifts.remove("k10"); // the send keeps the upgrade gift for the process
        assertTrue(sent.toString(), sent.get(0).startsWith("/v2/product/buy_and_send_gift.json?") && sent.get(0).contains("product_id=p10"));
        // A finger on 收起礼物 closes the detail, and the panel stays.
        View detail = panel.bagSendView;
        TextView close = InWindow.check(panel.bagSendView.backpackDetailButton);
        assertEquals("收起礼物", close.getText().toString());
        finger(close);
        assertNull("the detail stays", detail.getParent());
        InWindow.check(gift(panel, "Star"));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the field holds its line
    public void theChatBoxRefusesAnEmptyTextSendsToTheRoomAndAPageOpensTheNextRoom() throws Exception {
        server.answer("/v2/product/get_emotion_info.json", "{\"code\":\"A00000\",\"data\":{\"v\":\"2\",\"packageItems\":["
                + emotionPackage("smile", 1) + "," + emotionPackage("crown", 2) + "," + emotionPackage("shield", 3) + "]}}");
        server.answer("/v2/emotion/get_dynamic_emotion_info.json", "{\"code\":\"A00000\",\"data\":[{\"name\":\"动态\",\"type\":4,\"items\":["
                + "{\"name\":\"[wave]\",\"icon\":\"http://images.example/wave.png\"},{\"name\":\"[hug]\",\"icon\":\"http://images.example/hug.png\"}]}]}");
        ShowRequests.emotionConfigs.clear(); // the packages are shared by the rooms, and loaded by the first that finds none
        LiveRoomComponentFragment page = openLive("r1");
        await(() -> ShowRequests.emotionConfigs.size() == 3 && ShowRequests.dynamicEmotions != null); // downloaded and unpacked
        settle();
        InWindow.tap(page.bottomBar.chatView);
        await(() -> !page.getChildFragmentManager().getFragments().isEmpty());
        settle();
        LiveRoomInputDialogFragment input = (LiveRoomInputDialogFragment) page.getChildFragmentManager().getFragments().get(0);
        InWindow.check(input.inputEditText);
        assertEquals("the input row's bottom", input.inputView.getRootView().getHeight(), Ground.at(input.inputView).bottom); // at the window's foot
        // The emotion panel: its tabs show the packages that the room loaded, each switches to its page, an emotion goes
        // into the text, and its send refuses an empty text and sends the text.
        finger(input.inputView.findViewById(R.id.input_smile_btn));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the panel shows 250 ms after the tap
        EmotionView emotions = input.emotionView;
        assertEquals("the input row above the panel", Ground.at(emotions).top, Ground.at(input.inputView).bottom);
        String[] words = {"守护", "动态", "贵族", "表情"};
        RadioButton[] tabs = {emotions.guardRadio, emotions.dynamicRadio, emotions.nobleRadio, emotions.normalRadio};
        EmotionTypeItemView[] pages = {emotions.guardView, emotions.dynamicView, emotions.nobleView, emotions.normalView};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(words[i], InWindow.check(tabs[i]).getText().toString());
            tabs[i].performClick();
            for (int j = 0; j < pages.length; j++) {
                assertEquals(tabs[i].getText() + " shows page " + j, i == j, pages[j].isShown());
            }
        }
        ShadowToast.reset();
        InWindow.tap(emotions.sendButton);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast().toString()); // an empty text is refused
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the box takes a new text after 3 s
        input.inputEditText.setText("hello room");
        input.inputEditText.setSelection(10);
        settle();
        TextView field = input.inputEditText; // the typed words are drawn: the field holds its line
        assertTrue("the field " + field.getHeight() + " px for its line", field.getHeight() >= field.getLayout().getHeight() + field.getCompoundPaddingTop() + field.getCompoundPaddingBottom());
        GridView smiles = emotions.normalView.pages.get(0);
        assertEquals("smile", ((TextView) InWindow.check(smiles.getChildAt(0)).findViewById(R.id.expression_name)).getText().toString());
        smiles.performItemClick(smiles.getChildAt(0), 0, 0);
        assertEquals("hello room[smile]", input.inputEditText.getText().toString());
        assertEquals("发送", InWindow.check(emotions.sendButton).getText().toString());
        InWindow.tap(emotions.sendButton);
        await(() -> !sent.isEmpty());
        assertTrue(sent.toString(), sent.get(0).startsWith("/v2/room/action_say.json?") && sent.get(0).contains("user_id=r1")
                && sent.get(0).contains("anchor_id=hello room[smile]"));

        TextView fast = (TextView) InWindow.check(input.evneRioView.fastInputButton); // 快捷语 reads over the room, and opens the phrases
        assertEquals("快捷语", fast.getText().toString());
        assertEquals("", Ground.unread(input.evneRioView));
        InWindow.tap(fast);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue("the fast phrases", input.fastInputContentView.isShown() && !emotions.isShown());

        NotificationCenter.getInstance().notifyObservers(2353, "r2", "u2");
        await(() -> enters.size() == 2);
        assertTrue(enters.toString(), enters.get(1).contains("room_id=r2"));
        assertEquals(1, room.viewPager.getCurrentItem());
    }

    /** Enter on the empty chat box only asks for words; the words typed right after go to the room. */
    @Test
    public void theChatBoxSendsTheWordsTypedRightAfterAnEmptyEnter() throws Exception {
        LiveRoomComponentFragment page = openLive("r1");
        InWindow.tap(page.bottomBar.chatView);
        await(() -> !page.getChildFragmentManager().getFragments().isEmpty());
        settle();
        LiveRoomInputDialogFragment input = (LiveRoomInputDialogFragment) page.getChildFragmentManager().getFragments().get(0);
        ShadowToast.reset();
        input.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入内容", String.valueOf(ShadowToast.getTextOfLatestToast()));
        input.inputEditText.setText("hello room");
        input.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        await(() -> !sent.isEmpty());
        assertTrue(sent.toString(), sent.get(0).startsWith("/v2/room/action_say.json?") && sent.get(0).contains("hello room"));
    }

    /** A package of one emotion gets its page, the emotion in its first cell and the delete cell last. */
    @Test
    public void anEmotionPackageOfOneEmotionShowsItOnItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmotionTypeItemView view = new EmotionTypeItemView(activity, null);
        view.setEmotionData(app.util4.AppUtils.gson.fromJson("{\"name\":\"smile\",\"type\":1,\"emotions\":[{\"emotionName\":\"[smile]\",\"pictureName\":\"a.png\"}]}",
                com.iqiyi.ishow.beans.EmotionConfig.class), "/emotions/smile");
        assertEquals(1, view.pages.size());
        android.widget.Adapter cells = view.pages.get(0).getAdapter();
        assertEquals("smile", ((com.iqiyi.ishow.liveroom.emotion.EmotionItem) cells.getItem(0)).name);
        assertEquals("删除", ((com.iqiyi.ishow.liveroom.emotion.EmotionItem) cells.getItem(cells.getCount() - 1)).name);
    }

    /** A text typed in the chat stays its draft while a barrage tab takes the box, and comes back with the chat's tab. */
    @Test
    public void theChatsDraftComesBackFromABarrageTab() throws Exception {
        LiveRoomComponentFragment page = openLive("r1");
        page.showChatInput(); // as the bar's chat entry does
        com.iqiyi.ishow.liveroom.input.view.RoomInputView box = input(page, "").inputView;
        box.editText.setText("hello");
        box.danmuCharm.performClick();
        assertEquals("the barrage's own draft", "", box.editText.getText().toString());
        box.editText.setText("boo");
        box.danmuNormal.performClick();
        assertEquals("hello", box.editText.getText().toString());
    }

    /** An emotion package as the server gives it: a zip of its config (two emotions) that it serves, signed with its MD5. */
    private String emotionPackage(String name, int type) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write(("{\"name\":\"" + name + "\",\"type\":" + type + ",\"emotions\":[{\"emotionName\":\"[" + name + "]\",\"pictureName\":\"a.png\"},"
                    + "{\"emotionName\":\"[" + name + "2]\",\"pictureName\":\"a.png\"}]}").getBytes());
        }
        byte[] body = bytes.toByteArray();
        server.handle("/emotions/" + name + ".zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
        return "{\"name\":\"" + name + "\",\"type\":" + type + ",\"package_url\":\"" + server.url() + "/emotions/" + name + ".zip\",\"sign\":\"" + sign + "\"}";
    }

    /** Runs the frames that lay the pages out, as a device draws them. */
    private static void settle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The viewer's share: the more panel's share item opens the share sheet for the room and its anchor. */
    private ShareDialog openShare() throws Exception {
        LiveApplication2.privacyAccepted = true; // the app shares once its privacy terms are accepted
        LiveApplication2.instance = null; // this test's plain Application made none: an earlier test's would reread its own stored choice
        LiveRoomComponentFragment page = openLive("r1");
        settle();
        InWindow.tap(page.bottomBar.moreButton);
        await(() -> page.getChildFragmentManager().findFragmentByTag("BottomDialogFragment") != null);
        settle();
        InWindow.tap(((MoreItemsDialog) page.getChildFragmentManager().findFragmentByTag("BottomDialogFragment")).recyclerView.getChildAt(0));
        await(() -> page.getChildFragmentManager().findFragmentByTag("ShareDialog") != null);
        settle();
        return (ShareDialog) page.getChildFragmentManager().findFragmentByTag("ShareDialog");
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theShareSheetHandsWechatToItsShare() throws Exception {
        RuntimeUtils.testBuild = false; // a release build offers the channels; the app's own (an earlier start's) only copy link
        ShareDialog sheet = openShare();
        RecyclerView channels = sheet.getView().findViewById(R.id.share_recycler_view);
        ShadowToast.reset(); // what the room toasted while it opened
        InWindow.tap(channels.getChildAt(0));
        await(() -> ShadowToast.showedToast("分享失败")); // the room's own calls may toast meanwhile
        assertTrue(ShadowToast.showedToast("分享失败"));
        settle();
        assertEquals(2, ShadowToast.shownToastCount()); // 正在分享…, then the result once: the sheet's own callback says it
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void copyLinkCopiesTheRoomsLink() throws Exception {
        RuntimeUtils.testBuild = true; // the app's own build offers the copy link
        ShareDialog sheet = openShare();
        assertEquals("取消", ((TextView) InWindow.check(sheet.getView().findViewById(R.id.bt_cancel))).getText().toString());
        RecyclerView channels = sheet.getView().findViewById(R.id.share_recycler_view);
        InWindow.tap(channels.getChildAt(0));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.endsWith("&room_id=r1&user_id=u1"));
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast().toString());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aRoomThatIsNotLiveShowsItsEndViewAndItsCloseLeaves() throws Exception {
        openLive("r0");
        await(() -> room.liveEndViewModel.liveEndView != null);
        settle();
        LiveEndView end = room.liveEndViewModel.liveEndView;
        assertTrue(((TextView) InWindow.check(end.findViewById(R.id.btn_send))).getText().length() > 0);
        InWindow.tap(end.findViewById(R.id.btn_close));
        await(room::isFinishing);
        assertTrue(room.isFinishing());
    }

    @Test
    public void entersTheRoomAndTakesTheRoomThatTheServerGives() throws Exception {
        LiveRoomVerticalActivity room = open("r1");
        await(() -> room.roomController.getRoomInfoItem() != null);
        assertTrue(enters.toString(), enters.get(0).contains("room_id=r1"));
        assertEquals("9", room.roomController.getRoomInfoItem().getRoomInfo().getLiveId());
    }

    /** A turn keeps the room, laid out in its turned window: the page that shows keeps the room's answer, its link and its feed. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void afterATurnThePageThatShowsTakesTheRoom() throws Exception {
        playConfig = "\"newer_watch_task_status\":1,"; // the room feeds
        LiveRoomComponentFragment page = openLive("r1");
        await(() -> page.bottomBar.feedBottomView.levelInfo != null);
        RuntimeEnvironment.setQualifiers("+land"); // the phone turns
        controller.configurationChange();
        settle();
        assertEquals("Ann", ((TextView) InWindow.check(room.findViewById(R.id.anchor_name))).getText().toString());
        assertEquals("1234", ((TextView) InWindow.check(room.findViewById(R.id.iv_audience_view))).getText().toString());
        assertEquals("关注", ((TextView) InWindow.check(room.findViewById(R.id.attention_button))).getText().toString());
        assertNotNull(room.micLink());
        assertTrue(feeds.toString(), feeds.get(0).startsWith("/v2/feed/get_live_feed_info.json?") && feeds.get(0).contains("room_id=r1"));
        assertEquals(1, extraInfos.size()); // the room is not entered again
    }

    /** A turn on the next room keeps it: r2's bar, chat and quick gift show, and a chat row's name opens one card. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aTurnOnTheNextRoomKeepsItAndANameOpensOneCard() throws Exception {
        r2PlayConfig = "\"outside_icon\":{\"send_gift_button\":{\"gift_id\":\"p70\",\"price\":20,\"send_type\":1,\"combo_num\":9}},";
        List<String> cards = new CopyOnWriteArrayList<>();
        server.handle("/v2/user/user_card_info.json", exchange -> {
            cards.add(form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"user_id\":\"u7\",\"nick_name\":\"Bob\"}}");
        });
        openLive("r1");
        NotificationCenter.getInstance().notifyObservers(2353, "r2", "u2");
        await(() -> extraInfos.size() == 2 && ((LiveRoomComponentFragment) room.pages.get(1)).bottomBar.sendGiftView.getGiftInfo() != null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager scrolls to r2
        room.viewPager.computeScroll();
        RuntimeEnvironment.setQualifiers("+land"); // the phone turns
        controller.configurationChange();
        controller.visible(); // a page that the turn made again would show, as the system shows it
        room = controller.get();
        settle();
        LiveRoomComponentFragment page = (LiveRoomComponentFragment) room.pages.get(room.viewPager.getCurrentItem());
        assertEquals("Bea", ((TextView) InWindow.check(page.anchorInfoView.findViewById(R.id.anchor_name))).getText().toString());
        InWindow.check(page.bottomBar.chatView); // the bar's landscape row: its chat entry and gift
        InWindow.check(page.bottomBar.getGiftView());
        new ChatMsgParser().parseMessage(chat("Bob", "hi all"));
        await(() -> page.chatList.adapter.getItemCount() == 1);
        settle();
        RecyclerView rows = page.chatList.recyclerView;
        InWindow.tap(((BaseViewHolder) rows.getChildViewHolder(InWindow.check(rows.getChildAt(0)))).textView);
        DialogFragment card = opened("ProfileUserCardDialog");
        assertEquals("u7", ((UserCardDialog) card).getUserId());
        TextView name = card.getDialog().findViewById(R.id.user_name);
        await(() -> name.getText().length() > 0); // its answer is in
        assertEquals(cards.toString(), 1, cards.size());
        assertEquals(1, room.getSupportFragmentManager().getFragments().stream().filter(UserCardDialog.class::isInstance).count());
        RuntimeEnvironment.setQualifiers("+port"); // turned back, the bar's portrait row shows r2's own quick gift
        controller.configurationChange();
        settle();
        assertEquals("p70", InWindow.check(page.bottomBar.sendGiftView).getGiftInfo().giftId);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theQuickGiftButtonAsksItsConsumeWarningSendsTheGiftAndShowsItsCombo() throws Exception {
        playConfig = "\"outside_icon\":{\"send_gift_button\":{\"gift_id\":\"p7\",\"price\":10,\"send_type\":1,\"combo_num\":9}},";
        r2PlayConfig = "\"outside_icon\":{\"send_gift_button\":{\"gift_id\":\"p70\",\"price\":20,\"send_type\":1,\"combo_num\":9}},";
        LiveRoomComponentFragment first = openLive("r1");
        await(() -> first.bottomBar.sendGiftView.getVisibility() == View.VISIBLE);
        assertEquals("p7", first.bottomBar.sendGiftView.getGiftInfo().giftId);
        NotificationCenter.getInstance().notifyObservers(2353, "r2", "u2"); // the next room's page, made while r1 is current
        await(() -> room.pages.size() == 2 && ((LiveRoomComponentFragment) room.pages.get(1)).bottomBar.sendGiftView.getGiftInfo() != null);
        LiveRoomComponentFragment page = (LiveRoomComponentFragment) room.pages.get(1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager scrolls to r2
        room.viewPager.computeScroll(); // the frame that ends its scroll, as a device draws it (Robolectric draws none)
        assertEquals("p70", page.bottomBar.sendGiftView.getGiftInfo().giftId); // r2's own quick gift
        InWindow.tap(page.bottomBar.sendGiftView);
        settle();
        ConsumeWarningDialog warning = (ConsumeWarningDialog) room.getSupportFragmentManager().findFragmentByTag("ConsumeWarningDialog");
        assertEquals("确定送出 20 奇豆?", ((TextView) InWindow.check(warning.getView().findViewById(R.id.tv_title))).getText().toString());
        assertTrue(sent.toString(), sent.isEmpty()); // nothing goes before the warning is confirmed
        assertEquals("", Ground.unread(warning.getDialog().getWindow().getDecorView())); // its white card
        InWindow.tap(warning.getView().findViewById(R.id.view_checked)); // unchecked: the warning is asked again, as before this test
        ShadowChoreographer.setPaused(true); // frames only as the clock runs: the count pulses, then clears (Robolectric resets this)
        InWindow.tap(warning.getView().findViewById(R.id.tv_ok));
        await(() -> page.rootView.findViewById(R.id.effect_num) != null && ((TextView) page.rootView.findViewById(R.id.effect_num)).length() > 0);
        assertTrue(sent.toString(), sent.get(0).startsWith("/v2/product/quick_send_gift.json?") && sent.get(0).contains("product_id=p70")
                && sent.get(0).contains("user_id=u2")); // to r2's anchor
        assertEquals("x5", ((TextView) page.rootView.findViewById(R.id.effect_num)).getText().toString()); // the server's combo count
        AbsoluteSizeSpan[] digit = ((Spanned) ((TextView) page.rootView.findViewById(R.id.effect_num)).getText()).getSpans(1, 2, AbsoluteSizeSpan.class);
        assertEquals("the first digit's size", 44, digit.length == 1 ? digit[0].getSize() : 0); // "x" at 22dp, the digits at 44dp
        settle();
        assertEquals("", Ground.unread((View) room.findViewById(R.id.live_room_pager).getParent())); // the count on the black room
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theFeedShowsItsLevelAndAPickAfterItsWaitFeedsTheAnchor() throws Exception {
        playConfig = "\"newer_watch_task_status\":1,";
        LiveRoomComponentFragment page = openLive("r1");
        FeedBottomView feed = page.bottomBar.feedBottomView;
        await(() -> feed.levelInfo != null);
        settle();
        assertTrue(feeds.toString(), feeds.get(0).startsWith("/v2/feed/get_live_feed_info.json?") && feeds.get(0).contains("room_id=r1")
                && feeds.get(0).contains("anchor_uid=u1"));
        InWindow.check(feed);
        assertEquals("30s", ((TextView) InWindow.check(feed.countDownText)).getText().toString());
        assertEquals("", Ground.unread(feed)); // the wait reads on its own chip, over any room
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the level's wait runs out
        InWindow.tap(feed);
        await(() -> feeds.size() == 2);
        assertTrue(feeds.toString(), feeds.get(1).startsWith("/v2/feed/feed_anchor.json?") && feeds.get(1).contains("room_id=r1")
                && feeds.get(1).contains("feed_id=f1") && feeds.get(1).contains("level_id=p7"));

        NotificationCenter.getInstance().notifyObservers(2353, "r2", "u2"); // the next room's page gets its own feed
        await(() -> room.pages.size() == 2 && ((LiveRoomComponentFragment) room.pages.get(1)).feedController != null
                && ((LiveRoomComponentFragment) room.pages.get(1)).feedController.feedEntity != null);
        assertTrue(feeds.toString(), feeds.size() == 3 && feeds.get(2).startsWith("/v2/feed/get_live_feed_info.json?"));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-night")
    public void aRefusedEntryShowsTheForbiddenNoticeOnItsCardAndItsButtonLeaves() throws Exception {
        LiveRoomVerticalActivity room = open("r9");
        controller.start().resume();
        await(() -> room.getSupportFragmentManager().findFragmentByTag("LiveRoomCannotEnterDialog") != null);
        settle();
        EnterRoomDialog notice = (EnterRoomDialog) room.getSupportFragmentManager().findFragmentByTag("LiveRoomCannotEnterDialog");
        assertEquals(EnterRoomDialog.EnterRoomState.ENTER_ROOM_FORBIDDEN, notice.state);
        assertEquals("closed to you", InWindow.check(notice.firstTipText).getText().toString());
        assertEquals("", Ground.unread(notice.getDialog().getWindow().getDecorView())); // the dark card, over the black room
        InWindow.tap(notice.submitText);
        assertTrue(room.isFinishing());
    }

    /** The audience mic link (连麦) as a viewer has it: the room's configs offer it and the viewer's charm level passes. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theMoreItemsApplyForTheMicLinkAndAMergedLinkShowsItsAnchorUntilItStops() throws Exception {
        CloudConf.AudienceLinkConfig linkConfig = ConfigLoader.cloudConf.audienceLinkConfig;
        Map<String, Map<String, String>> layouts = ConfigLoader.globalConfig.mcu_layout;
        UserProfileEntity profile = UserSession.userProfile;
        ConfigLoader.cloudConf.audienceLinkConfig = new Gson().fromJson("{\"show_button\":1,\"limit_charm_level\":2}", CloudConf.AudienceLinkConfig.class);
        ConfigLoader.globalConfig.mcu_layout = Map.of("7", Map.of("width", "720", "height", "1280", "left", "0.6", "top", "0.1", "wrelativeSize", "0.3", "hrelativeSize", "0.3"));
        UserSession.setUserProfile(new Gson().fromJson("{\"level\":{\"charm_level\":\"3\"}}", UserProfileEntity.class));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try {
            LiveRoomComponentFragment page = openLive("r1");
            settle();
            // The more panel waits for the mic list, then offers 申请连麦, whose dialog applies to the anchor.
            InWindow.tap(page.bottomBar.moreButton);
            await(() -> page.getChildFragmentManager().findFragmentByTag("BottomDialogFragment") != null);
            settle();
            assertTrue(links.toString(), asked("room_mic_list", "live_id=r1"));
            InWindow.tap(text(((MoreItemsDialog) page.getChildFragmentManager().findFragmentByTag("BottomDialogFragment")).recyclerView, "申请连麦"));
            await(() -> page.getChildFragmentManager().findFragmentByTag("ApplyForMicFragment") != null);
            ApplyForUpMicDialog apply = (ApplyForUpMicDialog) page.getChildFragmentManager().findFragmentByTag("ApplyForMicFragment");
            await(() -> apply.getView() != null && apply.getView().findViewById(R.id.tv_up_mic).isShown());
            settle();
            InWindow.tap(text(apply.getView(), "申请连麦"));
            await(() -> links.toString().contains("apply_link"));
            assertTrue(links.toString(), asked("apply_link", "anchor_id=u1"));
            apply.dismiss();

            // Another viewer's merged link: the room is entered again, and its answer shows the linked anchor, whose 关注
            // follows and whose name opens the anchor's card.
            roomLink = ",\"mic_link\":\"1\",\"mic_link_info\":{\"user_id\":\"u2\",\"room_id\":\"r1\",\"nick_name\":\"Bea\",\"role\":\"anchor\",\"mob_layout_id\":\"7\"}";
            ChatMsgParser parser = new ChatMsgParser();
            parser.parseMessage(link("merged", "u6"));
            View layer = room.findViewById(R.id.vallarex_top_layer);
            await(() -> enters.size() == 2 && layer.findViewById(R.id.vallarex_attent_tv).isShown());
            settle();
            InWindow.tap(text(layer, "关注"));
            await(() -> asked("friendship_create", "user_id=u2"));
            assertTrue(links.toString(), asked("friendship_create", "user_id=u2"));
            InWindow.tap(text(layer, "Bea"));
            await(() -> room.getSupportFragmentManager().findFragmentByTag("ProfileAnchorCardDialog") != null);
            settle();
            ProfileAnchorCardDialog card = (ProfileAnchorCardDialog) room.getSupportFragmentManager().findFragmentByTag("ProfileAnchorCardDialog");
            assertTrue(card.getDialog().isShowing());
            assertEquals("u2", card.userId);
            card.dismiss();
            // The viewer's own link: its info view asks before it stops the link; the link's stop hides it.
            parser.parseMessage(link("merged", "u5"));
            await(() -> room.findViewById(R.id.al_info_view).isShown());
            settle();
            // The info view lies clear of the top bar: a finger on the anchor's name or avatar opens the anchor's card, on
            // 关注 follows the anchor; the info view's words read.
            View info = room.findViewById(R.id.al_info_view);
            assertEquals("", Ground.unread((View) info.getParent())); // on the black room
            assertTrue("the info view under the bar: " + Ground.at(info), Ground.at(info).top >= Ground.at(page.anchorInfoView).bottom);
            for (int part : new int[] {R.id.anchor_name, R.id.anchor_icon}) {
                finger(page.anchorInfoView.findViewById(part));
                closeOpened("ProfileAnchorCardDialog");
            }
            finger(page.anchorInfoView.findViewById(R.id.attention_button));
            await(() -> asked("friendship_create", "user_id=u1"));
            assertTrue(links.toString(), asked("friendship_create", "user_id=u1"));
            InWindow.tap(room.findViewById(R.id.al_info_view));
            await(() -> room.getSupportFragmentManager().findFragmentByTag("StopLinkFragment") != null);
            settle();
            CommonShowDialog stop = (CommonShowDialog) room.getSupportFragmentManager().findFragmentByTag("StopLinkFragment");
            assertEquals("确定要中断连麦吗", InWindow.check(stop.titleView).getText().toString());
            InWindow.tap(text(stop.getView(), "确定"));
            await(() -> asked("stop_audience_link", "uid=u1"));
            assertTrue(links.toString(), asked("stop_audience_link", "uid=u1"));
            roomLink = "";
            parser.parseMessage(link("stop", "u5"));
            await(() -> !layer.isShown());
            assertEquals(View.GONE, layer.getVisibility());
            assertEquals(View.GONE, room.findViewById(R.id.al_info_view).getVisibility());

            // The next room gets its own link: its answer shows its linked anchor Zed and the viewer's own link, with its engine;
            // back on r1, whose answer has none, no link shows and r2's engine is released.
            roomLink = ",\"mic_link\":\"1\",\"mic_link_info\":{\"user_id\":\"u3\",\"room_id\":\"r2\",\"nick_name\":\"Zed\",\"role\":\"anchor\",\"mob_layout_id\":\"7\","
                    + "\"ext\":{\"biz_type\":\"audience_link_mic\",\"from_uid\":\"u5\",\"from_user_icon\":\"http://images.example/me.png\",\"from_user_nickname\":\"Me\",\"to_uid\":\"u2\"}}";
            NotificationCenter.getInstance().notifyObservers(2353, "r2", "u2");
            await(() -> room.pages.size() == 2 && ((LiveRoomComponentFragment) room.pages.get(1)).vallaRexManager != null);
            LiveRoomComponentFragment next = (LiveRoomComponentFragment) room.pages.get(1);
            assertNotSame(page.vallaRexManager, next.vallaRexManager);
            assertTrue(next.vallaRexManager.roomInfoItem == room.roomController.getRoomInfoItem());
            await(() -> layer.findViewById(R.id.vallarex_attent_tv).isShown() && room.findViewById(R.id.al_info_view).isShown());
            assertEquals("Zed", ((TextView) layer.findViewById(R.id.vallarex_nick_name_tv)).getText().toString());
            next.vallaRexManager.engine = AudienceLinkEngine.Factory.getEngine(room); // the engine that 970002 joins (its join needs the RTC server)
            roomLink = "";
            room.viewPager.setCurrentItem(0);
            await(() -> room.chatPanel == page && page.vallaRexManager.roomInfoItem == room.roomController.getRoomInfoItem());
            settle();
            assertEquals(View.GONE, layer.getVisibility());
            assertEquals(View.GONE, room.findViewById(R.id.al_info_view).getVisibility());
            assertNull(next.vallaRexManager.engine);
        } finally {
            ConfigLoader.cloudConf.audienceLinkConfig = linkConfig;
            ConfigLoader.globalConfig.mcu_layout = layouts;
            UserSession.setUserProfile(profile);
        }
    }

    /** The link's public message (920004) in room r1: a viewer (from) linked with anchor u1, shown as anchor u2 (Bea). */
    /** The room's phrases that 快捷语 opens read on their chips, pressed or not, and a phrase tapped is said in the room. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theFastPhrasesReadOnTheirChipsAndATappedPhraseIsSaid() throws Exception {
        server.answer("/v2/message/get_evne_rio_msg_list.json", "{\"code\":\"A00000\",\"data\":{\"room_id\":\"r1\",\"content\":"
                + "\"[{\\\"title\\\":\\\"主播好\\\"},{\\\"title\\\":\\\"来了\\\",\\\"content\\\":\\\"我来了\\\"}]\"}}");
        LiveRoomComponentFragment page = openLive("r1");
        LiveRoomInputDialogFragment input = null;
        for (int open = 0; open < 2; open++) { // the room's first input asks for its phrases, the next shows them
            if (input != null) {
                input.dismiss();
                await(() -> page.getChildFragmentManager().getFragments().isEmpty());
            }
            InWindow.tap(page.bottomBar.chatView);
            await(() -> !page.getChildFragmentManager().getFragments().isEmpty() && EvneRioManager.getInstance().cachedMsg != null);
            settle();
            input = (LiveRoomInputDialogFragment) page.getChildFragmentManager().getFragments().get(0);
        }
        InWindow.tap(input.evneRioView.fastInputButton);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View phrase = InWindow.check(text(input.fastInputContentView, "来了"));
        InWindow.check(text(input.fastInputContentView, "主播好"));
        assertEquals("", Ground.unread(input.fastInputContentView));
        phrase.setPressed(true);
        assertEquals("pressed", "", Ground.unread(input.fastInputContentView));
        phrase.setPressed(false);
        InWindow.tap(phrase);
        await(() -> !sent.isEmpty());
        assertTrue(sent.toString(), sent.get(0).startsWith("/v2/room/action_say.json?") && sent.get(0).contains("=我来了"));
    }

    private static String link(String subType, String from) {
        return "{\"msgType\":920004,\"op_info\":{\"biz_type\":\"audience_link_mic\",\"sub_type\":\"" + subType + "\",\"user_id\":\"u2\","
                + "\"nick_name\":\"Bea\",\"room_id\":\"r1\",\"role\":\"anchor\",\"mob_layout_id\":\"7\",\"ext\":{\"biz_type\":\"audience_link_mic\","
                + "\"from_uid\":\"" + from + "\",\"from_user_icon\":\"http://images.example/me.png\",\"from_user_nickname\":\"Me\",\"merged_duration_seconds\":5,\"to_uid\":\"u1\"}}}";
    }

    /** A finger's tap at the middle of the view, which must show in its window, handed on as the window hands it. */
    private static void finger(View view) {
        int[] at = new int[2];
        InWindow.check(view).getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Whether the link's call to the path sent the field. */
    private boolean asked(String path, String field) {
        return links.stream().anyMatch(call -> call.contains(path + ".json?") && ("&" + call.substring(call.indexOf('?') + 1) + "&").contains("&" + field + "&"));
    }

    /** The shown view under root that shows the words. */
    private static View text(View root, String words) {
        if (root instanceof TextView && root.isShown() && words.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = text(((ViewGroup) root).getChildAt(i), words);
            if (found != null) {
                return root instanceof RecyclerView ? ((ViewGroup) root).getChildAt(i) : found; // a list's row takes the tap
            }
        }
        return null;
    }

    /** The more panel's 评分 (208) opens the rating sheet on the viewer's own rating: the score in its picture, its words and the confirm read on the sheet, and the 1-10 slider spans the page, so its middle picks a middle score, which confirm sends. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRatingSheetsSliderPicksAMiddleScoreFromItsMiddle() throws Exception {
        List<String> marks = new CopyOnWriteArrayList<>();
        server.answer("/v2/mark/to_anchor.json", "{\"code\":\"A00000\",\"data\":{\"comment\":\"棒\",\"a\":9,\"b\":0,"
                + "\"comments\":[\"差\",\"差\",\"一般\",\"一般\",\"好\",\"好\",\"很好\",\"很好\",\"棒\",\"棒\"]}}");
        server.handle("/v2/mark/anchor.json", exchange -> {
            marks.add(form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{}}");
        });
        LiveRoomComponentFragment page = openLive("r1");
        page.bottomBar.presenter.onButtonIconClick(null, new com.iqiyi.ishow.beans.PlayConfigEntity.ButtonIcon(208, "", "")); // as the more panel hands its item on
        await(() -> page.getChildFragmentManager().findFragmentByTag("BaseBottomDialog") != null);
        settle();
        View mine = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("BaseBottomDialog")).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.rating.RatingFragment).findFirst().get().getView();
        TextView score = mine.findViewById(R.id.rating_score_num);
        await(() -> "9分".contentEquals(score.getText()));
        settle();
        assertEquals("", Ground.unread(mine, android.graphics.Color.GRAY)); // the confirm's grey is the code's
        assertTrue("the score lies in its picture", Ground.at(mine.findViewById(R.id.rating_score_rl)).contains(Ground.at(InWindow.check(score))));
        View slider = InWindow.check(mine.findViewById(R.id.rating_score));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now, action, slider.getWidth() / 2f, slider.getHeight() / 2f, 0));
        }
        settle();
        assertTrue("the middle picks " + score.getText(), "5分".contentEquals(score.getText()) || "6分".contentEquals(score.getText()));
        InWindow.tap(mine.findViewById(R.id.rating_confirm_btn));
        await(() -> !marks.isEmpty());
        assertTrue(marks.toString(), marks.get(0).contains("score=" + score.getText().charAt(0)) && marks.get(0).contains("anchor_id=u1"));
    }

    /** A chip converted (what the bag's 合成 sends) with the phone on its side shows its result over the room: its title, name and count, the button that the code words and the close read on its ground, each a finger's size in the window; close closes it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChipConvertedOnItsSideShowsItsResultWhoseCloseCloses() throws Exception {
        server.answer("/v2/product/convert_chip.json", "{\"code\":\"A00000\",\"data\":{\"exchange_code\":\"100\",\"name\":\"Rose\",\"num\":\"3\"}}");
        LiveRoomComponentFragment page = openLive("r1");
        openGiftPanel(page);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        settle();
        app.net3.ShowRequests.convertChip2("u5", "p7", "f1", "u1", 11, "");
        await(() -> page.getChildFragmentManager().findFragmentByTag("ChipConvertResultFragment") != null);
        settle();
        View result = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("ChipConvertResultFragment")).getView();
        assertEquals("", Ground.unread(result));
        assertEquals("恭喜获得", ((TextView) InWindow.check(result.findViewById(R.id.chip_title_tv))).getText().toString());
        assertEquals("Rose x3", ((TextView) InWindow.check(result.findViewById(R.id.chip_name_tv))).getText() + " " + ((TextView) InWindow.check(result.findViewById(R.id.chip_num_tv))).getText());
        float finger = 48 * result.getResources().getDisplayMetrics().density - 1;
        TextView go = InWindow.check(result.findViewById(R.id.go_package_view));
        assertTrue("去看看".contentEquals(go.getText()) && go.getHeight() >= finger);
        assertTrue("the close takes a finger", InWindow.check(result.findViewById(R.id.close_btn)).getHeight() >= finger);
        InWindow.tap(result.findViewById(R.id.close_btn));
        settle();
        assertNull(page.getChildFragmentManager().findFragmentByTag("ChipConvertResultFragment"));
    }

    /** A chip converted upright, whose effect picture the server lacks, still shows its result after the effect; its close closes it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aChipConvertedUprightWhoseEffectFailsToLoadShowsItsResult() throws Exception {
        server.answer("/v2/product/convert_chip.json", "{\"code\":\"A00000\",\"data\":{\"exchange_code\":\"100\",\"name\":\"Rose\",\"num\":\"3\"}}");
        System.setProperty("robolectric.areWindowsMarkedVisible", "true"); // as on a phone, where Fresco loads what a shown window holds
        try {
            LiveRoomComponentFragment page = openLive("r1");
            openGiftPanel(page);
            app.net3.ShowRequests.convertChip2("u5", "p7", "f1", "u1", 11, server.url() + "/effects/rocket.webp"); // a picture that the server lacks
            await(() -> page.getChildFragmentManager().findFragmentByTag("ChipConvertResultFragment") != null);
            settle();
            DialogFragment result = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("ChipConvertResultFragment");
            assertNotNull("the result shows", result);
            assertNull(page.getChildFragmentManager().findFragmentByTag("RocketChipEffectFragment"));
            InWindow.tap(result.getView().findViewById(R.id.close_btn));
            settle();
            assertNull(page.getChildFragmentManager().findFragmentByTag("ChipConvertResultFragment"));
        } finally {
            System.clearProperty("robolectric.areWindowsMarkedVisible");
        }
    }

    /** The rating sheet's 主播评级 tab shows the anchor's total: the score in its band's picture, its words and the count of raters read on the sheet, one under another inside the 300 dp pager. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRatingSheetsAnchorTabShowsTheTotalScoreInItsPictureWithItsWordsAndRaters() throws Exception {
        server.answer("/v2/mark/get_anchor.json", "{\"code\":\"A00000\",\"data\":{\"comment\":\"很好\",\"a\":\"7.5\",\"user_total\":\"12\"}}");
        LiveRoomComponentFragment page = openLive("r1");
        page.bottomBar.presenter.onButtonIconClick(null, new com.iqiyi.ishow.beans.PlayConfigEntity.ButtonIcon(208, "", "")); // as the more panel hands its item on
        await(() -> page.getChildFragmentManager().findFragmentByTag("BaseBottomDialog") != null);
        settle();
        View sheet = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("BaseBottomDialog")).getView();
        InWindow.tap(text(sheet, "主播评级"));
        for (int frame = 0; frame < 40; frame++) { // the pager scrolls to the tab as frames are drawn
            ((View) sheet.findViewById(R.id.rating_view_viewpager)).computeScroll();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        View anchor = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("BaseBottomDialog")).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.rating.RatingScoreFragment).findFirst().get().getView();
        TextView score = anchor.findViewById(R.id.rating_score_num);
        await(() -> "7.5分".contentEquals(score.getText()));
        settle();
        assertEquals("", Ground.unread(sheet, android.graphics.Color.GRAY)); // the other page's confirm grey is the code's
        Rect pager = Ground.at(sheet.findViewById(R.id.rating_view_viewpager));
        Rect picture = Ground.at(InWindow.check(anchor.findViewById(R.id.rating_score_rl)));
        Rect words = Ground.at(InWindow.check(anchor.findViewById(R.id.rating_score_text)));
        Rect raters = Ground.at(InWindow.check(anchor.findViewById(R.id.rating_view_default_text)));
        assertTrue("the score " + Ground.at(InWindow.check(score)) + " lies in its picture " + picture, picture.contains(Ground.at(score)));
        assertTrue("picture " + picture + ", words " + words + ", raters " + raters + " one under another in the pager " + pager,
                picture.bottom <= words.top && words.bottom <= raters.top && pager.contains(picture) && pager.contains(raters));
    }
}
