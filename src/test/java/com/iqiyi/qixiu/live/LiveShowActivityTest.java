package com.iqiyi.qixiu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.base2.CommonShowDialog;
import app.live.manage.EndLiveFragment;
import app.liveroom.mic.UserCardDialog;
import app.liveroom.mic.ProfileAnchorCardDialog;
import app.chat.ChatMsgParser;
import app.chat.dialog.ChatPanelDialog;
import app.live.viewmodel.LiveShowStoppedViewModel;
import app.live.viewmodel.LiveViewModel;
import app.live.control.LiveApi;
import app.net3.ShowRequests;
import app.config6.RuntimeUtils;
import app.share5.ShareConfig;
import com.iqiyi.melmetor.live.onlive.LiveShowFragment;
import gift.MoreItemsDialog;
import android.widget.TextView;
import app.live.manage.LivePreviewFragment;
import app.live.manage.RiskControlDialog;
import app.pelvarex.PelvaRexLogDialog;
import com.iqiyi.qixiu.R;
import app.startup.AppHolder;
import app.util4.AppPreferences;
import app.util4.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
import org.robolectric.shadows.ShadowToast;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/**
 * The anchor's broadcast screen on a phone's window: the preview's start button with the week's risk notice, the share
 * panel's channels once live, and the end's confirm and page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w320dp-h470dp")
public class LiveShowActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private ActivityController<LiveShowActivity> controller;
    private final Context appContext = AppHolder.appContext;
    private final boolean testBuild = RuntimeUtils.testBuild;

    @Before
    public void startServer() {
        server.handle("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + "?" + form(exchange));
            String data = "{}";
            if (path.equals("/v3/stream/live_init.json")) {
                data = "{\"live_id\":\"9\",\"room_id\":\"r1\",\"room_name\":\"My show\",\"mcu_info\":{\"user_token\":\"t1\"}}";
            } else if (path.equals("/v2/mcu/init.json")) {
                data = "{\"user_token\":\"t1\"}";
            } else if (path.equals("/v3/recommend/live_category.json")) {
                data = "{\"category\":[{\"cate_id\":\"7\",\"cate_name\":\"Music\",\"sub_cate_list\":[{\"cate_id\":\"71\",\"cate_name\":\"Song\"}]}]}";
            } else if (path.equals("/v2/anchor/get_live_stop_info.json")) {
                data = "{\"live_total_time\":\"3725\",\"per_live_gift_value_sum\":\"520\",\"potential_fans_num\":\"1\",\"potential_fans_list\":[{\"nick_name\":\"f1\"}]}";
            } else if (path.equals("/v2/chat/invite_follow_me.json")) {
                answer(exchange, "{\"code\":\"A00000\",\"msg\":\"邀请已发出\",\"data\":{}}");
                return;
            }
            answer(exchange, "{\"code\":\"A00000\",\"data\":" + data + "}");
        });
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().init(app);
        AppHolder.appContext = app; // as the app's start hands it on
        Fresco.initialize(app);
        ToastHelper.setAppContext(app);
        AppServer.signIn("u5");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void leave() {
        AppServer.signOut();
        AppHolder.appContext = appContext;
        RuntimeUtils.testBuild = testBuild;
        if (controller != null) {
            controller.destroy();
        }
    }

    private static void settle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The preview as the anchor meets it: the server's init info and types in, the week's risk notice read. */
    private LivePreviewFragment openPreview() throws Exception {
        server.answersOnTheMainThread();
        AppPreferences.getInstance().putLongValue("risk_dialog_interval", System.currentTimeMillis());
        controller = Robolectric.buildActivity(LiveShowActivity.class).setup();
        LivePreviewFragment preview = (LivePreviewFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        LiveViewModel model = new ViewModelProvider(controller.get()).get(LiveViewModel.class);
        ViewGroup types = preview.getView().findViewById(R.id.fl_tag);
        // The answers come back on their own threads: the start needs the push info's token and a type.
        await(() -> model.requireMcuUserToken() && types.getChildCount() > 0);
        settle();
        return preview;
    }

    /** Picks the type and taps the start button, each once it has read that it lies in the window. */
    private void start(LivePreviewFragment preview) throws Exception {
        ViewGroup types = preview.getView().findViewById(R.id.fl_tag);
        InWindow.tap(types.getChildAt(0));
        TextView start = preview.getView().findViewById(R.id.live_start_btn);
        assertEquals("开始直播", start.getText().toString());
        InWindow.tap(start);
        // The live page is added once the start's answer is in, on its own thread.
        await(() -> controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LiveShowFragment));
        settle();
    }

    @Test
    public void theStartButtonLiesInTheWindowAndStartsTheLiveOnceTheRiskNoticeIsRead() throws Exception {
        LivePreviewFragment preview = openPreview();
        AppPreferences.getInstance().putLongValue("risk_dialog_interval", 0L); // not read this week
        InWindow.tap(((ViewGroup) preview.getView().findViewById(R.id.fl_tag)).getChildAt(0));
        InWindow.tap(preview.getView().findViewById(R.id.live_start_btn));
        settle();
        RiskControlDialog notice = (RiskControlDialog) controller.get().getSupportFragmentManager().findFragmentByTag("LiveRiskControlDialog");
        View card = notice.getDialog().getWindow().getDecorView();
        assertEquals("", Ground.unread(card));
        assertTrue(((TextView) InWindow.check(card.findViewById(R.id.tv_risk_tip_content))).getText().toString().startsWith("系统检测到"));
        InWindow.check(card.findViewById(R.id.tv_risk_close));
        InWindow.tap(card.findViewById(R.id.btn_known));
        await(() -> controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LiveShowFragment));
        settle();
        String started = requests.stream().filter(r -> r.startsWith("/v2/stream/start_play.json")).findFirst().orElse("");
        assertTrue(started, started.contains("room_id=r1") && started.contains("live_id=9") && started.contains("title=My show"));
    }

    /** A viewer's card over the black live page: its words on its own card in the window, its 关注 and 主页 as they were. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the faces' words in their 40dp
    public void aViewersCardShowsOnItsOwnGroundInTheWindowAndItsButtonsAnswer() throws Exception {
        RuntimeUtils.testBuild = false; // a release build shows the medals' row
        server.answer("/v2/user/user_card_info.json", "{\"code\":\"A00000\",\"data\":{\"user_id\":\"u7\",\"nick_name\":\"小鹿\","
                + "\"show_id\":\"7007\",\"medal_count\":\"2\",\"medal\":[{\"medal_id\":\"1\"}],\"follow_me\":\"3\",\"my_follow\":\"4\","
                + "\"charm_level\":\"5\",\"charm_level_rank\":{\"label\":\"Lv\"}}}");
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        // A viewer's name tapped in the chat: the page opens that viewer's card as its sendMessage does once the room's info is in.
        UserCardDialog.createWithState(0, 0, live.getChildFragmentManager()).setUserInfo("u7", "r1", "");
        settle();
        UserCardDialog card = (UserCardDialog) live.getChildFragmentManager().findFragmentByTag("ProfileUserCardDialog");
        View window = card.getDialog().getWindow().getDecorView();
        await(() -> "小鹿".contentEquals(((TextView) window.findViewById(R.id.user_name)).getText()));
        settle();
        assertEquals("", Ground.unread(window));
        View charm = ((ViewGroup) window.findViewById(R.id.charm_container)).getChildAt(0); // the charm card's face
        TextView charmTitle = charm.findViewById(R.id.front_title_tv);
        assertEquals("魅力等级", charmTitle.getText().toString());
        assertTrue("魅力等级 in its face", Ground.at(charm).contains(Ground.at(InWindow.check(charmTitle))));
        // The face's words in the one colour that the code paints Lv5 in, reading on the face's ground while no picture is served.
        TextView charmLevel = charm.findViewById(R.id.front_des_tv);
        assertEquals("Lv5", charmLevel.getText().toString());
        int lv5 = ((Spanned) charmLevel.getText()).getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor();
        assertEquals(Integer.toHexString(lv5), Integer.toHexString(charmTitle.getCurrentTextColor()));
        assertEquals("", Ground.unread(charm));
        assertEquals("共获得2枚勋章", ((TextView) InWindow.check(window.findViewById(R.id.medal_num))).getText().toString());
        for (int id : new int[] {R.id.user_name, R.id.room_info_id_txt, R.id.go_msg_center}) {
            InWindow.check(window.findViewById(id));
        }
        InWindow.tap(window.findViewById(R.id.create_friendships));
        await(() -> requests.stream().anyMatch(r -> r.contains("friendships") && r.contains("u7")));
        assertTrue(requests.stream().anyMatch(r -> r.contains("friendships") && r.contains("u7")));
        InWindow.tap(window.findViewById(R.id.go_user_center));
        settle();
        assertTrue(Shadows.shadowOf(controller.get()).getNextStartedActivity().getStringExtra("json_param").contains("u7"));
        assertFalse(card.isAdded());
    }

    @Test
    public void theLivesSharePanelShowsItsFiveChannelsAndHandsOneOnToTheShare() throws Exception {
        RuntimeUtils.testBuild = false; // a release build offers the channels; the app's own (an earlier start's) only copy link
        LiveApi.CoverImageStore.saveCoverImage(RuntimeEnvironment.getApplication(), "http://images.example/c1.jpg"); // the anchor's cover, which a share needs
        start(openPreview());
        await(() -> requests.stream().anyMatch(r -> r.startsWith("/v2/setting/get_play_config_list.json")));
        settle();
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        InWindow.tap(live.getView().findViewById(R.id.biv_more));
        await(() -> live.getChildFragmentManager().findFragmentByTag("BottomDialogFragment") != null);
        settle();
        RecyclerView items = ((MoreItemsDialog) live.getChildFragmentManager().findFragmentByTag("BottomDialogFragment")).recyclerView;
        View share = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView name = items.getChildAt(i).findViewById(R.id.more_item_name);
            if (name != null && "分享".contentEquals(name.getText())) {
                share = items.getChildAt(i);
            }
        }
        InWindow.tap(share);
        settle();
        for (int id : new int[] {R.id.share_wechat, R.id.share_wechat_timeline, R.id.share_qq, R.id.share_qzone, R.id.share_weibo}) {
            InWindow.check(live.mShareView.findViewById(id));
        }
        // Once live, a channel hands the live on to the share, not to the notice that the live's info is incomplete.
        String channels = ShareConfig.shareExtra;
        ShareConfig.shareExtra = "wechat,zfb,qq,xlwb"; // the channels that the app's start offers (LiveApplication2's share config)
        try {
            ShadowToast.reset();
            InWindow.tap(live.mShareView.findViewById(R.id.share_wechat));
            settle();
            assertFalse(live.mShareView.tipDialog.isShowing());
            await(() -> ShadowToast.showedToast("分享失败：分享错误")); // WeChat is not installed here
            assertTrue(ShadowToast.showedToast("分享失败：分享错误"));
            assertEquals(2, ShadowToast.shownToastCount()); // 正在分享…, then the result once: the panel's own callback says it
        } finally {
            ShareConfig.shareExtra = channels;
        }
    }

    /** The room's anchor's card as the page opens it from the anchor's avatar: its parts in rows in the window, its buttons as they were. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the faces' words in their 40dp
    public void theAnchorsCardLaysItsPartsInRowsAndItsPrivateChatPanelReadsOnItsGround() throws Exception {
        RuntimeUtils.testBuild = false; // a release build binds the medals' row and 打卡
        server.answer("/v3/room/init.json", "{\"code\":\"A00000\",\"data\":{\"anchor_info\":{\"user_id\":\"a9\",\"room_id\":\"r1\",\"nick_name\":\"Amy\"},"
                + "\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"9\",\"p_id\":\"a9\",\"is_ugc\":\"0\",\"stream_rtmp\":\"\"}}}");
        server.answer("/v2/room/user_card.json", "{\"code\":\"A00000\",\"data\":{\"user_id\":\"a9\",\"nick_name\":\"Amy\",\"user_icon\":\"http://images.example/a9.jpg\","
                + "\"sex\":\"2\",\"age\":22,\"show_id\":\"9009\",\"follow_me\":\"12\",\"is_follow\":\"0\",\"is_anchor\":\"1\",\"location_info\":{\"city\":\"杭州\"},"
                + "\"occupation\":{\"desc\":\"歌手\"},\"height\":165,\"weight\":48,\"social_emotion_tag_desc\":\"单身\",\"fans_num\":\"56\",\"new_anchor_level_info\":{\"type\":2,\"level\":\"12\"}}}");
        server.answer("/v2/room/get_mark_info.json", "{\"code\":\"A00000\",\"data\":{\"card_info\":{\"nickname\":\"Amy\",\"continue_live_card_cnt\":3,\"next_level_cnt\":4,"
                + "\"make_up_ticket_num\":1,\"degree\":40,\"card_tip\":\"每天观看满10分钟即可打卡\"},\"live_card_log\":[{\"status\":1,\"live_day\":\"12-17\","
                + "\"live_time\":\"20:00-22:00\",\"duration\":\"2小时\",\"live_id\":\"8\"},{\"status\":0,\"live_day\":\"12-16\",\"live_time\":\"20:00-21:00\",\"duration\":\"1小时\",\"live_id\":\"7\"}]}}");
        server.answer("/v2/message/init_conversation.json", "{\"code\":\"E00001\",\"msg\":\"\"}"); // 私信's load fails: its panel offers a reload
        server.answer("/v2/room/get_liveroom_audience_list.json", "{\"code\":\"A00000\",\"data\":{\"items\":[{\"user_id\":\"u7\",\"score\":\"1200\"},"
                + "{\"user_id\":\"u8\",\"score\":\"800\"}]}}");
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        ShowRequests.enterRoom("r1", "0", null); // the room's info (2179): its anchor a9, not the signed-in u5, whose own card hides its buttons
        await(() -> live.roomInfoProvider != null);
        // A viewer's public chat line, as the chat client hands it in: its row lies where a room's chat lies, clear of the info block.
        new ChatMsgParser().parseMessage("{\"msgType\":300001,\"op_userInfo\":{\"user_id\":\"u7\",\"nick_name\":\"Ann\"},"
                + "\"op_info\":{\"public_chat_msg\":{\"items\":[{\"type\":\"text\",\"content\":\"hello\"}]}}}");
        await(() -> live.chatListController.adapter.getItemCount() > 0 && live.anchorInfoRecyclerView.getChildCount() == 2);
        settle();
        InWindow.check(live.chatListController.recyclerView.getChildAt(0));
        Rect info = Ground.at(live.mUserInfoView);
        for (View part : new View[] {live.chatListController.recyclerView, live.anchorInfoRecyclerView}) { // the chat, the audience
            assertFalse(Ground.at(part) + " over the info block " + info, Rect.intersects(Ground.at(part), info));
        }
        // The audience rows lie whole (avatar, frame, score) in their list, clear of the count; no rank chip until it has words.
        Rect audience = Ground.at(live.anchorInfoRecyclerView);
        for (View part : new View[] {live.audienceView, live.mLiveCoverFeed}) { // the count, 点击反馈卡顿 under it
            assertFalse(audience + " over " + Ground.at(part), Rect.intersects(audience, Ground.at(part)));
        }
        for (int i = 0; i < 2; i++) {
            for (int part : new int[] {R.id.audience_icon, R.id.sdv_frame, R.id.scorce_tv}) {
                Rect at = Ground.at(InWindow.check(live.anchorInfoRecyclerView.getChildAt(i).findViewById(part)));
                assertTrue(at + " whole in the audience list " + audience, audience.contains(at));
            }
        }
        assertFalse("the rank chip shows with no words", live.ixnoZaControlView.isShown());
        InWindow.tap(live.mUserInfoView.anchorIconIv);
        settle();
        ProfileAnchorCardDialog card = (ProfileAnchorCardDialog) live.getChildFragmentManager().findFragmentByTag("ProfileAnchorCardDialog");
        View window = card.getDialog().getWindow().getDecorView();
        await(() -> "ID: 9009".contentEquals(((TextView) window.findViewById(R.id.anchor_show_id_text)).getText()));
        settle();
        assertEquals("", Ground.unread(window)); // every word reads on the card, the age on its gender badge too
        // The level and fans club faces hold their words within their 40dp; the card ends where its last part (the guard's row) ends.
        ViewGroup faces = window.findViewById(R.id.anchor_card_container);
        String[] words = {"主播等级", "12级", "真爱团", "56人"};
        for (int i = 0; i < words.length; i++) {
            TextView text = faces.getChildAt(i / 2).findViewById(i % 2 == 0 ? R.id.front_title_tv : R.id.front_des_tv);
            assertEquals(words[i], text.getText().toString());
            assertTrue(words[i] + " in its face", Ground.at(faces.getChildAt(i / 2)).contains(Ground.at(InWindow.check(text))));
        }
        View column = ((ViewGroup) window.findViewById(R.id.scroll_view)).getChildAt(0);
        assertEquals(Ground.at(window.findViewById(R.id.anchor_guard_layout)).bottom, Ground.at(column).bottom);
        // Name and gender/age in a row, ID, city, job, height, weight and emotion on the ID line, fans and 关注 in a row.
        int[][] rows = {{R.id.user_name, R.id.tv_age}, {R.id.anchor_show_id_text, R.id.anchor_location_text, R.id.anchor_occupation_text,
                R.id.anchor_height_text, R.id.anchor_weight_text, R.id.anchor_emotion_tag_text}, {R.id.anchor_fans_text, R.id.anchor_follow_text}};
        inRows(window, rows);
        Rect avatar = Ground.at(InWindow.check(window.findViewById(R.id.anchor_user_icon_view)));
        assertEquals(Ground.at(window.findViewById(R.id.user_icon)), avatar);
        Rect cardTop = Ground.at(window.findViewById(R.id.back_panel_fl));
        assertTrue(avatar + " over the card's top " + cardTop, avatar.top < cardTop.top && avatar.bottom > cardTop.top);
        // The avatar's tap does nothing on the anchor's own page, @TA is not offered there; 关注 sends the follow, 私信 opens the chat.
        InWindow.tap(window.findViewById(R.id.user_icon));
        assertEquals(null, Shadows.shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(window.findViewById(R.id.at_user_tv).isShown());
        InWindow.tap(window.findViewById(R.id.create_friendships));
        await(() -> requests.stream().anyMatch(r -> r.contains("friendships") && r.contains("a9")));
        assertTrue(requests.stream().anyMatch(r -> r.contains("friendships") && r.contains("a9")));
        InWindow.tap(window.findViewById(R.id.go_msg_center));
        settle();
        ChatPanelDialog chat = (ChatPanelDialog) live.getChildFragmentManager().findFragmentByTag("MessageContainerFragment");
        View panel = chat.getDialog().getWindow().getDecorView();
        assertEquals("Amy", ((TextView) InWindow.check(panel.findViewById(R.id.tv_name))).getText().toString());
        await(() -> panel.findViewById(R.id.msg_reload_layout).isShown());
        settle();
        InWindow.check(panel.findViewById(R.id.msg_reload_layout)); // 加载失败，点击重试, read with the panel's words below
        assertEquals("", Ground.unread(panel));
        chat.dismiss();
        card.dismiss();
        // The anchor's own card (the anchor signed in) has no foot bar: its rows take the card to its bottom, 56人 drawn.
        AppServer.signIn("a9");
        InWindow.tap(live.mUserInfoView.anchorIconIv);
        settle();
        View own = ((ProfileAnchorCardDialog) live.getChildFragmentManager().findFragmentByTag("ProfileAnchorCardDialog")).getDialog().getWindow().getDecorView();
        await(() -> "ID: 9009".contentEquals(((TextView) own.findViewById(R.id.anchor_show_id_text)).getText()));
        settle();
        Rect scroll = Ground.at(own.findViewById(R.id.scroll_view));
        assertEquals("no band under the rows", Ground.at(own.findViewById(R.id.back_panel_fl)).bottom, scroll.bottom);
        assertFalse(own.findViewById(R.id.bottom_container).isShown() || own.findViewById(R.id.divide_0).isShown());
        View fans = ((ViewGroup) own.findViewById(R.id.anchor_card_container)).getChildAt(1).findViewById(R.id.front_des_tv);
        assertTrue(Ground.at(fans) + " drawn in " + scroll, scroll.contains(Ground.at(InWindow.check(fans))));
        ((ProfileAnchorCardDialog) live.getChildFragmentManager().findFragmentByTag("ProfileAnchorCardDialog")).dismiss();
        AppServer.signIn("u5");
        // The same card as the viewer's room opens it (VallaRexManager's name tap) offers 打卡, on the card at its top right.
        ProfileAnchorCardDialog.newInstance(1, 0, live.getChildFragmentManager()).setData("a9", "r1", false, true, "");
        settle();
        View viewers = ((ProfileAnchorCardDialog) live.getChildFragmentManager().findFragmentByTag("ProfileAnchorCardDialog")).getDialog().getWindow().getDecorView();
        await(() -> "ID: 9009".contentEquals(((TextView) viewers.findViewById(R.id.anchor_show_id_text)).getText()));
        settle();
        Rect mark = Ground.at(InWindow.check(viewers.findViewById(R.id.user_mark_tv)));
        Rect panelTop = Ground.at(viewers.findViewById(R.id.back_panel_fl));
        assertTrue("打卡 at " + mark + " on " + panelTop, mark.left > panelTop.centerX() && mark.top > panelTop.top);
        assertEquals("", Ground.unread(viewers));
        // 打卡 opens the watch log on its own card: its parts in rows, each log a row with its button, every word reading.
        InWindow.tap(viewers.findViewById(R.id.user_mark_tv));
        settle();
        PelvaRexLogDialog log = (PelvaRexLogDialog) live.getChildFragmentManager().findFragmentByTag("PelvaRexLogDialog");
        await(() -> log.recyclerView.getChildCount() == 2);
        settle();
        View logCard = log.getDialog().getWindow().getDecorView();
        assertEquals("", Ground.unread(logCard));
        assertEquals("已连续打卡3天", ((TextView) InWindow.check(log.sequenceText)).getText().toString());
        inRows(logCard, new int[] {R.id.sdv_mark_cur, R.id.mark_progress, R.id.sdv_mark_next}, new int[] {R.id.tv_mark_remains, R.id.tv_how_get});
        inRows(log.recyclerView.getChildAt(1), new int[] {R.id.tv_ymd, R.id.tv_interval, R.id.tv_live_duration, R.id.tv_status});
        assertEquals("补打卡", ((TextView) log.recyclerView.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
    }

    /** Each row's views lie in the window side by side, left to right, on one centre line (to the pixel that text rounds to). */
    private static void inRows(View root, int[]... rows) {
        for (int[] row : rows) {
            Rect first = Ground.at(InWindow.check(root.findViewById(row[0])));
            for (int i = 1; i < row.length; i++) {
                Rect next = Ground.at(InWindow.check(root.findViewById(row[i])));
                assertTrue(next + " beside " + first, next.left >= first.right && Math.abs(next.centerY() - first.centerY()) <= 1);
                first = next;
            }
        }
    }

    @Test
    public void theEndPageShowsTheLivesDurationAndIncomeAndItsInviteAndSaveAnswers() throws Exception {
        start(openPreview());
        controller.get().onBackPressed(); // asks to end the live
        settle();
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        CommonShowDialog confirm = (CommonShowDialog) live.getChildFragmentManager().findFragmentByTag("CommonDialogFragment");
        TextView stop = confirm.getView().findViewById(R.id.ok_button);
        assertEquals("结束直播", stop.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_stop_live), InWindow.check(confirm.titleView).getText().toString());
        assertEquals("", Ground.unread(confirm.getDialog().getWindow().getDecorView()));
        InWindow.tap(stop);
        await(() -> controller.get().getSupportFragmentManager().findFragmentByTag(EndLiveFragment.factory.getClass().getName()) != null);
        EndLiveFragment end = (EndLiveFragment) controller.get().getSupportFragmentManager().findFragmentByTag(EndLiveFragment.factory.getClass().getName());
        await(() -> end.getPlayTimeView().getText().length() > 0);
        settle();
        assertEquals("直播时长  01:02:05", end.getPlayTimeView().getText().toString());
        assertEquals("+520", ((TextView) end.getView().findViewById(R.id.tv_current_income_num)).getText().toString());
        View invite = end.getInviteFansView();
        invite.requestRectangleOnScreen(new Rect(0, 0, invite.getWidth(), invite.getHeight()), true); // scrolls the page to it
        settle();
        InWindow.tap(invite);
        await(() -> end.getView().findViewById(R.id.tv_fans_invited).isShown());
        assertFalse(end.getInviteFansView().isShown());
        new ViewModelProvider(end).get(LiveShowStoppedViewModel.class).save(false); // as the clear-replay dialog's button does
        await(() -> "回放已清除".contentEquals(end.getSaveTipsView().getText()));
        assertTrue(end.getSaveTipsView().isShown());
    }
}
