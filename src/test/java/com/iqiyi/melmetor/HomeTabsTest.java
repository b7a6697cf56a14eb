package com.iqiyi.melmetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.util4.StatusBarUtil;
import com.iqiyi.ishow.card.view.GeneralCardView;
import com.iqiyi.ishow.core.aroute.QXRouteUtils;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.melmetor.friend.AnchorPhotoGalleryActivity;
import com.iqiyi.melmetor.ui.activity.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/** The home's tabs on a phone-sized screen: the server's items on each tab's first screen, their cards' words (and the 交友 gallery's chips) reading on their grounds, the page status view's empty and retry states, the Mine tab's counts and progress label, its avatar area opening the user's space, and its reward dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShowStart.AgreedApplication.class, qualifiers = "w360dp-h640dp")
public class HomeTabsTest {

    private static final String REWARD = "UserCenterProfileCompleteRewardDlg";
    private static final String OK = "{\"code\":\"A00000\",\"data\":";
    private String callTab = OK + "{\"tabs\":[{\"menu_type\":\"call\",\"title\":\"Call\"}]}}";
    private String feedTabs = OK + "[{\"menu_type\":\"call\",\"title\":\"Call\"}]}";
    private static final String ROOM = "Hi, this room's name runs on and on past the cover";
    private static final String ANCHOR = "Cat, whose name runs past the card";
    private String cards = cards(1, ANCHOR, "Dan");
    private int progress = 100;
    private volatile int profileAnswers;

    @Rule
    public final AppServer server = new AppServer()
            .handle("/v3/page/get_call_tab.json", exchange -> answer(exchange, callTab))
            .answer("/v3/page/get_call_anchor.json", cards(23, "Ann", "Bea"))
            .answer("/v2/room/get_navigation_more_live_menu.json", OK + "[{\"menu_type\":\"hot\",\"title\":\"Hot\"}]}")
            .handle("/v2/multilink/get_muliti_link_tab.json", exchange -> answer(exchange, feedTabs))
            .handle("/v2/home/get_new_home_card_info.json", exchange -> answer(exchange, cards))
            .answer("/v2/user/get_mine_page_info.json", OK + "{\"user_info\":{\"user_id\":\"7\",\"nick_name\":\"Me\"},\"items\":"
                    + "[{\"type\":106,\"tool_item\":{\"type\":106,\"row_num\":4,\"items\":[{\"name\":\"Wallet\"},{\"name\":\"Help\"}]}}]}}")
            .handle("/v2/user/get_person_info.json", exchange -> {
                profileAnswers++;
                answer(exchange, OK + "{\"state_info\":{\"total_progress\":" + progress + "}}}");
            })
            .answer("/", "{\"code\":\"E00001\"}");

    private static String cards(int type, String first, String second) {
        return OK + "{\"page_info\":{\"page\":1,\"total_page\":1},\"items\":[{\"type\":" + type + ",\"card_item\":{\"nick_name\":\""
                + first + "\",\"sex\":2,\"age\":22,\"room_name\":\"" + ROOM + "\",\"popularity\":\"99\",\"bottom_right_text\":\"City\"}},{\"type\":" + type + ",\"card_item\":{\"nick_name\":\""
                + second + "\",\"sex\":1,\"age\":25}},{\"type\":" + type + ",\"card_item\":{\"nick_name\":\"Eve\",\"constellation\":\"天秤座\",\"occupation\":\"设计师\"}}]}}";
    }

    private ActivityController<MainActivity> opened;

    private MainActivity openHome() {
        server.answersOnTheMainThread();
        opened = Robolectric.buildActivity(MainActivity.class).setup();
        return opened.get();
    }

    /** Closes the home, as a phone does, so that it leaves the app's events: left open, a later class's sign-in had it reload its tabs; and signs the user out. */
    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        AppServer.signOut(); // two tests sign in: the user stays in the process's session otherwise
    }

    private static View open(MainActivity home, int tab) {
        home.navigationBar.selectTab(tab);
        ShadowLooper.idleMainLooper();
        return home.pageHost.getCurrentFragment().getView();
    }

    /** The view under root with that text, when it lies on the screen; else null. */
    private static View onScreen(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.isShown() && root.getGlobalVisibleRect(new Rect()) ? root : null;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone: a long name's lines
    public void eachTabShowsTheServersItemsOnItsFirstScreen() throws Exception {
        MainActivity home = openHome();
        AppServer.signIn("7");
        String[][] items = {{"Ann", "Bea"}, {ANCHOR, "Dan"}, {ANCHOR, "Dan"}, null, {"Wallet", "Help"}};
        for (int tab = 0; tab < items.length; tab++) {
            if (items[tab] == null) continue; // the messages tab stops on the chat database (README)
            View page = open(home, tab);
            String[] names = items[tab];
            await(() -> onScreen(page, names[1]) != null);
            assertNotNull(names[0], onScreen(page, names[0]));
            assertNotNull(names[1], onScreen(page, names[1]));
            if (tab == 0) {
                // Each 交友 card's age, a woman's and a man's, reads on its badge.
                ArrayList<View> ages = new ArrayList<>();
                page.findViewsWithText(ages, "22", View.FIND_VIEWS_WITH_TEXT);
                page.findViewsWithText(ages, "25", View.FIND_VIEWS_WITH_TEXT);
                assertEquals(2, ages.size());
                for (View age : ages) {
                    assertEquals("", Ground.unread((View) age.getParent()));
                }
                // The next card's constellation and job chips read on the code's colours; its first photo opens the gallery, whose chips read too.
                View bea = onScreen(page, "Bea");
                while (!(bea.getParent() instanceof RecyclerView)) bea = (View) bea.getParent();
                ((RecyclerView) bea.getParent()).scrollBy(0, bea.getBottom());
                View eve = onScreen(page, "Eve");
                while (!(eve.getParent() instanceof RecyclerView)) eve = (View) eve.getParent();
                for (int chip : new int[] {R.id.tv_constellation, R.id.tv_occupation}) {
                    assertEquals("", Ground.unread(InWindow.check(eve.findViewById(chip))));
                }
                InWindow.tap(eve.findViewById(R.id.sdv_album_first));
                ActivityController<AnchorPhotoGalleryActivity> gallery = Robolectric.buildActivity(AnchorPhotoGalleryActivity.class,
                        Shadows.shadowOf(home).getNextStartedActivity()).setup();
                for (int chip : new int[] {R.id.tv_constellation, R.id.tv_occupation}) {
                    assertEquals("", Ground.unread(InWindow.check(gallery.get().findViewById(chip))));
                }
                gallery.pause().stop().destroy();
            }
            if (tab == 1) {
                // Each 娱乐 card's room name, anchor name and heat read over its cover; each name on one line, heat and place apart.
                View card = onScreen(page, ROOM);
                while (!(card instanceof GeneralCardView)) card = (View) card.getParent();
                assertNotNull(onScreen(card, "99"));
                assertEquals("", Ground.unread(card));
                for (String name : new String[] {ROOM, ANCHOR}) {
                    assertEquals(name, 1, ((TextView) onScreen(card, name)).getLineCount());
                }
                Rect heat = Ground.at(onScreen(card, "99")), place = Ground.at(onScreen(card, "City"));
                assertTrue(heat + " apart from " + place, place.left > heat.right);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the cards' words measured as on a phone
    public void theEntertainmentTabsCarouselVideoAndBigCardsShowTheirPartsAndOpenTheirRoomAndVideo() throws Exception {
        String anchor = "{\"rotate_user_icon\":\"" + server.url() + "/a.png\",\"rotate_rec_image_3x4\":\"" + server.url()
                + "/c.png\",\"action\":\"{\\\"actionType\\\":\\\"60003\\\",\\\"room_id\\\":\\\"42\\\"}\"}";
        cards = OK + "{\"page_info\":{\"page\":1,\"total_page\":1},\"items\":[{\"type\":1,\"card_item\":{\"rotate_id\":\"9\",\"rotate_name\":\"Stars\","
                + "\"rotate_anchor_num\":\"2\",\"rotate_anchor_list\":[" + anchor + "," + anchor + "]}},{\"type\":1,\"card_item\":{\"nick_name\":\"Dan\"}},"
                + "{\"type\":3,\"video_item\":{\"title\":\"Clip\",\"qipu_id\":\"5\",\"stat\":{\"like_count\":\"12\"}}},"
                + "{\"type\":21,\"card_item\":{\"live_title\":\"Party\",\"current_num\":\"88\",\"guest_avatar_list\":[\"a\",\"b\",\"c\",\"d\",\"e\"]}},"
                + "{\"type\":1,\"card_item\":{\"ui_type\":\"UI_big\",\"nick_name\":\"Bo\",\"room_name\":\"Big room\",\"city\":\"Town\"}}]}}";
        MainActivity home = openHome();
        View page = open(home, 1);
        await(() -> onScreen(page, "Clip") != null);
        // The carousel card: its name, live count and avatars on its ground, a cover page in its window; the cards after it show.
        View card = onScreen(page, "Stars");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        assertNotNull(onScreen(card, "2人正在直播"));
        assertNotNull(onScreen(page, "Dan"));
        assertEquals("", Ground.unread(card));
        ViewGroup avatars = card.findViewById(R.id.home_rec_lib_avatar_list);
        assertEquals(2, avatars.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(Ground.at(avatars).contains(Ground.at(InWindow.check(avatars.getChildAt(i)))));
        }
        ViewGroup covers = card.findViewById(R.id.home_rec_lib_view_pager);
        InWindow.tap(covers.getChildAt(0));
        assertEquals(QXRouteUtils.getTargetActivity(home, "60003"), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The video card: cover, avatar, title and likes inside its cell; a tap opens the video.
        View video = onScreen(page, "Clip");
        while (!(video.getParent() instanceof RecyclerView)) video = (View) video.getParent();
        assertEquals("", Ground.unread(video));
        for (int part : new int[] {R.id.vid_rec_cover, R.id.placeholder_img, R.id.vid_rec_avatar, R.id.vid_rec_desc, R.id.vid_rec_like_img, R.id.vid_rec_like_number}) {
            assertTrue(part + "", Ground.at(video).contains(Ground.at(InWindow.check(video.findViewById(part)))));
        }
        InWindow.tap(video);
        assertEquals(QXRouteUtils.getTargetActivity(home, "60076"), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The slide card and the big card after it: their words on their grounds, the slide's five avatars beside its words.
        ((RecyclerView) video.getParent()).scrollBy(0, video.getBottom());
        View slide = onScreen(page, "Party");
        while (!(slide.getParent() instanceof RecyclerView)) slide = (View) slide.getParent();
        assertEquals("", Ground.unread(slide));
        Rect number = Ground.at(InWindow.check(onScreen(slide, "88"))), guests = Ground.at(InWindow.check((View) slide.findViewById(R.id.rel_avatar_list)));
        assertTrue(guests + " beside " + number, Ground.at(slide).contains(number) && Ground.at(slide).contains(guests) && guests.right <= number.left
                && ((ViewGroup) slide.findViewById(R.id.rel_avatar_list)).getChildCount() == 4);
        ((RecyclerView) video.getParent()).scrollBy(0, slide.getBottom());
        View big = onScreen(page, "Big room");
        while (!(big.getParent() instanceof RecyclerView)) big = (View) big.getParent();
        for (String words : new String[] {"Bo", "Town"}) {
            assertTrue(words, Ground.at(big).contains(Ground.at(InWindow.check(onScreen(big, words)))));
        }
        assertEquals("", Ground.unread(big));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the cards' words measured as on a phone
    public void theNearbyCardsShowTheirPartsApartOnTheirGroundsAndTheFollowTapSendsItsRequest() throws Exception {
        feedTabs = OK + "[{\"menu_type\":\"person\",\"title\":\"附近\"}]}";
        String[] followed = new String[1];
        server.answer("/v2/user/get_nearby_person_list.json", OK + "{\"page_info\":{\"page\":1,\"total_page\":1},\"online_user_list\":[{\"user_id\":\"5\","
                + "\"nick_name\":\"Amy\",\"distance_desc\":\"1.2km\",\"is_living\":1}],\"offline_user_list\":[{\"user_id\":\"8\",\"nick_name\":\"Bob\","
                + "\"distance_desc\":\"3km\",\"offline_tip\":\"3天前来过\",\"is_follow\":0}]}}")
                .handle("/v2/friendships/friendship_create.json", exchange -> {
                    followed[0] = AppServer.form(exchange);
                    answer(exchange, OK + "{}}");
                });
        MainActivity home = openHome();
        AppServer.signIn("7");
        View page = open(home, 2);
        await(() -> onScreen(page, "Bob") != null);
        // Without the location permission, the card on top says why, and a tap opens the app's settings to grant it.
        View location = onScreen(page, home.getString(R.string.perm_tips_location));
        while (!(location.getParent() instanceof RecyclerView)) location = (View) location.getParent();
        InWindow.tap(location);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Shadows.shadowOf(home).getNextStartedActivity().getAction());
        // Each card's words read on its ground; its cover, words, living icon or follow control lie inside it, apart.
        int[][] parts = {{R.id.tv_room_card_anchor_name, R.id.tv_diatance, R.id.sdv_living}, {R.id.tv_room_card_anchor_name, R.id.tv_diatance, R.id.offline_tip, R.id.sdv_follow}};
        String[] names = {"Amy", "Bob"};
        for (int c = 0; c < 2; c++) {
            View card = onScreen(page, names[c]);
            while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
            assertEquals("", Ground.unread(card));
            Rect cover = Ground.at(InWindow.check((View) card.findViewById(R.id.iv_room_card_cover)));
            for (int i = 0; i < parts[c].length; i++) {
                Rect part = Ground.at(InWindow.check((View) card.findViewById(parts[c][i])));
                assertTrue(part + " on " + cover, cover.contains(part));
                for (int j = 0; j < i; j++) {
                    assertFalse(part + " apart from " + Ground.at(card.findViewById(parts[c][j])), Rect.intersects(part, Ground.at(card.findViewById(parts[c][j]))));
                }
            }
        }
        // The follow control takes a finger, shows its icon, and a tap sends the follow of that user and hides it.
        View card = onScreen(page, "Bob");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        com.facebook.drawee.view.SimpleDraweeView follow = card.findViewById(R.id.sdv_follow);
        float finger = 48 * home.getResources().getDisplayMetrics().density;
        assertTrue(follow.getWidth() + "x" + follow.getHeight(), follow.getWidth() >= finger && follow.getHeight() >= finger && follow.getHierarchy().hasPlaceholderImage());
        InWindow.tap(follow);
        await(() -> follow.getVisibility() == View.GONE);
        assertTrue(followed[0], followed[0] != null && followed[0].contains("user_id=8"));
        assertEquals(View.GONE, follow.getVisibility());
    }

    @Test
    public void anEmptyAnswerShowsTheEmptyMessageAndAnErrorARetryThatReloads() throws Exception {
        callTab = "{\"code\":\"E00001\"}";
        cards = OK + "{\"page_info\":{\"page\":1,\"total_page\":1},\"items\":[]}}";
        MainActivity home = openHome();
        View friends = open(home, 0);
        CommonPageStatusView status = friends.findViewById(R.id.status_view);
        await(() -> status.getCurrentStatus() == CommonPageStatusView.Status2.RETRY);
        assertNotNull(onScreen(status, home.getString(R.string.msg_load_error)));
        View retry = onScreen(status, "重试");
        assertTrue(retry.getWidth() > 0 && retry.getHeight() > 0);
        assertFalse(status.emptyMsgTv.isShown() || status.loadingView.isShown());

        callTab = OK + "{\"tabs\":[{\"menu_type\":\"call\",\"title\":\"Call\"}]}}";
        InWindow.tap(retry);
        await(() -> onScreen(friends, "Bea") != null);
        assertFalse(status.isShown());

        View entertainment = open(home, 1);
        await(() -> onScreen(entertainment, home.getString(R.string.msg_empty)) != null);
        assertFalse(((CommonPageStatusView) entertainment.findViewById(R.id.status_view)).retrySubMsgTv.isShown());
    }

    @Test
    public void theMineTabShowsItsRewardDialogOnceForAProfileUnderAHundred() throws Exception {
        progress = 60;
        MainActivity home = openHome();
        AppServer.signIn("7");
        View mine = open(home, 4);
        await(() -> onScreen(mine, "资料完成度60%") != null && onScreen(mine, "Me") != null);
        assertNotNull(onScreen(mine, "Me"));
        // The progress label lies by the edit button that it tells of, in the bar's row below the status bar's band, on one line.
        TextView progressLabel = InWindow.check((TextView) onScreen(mine, "资料完成度60%"));
        View edit = InWindow.check((View) mine.findViewById(R.id.iv_mine_edit));
        int[] label = new int[2], button = new int[2];
        progressLabel.getLocationInWindow(label);
        edit.getLocationInWindow(button);
        assertTrue(label[0] + progressLabel.getWidth() <= button[0] && label[1] >= StatusBarUtil.getStatusBarHeight(home)
                && Math.abs(2 * label[1] + progressLabel.getHeight() - 2 * button[1] - edit.getHeight()) <= 2 && progressLabel.getLineCount() == 1);
        List<String> counts = new ArrayList<>();
        for (int id : new int[] {R.id.followers_view, R.id.fans_view}) {
            View counter = mine.findViewById(id);
            counts.add(InWindow.check((TextView) counter.findViewById(R.id.tv_followers_title)).getText() + " "
                    + InWindow.check((TextView) counter.findViewById(R.id.tv_followers_num)).getText());
        }
        assertEquals("[关注 0, 粉丝 0]", counts.toString());
        InWindow.check((View) mine.findViewById(R.id.iv_avatar));
        InWindow.tap(mine.findViewById(R.id.fl_avatar_area));
        assertEquals(QXRouteUtils.getTargetActivity(home, "60031"), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        DialogFragment reward = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(REWARD);
        assertTrue(reward.getDialog().isShowing() && reward.getDialog().findViewById(R.id.btn_improve).isShown());
        InWindow.tap(reward.getDialog().findViewById(R.id.btn_close));

        open(home, 0);
        open(home, 4);
        await(() -> profileAnswers == 2);
        ShadowLooper.idleMainLooper();
        assertNull(home.getSupportFragmentManager().findFragmentByTag(REWARD));
    }
}
