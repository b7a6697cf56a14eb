package com.iqiyi.qixiu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.base2.CommonShowDialog;
import app.beauty2.BeautyFilterDialog;
import androidx.fragment.app.DialogFragment;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.liveroom.bottom.view.BottomItemView;
import device.util.PreferenceStore;
import com.iqiyi.ishow.view.indicator.item.IndicatorItem;
import app.live.manage.EndLiveFragment;
import app.liveroom.mic.UserCardDialog;
import app.liveroom.mic.ProfileAnchorCardDialog;
import app.chat.ChatMsgParser;
import app.util4.AppUtils;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import app.chat.dialog.ChatPanelDialog;
import app.notify.NotificationCenter;
import app.meldebex.FloatingLiveView;
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator;
import com.iqiyi.ishow.web.core.QXWebMsgManger;
import com.iqiyi.ishow.web.pendant.nativeview.TreasureInView;
import com.iqiyi.ishow.web.pendant.nativeview.TreasureInViewDialog;
import app.live.viewmodel.LiveShowStoppedViewModel;
import app.live.viewmodel.LiveViewModel;
import app.live.control.LiveApi;
import app.net3.ShowRequests;
import app.pk.PkPendantView;
import pk.peldetra.PkOppositeInfoDialog;
import app.config6.RuntimeUtils;
import app.share5.ShareConfig;
import app.widget.DensityUtils;
import com.iqiyi.melmetor.live.onlive.LiveShowFragment;
import gift.MoreItemsDialog;
import app.gift.bag.GiftBagDialog;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;
import testing.Pictures;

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
    /** A voice room's nine seats as the server lists them: the host's seat empty, Ann on seat 1, Bob away on seat 2, seat 3 locked, a long name on seat 6, the rest empty. */
    private static final String SEATS = "[{\"pos_id\":0,\"status\":1},{\"pos_id\":1,\"status\":2,\"user_id\":21,\"nick_name\":\"Ann\",\"charm\":1200},"
            + "{\"pos_id\":2,\"status\":5,\"user_id\":22,\"nick_name\":\"Bob\",\"charm\":30},{\"pos_id\":3,\"status\":3},{\"pos_id\":4,\"status\":1},"
            + "{\"pos_id\":5,\"status\":1},{\"pos_id\":6,\"status\":2,\"user_id\":23,\"nick_name\":\"Calliope Moon\",\"charm\":50},{\"pos_id\":7,\"status\":1},{\"pos_id\":8,\"status\":1}]";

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
        AppUtils.lastClickTime = 0L; // the start button takes no tap within 300 ms of the last (isFastClick), whichever test made it
        // QXWebMsgManger, one for the JVM, drops a room's widget list within 1 s (real time) of the last: a new pipe, whichever test sent the last
        ReflectionHelpers.setField(QXWebMsgManger.getInstance(), "mInitSubject", null);
        ReflectionHelpers.callInstanceMethod(QXWebMsgManger.getInstance(), "createTheInitDisposable");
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

    /** The fan club's new name saved (the 2033 that RenameDialog sends): its notice (KnowDialog) shows on its own card over the black live page, its 我知道了 a finger's size closes it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRenamedFanClubsNoticeReadsOnItsOwnCard() throws Exception {
        start(openPreview());
        NotificationCenter.getInstance().notifyObservers(2033);
        settle();
        DialogFragment notice = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("rename_sus");
        assertEquals("", Ground.unread(notice.getView()));
        InWindow.tap(InWindow.finger(notice.getView().findViewById(R.id.iknow_btn)));
        settle();
        assertFalse(notice.isAdded());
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

    /** 美颜 on the preview opens its panel: the tabs and each tab's items side by side in the window, their names reading on the panel. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the names under their icons
    public void thePreviewsBeautyButtonOpensItsPanelWithItsTabsAndTheirItemsInTheWindow() throws Exception {
        server.answer("/v2/configs/beauty_params.json", "{\"code\":\"A00000\",\"data\":{\"beauty_params\":{\"tabs\":[{\"key\":\"face\",\"name\":\"美颜\"},"
                + "{\"key\":\"style\",\"name\":\"滤镜\"},{\"key\":\"sticker\",\"name\":\"贴纸\"}],\"face\":[{\"key\":\"1\",\"name\":\"磨皮\"},{\"key\":\"2\",\"name\":\"美白\"}],"
                + "\"style\":[{\"key\":\"-1\",\"name\":\"原图\"},{\"key\":\"3\",\"name\":\"自然\"}],\"sticker\":[{\"key\":\"0\",\"download_url\":\"http://images.example/s0.zip\"},"
                + "{\"key\":\"s1\",\"toast\":\"该贴纸暂不可用\",\"download_url\":\"http://images.example/s1.zip\"}],\"dress_sticker\":[]}}}");
        LivePreviewFragment preview = openPreview();
        InWindow.tap(preview.getView().findViewById(R.id.pub_btn_filter));
        settle();
        BeautyFilterDialog panel = (BeautyFilterDialog) preview.getChildFragmentManager().findFragmentByTag("filterDialog");
        await(() -> panel.faceRecycler != null && panel.faceRecycler.getChildCount() == 2);
        settle();
        View window = panel.getDialog().getWindow().getDecorView();
        assertEquals("", Ground.unread(window));
        View second = panel.faceRecycler.getChildAt(1);
        assertTrue(Ground.at(InWindow.check(second.findViewById(R.id.beauty_iv))).left >= Ground.at(panel.faceRecycler.getChildAt(0)).right);
        assertEquals("美白", ((TextView) InWindow.check(second.findViewById(R.id.beauty_tv))).getText().toString());
        assertTrue(Ground.at(second.findViewById(R.id.beauty_tv)).top >= Ground.at(second.findViewById(R.id.beauty_iv)).bottom);
        IndicatorItem styleTab = (IndicatorItem) panel.tabIndicator.tabs.get(1);
        assertEquals("滤镜", InWindow.check(styleTab.textView).getText().toString());
        InWindow.tap(styleTab);
        settle();
        assertFalse(panel.beautyLayout.isShown());
        View natural = panel.styleRecycler.getChildAt(1);
        InWindow.check(natural.findViewById(R.id.sticker_iv));
        assertEquals("自然", ((TextView) InWindow.check(natural.findViewById(R.id.tv_style_name))).getText().toString());
        assertEquals("", Ground.unread(window));
        InWindow.tap((View) panel.tabIndicator.tabs.get(2)); // 贴纸: a sticker's tap shows its notice in a bubble
        settle();
        InWindow.tap(panel.stickerRecycler.getChildAt(1).findViewById(R.id.sticker_iv));
        settle();
        TextView tip = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textview);
        assertEquals("该贴纸暂不可用", InWindow.check(tip).getText().toString());
        assertEquals("the bubble holds its words alone", tip.getHeight(), ((View) tip.getParent()).getHeight());
        InWindow.tap(panel.clickArea); // the room above the panel closes it
        settle();
        assertFalse(panel.isAdded());
    }

    /** The song button that the live's config offers opens the playlist on its own ground: each song's number, name, singer and delete in one row. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the song's name and singer in its row
    public void theLivesSongButtonOpensThePlaylistWithEachSongInARowThatReads() throws Exception {
        DensityUtils.init(RuntimeEnvironment.getApplication()); // as the app's start does: the tabs size from this test's screen, not an earlier class's
        server.answer("/v2/setting/get_play_config_list.json", "{\"code\":\"A00000\",\"data\":{\"outside_icons\":[{\"id\":113,\"icon\":\"\",\"name\":\"点歌\"}]}}");
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("key_local_song_list", // songs added earlier
                "[{\"id\":1,\"name\":\"晴天\",\"artist\":\"周杰伦\",\"duration\":269000},{\"id\":2,\"name\":\"稻香\",\"artist\":\"周杰伦\",\"desc\":\"Live\"}]");
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        ViewGroup nav = live.getView().findViewById(R.id.ll_nav);
        await(() -> nav.getChildCount() > 0 && nav.getChildAt(nav.getChildCount() - 1) instanceof BottomItemView
                && ((BottomItemView) nav.getChildAt(nav.getChildCount() - 1)).buttonIcon.id == 113);
        settle();
        InWindow.tap(nav.getChildAt(nav.getChildCount() - 1));
        settle();
        DialogFragment songs = (DialogFragment) live.getChildFragmentManager().findFragmentByTag("SongContainerDialogFragment");
        View window = songs.getDialog().getWindow().getDecorView();
        RecyclerView list = window.findViewById(R.id.rv_song_list);
        await(() -> list.getChildCount() == 2);
        settle();
        assertEquals("", Ground.unread((View) list.getParent())); // the 音乐 page: its rows on the panel's white
        assertFalse(window.findViewById(R.id.tv_drag_tips).isShown() || window.findViewById(R.id.tv_delete).isShown()); // batch mode's only
        View indicator = window.findViewById(R.id.hlti_indicator); // its tabs in the colours that their code (IndicatorTextView) gives
        assertEquals("", Ground.unread((View) indicator.getParent(), controller.get().getColor(R.color.app_primary_color),
                controller.get().getColor(R.color.app_text_tertiary_color)));
        View second = list.getChildAt(1);
        Rect no = Ground.at(InWindow.check(second.findViewById(R.id.tv_no))), delete = Ground.at(InWindow.check(second.findViewById(R.id.song_delete)));
        for (int id : new int[] {R.id.song_name, R.id.song_desc}) { // the name over the singer, between the number and the delete, in the row
            Rect words = Ground.at(InWindow.check(second.findViewById(id)));
            assertTrue(words + " between " + no + " and " + delete, words.left >= no.right && words.right <= delete.left && Ground.at(second).contains(words));
        }
        assertEquals("2", ((TextView) second.findViewById(R.id.tv_no)).getText().toString());
        assertEquals("稻香", ((TextView) InWindow.check(second.findViewById(R.id.song_name))).getText().toString());
        assertEquals("周杰伦 (Live)", ((TextView) second.findViewById(R.id.song_desc)).getText().toString());
        InWindow.check(indicator);
        InWindow.tap(window.findViewById(R.id.iv_more)); // 添加歌曲 and 批量操作
        settle();
        assertTrue(window.findViewById(R.id.view_mask).isShown());
    }

    /** A promotion's banner on the live page, its counts on its own ground under the top info, tapped: its data panel under a strip that closes it, the time, the ring and both counts with their words. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the counts beside their words
    public void thePromotionsBannerOpensItsDataPanelWithItsTimeRingAndCountsInTheWindow() throws Exception {
        server.answer("/v3/room/init.json", "{\"code\":\"A00000\",\"data\":{\"anchor_info\":{\"user_id\":\"u5\",\"room_id\":\"r1\"},"
                + "\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"9\",\"p_id\":\"u5\",\"is_ugc\":\"0\",\"stream_rtmp\":\"\"}}}");
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        ShowRequests.enterRoom("r1", "0", null); // the room's info: the promotion's messages are for this room
        await(() -> live.roomInfoProvider != null);
        new ChatMsgParser().parseMessage("{\"msgType\":500009,\"op_info\":{\"room_id\":\"r1\",\"msg_type\":\"1\",\"is_owner\":\"1\","
                + "\"time\":\"20:00-20:30\",\"go_num\":\"12345\",\"effect_num\":\"67\"}}");
        await(() -> live.liveShowTips.isShown());
        settle();
        // The banner's counts read on its own ground, under the top info.
        assertEquals("", Ground.unread(live.liveShowTips));
        assertEquals("进入人数：12345", InWindow.check(live.liveShowTips.entersText).getText().toString());
        assertTrue(Ground.at(live.liveShowTips) + " under the info " + Ground.at(live.mUserInfoView), Ground.at(live.liveShowTips).top >= Ground.at(live.mUserInfoView).bottom);
        InWindow.tap(live.liveShowTips.contentLayout);
        settle();
        DialogFragment data = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ExtensionDialog");
        View window = data.getDialog().getWindow().getDecorView();
        assertEquals("", Ground.unread(window));
        assertEquals("推广时间：20:00-20:30", ((TextView) InWindow.check(window.findViewById(R.id.extension_data_time))).getText().toString());
        Rect ring = Ground.at(InWindow.check(window.findViewById(R.id.extension_data_decoview)));
        TextView enters = window.findViewById(R.id.extension_data_new_value), fans = window.findViewById(R.id.extension_data_fans_value);
        assertEquals("12,345", InWindow.check(enters).getText().toString());
        assertEquals("67", InWindow.check(fans).getText().toString());
        assertTrue(ring + " over the counts", ring.bottom <= Ground.at(enters).top && Ground.at(enters).right <= Ground.at(fans).left);
        assertFalse(window.findViewById(R.id.extension_data_end_layout).isShown());
        InWindow.tap(window.findViewById(R.id.extension_data_click));
        settle();
        assertFalse(data.isAdded());
    }

    /**
     * Another anchor's PK invite: its card on its own ground, the anchor's name, 拒绝 and 接受 side by side; accepted, the
     * waiting card on its own ground, both anchors and the status between them, its back closes it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the status between the avatars
    public void aPkInviteShowsItsCardAndAcceptingItShowsTheWaitingCardWithBothAnchorsSideBySide() throws Exception {
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        new ChatMsgParser().parseMessage("{\"msgType\":500007,\"op_info\":{\"status\":1,\"id\":\"pk1\",\"from_nick_name\":\"Bea\","
                + "\"from_user_icon\":\"http://images.example/b.jpg\"}}");
        await(() -> live.getChildFragmentManager().findFragmentByTag("MisaNexAcceptDialog") != null);
        settle();
        DialogFragment invite = (DialogFragment) live.getChildFragmentManager().findFragmentByTag("MisaNexAcceptDialog");
        View card = invite.getDialog().getWindow().getDecorView();
        assertEquals("", Ground.unread(card));
        assertEquals("Bea", ((TextView) InWindow.check(card.findViewById(R.id.anchor_name))).getText().toString());
        InWindow.check(card.findViewById(R.id.user_icon));
        Rect reject = Ground.at(InWindow.check(card.findViewById(R.id.tv_reject))), accept = Ground.at(InWindow.check(card.findViewById(R.id.tv_accept)));
        assertTrue(reject + " beside " + accept, reject.right <= accept.left && reject.top == accept.top
                && reject.height() >= 48 * card.getResources().getDisplayMetrics().density - 1);
        InWindow.tap(card.findViewById(R.id.tv_accept));
        await(() -> live.getChildFragmentManager().findFragmentByTag("AnchorWaitingPKDialog") != null);
        settle();
        DialogFragment waiting = (DialogFragment) live.getChildFragmentManager().findFragmentByTag("AnchorWaitingPKDialog");
        View window = waiting.getDialog().getWindow().getDecorView();
        assertEquals("", Ground.unread(window));
        assertEquals("指定PK", ((TextView) InWindow.check(window.findViewById(R.id.tv_title))).getText().toString());
        assertEquals("连接成功", ((TextView) window.findViewById(R.id.tv_match_status)).getText().toString());
        assertEquals("Bea", ((TextView) InWindow.check(window.findViewById(R.id.tv_opponent_nick_name))).getText().toString());
        Rect mine = Ground.at(InWindow.check(window.findViewById(R.id.icv_avatar))), opponent = Ground.at(InWindow.check(window.findViewById(R.id.icv_opponent_avatar)));
        Rect status = Ground.at(InWindow.check(window.findViewById(R.id.tv_match_status)));
        assertTrue(status + " between " + mine + " and " + opponent, mine.right <= status.left && status.right <= opponent.left
                && status.centerY() > mine.top && status.centerY() < mine.bottom);
        InWindow.check(window.findViewById(R.id.tv_pk_count_down));
        InWindow.tap(window.findViewById(R.id.iv_back));
        settle();
        assertFalse(waiting.isAdded());
    }

    /** The voice room's empty boss seat shows its picture and 老板位 readable on the room, as the seats that the room's mic list binds show their words, each seat apart between the room's bars, a finger on one reaching it; tapped, the boss's card on its own ground, the seat, name, time left and 送礼 in a column in the window. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the labels under the seat
    public void aVoiceRoomsSeatsLieApartAndReadAndItsBossSeatOpensTheBossCardWithItsPartsInAColumn() throws Exception {
        server.answer("/v3/room/init.json", "{\"code\":\"A00000\",\"data\":{\"anchor_info\":{\"user_id\":\"u5\",\"room_id\":\"r1\"},\"mic_list\":" + SEATS + ","
                + "\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"9\",\"p_id\":\"u5\",\"is_ugc\":\"0\",\"stream_rtmp\":\"\",\"live_mode\":2}}}");
        server.answer("/v2/multilink/fetch_boss_info.json", "{\"code\":\"A00000\",\"data\":{\"hasBoss\":1,\"nickName\":\"Cal\",\"minGiftPrice\":\"100\","
                + "\"leftTime\":90,\"userIcon\":\"http://images.example/c.jpg\",\"userId\":7}}");
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        ShowRequests.enterRoom("r1", "0", null); // the room's info: a voice room (live_mode 2)
        await(() -> live.audioLiveFragment != null && live.audioLiveFragment.getView() != null);
        settle();
        View seat = live.audioLiveFragment.getView().findViewById(R.id.fl_boss); // the empty seat: its word reads on the dark room, its picture shows
        assertEquals("老板位", ((TextView) seat.findViewById(R.id.tv_boss_name)).getText().toString());
        assertEquals("离开中", ((TextView) live.audioLiveFragment.getMicSeatsByPos().get(2).findViewById(R.id.tv_offline_tip)).getText().toString());
        assertEquals("", Ground.unread(room(seat))); // 老板位, 虚位以待, 1号麦…, Ann, 离开中 and the charms
        View room = live.audioLiveFragment.getView(); // the seats lie apart under 房间简介 and above the bottom bar
        Rect top = Ground.at(InWindow.check(live.getView().findViewById(R.id.room_desc_view)));
        Rect bottom = Ground.at(InWindow.check(live.getView().findViewById(R.id.anchor_bottom_view)));
        int[] ids = {R.id.fl_boss, R.id.lsv_presenter, R.id.lsv_no_1, R.id.lsv_no_2, R.id.lsv_no_3, R.id.lsv_no_4, R.id.lsv_no_5, R.id.lsv_no_6, R.id.lsv_no_7, R.id.lsv_no_8};
        Rect[] seats = new Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            seats[i] = Ground.at(InWindow.check(room.findViewById(ids[i])));
            assertTrue(seats[i] + " under " + top + ", above " + bottom, seats[i].top >= top.bottom && seats[i].bottom <= bottom.top);
            for (int j = 0; j < i; j++) {
                assertFalse(seats[j] + " apart from " + seats[i], Rect.intersects(seats[j], seats[i]));
            }
        }
        ShadowToast.reset(); // a finger on the locked seat reaches it
        touch(controller.get().getWindow().getDecorView(), room.findViewById(R.id.lsv_no_3));
        settle();
        assertTrue(ShadowToast.showedToast("当前麦位已被主持人锁定"));
        View avatar = InWindow.check(seat.findViewById(R.id.sdv_boss_avatar));
        Bitmap picture = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(picture));
        assertEquals("the seat's picture", 255, Color.alpha(picture.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2)));
        InWindow.tap(seat);
        settle();
        DialogFragment boss = (DialogFragment) live.audioLiveFragment.getChildFragmentManager().findFragmentByTag("BossInfoDialogFragment");
        View window = boss.getDialog().getWindow().getDecorView();
        await(() -> "Cal".contentEquals(((TextView) window.findViewById(R.id.tv_boss_name)).getText()));
        settle();
        assertEquals("", Ground.unread(window));
        int[] column = {R.id.sdv_boss_avatar, R.id.tv_boss_name, R.id.tv_label_a, R.id.tv_left_time, R.id.tv_label_b, R.id.tv_send_gift};
        Rect above = Ground.at(InWindow.check(window.findViewById(column[0])));
        for (int i = 1; i < column.length; i++) {
            Rect next = Ground.at(InWindow.check(window.findViewById(column[i])));
            assertTrue(next + " under " + above, next.top >= above.bottom);
            above = next;
        }
        assertEquals("已有老板占位啦！剩余时间", ((TextView) window.findViewById(R.id.tv_label_a)).getText().toString());
        assertTrue(Ground.at(InWindow.check(window.findViewById(R.id.iv_help))).height() >= 48 * window.getResources().getDisplayMetrics().density - 1);
        InWindow.tap(window.findViewById(R.id.tv_send_gift));
        settle();
        assertFalse(boss.isAdded());
    }

    /**
     * The marriage voice room in its matching phase: the eight seats lie apart between 房间简介 and the bottom
     * bar, each pair that the placeholders give side by side, a finger on each reaching it; each couple's 亲密值 at its
     * pair's foot between the two, in the window; the host seat's words and the 亲密值 read on the room.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the names and 亲密值 under the seats
    public void aMarriageRoomsMatchingSeatsLieApartInTheirPairsWithEachCouplesIntimacy() throws Exception {
        LiveShowFragment live = openMarriageRoom();
        View room = live.audioLiveFragment.getView();
        assertEquals("", Ground.unread(room(room.findViewById(R.id.lsv_presenter)))); // 虚位以待, the names, 亲密值 520 and 1314
        Rect top = Ground.at(InWindow.check(live.getView().findViewById(R.id.room_desc_view)));
        Rect bottom = Ground.at(InWindow.check(live.getView().findViewById(R.id.anchor_bottom_view)));
        int[] ids = {R.id.fl_boss, R.id.lsv_presenter, R.id.lsv_no_1, R.id.lsv_no_2, R.id.lsv_no_3, R.id.lsv_no_4, R.id.lsv_no_5, R.id.lsv_no_6, R.id.lsv_no_7, R.id.lsv_no_8};
        Rect[] seats = new Rect[ids.length];
        List<Integer> reached = new CopyOnWriteArrayList<>(); // a finger on a taken seat sends its mic to the gift panel (2133)
        NotificationCenter.Observer gifts = (id, args) -> reached.add(((List<LiveRoomInfoItem.MicInfo>) args[1]).get(0).posId);
        NotificationCenter.getInstance().addObserver(gifts, 2133);
        try {
            for (int i = 0; i < ids.length; i++) {
                seats[i] = Ground.at(InWindow.check(room.findViewById(ids[i])));
                assertTrue(seats[i] + " under " + top + ", above " + bottom, seats[i].top >= top.bottom && seats[i].bottom <= bottom.top);
                for (int j = 0; j < i; j++) {
                    assertFalse(seats[j] + " apart from " + seats[i], Rect.intersects(seats[j], seats[i]));
                }
                if (i >= 2) {
                    touch(controller.get().getWindow().getDecorView(), room.findViewById(ids[i]));
                    settle();
                    assertEquals("seat " + (i - 1) + " reached", List.of(i - 1), reached);
                    reached.clear();
                }
            }
        } finally {
            NotificationCenter.getInstance().removeObserver(gifts, 2133);
        }
        for (int pair = 2; pair < ids.length; pair += 2) { // seats 1 and 2, 3 and 4, …: side by side
            assertTrue(seats[pair] + " beside " + seats[pair + 1], seats[pair].right <= seats[pair + 1].left && seats[pair].top == seats[pair + 1].top);
        }
        int[] intimacy = {R.id.tv_no1_initial_value, R.id.tv_no2_initial_value};
        String[] values = {"亲密值\n520", "亲密值\n1314"};
        for (int couple = 0; couple < 2; couple++) {
            TextView words = InWindow.check(room.findViewById(intimacy[couple]));
            assertEquals(values[couple], words.getText().toString());
            Rect at = Ground.at(words), left = seats[2 + 2 * couple], right = seats[3 + 2 * couple];
            assertTrue(at + " between " + left + " and " + right, left.centerX() < at.left && at.right < right.centerX()
                    && at.top >= left.top && at.bottom <= left.bottom);
        }
    }

    /** The marriage room in dark mode: the host seat's words and the couples' 亲密值 read on the room too. */
    @Test
    @Config(qualifiers = "+night")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone
    public void aMarriageRoomsHostSeatAndIntimacyReadOnTheRoomInDarkMode() throws Exception {
        View host = openMarriageRoom().audioLiveFragment.getView().findViewById(R.id.lsv_presenter);
        assertEquals("", Ground.unread(room(host)));
    }

    /**
     * The voice room with its picture (minor_live_bg_url), the hour rank and 巅峰赛 chips (2178), the promotion banner
     * (500009) and a chat line, seat 1 empty and seats 2 and 3 taken, on a phone's window: the chat's words
     * show on the room; the seats lie apart, clear of the chat list, the chips and the banner; a finger on the words,
     * each chip, the banner and each seat reaches it.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the room drawn as on a phone: its picture, the words over it
    public void aVoiceRoomsChatChipsAndBannerShowOverItsPictureAndItsSeatsLieApartEachTakingItsOwnFinger() throws Exception {
        String seats = "[{\"pos_id\":0,\"status\":1},{\"pos_id\":1,\"status\":1},{\"pos_id\":2,\"status\":2,\"user_id\":21,\"nick_name\":\"Ann\",\"charm\":520},"
                + "{\"pos_id\":3,\"status\":2,\"user_id\":22,\"nick_name\":\"Bob\",\"charm\":1314},{\"pos_id\":4,\"status\":1},{\"pos_id\":5,\"status\":1},"
                + "{\"pos_id\":6,\"status\":1},{\"pos_id\":7,\"status\":1},{\"pos_id\":8,\"status\":1}]";
        server.handle("/bg.png", exchange -> Pictures.answer(exchange, 180, 360)); // the room's picture, black
        Pictures.decodeInJava();
        server.answer("/v3/room/init.json", "{\"code\":\"A00000\",\"data\":{\"anchor_info\":{\"user_id\":\"u5\",\"room_id\":\"r1\"},\"mic_list\":" + seats + ","
                + "\"minor_live_bg_url\":\"" + server.url() + "/bg.png\",\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"9\",\"p_id\":\"u5\",\"is_ugc\":\"0\","
                + "\"stream_rtmp\":\"\",\"live_mode\":2,\"room_type\":\"9\"}}}");
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        ShowRequests.enterRoom("r1", "0", null); // the room's info: a voice room (live_mode 2, room type 9) with its picture
        await(() -> live.audioLiveFragment != null && live.audioLiveFragment.getView() != null && live.roomInfoProvider != null);
        NotificationCenter.getInstance().notifyObservers(2178, AppUtils.gson.fromJson("{\"hot_rank_info\":{\"rank_desc\":\"小时榜第3名\","
                + "\"action_url\":\"http://h5.example/rank\"},\"peak_level_entrance\":{\"rank_desc\":\"巅峰赛\",\"action_url\":\"http://h5.example/peak\"}}",
                LiveRoomInfoItem.RoomExtraInfo.class));
        new ChatMsgParser().parseMessage("{\"msgType\":500009,\"op_info\":{\"room_id\":\"r1\",\"msg_type\":\"1\",\"is_owner\":\"1\","
                + "\"time\":\"20:00-20:30\",\"go_num\":\"12345\",\"effect_num\":\"67\"}}");
        new ChatMsgParser().parseMessage("{\"msgType\":300001,\"op_userInfo\":{\"user_id\":\"u7\",\"nick_name\":\"Ann\"},"
                + "\"op_info\":{\"public_chat_msg\":{\"items\":[{\"type\":\"text\",\"content\":\"大家好，欢迎来到直播间\"}]}}}");
        TextView[] words = new TextView[1];
        await(() -> {
            RecyclerView chat = live.chatListController.recyclerView;
            for (int i = 0; i < chat.getChildCount(); i++) {
                TextView row = chat.getChildAt(i).findViewById(R.id.fragment_live_room_public_talk_content);
                words[0] = row != null && row.getText().toString().contains("欢迎") ? row : words[0];
            }
            return words[0] != null && live.ixnoZaControlView.isShown() && live.topRankControlView.isShown() && live.liveShowTips.isShown();
        });
        settle();
        View window = controller.get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot)); // Fresco fades the picture in from its first draw
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.draw(new Canvas(shot));
        assertEquals("", drawnOn(shot, words[0]));
        View room = live.audioLiveFragment.getView();
        int[] ids = {R.id.fl_boss, R.id.lsv_presenter, R.id.lsv_no_1, R.id.lsv_no_2, R.id.lsv_no_3, R.id.lsv_no_4, R.id.lsv_no_5, R.id.lsv_no_6, R.id.lsv_no_7, R.id.lsv_no_8};
        List<View> fingers = new ArrayList<>(Arrays.asList(words[0], live.ixnoZaControlView, live.topRankControlView, live.liveShowTips.contentLayout));
        for (int i = 0; i < ids.length; i++) {
            Rect seat = Ground.at(InWindow.check(room.findViewById(ids[i])));
            for (int j = 0; j < i; j++) {
                assertFalse(Ground.at(fingers.get(4 + j)) + " apart from " + seat, Rect.intersects(Ground.at(fingers.get(4 + j)), seat));
            }
            for (View part : new View[] {live.chatListController.recyclerView, live.ixnoZaControlView, live.topRankControlView, live.liveShowTips}) {
                assertFalse(Ground.at(part) + " clear of " + seat, Rect.intersects(Ground.at(part), seat));
            }
            fingers.add(room.findViewById(ids[i]));
        }
        for (View part : fingers) {
            View reached = fingerOn(window, part);
            assertTrue(reached + " under a finger on " + part, isIn(reached, part));
        }
    }

    /** A host's mic invite in the voice room: its card on its own ground, the host, the invite and its time in the window, 拒绝 and 同意 side by side. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the invite's words on the 270dp card
    public void aVoiceRoomsMicInviteShowsItsCardWithItsTwoButtonsSideBySide() throws Exception {
        server.answer("/v3/room/init.json", "{\"code\":\"A00000\",\"data\":{\"anchor_info\":{\"user_id\":\"u5\",\"room_id\":\"r1\"},"
                + "\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"9\",\"p_id\":\"u5\",\"is_ugc\":\"0\",\"stream_rtmp\":\"\",\"live_mode\":2}}}");
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        ShowRequests.enterRoom("r1", "0", null); // the room's info: a voice room (live_mode 2)
        await(() -> live.audioLiveFragment != null && live.audioLiveFragment.getView() != null);
        new ChatMsgParser().parseMessage("{\"msgType\":930003,\"op_info\":{\"host_nick_name\":\"Dee\",\"host_user_icon\":\"http://images.example/d.jpg\",\"remain_seconds\":30}}");
        await(() -> live.audioLiveFragment.getChildFragmentManager().findFragmentByTag("MicInviteDialogFragment") != null);
        settle();
        DialogFragment invite = (DialogFragment) live.audioLiveFragment.getChildFragmentManager().findFragmentByTag("MicInviteDialogFragment");
        View window = invite.getDialog().getWindow().getDecorView();
        assertEquals("", Ground.unread(window));
        assertEquals("收到来自Dee的连麦邀请！", ((TextView) InWindow.check(window.findViewById(R.id.tv_invite_info))).getText().toString());
        for (int id : new int[] {R.id.tv_presenter_name, R.id.tv_invite_count_down, R.id.iv_close}) {
            InWindow.check(window.findViewById(id));
        }
        Rect reject = Ground.at(InWindow.check(window.findViewById(R.id.tv_reject))), allow = Ground.at(InWindow.check(window.findViewById(R.id.tv_allow)));
        assertTrue(reject + " beside " + allow, reject.right <= allow.left && reject.top == allow.top
                && reject.height() >= 48 * window.getResources().getDisplayMetrics().density - 1);
        InWindow.tap(window.findViewById(R.id.tv_reject));
        await(() -> !invite.isAdded());
        assertFalse(invite.isAdded());
    }

    /** A PK in progress on the anchor's page: a rank avatar on its bar opens the contribution rank, each row's rank, avatar, name and score side by side in the window. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the names and scores in their rows
    public void aPksRankAvatarOpensItsContributionRankWithEachRowsPartsSideBySide() throws Exception {
        server.answer("/v2/multilink/misa_nex_get_user_rank.json", "{\"code\":\"A00000\",\"data\":[[{\"rank\":\"1\",\"user_id\":\"7\",\"nick_name\":\"Cal\","
                + "\"user_icon\":\"http://images.example/c.jpg\",\"score\":\"12000\"},{\"rank\":\"4\",\"user_id\":\"8\",\"nick_name\":\"Dee\",\"score\":\"300\"}]]}");
        PkPendantView[] bar = {openPkBar("", "")};
        InWindow.tap(bar[0].rankListView.ourFirst);
        settle();
        DialogFragment rank = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("LiveRoomPkContributionFragmentDialog");
        View window = rank.getDialog().getWindow().getDecorView();
        RecyclerView rows = window.findViewById(R.id.rv_pk_contribution_list);
        await(() -> rows.getChildCount() == 2);
        settle();
        assertEquals("", Ground.unread(window));
        float dp = window.getResources().getDisplayMetrics().density;
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            int[] parts = {i == 0 ? R.id.iv_pk_contribution_rank : R.id.tv_pk_contribution_rank, R.id.iv_pk_contribution_icon,
                    R.id.tv_pk_contribution_name, R.id.tv_pk_contribution_sum};
            Rect before = Ground.at(InWindow.check(row.findViewById(parts[0])));
            for (int j = 1; j < parts.length; j++) {
                Rect next = Ground.at(InWindow.check(row.findViewById(parts[j])));
                assertTrue(next + " right of " + before, next.left >= before.right && next.top < before.bottom && before.top < next.bottom);
                before = next;
            }
        }
        assertEquals("04", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_pk_contribution_rank)).getText().toString());
        InWindow.check(rows.getChildAt(0).findViewById(R.id.tag_pk_mvp));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.tag_pk_mvp).getVisibility());
    }

    /** The preview's typed title, its hint and the agreement line read on its black ground; each kind of live shows its own row. */
    @Test
    public void thePreviewsTitleAndAgreementReadOnItsGroundAndEachKindShowsItsOwnRow() throws Exception {
        View page = openPreview().getView();
        TextView title = page.findViewById(R.id.live_title), agreement = InWindow.check(page.findViewById(R.id.live_start_protocal));
        assertEquals("开播即表示同意《主播协议》", agreement.getText().toString());
        assertTrue(title.getHint().length() > 0);
        for (int colour : new int[] {title.getCurrentTextColor(), title.getCurrentHintTextColor(), agreement.getCurrentTextColor()}) {
            // activity_camera_live's black lies under the preview where no camera draws (游戏直播 releases it)
            assertTrue(Integer.toHexString(colour), ColorUtils.calculateContrast(ColorUtils.compositeColors(colour, Color.BLACK), Color.BLACK) >= 4.5);
        }
        View camera = page.findViewById(R.id.ll_camera_function), game = page.findViewById(R.id.ll_game_function), music = page.findViewById(R.id.pub_btn_audio_music_mgr);
        assertTrue(InWindow.check(camera).isShown() && !game.isShown() && !music.isShown()); // 视频直播
        InWindow.tap((View) ((HomeLiveTabIndicator) page.findViewById(R.id.live_mode_tab_layout)).tabs.get(1)); // 游戏直播
        settle();
        assertTrue(InWindow.check(game).isShown() && !camera.isShown() && !music.isShown());
    }

    /** A PK in progress: both scores, this side's streak and the countdown read on their own grounds over the room; at its end each side's streak reads on its badge and the 互动 time on its ground. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the scores on the bar
    public void aPksScoresAndStreaksReadOnTheirGroundsOverTheRoom() throws Exception {
        PkPendantView bar = openPkBar("\"win_streak_count\":3,", "\"win_streak_count\":0,");
        assertEquals("我方 900 | 300 对方", InWindow.check(bar.progressView.myScoreText).getText() + " | " + InWindow.check(bar.progressView.otherScoreText).getText());
        assertEquals("3连胜", ((TextView) InWindow.check(bar.redStreakText)).getText().toString());
        assertFalse(bar.blueStreakLayout.isShown());
        assertEquals("", Ground.unread(bar.progressView) + Ground.unread(bar.redStreakLayout) + Ground.unread(InWindow.check(bar.pkCountDownTextView)));
        bar.pkResult.isPk = 0; // the bar's answer once the PK is over, with its 互动 time
        bar.pkResult.punishTimeLength = 55;
        bar.handlePkEnd(bar.pkResult);
        settle();
        String punish = bar.pkCountDownTextView.timeText.getText().toString();
        assertTrue(punish, punish.startsWith("互动 00:5"));
        assertEquals("", Ground.unread(InWindow.check(bar.pkCountDownTextView)));
        assertEquals("3连胜 | 连胜中断", InWindow.check(bar.leftStreakText).getText() + " | " + InWindow.check(bar.rightStreakText).getText());
        assertTrue(Ground.at(bar.leftStreakText).right <= Ground.at(bar.rightStreakText).left);
        assertEquals("", Ground.unread(bar.pkResultContainer));
    }

    /** A PK over: its result on its own card, each anchor's name, score, MVP and first blood at its side, its close a finger's size. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the names on the card
    public void aPksResultShowsBothSidesApartOnItsCardAndItsCloseClosesIt() throws Exception {
        server.answer("/v2/multilink/misa_nex_get_pkand_kill_result.json", "{\"code\":\"A00000\",\"data\":{\"left_anchor\":{\"nick_name\":\"Amy\","
                + "\"score\":\"900\",\"pk_result\":\"1\"},\"right_anchor\":{\"nick_name\":\"Bea\",\"score\":\"300\",\"pk_result\":\"2\"},\"mvp_info\":"
                + "[{\"nick_name\":\"Cal\",\"score\":\"600\"},{\"nick_name\":\"\",\"score\":\"0\"}],\"first_blood_info\":[{\"nick_name\":\"Dee\"},{\"nick_name\":\"Eve\"}]}}");
        PkPendantView bar = openPkBar("", "");
        bar.pkResult.isPk = 0; // the bar's answer once the PK is over shows the result's button
        // with its punishment time, which the bar stays up for; with none it takes itself and its result off 1 s after the end, in looper time that the start animation's frames also advance
        bar.pkResult.punishTimeLength = 60;
        bar.handlePkEnd(bar.pkResult);
        settle();
        InWindow.tap(bar.checkResultButton);
        settle();
        DialogFragment result = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("PkAndKillResultDialogFragment");
        View window = result.getDialog().getWindow().getDecorView();
        await(() -> "Amy".contentEquals(((TextView) window.findViewById(R.id.left_anchor_name)).getText()));
        settle();
        assertEquals("", Ground.unread(window));
        int[][] sides = {{R.id.left_anchor_name, R.id.left_anchor_score, R.id.left_user_name, R.id.left_user_score, R.id.tv_lfet_fb_label, R.id.left_first_blood_user_name},
                {R.id.right_anchor_name, R.id.right_anchor_score, R.id.right_user_name, R.id.right_user_score, R.id.tv_right_fb_label, R.id.right_first_blood_user_name}};
        int middle = window.getWidth() / 2;
        for (int i = 0; i < sides[0].length; i++) {
            Rect left = Ground.at(InWindow.check(window.findViewById(sides[0][i]))), right = Ground.at(InWindow.check(window.findViewById(sides[1][i])));
            assertTrue(left + " | " + right, left.right <= middle && right.left >= middle && left.top < right.bottom && right.top < left.bottom);
        }
        assertEquals("无人问津 贡献值 0 Eve", ((TextView) window.findViewById(R.id.right_user_name)).getText() + " "
                + ((TextView) window.findViewById(R.id.right_user_score)).getText() + " " + ((TextView) window.findViewById(R.id.right_first_blood_user_name)).getText());
        View close = InWindow.check(window.findViewById(R.id.btn_close));
        assertTrue("a finger's size", close.getHeight() >= 48 * window.getResources().getDisplayMetrics().density - 1);
        InWindow.tap(close);
        settle();
        assertFalse(result.isAdded());
    }

    /** A PK whose result lists one MVP and one first blood (only one side had any): the card shows them at their side. */
    @Test
    public void aPksResultWithOneMvpAndOneFirstBloodShowsThem() throws Exception {
        server.answer("/v2/multilink/misa_nex_get_pkand_kill_result.json", "{\"code\":\"A00000\",\"data\":{\"left_anchor\":{\"nick_name\":\"Amy\"},"
                + "\"right_anchor\":{\"nick_name\":\"Bea\"},\"mvp_info\":[{\"nick_name\":\"Cal\",\"score\":\"600\"}],\"first_blood_info\":[{\"nick_name\":\"Dee\"}]}}");
        PkPendantView bar = openPkBar("", "");
        bar.pkResult.isPk = 0;
        bar.pkResult.punishTimeLength = 60;
        bar.handlePkEnd(bar.pkResult);
        settle();
        InWindow.tap(bar.checkResultButton);
        settle();
        DialogFragment result = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("PkAndKillResultDialogFragment");
        View window = result.getDialog().getWindow().getDecorView();
        await(() -> "Amy".contentEquals(((TextView) window.findViewById(R.id.left_anchor_name)).getText()));
        settle();
        assertEquals("Cal Dee", ((TextView) window.findViewById(R.id.left_user_name)).getText() + " "
                + ((TextView) window.findViewById(R.id.left_first_blood_user_name)).getText());
    }

    /** A voice room opened in a multi-link PK: the other room's seats show the names that the room's answer lists, a finger on a taken one opens its card, the bar shows both scores; a progress message (990004) moves them. */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // the phone's window that the issue names: the room's two sides and the bar stand one under the other
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the names under the seats
    public void aPkVoiceRoomShowsTheOtherRoomsSeatsAndScoresAndFollowsItsProgress() throws Exception {
        LiveShowFragment live = openPkVoiceRoom(SEATS, OTHERS);
        View room = live.audioLiveFragment.getView();
        TextView host = InWindow.check(room.findViewById(R.id.lsv_opposite_presenter).findViewById(R.id.tv_name));
        TextView guest = InWindow.check(room.findViewById(R.id.lsv_no_opposite_1).findViewById(R.id.tv_name));
        assertEquals("Bea | Eve", host.getText() + " | " + guest.getText());
        assertEquals("", Ground.unread(room(host))); // the other room's names read on the room as its own seats' do
        View bar = InWindow.check(room.findViewById(R.id.ml_pk_progress_bar));
        TextView mine = bar.findViewById(R.id.tv_my_score), theirs = bar.findViewById(R.id.tv_opposite_score);
        assertEquals("我方 900 | 300 对方", InWindow.check(mine).getText() + " | " + InWindow.check(theirs).getText());
        assertTrue(Ground.at(mine) + " apart from " + Ground.at(theirs), Ground.at(mine).right <= Ground.at(theirs).left);
        ShadowToast.reset();
        InWindow.tap(room.findViewById(R.id.lsv_no_opposite_1));
        settle();
        assertFalse(ShadowToast.showedToast("对方已离开"));
        DialogFragment card = (DialogFragment) live.audioLiveFragment.getChildFragmentManager().findFragmentByTag("MultiPkRuleDialog");
        card.dismiss();
        new ChatMsgParser().parseMessage("{\"msgType\":990004,\"op_info\":{\"multi_link_pk_info\":{\"pk_id\":\"pk1\",\"pk_status\":1,\"pk_remaining_sec\":190,"
                + "\"pk_info\":{\"score\":1000},\"opposite_pk_info\":{\"score\":500}}}}");
        await(() -> {
            settle();
            return "500 对方".contentEquals(theirs.getText());
        });
        assertEquals("我方 1000", mine.getText().toString());
    }

    /** The other room's names on its seats 0 to 8 in {@link #openPkVoiceRoom}: "" for an empty seat. */
    private static final String[] OTHERS = {"Bea", "Eve", "", "小明的好朋友们", "主播的铁杆粉丝", "Pia", "Quin", "Rex", ""};

    /** The anchor's voice room in a multi-link PK against r2: the other room's host Bea, Eve on its seat 1, long names on 3 and 4, Pia, Quin and Rex on 5 to 7, 900 to 300. */
    private LiveShowFragment openPkVoiceRoom(String ours, String[] names) throws Exception {
        StringBuilder others = new StringBuilder();
        for (int pos = 0; pos <= 8; pos++) {
            others.append(pos == 0 ? "[" : ",").append("{\"pos_id\":").append(pos).append(names[pos].isEmpty() ? ",\"status\":1}"
                    : ",\"status\":2,\"user_id\":" + (31 + pos) + ",\"nick_name\":\"" + names[pos] + "\"}");
        }
        server.answer("/v3/room/init.json", "{\"code\":\"A00000\",\"data\":{\"is_in_multi_link_pk\":1,\"multi_link_pk_info\":{\"pk_id\":\"pk1\",\"pk_status\":1,"
                + "\"pk_remaining_sec\":200,\"pk_info\":{\"score\":900},\"opposite_pk_info\":{\"score\":300,\"nickname\":\"Bea\",\"room_id\":\"r2\"}},"
                + "\"opposite_mic_pos_list\":" + others + "],\"anchor_info\":{\"user_id\":\"u5\",\"room_id\":\"r1\"},\"mic_list\":" + ours + ","
                + "\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"9\",\"p_id\":\"u5\",\"is_ugc\":\"0\",\"stream_rtmp\":\"\",\"live_mode\":2}}}");
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        ShowRequests.enterRoom("r1", "0", null); // the room's info: a voice room (live_mode 2) in a multi-link PK
        await(() -> live.audioLiveFragment != null && live.audioLiveFragment.getView() != null);
        settle();
        return live;
    }

    /** The PK voice room in dark mode: the other room's names read on the room as its own seats' do. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-night")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone
    public void aPkVoiceRoomsOtherNamesReadOnTheRoomInDarkMode() throws Exception {
        View host = openPkVoiceRoom(SEATS, OTHERS).audioLiveFragment.getView().findViewById(R.id.lsv_opposite_presenter);
        assertEquals("", Ground.unread(room(host)));
    }

    /**
     * The PK voice room with seven chat rows (300001) and the promotion banner (500009) showing: a finger
     * on each seat of both rooms reaches it; the other room's seats lie apart, each name reads where it is drawn, and a
     * tap on its taken seats opens that seat's card, on its empty ones tells 对方已离开.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window and density: the names' strokes as a phone draws them
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the room drawn as on a phone: the names on it
    public void aPkVoiceRoomsSeatsEachTakeTheirOwnFingerAndReadWithTheChatAndBannerShowing() throws Exception {
        pkSeatsEachTakeTheirOwnFingerAndRead(SEATS, OTHERS);
    }

    /**
     * The same in dark mode with our host's seat taken, a taken seat standing taller than an empty one, and eight-character
     * names on our seats 1 to 4 and on each taken seat of the other room, cut to six and "...".
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-night-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPkVoiceRoomsSeatsWithOurHostSeatTakenAndLongNamesEachTakeTheirOwnFingerAndRead() throws Exception {
        String[] ours = {"Dee", "甲乙丙丁戊己庚辛", "安安静静的美男子", "小明的好朋友们呀", "主播的铁杆粉丝团", "", "快乐的小星星们", "", ""};
        StringBuilder seats = new StringBuilder();
        for (int pos = 0; pos < ours.length; pos++) {
            seats.append(pos == 0 ? "[" : ",").append("{\"pos_id\":").append(pos).append(ours[pos].isEmpty() ? ",\"status\":1}" : ",\"status\":2,\"user_id\":"
                    + (20 + pos) + ",\"nick_name\":\"" + ours[pos] + "\",\"charm\":" + (100 + pos) + "}");
        }
        pkSeatsEachTakeTheirOwnFingerAndRead(seats + "]",
                new String[] {"Bea", "甲乙丙丁戊己庚辛", "", "小明的好朋友们呀", "主播的铁杆粉丝团", "安安静静的美男子", "快乐的小星星们", "Rex", ""});
    }

    /**
     * With seven chat rows and the banner showing in the PK voice room on the given seats: each part of each seat of both
     * rooms (avatar, name, charm) and the PK bar lie clear of the chat list, a finger on each part reaching its seat;
     * each name stands on one line within its seat, apart from the others, and reads; a tap on the other room's taken
     * seats opens that seat's card, on its empty ones tells 对方已离开.
     */
    private void pkSeatsEachTakeTheirOwnFingerAndRead(String ours, String[] names) throws Exception {
        LiveShowFragment live = openPkVoiceRoom(ours, names);
        new ChatMsgParser().parseMessage("{\"msgType\":500009,\"op_info\":{\"room_id\":\"r1\",\"msg_type\":\"1\",\"is_owner\":\"1\","
                + "\"time\":\"20:00-20:30\",\"go_num\":\"12345\",\"effect_num\":\"67\"}}");
        for (String row : new String[] {"Al：晚上好", "Bo：第一次来", "Cy：主播好", "Di：加油", "Ed：好听", "Fu：来了", "Gi：支持"}) {
            new ChatMsgParser().parseMessage("{\"msgType\":300001,\"op_userInfo\":{\"user_id\":\"u7\",\"nick_name\":\"" + row.substring(0, 2) + "\"},"
                    + "\"op_info\":{\"public_chat_msg\":{\"items\":[{\"type\":\"text\",\"content\":\"" + row + "\"}]}}}");
        }
        await(() -> {
            settle();
            return live.liveShowTips.isShown() && live.chatListController.recyclerView.getChildCount() >= 7;
        });
        View room = live.audioLiveFragment.getView(), window = controller.get().getWindow().getDecorView();
        Rect chat = Ground.at(live.chatListController.recyclerView);
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        Rect bar = Ground.at(room.findViewById(R.id.ml_pk_progress_bar));
        assertFalse(bar + " clear of the chat " + chat, Rect.intersects(bar, chat));
        int[] seats = {R.id.lsv_presenter, R.id.lsv_no_1, R.id.lsv_no_2, R.id.lsv_no_3, R.id.lsv_no_4, R.id.lsv_no_5, R.id.lsv_no_6, R.id.lsv_no_7, R.id.lsv_no_8,
                R.id.lsv_opposite_presenter, R.id.lsv_no_opposite_1, R.id.lsv_no_opposite_2, R.id.lsv_no_opposite_3, R.id.lsv_no_opposite_4,
                R.id.lsv_no_opposite_5, R.id.lsv_no_opposite_6, R.id.lsv_no_opposite_7, R.id.lsv_no_opposite_8};
        List<Rect> apart = new ArrayList<>(), words = new ArrayList<>();
        for (int i = 0; i < seats.length; i++) {
            View seat = room.findViewById(seats[i]);
            TextView name = seat.findViewById(R.id.tv_name);
            for (View part : new View[] {seat.findViewById(R.id.sdv_avatar), name, seat.findViewById(R.id.tv_charm)}) {
                if (part.isShown() && part.getWidth() > 0) {
                    assertFalse("seat " + i + " " + Ground.at(part) + " clear of the chat " + chat, Rect.intersects(Ground.at(part), chat));
                    View reached = fingerOn(window, part);
                    assertTrue("a finger on seat " + i + " " + Ground.at(part) + " reaches " + reached, isIn(reached, seat));
                }
            }
            String text = name.getText().toString();
            assertTrue("seat " + i + " " + text + " " + Ground.at(name) + " on one line within " + Ground.at(seat),
                    name.getLineCount() <= 1 && Ground.at(seat).contains(Ground.at(name)));
            assertEquals("", text.trim().isEmpty() ? "" : drawnOn(shot, name));
            for (Rect other : words) {
                assertFalse(Ground.at(name) + " apart from " + other, Rect.intersects(Ground.at(name), other));
            }
            words.add(Ground.at(name));
            if (i < 9) {
                continue;
            }
            int pos = i - 9;
            assertEquals("seat " + pos + " " + name.getText(), names[pos].isEmpty(), name.length() == 0);
            for (Rect other : apart) {
                assertFalse(Ground.at(seat) + " apart from " + other, Rect.intersects(Ground.at(seat), other));
            }
            apart.add(Ground.at(seat));
            ShadowToast.reset();
            Thread.sleep(names[pos].isEmpty() ? 1000 : 0); // ToastHelper shows the same words again a second on
            touch(window, seat);
            settle();
            DialogFragment card = (DialogFragment) live.audioLiveFragment.getChildFragmentManager().findFragmentByTag("MultiPkRuleDialog");
            assertEquals("seat " + pos + "'s card | 对方已离开", !names[pos].isEmpty() + " | " + names[pos].isEmpty(),
                    (card instanceof PkOppositeInfoDialog) + " | " + ShadowToast.showedToast("对方已离开"));
            if (card != null) {
                card.dismiss();
                settle();
            }
        }
    }

    /**
     * The anchor's voice room with a short chat row over the empty gift rows: a finger on the row's name
     * opens that viewer's card; a gift sent (102001) runs in the first row, and a finger on its sender's icon reaches it;
     * once the gift ends, its row shows no icon to take a finger.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the row's name where it is drawn
    public void aShortChatRowsNameOpensItsCardAndARunningGiftsIconTakesItsFinger() throws Exception {
        server.answer("/v3/room/init.json", "{\"code\":\"A00000\",\"data\":{\"anchor_info\":{\"user_id\":\"u5\",\"room_id\":\"r1\"},"
                + "\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"9\",\"p_id\":\"u5\",\"is_ugc\":\"0\",\"stream_rtmp\":\"\",\"live_mode\":2}}}");
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        ShowRequests.enterRoom("r1", "0", null); // the room's info: a voice room (live_mode 2)
        await(() -> live.audioLiveFragment != null && live.audioLiveFragment.getView() != null && live.roomInfoProvider != null);
        new ChatMsgParser().parseMessage("{\"msgType\":300001,\"op_userInfo\":{\"user_id\":\"u7\",\"nick_name\":\"Ed\"},\"op_info\":"
                + "{\"public_chat_msg\":{\"items\":[{\"type\":\"text\",\"content\":\"Ed：\"},{\"type\":\"text\",\"content\":\"加油\"}]}}}");
        TextView[] words = new TextView[1];
        await(() -> {
            RecyclerView chat = live.chatListController.recyclerView;
            for (int i = 0; i < chat.getChildCount(); i++) {
                TextView row = chat.getChildAt(i).findViewById(R.id.fragment_live_room_public_talk_content);
                words[0] = row != null && row.getText().toString().contains("加油") ? row : words[0];
            }
            return words[0] != null;
        });
        settle();
        TextView row = InWindow.check(words[0]);
        int[] at = new int[2];
        row.getLocationOnScreen(at); // a finger on "Ed："
        float x = at[0] + row.getTotalPaddingLeft() + row.getLayout().getPrimaryHorizontal(1), y = at[1] + row.getTotalPaddingTop() + row.getLayout().getLineBottom(0) / 2f;
        long now = SystemClock.uptimeMillis();
        View window = controller.get().getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        assertTrue("a card for " + row.getText() + " at " + x + "," + y, live.getChildFragmentManager().findFragmentByTag("ProfileUserCardDialog") != null);
        new ChatMsgParser().parseMessage("{\"msgType\":102001,\"op_userInfo\":{\"user_id\":\"u8\",\"nick_name\":\"Fay\",\"user_icon\":\"http://images.example/f.jpg\"},"
                + "\"op_info\":{\"id\":\"g1\",\"name\":\"玫瑰\",\"pic\":\"http://images.example/g.png\",\"num\":\"1\",\"price\":\"10\",\"total_num\":3,\"light_duration\":3}}");
        settle();
        View icon = live.continueGiftContainer.giftViewOne.findViewById(R.id.img_creator_icon);
        assertTrue("the running gift's icon", isIn(fingerOn(window, icon), icon));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the gift ends
        assertFalse("the ended gift's icon takes a finger", icon.isShown());
    }

    /**
     * The more panel's served lottery icon: the lottery's sheet on its own ground, its prize row opens the prize sheet,
     * a prize set, 5分钟 and 关注主播 show as chosen, a barrage theme typed, 开始抽奖 sends the lottery's start with them.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the rows' words
    public void theMorePanelsLotteryIsSetUpOnItsSheetAndItsStartSendsTheLottery() throws Exception {
        server.answer("/v2/setting/get_play_config_list.json", "{\"code\":\"A00000\",\"data\":{\"more_icons\":{\"play_icons\":[{\"id\":300,"
                + "\"name\":\"抽奖\",\"icon\":\"http://images.example/l.png\",\"action\":{\"actionType\":\"60105\"}}]}}}");
        server.answer("/v2/lottery/get_lottery_info.json", "{\"code\":\"A00000\",\"data\":{\"balance\":\"1000\",\"reward_list\":[{\"product_id\":\"p1\","
                + "\"name\":\"玫瑰\",\"price\":\"10\"}],\"send_list\":[{\"product_id\":\"g1\",\"name\":\"小心心\",\"price\":\"1\"}]}}");
        start(openPreview());
        await(() -> requests.stream().anyMatch(r -> r.startsWith("/v2/setting/get_play_config_list.json")));
        settle();
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        InWindow.tap(live.getView().findViewById(R.id.biv_more));
        settle();
        RecyclerView items = ((MoreItemsDialog) live.getChildFragmentManager().findFragmentByTag("BottomDialogFragment")).recyclerView;
        View lotteryIcon = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView name = items.getChildAt(i).findViewById(R.id.more_item_name);
            if (name != null && "抽奖".contentEquals(name.getText())) {
                lotteryIcon = items.getChildAt(i);
            }
        }
        InWindow.tap(lotteryIcon);
        settle();
        DialogFragment lottery = (DialogFragment) live.getChildFragmentManager().findFragmentByTag("LotteryDialogFragment");
        View sheet = lottery.getDialog().getWindow().getDecorView();
        ViewGroup durations = sheet.findViewById(R.id.ll_lottery_duration);
        await(() -> durations.getChildCount() == 4);
        settle();
        int[] options = {0xFFA4A4A4, 0xFFBD67FF, 0xFF333333}; // the options' colours, which LotteryOptionTextView sets
        assertEquals("", Ground.unread(sheet, options));
        TextView start = InWindow.check(sheet.findViewById(R.id.btn_start));
        int finger = Math.round(48 * sheet.getResources().getDisplayMetrics().density);
        assertTrue("开始抽奖 a finger's size", "开始抽奖".contentEquals(start.getText()) && start.getHeight() >= finger && !start.isEnabled());
        View prizeRow = InWindow.check(sheet.findViewById(R.id.ll_lottery_prize_setting_content));
        assertTrue("a finger's size", prizeRow.getHeight() >= finger);
        InWindow.tap(prizeRow);
        settle();
        DialogFragment prizes = (DialogFragment) lottery.getChildFragmentManager().findFragmentByTag("LotteryPrizeDialogFragment");
        View prizeSheet = prizes.getDialog().getWindow().getDecorView();
        assertEquals("", Ground.unread(prizeSheet));
        TextView ok = InWindow.check(prizeSheet.findViewById(R.id.btn_ok));
        assertTrue("确定 a finger's size", "确定".contentEquals(ok.getText()) && ok.getHeight() >= finger);
        InWindow.tap(ok);
        settle();
        assertEquals("玫瑰  共1份", ((TextView) InWindow.check(sheet.findViewById(R.id.tv_lottery_prize))).getText().toString());
        InWindow.tap(InWindow.check(sheet.findViewById(R.id.ll_gift_condition))); // the gift condition's sheet reads on its own ground
        settle();
        DialogFragment gifts = (DialogFragment) lottery.getChildFragmentManager().findFragmentByTag("LiveGiftConditionDialogFragment");
        assertEquals("", Ground.unread(gifts.getDialog().getWindow().getDecorView()));
        InWindow.tap(InWindow.finger(gifts.getView().findViewById(R.id.iv_back)));
        settle();
        assertTrue("back closes it", !gifts.isAdded());
        InWindow.tap(((ViewGroup) sheet.findViewById(R.id.ll_participation_way)).getChildAt(1)); // 发弹幕
        settle();
        ViewGroup conditions = sheet.findViewById(R.id.ll_participation_conditions);
        InWindow.tap(durations.getChildAt(1)); // 5分钟
        InWindow.tap(conditions.getChildAt(1)); // 关注主播
        StringBuilder chosenThenNot = new StringBuilder();
        for (View option : new View[] {durations.getChildAt(1), durations.getChildAt(0), conditions.getChildAt(1), conditions.getChildAt(0)}) {
            chosenThenNot.append(Integer.toHexString(((TextView) option).getCurrentTextColor())).append(' ');
        }
        assertEquals("ffbd67ff ffa4a4a4 ffbd67ff ffa4a4a4 ", chosenThenNot.toString());
        ((TextView) InWindow.check(sheet.findViewById(R.id.et_barrage_theme))).setText("666");
        assertEquals("", Ground.unread(sheet, options));
        InWindow.tap(start);
        await(() -> requests.stream().anyMatch(r -> r.startsWith("/v2/lottery/start_lottery.json")));
        String sent = requests.stream().filter(r -> r.startsWith("/v2/lottery/start_lottery.json")).findFirst().get();
        assertTrue(sent, sent.contains("reward_id=p1") && sent.contains("reward_num=1") && sent.contains("barrage=666") && sent.contains("join_type=barrage")
                && sent.contains("duration=300") && sent.contains("join_condition=follow"));
    }

    /** A lottery's end (message 3005): its result on its own card, its winners in rows, 确定 a finger's size closes it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the winners' names
    public void aLotterysResultShowsItsWinnersOnItsCardAndItsOkClosesIt() throws Exception {
        server.answer("/v2/lottery/get_lottery_result.json", "{\"code\":\"A00000\",\"data\":{\"type\":\"anchor\",\"lottery_status\":2,"
                + "\"reward\":{\"name\":\"玫瑰\"},\"lottery_users\":[{\"user_id\":\"u7\",\"nick_name\":\"Ann\"},{\"user_id\":\"u8\",\"nick_name\":\"Bob\"}]}}");
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        new ChatMsgParser().parseMessage("{\"msgType\":3005,\"op_info\":{}}");
        await(() -> live.getChildFragmentManager().findFragmentByTag("LotteryResultDialogFragment") != null);
        settle();
        DialogFragment result = (DialogFragment) live.getChildFragmentManager().findFragmentByTag("LotteryResultDialogFragment");
        View card = result.getDialog().getWindow().getDecorView();
        assertEquals("", Ground.unread(card, 0xFFA4A4A4)); // the result line's grey, which the code sets
        assertEquals("中奖名单", ((TextView) InWindow.check(card.findViewById(R.id.tv_title))).getText().toString());
        RecyclerView winners = card.findViewById(R.id.rv_winner_list);
        assertEquals("Bob", ((TextView) InWindow.check(winners.getChildAt(1).findViewById(R.id.tv_user_name))).getText().toString());
        inRows(winners.getChildAt(1), new int[] {R.id.iv_user_icon, R.id.tv_user_name, R.id.iv_lottery_prize, R.id.tv_lottery_num});
        TextView ok = InWindow.check(card.findViewById(R.id.btn_ok));
        assertTrue("确定 a finger's size", "确定".contentEquals(ok.getText()) && ok.getHeight() >= 48 * card.getResources().getDisplayMetrics().density - 1);
        InWindow.tap(ok);
        settle();
        assertFalse(result.isAdded());
    }

    /** The bag's 推广卡: its card on its own ground, 取消 and 使用 with their words a finger's size, 使用 asks for the promotion's guide, 取消 closes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the card's words
    public void theBagsPromotionCardShowsItsCardAndItsUseSendsItsRequest() throws Exception {
        server.answer("/v2/package/get_bag_entities.json", "{\"code\":\"A00000\",\"data\":{\"prop\":[{\"product_id\":\"c1\",\"entity_name\":\"推广卡\","
                + "\"entity_type\":2,\"sub_type\":\"4\",\"total_num\":\"1\",\"price\":\"100\",\"description\":\"为直播间推广30分钟\"}]}}");
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        for (String tap : new String[] {"取消", "使用"}) {
            live.openGameSettings(); // the bag (its served icon's 60098)
            settle();
            GiftBagDialog bag = (GiftBagDialog) live.getChildFragmentManager().findFragmentByTag("GiftDialogFragment");
            await(() -> {
                settle();
                return ((RecyclerView) bag.getView()).getChildCount() > 0;
            });
            InWindow.tap(((RecyclerView) bag.getView()).getChildAt(0));
            settle();
            DialogFragment extension = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ExtensionDialog");
            View card = extension.getDialog().getWindow().getDecorView();
            assertEquals("", Ground.unread(card));
            assertEquals("推广卡 为直播间推广30分钟", ((TextView) InWindow.check(card.findViewById(R.id.extension_card_title))).getText() + " "
                    + ((TextView) InWindow.check(card.findViewById(R.id.extension_card_content_desc))).getText());
            TextView use = InWindow.check(card.findViewById(R.id.extension_card_action)), cancel = InWindow.check(card.findViewById(R.id.extension_card_cancel));
            int finger = Math.round(48 * card.getResources().getDisplayMetrics().density);
            assertTrue("使用 and 取消 a finger's size", "使用取消".equals(use.getText() + "" + cancel.getText()) && use.getHeight() >= finger && cancel.getWidth() >= finger);
            assertTrue(Ground.at(card.findViewById(R.id.extension_card_content_desc)).bottom <= Ground.at(use).top);
            InWindow.tap(tap.equals("取消") ? cancel : use);
            settle();
            if (tap.equals("取消")) {
                assertFalse(extension.isAdded());
            } else { // the promotion's guide asked for, which opens its budget
                await(() -> requests.stream().anyMatch(r -> r.startsWith("/v2/room/request_extension_guide.json")));
                assertTrue(requests.stream().anyMatch(r -> r.startsWith("/v2/room/request_extension_guide.json")));
            }
        }
    }

    /** The room's treasure box, a native widget of the room's (the box, its count on its corner, 领取 under it): its tap opens the prize on its own card, between the box and its button. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the prize's words on the card
    public void theTreasureBoxOpensItsPrizeOnItsCardBetweenTheBoxAndItsButton() throws Exception {
        server.answer("/v2/room/get_all_activitis.json", "{\"code\":\"A00000\",\"data\":[{\"view_id\":\"treasure_in_plugin\",\"is_native\":1,"
                + "\"position\":{\"default\":{\"top\":170,\"right\":8}}}]}");
        server.answer("/v2/product/get_treasure_info.json", "{\"code\":\"A00000\",\"data\":{\"treasure_id\":\"t1\",\"left_expire_time\":60,\"total_treasure_num\":3}}");
        server.answer("/v2/product/get_gift_lottery.json", "{\"code\":\"A00000\",\"data\":{\"title\":\"恭喜获得\",\"img\":\"http://images.example/p.png\","
                + "\"num\":3,\"sub_title\":\"已放入背包\",\"total_num\":0,\"box_open_pic\":\"http://images.example/o.png\"}}");
        server.answer("/v3/room/init.json", "{\"code\":\"A00000\",\"data\":{\"anchor_info\":{\"user_id\":\"u5\",\"room_id\":\"r1\"},"
                + "\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"9\",\"p_id\":\"u5\",\"is_ugc\":\"0\",\"stream_rtmp\":\"\"}}}");
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        ShowRequests.enterRoom("r1", "0", null); // the room's info (2179), which the page binds before its widgets
        await(() -> live.roomInfoProvider != null);
        NotificationCenter.getInstance().dispatch(400002); // the room's push that its widgets changed
        View page = controller.get().getWindow().getDecorView();
        await(() -> find(page, TreasureInView.class) != null && find(page, TreasureInView.class).isShown());
        settle();
        TreasureInView pendant = find(page, TreasureInView.class); // the box, its count on its corner, 领取 under it
        assertEquals("", Ground.unread(pendant));
        Rect chest = Ground.at(InWindow.check(pendant.findViewById(R.id.treasure_in_box_img)));
        Rect count = Ground.at(InWindow.check(pendant.findViewById(R.id.treasure_in_box_num)));
        TextView claim = InWindow.check(pendant.findViewById(R.id.treasure_in_button_btn));
        assertTrue(count + " on the box " + chest + " over " + Ground.at(claim), chest.contains(count) && chest.bottom <= Ground.at(claim).top);
        assertEquals("3 领取", ((TextView) pendant.findViewById(R.id.treasure_in_box_num)).getText() + " " + claim.getText());
        int finger = Math.round(48 * pendant.getResources().getDisplayMetrics().density);
        assertTrue("a finger's size", pendant.getWidth() >= finger && pendant.getHeight() >= finger);
        InWindow.tap(pendant);
        await(() -> ShadowDialog.getLatestDialog() instanceof TreasureInViewDialog);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View card = dialog.getWindow().getDecorView();
        assertEquals("", Ground.unread(card));
        Rect prize = Ground.at(InWindow.check(card.findViewById(R.id.treasure_in_layout)));
        for (int id : new int[] {R.id.treasure_in_title, R.id.treasure_in_icon, R.id.treasure_in_num, R.id.treasure_in_sub_title}) {
            Rect part = Ground.at(InWindow.check(card.findViewById(id)));
            assertTrue(part + " in the prize " + prize, prize.contains(part));
        }
        assertEquals("×3", ((TextView) card.findViewById(R.id.treasure_in_num)).getText().toString());
        assertFalse(card.findViewById(R.id.treasure_in_dialog_description).isShown() || card.findViewById(R.id.treasure_in_dialog_user_name).isShown());
        Rect box = Ground.at(InWindow.check(card.findViewById(R.id.treasure_in_box_open_pic)));
        TextView button = InWindow.check(card.findViewById(R.id.treasure_in_dialog_btn));
        assertTrue(box + " over the prize " + prize + " over the button " + Ground.at(button), box.bottom <= prize.top && prize.bottom <= Ground.at(button).top);
        assertTrue("a finger's size", button.getHeight() >= finger && InWindow.check(card.findViewById(R.id.treasure_in_dialog_close)).getHeight() >= finger);
        assertEquals("我知道了", button.getText().toString()); // the anchor's own box
        InWindow.tap(button);
        assertFalse(dialog.isShowing());
    }

    /** A game live (游戏直播 on the preview) floats its bar over other apps: the count, the last message and the switch beside the menu. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the last message in its row
    public void aGameLivesFloatingBarShowsTheLastMessageAndItsControlsInARowThatOpensTheListAndTheMenu() throws Exception {
        LivePreviewFragment preview = openPreview();
        InWindow.tap((View) ((HomeLiveTabIndicator) preview.getView().findViewById(R.id.live_mode_tab_layout)).tabs.get(1)); // 游戏直播
        start(preview);
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        FloatingLiveView bar = live.floatingWindow.floatingView;
        new ChatMsgParser().parseMessage("{\"msgType\":300001,\"op_userInfo\":{\"user_id\":\"u7\",\"nick_name\":\"Ann\"},"
                + "\"op_info\":{\"public_chat_msg\":{\"items\":[{\"type\":\"text\",\"content\":\"hello\"}]}}}");
        await(() -> "hello".contentEquals(bar.lastMessageView.getText()));
        settle();
        assertEquals("", Ground.unread(bar));
        inRows(bar, new int[] {R.id.menu, R.id.number, R.id.last_message, R.id.message_switch});
        int finger = Math.round(48 * bar.getResources().getDisplayMetrics().density);
        assertTrue("a finger's size", bar.menuButton.getHeight() >= finger && bar.messageSwitch.getWidth() >= finger && bar.lastMessageView.getHeight() >= finger);
        touch(bar, bar.messageSwitch); // the list opens under the bar with the message
        settle();
        View row = InWindow.check(bar.messageList.getChildAt(0).findViewById(R.id.message_txt));
        assertEquals("hello", ((TextView) row).getText().toString());
        assertTrue(Ground.at(row) + " under the bar", Ground.at(row).top >= Ground.at(bar.messageSwitch).bottom);
        assertEquals("", Ground.unread(bar));
        touch(bar, bar.lastMessageView); // closes it
        touch(bar, bar.menuButton); // the menu: microphone and close beside it, the message row gone
        settle();
        inRows(bar, new int[] {R.id.menu, R.id.microphone, R.id.close});
        assertFalse(bar.lastMessageView.isShown() || bar.messageList.isShown());
    }

    /** A voice live's microphone, turned off and on again from the live page, reads back as the anchor set it. */
    @Test
    public void aVoiceLivesMicrophoneReadsBackAsTheAnchorSetsIt() throws Exception {
        LivePreviewFragment preview = openPreview();
        new ViewModelProvider(controller.get()).get(LiveViewModel.class).setLiveMode(2); // 语音直播, as its tab sets it
        start(preview);
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        live.setRecordOn(true);
        assertTrue("off", live.isRecordOn());
        live.setRecordOn(false);
        assertFalse("on again", live.isRecordOn());
    }

    /** A game live's floating bar keeps the room's count when its menu closes again. */
    @Test
    public void aGameLivesFloatingBarKeepsItsCountThroughTheMenu() throws Exception {
        LivePreviewFragment preview = openPreview();
        InWindow.tap((View) ((HomeLiveTabIndicator) preview.getView().findViewById(R.id.live_mode_tab_layout)).tabs.get(1)); // 游戏直播
        start(preview);
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        FloatingLiveView bar = live.floatingWindow.floatingView;
        live.floatingWindow.setAudienceNum("35");
        touch(bar, bar.menuButton); // the menu
        settle();
        touch(bar, bar.menuButton); // the messages again
        settle();
        assertEquals("35人", bar.audienceNumView.getText().toString());
    }

    /** A game live's floating bar, turned off and on again from the live's bottom bar, floats over other apps again. */
    @Test
    public void aGameLivesFloatingBarTurnedOffAndOnComesBack() throws Exception {
        LivePreviewFragment preview = openPreview();
        InWindow.tap((View) ((HomeLiveTabIndicator) preview.getView().findViewById(R.id.live_mode_tab_layout)).tabs.get(1)); // 游戏直播
        start(preview);
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        live.setFloatingVisible(false);
        settle();
        live.setFloatingVisible(true);
        settle();
        assertTrue("the bar floats again", live.floatingWindow.floatingView.isAttachedToWindow());
    }

    /** A group battle in the voice room, the phone in dark mode: under way, its bar across the room with its words apart, its red 加入 applying for the red group; at its end the seats that its message binds and the battle bar read on the room; its result images play, then the result card: each side's charm either side of the bar, its result, charm guest and top sender side by side. */
    @Test
    @Config(qualifiers = "+night")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the names and charms on the 300dp card
    public void aGroupBattlesEndShowsItsResultCardWithBothSidesSideBySide() throws Exception {
        server.answer("/v3/room/init.json", "{\"code\":\"A00000\",\"data\":{\"multi_link_mode\":4,\"anchor_info\":{\"user_id\":\"u5\",\"room_id\":\"r1\"},"
                + "\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"9\",\"p_id\":\"u5\",\"is_ugc\":\"0\",\"stream_rtmp\":\"\",\"live_mode\":2}}}");
        server.handle("/fix/sc/tuanzhan/", exchange -> Pictures.answer(exchange, 180, 90)); // the result images, which end in the card
        Pictures.decodeInJava();
        System.setProperty("http.proxyHost", "127.0.0.1"); // the CDN's address reaches this machine's server
        System.setProperty("http.proxyPort", server.url().replaceAll(".*:", ""));
        try {
            start(openPreview());
            LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof LiveShowFragment).findFirst().get();
            ShowRequests.enterRoom("r1", "0", null); // the room's info: a group battle's voice room (multi link mode 4)
            await(() -> live.audioLiveFragment != null && live.audioLiveFragment.getView() != null);
            settle();
            battleBarLiesAcrossTheRoomAndItsRedJoinSendsItsGroup(live.audioLiveFragment.getView());
            new ChatMsgParser().parseMessage("{\"msgType\":960003,\"op_info\":{\"current_segment\":300,"
                    + "\"red_battle_group\":{\"charm\":30,\"recv_nickname\":\"Annabelle\",\"recv_charm\":\"2000\",\"send_nickname\":\"Bob\",\"send_charm\":\"900\"},"
                    + "\"blue_battle_group\":{\"charm\":10,\"recv_nickname\":\"Cal\",\"recv_charm\":\"800\",\"send_nickname\":\"Dee\",\"send_charm\":\"0\"},\"mic_pos_list\":" + SEATS + "}}");
            await(() -> {
                settle();
                return live.audioLiveFragment.getChildFragmentManager().findFragmentByTag("BottomOperateDialog") != null;
            });
            settle();
            assertEquals("Ann", ((TextView) live.audioLiveFragment.getMicSeatsByPos().get(1).findViewById(R.id.tv_name)).getText().toString());
            assertEquals("", Ground.unread(room(live.audioLiveFragment.getMicSeatsByPos().get(0))));
            DialogFragment result = (DialogFragment) live.audioLiveFragment.getChildFragmentManager().findFragmentByTag("BottomOperateDialog");
            View window = result.getDialog().getWindow().getDecorView();
            assertEquals("", Ground.unread(window));
            Rect bar = Ground.at(InWindow.check(window.findViewById(R.id.pb_pk)));
            Rect red = Ground.at(InWindow.check(window.findViewById(R.id.tv_red_charm))), blue = Ground.at(InWindow.check(window.findViewById(R.id.tv_blue_charm)));
            assertTrue(red + " | " + bar + " | " + blue, red.right <= bar.left && bar.right <= blue.left && bar.centerY() > red.top && bar.centerY() < red.bottom);
            int[][] sides = {{R.id.tv_red_charm, R.id.sdv_red_result, R.id.sdv_red_charm_guest_avatar, R.id.tv_red_charm_guest_name, R.id.tv_red_charm_guest_charm,
                    R.id.sdv_red_start_user_avatar, R.id.tv_red_start_user_name, R.id.tv_red_start_user_charm}, {R.id.tv_blue_charm, R.id.sdv_blue_result,
                    R.id.sdv_blue_charm_guest_avatar, R.id.tv_blue_charm_guest_name, R.id.tv_blue_charm_guest_charm, R.id.sdv_blue_start_user_avatar,
                    R.id.tv_blue_start_user_name, R.id.tv_blue_start_user_charm}};
            for (int i = 1; i < sides[0].length; i++) {
                Rect left = Ground.at(InWindow.check(window.findViewById(sides[0][i]))), right = Ground.at(InWindow.check(window.findViewById(sides[1][i])));
                assertTrue(left + " beside " + right, left.right <= right.left && left.top < right.bottom && right.top < left.bottom);
                assertTrue(left + " under the part above", left.top >= Ground.at(window.findViewById(sides[0][i - 1])).bottom);
            }
            assertEquals("Annab...", ((TextView) window.findViewById(R.id.tv_red_charm_guest_name)).getText().toString());
            InWindow.check(window.findViewById(R.id.sdv_red_start_user_mvp)); // red's sender gave 900
            assertEquals(View.GONE, window.findViewById(R.id.sdv_blue_start_user_mvp).getVisibility());
            assertTrue(InWindow.check(window.findViewById(R.id.iv_close)).getHeight() >= 48 * window.getResources().getDisplayMetrics().density - 1);
            InWindow.tap(window.findViewById(R.id.iv_close));
            settle();
            assertFalse(result.isAdded());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /**
     * A voice room opened on its basic seats that a group battle starts by message (930010): once the
     * switch's transition ends, the battle's seats and its bar show, as in a room opened in that mode; a switch back to
     * basic hides the bar and lays the basic seats where they lay.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's window: the bar lies below the seats, as in a room opened in battle mode
    public void aGroupBattleStartedByMessageShowsItsBarAndSwitchingBackShowsTheBasicSeats() throws Exception {
        server.answer("/v3/room/init.json", "{\"code\":\"A00000\",\"data\":{\"anchor_info\":{\"user_id\":\"u5\",\"room_id\":\"r1\"},\"mic_list\":" + SEATS + ","
                + "\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"9\",\"p_id\":\"u5\",\"is_ugc\":\"0\",\"stream_rtmp\":\"\",\"live_mode\":2}}}");
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        ShowRequests.enterRoom("r1", "0", null); // the room's info: a voice room on its basic seats
        await(() -> live.audioLiveFragment != null && live.audioLiveFragment.getView() != null);
        settle();
        View room = live.audioLiveFragment.getView();
        int[] ids = {R.id.lsv_presenter, R.id.lsv_no_1, R.id.lsv_no_2, R.id.lsv_no_3, R.id.lsv_no_4, R.id.lsv_no_5, R.id.lsv_no_6, R.id.lsv_no_7, R.id.lsv_no_8};
        Rect[] basic = new Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            basic[i] = Ground.at(InWindow.check(room.findViewById(ids[i])));
        }
        new ChatMsgParser().parseMessage("{\"msgType\":930010,\"op_info\":{\"sub_type\":\"group_battle\",\"mic_pos_list\":" + SEATS + ",\"group_battle_segment\":"
                + "{\"current_segment\":200,\"time_left\":168,\"red_battle_group\":{\"charm\":1200},\"blue_battle_group\":{\"charm\":800}}}}");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the transition ends, and its end sets the scene
        View bar = room.findViewById(R.id.pk_progress_bar);
        assertTrue("the battle's bar in the switched room", bar != null);
        InWindow.check(bar);
        assertEquals("1200", ((TextView) InWindow.check(bar.findViewById(R.id.tv_red_group_score))).getText().toString());
        assertEquals("Ann", ((TextView) InWindow.check(room.findViewById(R.id.lsv_no_1)).findViewById(R.id.tv_name)).getText().toString());
        for (int id : ids) {
            InWindow.check(room.findViewById(id));
        }
        new ChatMsgParser().parseMessage("{\"msgType\":930010,\"op_info\":{\"sub_type\":\"basic\",\"mic_pos_list\":" + SEATS + "}}");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse("the bar after the switch back", bar.isShown());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(basic[i], Ground.at(InWindow.check(room.findViewById(ids[i]))));
        }
    }

    /** {@link #SEATS} with seat 1 empty: the first row's seats of unlike heights, its tallest not seat 1. */
    private static final String ROWS = SEATS.replace("\"status\":2,\"user_id\":21,\"nick_name\":\"Ann\",\"charm\":1200", "\"status\":1");

    /** A multi-link PK under way, 900 to 300 with 200 s left, the other room's seats as ours: as a room's answer and a progress message (990004) give it. */
    private static final String PK = "\"multi_link_pk_info\":{\"pk_id\":\"pk1\",\"pk_status\":1,\"pk_remaining_sec\":200,\"pk_info\":{\"score\":900},"
            + "\"opposite_pk_info\":{\"score\":300,\"nickname\":\"Bea\",\"room_id\":\"r2\"}},\"opposite_mic_pos_list\":" + SEATS;

    /**
     * The anchor's voice room switched between its scenes: a room opened in basic, switched by message to a
     * PK (990004), a group battle and a marriage (930010) and back each time; then rooms opened in each of those, switched
     * to basic and back. Each scene lies as a room opened in it does: its seats and bar where that room has them, apart,
     * each of the room's own seats taking a finger on its foot.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: the seats' heights
    public void aVoiceRoomSwitchedToEachSceneAndBackLaysItWhereARoomOpenedInItDoes() throws Exception {
        String battle = "\"group_battle_segment\":{\"current_segment\":200,\"time_left\":168,\"red_battle_group\":{\"charm\":1200},\"blue_battle_group\":{\"charm\":800}}";
        String[] opened = {"\"is_in_multi_link_pk\":1," + PK, "\"multi_link_mode\":4," + battle, "\"multi_link_mode\":3"};
        String[] to = {"{\"msgType\":990004,\"op_info\":{" + PK + ",", "{\"msgType\":930010,\"op_info\":{\"sub_type\":\"group_battle\"," + battle + ",",
                "{\"msgType\":930010,\"op_info\":{\"sub_type\":\"marriage\","};
        String basic = "{\"msgType\":930010,\"op_info\":{\"sub_type\":\"basic\",";
        String[][] back = {{"{\"msgType\":990103,\"op_info\":{\"new_channel_id\":\"r1\"}}", basic}, {basic}, {basic}};
        View room = openVoiceRoom("").audioLiveFragment.getView();
        Map<String, Rect> asOpened = laidApart(room);
        List<Map<String, Rect>> switched = new ArrayList<>();
        for (int mode = 0; mode < 3; mode++) {
            switched.add(switchTo(room, to[mode]));
            assertEquals("back to basic from " + opened[mode], asOpened, switchTo(room, back[mode]));
        }
        for (int mode = 0; mode < 3; mode++) {
            controller.destroy();
            room = openVoiceRoom(opened[mode]).audioLiveFragment.getView();
            assertEquals("switched to " + opened[mode] + " as opened in it", laidApart(room), switched.get(mode));
            assertEquals("opened in " + opened[mode] + ", then basic", asOpened, switchTo(room, back[mode]));
            assertEquals("and back to " + opened[mode], switched.get(mode), switchTo(room, to[mode]));
        }
    }

    /**
     * A voice room opened in a multi-link PK: the PK's bar, its two scores and its countdown read on the
     * room, clear of where the chat's rows show; the other room's seats in the window.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the room drawn as on a phone: the scores on it
    public void aPkVoiceRoomsBarReadsClearOfTheChatWithTheOtherRoomsSeatsInTheWindow() throws Exception {
        LiveShowFragment live = openVoiceRoom("\"is_in_multi_link_pk\":1," + PK);
        View room = live.audioLiveFragment.getView(), window = controller.get().getWindow().getDecorView();
        View chat = live.getView().findViewById(R.id.fl_chat_list_view_container); // where the chat's rows show, over the room
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        View bar = room.findViewById(R.id.ml_pk_progress_bar);
        for (View part : new View[] {bar, bar.findViewById(R.id.tv_my_score), bar.findViewById(R.id.tv_opposite_score), bar.findViewById(R.id.tv_pk_count_down)}) {
            assertFalse(Ground.at(InWindow.check(part)) + " clear of the chat " + Ground.at(chat), Rect.intersects(Ground.at(part), Ground.at(chat)));
            assertEquals("", part == bar ? "" : drawnOn(shot, (TextView) part));
        }
        for (int id : new int[] {R.id.lsv_opposite_presenter, R.id.lsv_no_opposite_1, R.id.lsv_no_opposite_5, R.id.lsv_no_opposite_8}) {
            InWindow.check(room.findViewById(id));
        }
    }

    /** The answer that {@link #openVoiceRoom} gives the room's info: the room opened last. */
    private String roomAnswer;

    /** The anchor's voice room (live_mode 2) on its nine seats ({@link #ROWS}), its answer giving the fields first: the page once the room shows. */
    private LiveShowFragment openVoiceRoom(String fields) throws Exception {
        if (roomAnswer == null) {
            server.handle("/v3/room/init.json", exchange -> answer(exchange, roomAnswer));
        }
        roomAnswer = "{\"code\":\"A00000\",\"data\":{" + fields + (fields.isEmpty() ? "" : ",") + "\"anchor_info\":{\"user_id\":\"u5\","
                + "\"room_id\":\"r1\"},\"mic_list\":" + ROWS + ",\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"9\",\"p_id\":\"u5\",\"is_ugc\":\"0\",\"stream_rtmp\":\"\",\"live_mode\":2}}}";
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        ShowRequests.enterRoom("r1", "0", null);
        await(() -> live.audioLiveFragment != null && live.audioLiveFragment.getView() != null);
        settle();
        return live;
    }

    /** The room once the messages (each but the last whole, the last given its seats) have switched its scene and its transition has ended: {@link #laidApart}. */
    private Map<String, Rect> switchTo(View room, String... messages) {
        for (String message : messages) {
            new ChatMsgParser().parseMessage(message.endsWith(",") ? message + "\"mic_pos_list\":" + ROWS + "}}" : message);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return laidApart(room);
    }

    /**
     * Where each part of the room that shows lies, by name, once it has checked that the seats and bars that show lie
     * apart, and that a finger on each of the room's own seats' foot (its charm, where that shows) reaches it.
     */
    private Map<String, Rect> laidApart(View room) {
        Map<String, Rect> laid = new TreeMap<>();
        List<View> apart = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) room).getChildCount(); i++) {
            View part = ((ViewGroup) room).getChildAt(i);
            if (part.isShown() && part.getWidth() > 0) {
                String name = room.getResources().getResourceEntryName(part.getId());
                laid.put(name, Ground.at(part));
                if (name.startsWith("lsv_") || name.equals("fl_boss") || name.endsWith("progress_bar")) {
                    for (View other : apart) {
                        assertFalse(name + " " + Ground.at(part) + " apart from " + Ground.at(other), Rect.intersects(Ground.at(part), Ground.at(other)));
                    }
                    apart.add(part);
                    View foot = part.findViewById(R.id.tv_charm);
                    View reached = name.contains("opposite") || name.endsWith("bar") ? part : fingerOn(controller.get().getWindow().getDecorView(), foot != null && foot.isShown() ? foot : part);
                    assertTrue(reached + " under a finger on " + name, isIn(reached, part));
                }
            }
        }
        return laid;
    }

    /**
     * The battle under way: its bar lies across the room, the scores, the countdown and each side's 加入
     * apart and readable on the room; a finger on the red 加入 applies for a seat in the red group.
     */
    private void battleBarLiesAcrossTheRoomAndItsRedJoinSendsItsGroup(View room) throws Exception {
        new ChatMsgParser().parseMessage("{\"msgType\":960001,\"op_info\":{\"current_segment\":200,\"time_left\":168,"
                + "\"red_battle_group\":{\"charm\":1200},\"blue_battle_group\":{\"charm\":800}}}");
        settle();
        View bar = room.findViewById(R.id.pk_progress_bar);
        int[] words = {R.id.tv_red_group_score, R.id.tv_group_battle_state, R.id.tv_blue_group_score, R.id.tv_red_group_join_state, R.id.tv_blue_group_join_state};
        String[] shown = {"1200", "02:48", "800", "加入", "加入"};
        Rect[] at = new Rect[words.length];
        for (int i = 0; i < words.length; i++) {
            TextView word = InWindow.check(bar.findViewById(words[i]));
            assertEquals(shown[i], word.getText().toString());
            at[i] = Ground.at(word);
            for (int j = 0; j < i; j++) {
                assertFalse(shown[j] + " " + at[j] + " apart from " + shown[i] + " " + at[i], Rect.intersects(at[j], at[i]));
            }
        }
        Rect across = Ground.at(InWindow.check(bar));
        assertTrue(across + " across the room " + Ground.at(room), across.width() >= Ground.at(room).width() * 4 / 5);
        assertEquals("", Ground.unread(room(bar)));
        touch(controller.get().getWindow().getDecorView(), bar.findViewById(R.id.tv_red_group_join_state));
        await(() -> requests.stream().anyMatch(r -> r.startsWith("/v2/multilink/apply_for_up_mic.json?") && r.contains("group=red_battle_group")));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/v2/multilink/apply_for_up_mic.json?") && r.contains("group=red_battle_group")));
    }

    /**
     * A PK in progress on the anchor's page, 900 to 300, as the room's widgets bring its bar: the bar once its first
     * answer is in. Each side's answer takes the given extra fields.
     */
    private PkPendantView openPkBar(String left, String right) throws Exception {
        server.answer("/v3/room/init.json", "{\"code\":\"A00000\",\"data\":{\"anchor_info\":{\"user_id\":\"u5\",\"room_id\":\"r1\"},"
                + "\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"9\",\"p_id\":\"u5\",\"is_ugc\":\"0\",\"stream_rtmp\":\"\"}}}");
        server.answer("/v2/room/get_all_activitis.json", "{\"code\":\"A00000\",\"data\":[{\"view_id\":\"anchor_pk_bar\",\"is_native\":1,"
                + "\"position\":{\"default\":{\"top\":52,\"width\":320,\"height\":300}}}]}");
        String fan = "\"rank_list\":[{\"user_id\":\"7\",\"nick_name\":\"Cal\",\"user_icon\":\"http://images.example/c.jpg\",\"score\":\"900\"}]";
        server.answer("/v2/multilink/misa_nex_get_pk_info.json", "{\"code\":\"A00000\",\"data\":{\"id\":\"pk1\",\"is_pk\":1,\"remain_time\":200,"
                + "\"pk_time_length\":300,\"interval\":10,\"pk_left\":{\"room_id\":\"r1\",\"anchor_id\":\"u5\",\"score\":900," + left + fan + "},"
                + "\"pk_right\":{\"room_id\":\"r2\",\"anchor_id\":\"u6\",\"score\":300," + right + fan + "}}}");
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        ShowRequests.enterRoom("r1", "0", null); // the room's details the bar's pendant reads
        await(() -> live.roomInfo != null);
        new ChatMsgParser().parseMessage("{\"msgType\":400002,\"op_info\":{}}"); // the room's widgets changed: the PK bar among them
        PkPendantView[] bar = new PkPendantView[1];
        await(() -> {
            settle();
            bar[0] = find(live.mWebViewContainer, PkPendantView.class);
            return bar[0] != null && bar[0].pkResult != null;
        });
        settle();
        return bar[0];
    }

    /**
     * The anchor's marriage voice room (multi link mode 3) in its matching phase (300): the host's seat empty, the eight taken:
     * Ann and Bob on seats 1 and 2 and Cal and Dee on 3 and 4 have picked each other (亲密值 520 and 1314), Eve on seat 5
     * has picked Ann.
     */
    private LiveShowFragment openMarriageRoom() throws Exception {
        String seats = "[{\"pos_id\":0,\"status\":1},"
                + "{\"pos_id\":1,\"status\":2,\"user_id\":21,\"nick_name\":\"Ann\",\"selected_user_id\":22,\"intimacy\":520},"
                + "{\"pos_id\":2,\"status\":2,\"user_id\":22,\"nick_name\":\"Bob\",\"selected_user_id\":21,\"intimacy\":520},"
                + "{\"pos_id\":3,\"status\":2,\"user_id\":23,\"nick_name\":\"Cal\",\"selected_user_id\":24,\"intimacy\":1314},"
                + "{\"pos_id\":4,\"status\":2,\"user_id\":24,\"nick_name\":\"Dee\",\"selected_user_id\":23,\"intimacy\":1314},"
                + "{\"pos_id\":5,\"status\":2,\"user_id\":25,\"nick_name\":\"Eve\",\"selected_user_id\":21},{\"pos_id\":6,\"status\":2,\"user_id\":26,\"nick_name\":\"Fay\"},"
                + "{\"pos_id\":7,\"status\":2,\"user_id\":27,\"nick_name\":\"Gus\"},{\"pos_id\":8,\"status\":2,\"user_id\":28,\"nick_name\":\"Hal\"}]";
        server.answer("/v3/room/init.json", "{\"code\":\"A00000\",\"data\":{\"multi_link_mode\":3,\"all_segment\":[{\"code\":300,\"current\":true}],"
                + "\"match_fail_interval\":30,\"anchor_info\":{\"user_id\":\"u5\",\"room_id\":\"r1\"},\"mic_list\":" + seats + ","
                + "\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"9\",\"p_id\":\"u5\",\"is_ugc\":\"0\",\"stream_rtmp\":\"\",\"live_mode\":2}}}");
        start(openPreview());
        LiveShowFragment live = (LiveShowFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowFragment).findFirst().get();
        ShowRequests.enterRoom("r1", "0", null); // the room's info: a marriage voice room in matching
        await(() -> live.audioLiveFragment != null && live.audioLiveFragment.getView() != null);
        settle();
        return live;
    }

    /** The first view from the given one up that paints an opaque ground: the room under a voice room's seats. */
    private static View room(View view) {
        while (Color.alpha(Ground.colour(view)) < 255) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A finger's tap on the root (the floating bar, the window) where the part lies: the root hands it to what lies there (FloatingLiveView.handleTap). */
    private static void touch(View bar, View part) {
        int[] at = new int[2];
        InWindow.check(part).getLocationOnScreen(at);
        float x = at[0] + part.getWidth() / 2f, y = at[1] + part.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * "" when the words' colour is drawn where they lie in a shot of their window and reads at 4.5 or more on the colour
     * drawn most there; else the words, their colour and that ground.
     */
    private static String drawnOn(Bitmap shot, TextView words) {
        Rect at = Ground.at(words);
        int colour = words.getCurrentTextColor();
        Map<Integer, Integer> counts = new HashMap<>();
        for (int x = at.left; x < at.right; x++) {
            for (int y = at.top; y < at.bottom; y++) {
                counts.merge(shot.getPixel(x, y), 1, Integer::sum);
            }
        }
        int ground = ColorUtils.compositeColors(Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey(), Color.BLACK);
        double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(colour, ground), ground);
        return counts.containsKey(colour) && contrast >= 4.5 ? "" : words.getText() + " " + Integer.toHexString(colour)
                + (counts.containsKey(colour) ? "" : " not drawn") + " on " + Integer.toHexString(ground) + String.format(" %.2f", contrast);
    }

    /** The view that a finger put down on the window at the part's centre lands on (the window's touch targets), the finger then taken off as a cancel. */
    private static View fingerOn(View window, View part) {
        int[] at = new int[2];
        InWindow.check(part).getLocationInWindow(at);
        float x = at[0] + part.getWidth() / 2f, y = at[1] + part.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        View reached = window;
        for (Object target; reached instanceof ViewGroup && (target = ReflectionHelpers.getField(reached, "mFirstTouchTarget")) != null; ) {
            reached = ReflectionHelpers.getField(target, "child");
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0));
        return reached;
    }

    private static boolean isIn(View view, View part) {
        for (Object up = view; up instanceof View; up = ((View) up).getParent()) {
            if (up == part) {
                return true;
            }
        }
        return false;
    }

    /** The first view of the given kind under root, or null. */
    private static <T extends View> T find(View root, Class<T> kind) {
        if (kind.isInstance(root)) {
            return kind.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
