package com.iqiyi.ishow.personalspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.alert.AlertManager;
import app.config6.RuntimeUtils;
import app.util4.AppPreferences;
import app.util4.StatusBarUtil;
import app.widget.DensityUtils;
import app.util4.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.calritec.view.NinePicLayout;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.usercenter.profile.GalleryPreviewActivity;
import com.iqiyi.ishow.view.CommonPageStatusView;
import java.util.List;
import moment.feed.loader.FeedItemViewHolder;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;
import testing.Pictures;

/**
 * A user's space (route 60031, QXRoute.toUserPersonalSpaceActivity) loads that user's page from the server and shows the name,
 * or the error state when refused; the play button of a sound card shows only for a user who has one; each photo of the user's album shows, and one opens its preview;
 * a user with moments opens on them, a one-picture moment at its bound size and a two-picture moment as its grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalAnchorSpaceActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    @Rule
    public final Pictures pictures = new Pictures();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private boolean testBuild;

    @Before
    public void startServer() throws Exception {
        server.answersOnTheMainThread(); // the page touches its views from the answers, as a device hands them there
        server.handle("/v2/user/get_personal_space_info.json", exchange -> {
            String form = form(exchange);
            requests.add(form);
            answer(exchange, form.contains("user_id=7")
                    ? "{\"code\":\"A00000\",\"data\":{\"anchor_info\":{\"user_id\":\"7\",\"nick_name\":\"Anna\",\"sex\":\"2\",\"age\":20,\"height\":\"165\",\"show_id\":\"700\"},"
                            + "\"anchor_stat\":{\"my_follow\":{\"num\":\"12\"},\"follow_me\":{\"num\":\"34\"}},\"ip_location\":\"上海\","
                            + "\"bxg_bg_img\":\"http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/picture.png\","
                            + "\"cover_images\":[{\"image_id\":\"i1\",\"status\":\"3\",\"image_url\":\"http://127.0.0.1:9/a.jpg\"},"
                            + "{\"image_id\":\"i2\",\"status\":\"3\",\"image_url\":\"http://127.0.0.1:9/b.jpg\"}]}}"
                    : form.contains("user_id=9")
                    ? "{\"code\":\"A00000\",\"data\":{\"anchor_info\":{\"user_id\":\"9\",\"nick_name\":\"Bo\",\"sex\":\"1\","
                            + "\"sound_card\":{\"sound_url\":\"http://127.0.0.1:9/s.mp3\",\"audit_status\":2,\"duration\":15}}}}"
                    : form.contains("user_id=6")
                    ? "{\"code\":\"A00000\",\"data\":{\"anchor_info\":{\"user_id\":\"6\",\"nick_name\":\"Cy\",\"has_moment_feed\":\"1\"}}}"
                    : "{\"code\":\"E00001\",\"msg\":\"no such user\"}");
        });
        server.handle("/v2/feed/get_user_feeds.json", exchange -> {
            String url = "\"http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/picture.png\"";
            String picture = "{\"small\":" + url + ",\"big\":" + url + ",\"w\":\"600\",\"h\":\"600\"}";
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"items\":[{\"type\":1,\"is_valid\":\"1\",\"pic_text_id\":\"p1\",\"pic_list\":[" + picture
                    + "]},{\"type\":1,\"is_valid\":\"1\",\"pic_text_id\":\"p2\",\"pic_list\":[" + picture + "," + picture + "]}]}}");
        });
        server.handle("/picture.png", exchange -> Pictures.answer(exchange, 600, 600));
        server.answer("/v2/user/get_gallery.json", "{\"code\":\"A00000\",\"data\":{\"userCoverImageList\":"
                + "[{\"image_id\":\"i1\",\"status\":\"3\",\"image_url\":\"http://127.0.0.1:9/a.jpg\"},"
                + "{\"image_id\":\"i2\",\"status\":\"3\",\"image_url\":\"http://127.0.0.1:9/b.jpg\"}]}}");
        server.handle("/", exchange -> { exchange.sendResponseHeaders(404, -1); exchange.close(); });
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().init(app);
        ToastHelper.setAppContext(app);
        testBuild = RuntimeUtils.testBuild;
        RuntimeUtils.testBuild = true; // as LiveApplication2 sets it at start
        AppServer.signIn("1");
    }

    @After
    public void stopServer() {
        RuntimeUtils.testBuild = testBuild;
        AppServer.signOut();
    }

    private ActivityController<PersonalAnchorSpaceActivity> open(String userId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toUserPersonalSpaceActivity(caller, new UserIntent(userId));
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(PersonalAnchorSpaceActivity.class, started).create().start().resume();
    }

    @Test
    public void showsTheUsersName() throws Exception {
        PersonalAnchorSpaceActivity space = open("7").get();
        TextView name = space.findViewById(R.id.tv_toolbar_nickname);
        await(() -> "Anna".contentEquals(name.getText()));
        assertTrue(requests.toString(), requests.get(0).contains("user_id=7"));
        assertEquals("Anna", name.getText().toString());
    }

    /**
     * The bar reaches under the transparent status bar; back and the name lie below it, more shows its picture; back, edit and more lie
     * over the header's cover at the page's top, for a user with a cover (its picture) and one without (a dark placeholder), white on a clear bar
     * (a white bar with dark controls once scrolled down);
     * the gender mark goes with the bar: none on the clear bar after a drag and a flick back, whole beside the name once scrolled down; back closes.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void theBarsControlsLieBelowTheStatusBarOverTheCoverAndBackCloses() throws Exception {
        for (String user : new String[]{"7", "9"}) { // Anna has a cover, Bo none
            ActivityController<PersonalAnchorSpaceActivity> controller = open(user).visible();
            PersonalAnchorSpaceActivity space = controller.get();
            TextView name = space.findViewById(R.id.tv_toolbar_nickname);
            await(() -> name.length() > 0);
            int statusBar = StatusBarUtil.getStatusBarHeight(space); // as the page sizes its bar
            View bar = space.findViewById(R.id.fl_toolbar);
            View back = space.findViewById(R.id.iv_back);
            assertEquals(statusBar + DensityUtils.dp2px(space, 44), bar.getHeight());
            assertTrue(InWindow.check((ImageView) space.findViewById(R.id.iv_more)).getDrawable() != null);
            for (View control : List.of(back, name)) {
                int[] at = new int[2];
                InWindow.check(control).getLocationInWindow(at);
                assertTrue(at[1] + " below " + statusBar + " px", statusBar > 0 && at[1] >= statusBar && at[1] + control.getHeight() <= bar.getBottom());
            }
            SimpleDraweeView cover = space.presenter.getView().findViewById(R.id.bg);
            if (user.equals("7")) {
                await(() -> cover.getHierarchy().hasImage());
            } else {
                assertEquals(0xFF333333, ((ColorDrawable) cover.getBackground()).getColor());
            }
            int[] coverAt = new int[2];
            InWindow.check(cover).getLocationInWindow(coverAt);
            assertEquals(0, coverAt[1]);
            for (View control : List.of(back, space.editButton, space.moreButton)) {
                int[] at = new int[2];
                InWindow.check(control).getLocationInWindow(at);
                assertTrue(user + ": " + at[1] + " over the cover's " + cover.getHeight() + " px", at[1] + control.getHeight() <= cover.getHeight());
            }
            space.scrollView.scrollTo(0, cover.getHeight() / 20); // a slow drag: bar, name and gender mark half shown
            for (int scrolled : new int[]{0, cover.getHeight()}) { // flicked back to the page's top, then scrolled down
                space.scrollView.scrollTo(0, scrolled);
                assertEquals(scrolled == 0 ? 0f : 1f, space.contentView.getAlpha(), 0f);
                assertEquals("gender mark", scrolled == 0 ? 0f : 1f, space.genderIcon.getAlpha(), 0f);
                assertEquals(Color.WHITE, ((ColorDrawable) space.contentView.getBackground()).getColor());
                for (ImageView control : List.of(space.backButton, space.editButton, space.moreButton)) {
                    ColorStateList tint = ReflectionHelpers.getField(control.getDrawable().getConstantState(), "mTint");
                    assertEquals(scrolled == 0 ? Color.WHITE : Color.BLACK, tint.getDefaultColor());
                }
            }
            int[] nameAt = new int[2], markAt = new int[2];
            name.getLocationInWindow(nameAt);
            InWindow.check(space.genderIcon).getLocationInWindow(markAt); // beside the name, on the white bar
            assertTrue(markAt[0] >= nameAt[0] + name.getWidth() && markAt[1] + space.genderIcon.getHeight() <= bar.getBottom());
            InWindow.tap(back);
            assertTrue(space.isFinishing());
            controller.pause().stop().destroy();
        }
    }

    /** A user with no sound card shows no play button or wave; one with a sound card shows them with its length. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void theSoundCardShowsOnlyForAUserWhoHasOne() throws Exception {
        ActivityController<PersonalAnchorSpaceActivity> anna = open("7").visible();
        TextView name = anna.get().findViewById(R.id.tv_toolbar_nickname);
        await(() -> "Anna".contentEquals(name.getText()));
        assertFalse(anna.get().findViewById(R.id.btn_sound_play).isShown());
        assertFalse(anna.get().findViewById(R.id.icv_play_effect).isShown());
        anna.pause().stop().destroy();

        ActivityController<PersonalAnchorSpaceActivity> bo = open("9").visible();
        TextView duration = bo.get().findViewById(R.id.tv_sound_duration);
        await(() -> duration.length() > 0);
        InWindow.check((View) bo.get().findViewById(R.id.btn_sound_play));
        InWindow.check((View) bo.get().findViewById(R.id.icv_play_effect));
        assertEquals("15s", InWindow.check(duration).getText().toString());
        bo.pause().stop().destroy();
    }

    /** The header under the cover: the face, the name with the age beside it, the IP place, and the follow and fan counts each beside its word, a finger's height, all in the window. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHeaderShowsTheFaceNameAndCountsBesideTheirWords() throws Exception {
        ActivityController<PersonalAnchorSpaceActivity> anna = open("7").visible();
        TextView follows = anna.get().findViewById(R.id.follow_num);
        await(() -> "12".contentEquals(follows.getText()));
        View header = anna.get().presenter.getView();
        InWindow.check((View) header.findViewById(R.id.sdv_head_icon));
        TextView name = InWindow.check(header.findViewById(R.id.user_name));
        TextView age = InWindow.check(header.findViewById(R.id.tv_age));
        assertEquals("Anna 20", name.getText() + " " + age.getText());
        assertTrue("age beside the name", Ground.at(age).left >= Ground.at(name).right && Ground.at(age).top < Ground.at(name).bottom);
        assertEquals("IP属地：上海", InWindow.check((TextView) header.findViewById(R.id.ip_location)).getText().toString());
        StringBuilder counts = new StringBuilder();
        int right = 0;
        for (int id : new int[]{R.id.follow_num, R.id.follow_title, R.id.follower_num, R.id.follower_title}) {
            TextView count = InWindow.check(header.findViewById(id));
            counts.append(count.getText()).append(' ');
            assertTrue("side by side", Ground.at(count).left >= right && Ground.at(count).top == Ground.at(follows).top);
            assertTrue("a finger's height", count.getHeight() >= DensityUtils.dp2px(count.getContext(), 48));
            right = Ground.at(count).right;
        }
        assertEquals("12 关注 34 粉丝 ", counts.toString());
        anna.pause().stop().destroy();
    }

    /** The space's info: each value beside its word, and the ID beside its word with 复制, a finger's size, which copies it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInfoShowsEachValueBesideItsWordAndCopiesTheId() throws Exception {
        ActivityController<PersonalAnchorSpaceActivity> controller = open("7").visible();
        PersonalAnchorSpaceActivity space = controller.get();
        await(() -> space.findViewById(R.id.tv_height) != null && ((TextView) space.findViewById(R.id.tv_height)).length() > 0);
        View copy = space.findViewById(R.id.tv_personal_space_copy);
        ViewGroup scroll = space.findViewById(R.id.scroll_view); // the user scrolls the page down to the info
        scroll.scrollBy(0, Math.max(0, Ground.at(copy).bottom - scroll.getRootView().getHeight() / 2));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.tv_height, R.id.account_id}) {
            TextView value = InWindow.check(space.findViewById(id));
            View word = ((ViewGroup) value.getParent()).getChildAt(0);
            assertTrue("a word beside " + value.getText(), word instanceof TextView && ((TextView) word).length() > 0
                    && Ground.at(word).right <= Ground.at(value).left && Ground.at(word).bottom > Ground.at(value).top);
            assertEquals(id == R.id.tv_height ? "身高 165cm" : "房间号： 700", ((TextView) InWindow.check(word)).getText() + " " + value.getText());
        }
        assertEquals("复制", ((TextView) copy).getText().toString());
        assertTrue("a finger's size", copy.getHeight() >= DensityUtils.dp2px(space, 48));
        InWindow.tap(copy);
        assertEquals("700", space.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        controller.pause().stop().destroy();
    }

    /**
     * Refused and while it loads again, the state is a light page over the whole window (under the dark status icons the page sets),
     * so the bar's back arrow that it swallows taps from doesn't show; 重试 loads the space again.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void theRefusedAndLoadingStatesAreALightPageOverTheWindowAndRetryLoads() throws Exception {
        ActivityController<PersonalAnchorSpaceActivity> controller = open("8").visible();
        CommonPageStatusView status = controller.get().statusView; // the page's own; its pages' lists hold views of that id too
        await(() -> status.status == CommonPageStatusView.Status2.RETRY);
        isALightPageOverTheWindow(status);
        Button retry = status.findViewById(R.id.tv_sub_msg_retry);
        assertEquals("重试", retry.getText().toString());
        InWindow.tap(retry);
        assertEquals(CommonPageStatusView.Status2.LOADING, status.status);
        isALightPageOverTheWindow(status);
        await(() -> requests.size() == 2 && status.status == CommonPageStatusView.Status2.RETRY);
        assertTrue(requests.toString(), requests.get(1).contains("user_id=8"));
        controller.pause().stop().destroy();
    }

    private static void isALightPageOverTheWindow(CommonPageStatusView status) {
        int[] at = new int[2];
        InWindow.check(status).getLocationInWindow(at);
        View window = status.getRootView();
        assertTrue(at[0] + "," + at[1] + " " + status.getWidth() + "x" + status.getHeight() + " of " + window.getWidth() + "x" + window.getHeight(),
                at[0] == 0 && at[1] == 0 && status.getWidth() == window.getWidth() && status.getHeight() == window.getHeight());
        ViewGroup page = (ViewGroup) status.getParent();
        assertEquals(page.getChildCount() - 1, page.indexOfChild(status)); // over the bar and its back arrow
        int color = status.getBackground() instanceof ColorDrawable ? ((ColorDrawable) status.getBackground()).getColor() : 0;
        assertTrue(status.status + " background " + status.getBackground(), Color.alpha(color) == 255 && Color.luminance(color) > 0.5f);
        assertTrue((window.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0); // dark status icons
    }

    @Test
    public void aPhotoOpensItsPreview() throws Exception {
        ActivityController<PersonalAnchorSpaceActivity> controller = open("7").visible(); // laid out: the pager makes its pages
        PersonalAnchorSpaceActivity space = controller.get();
        await(() -> space.findViewById(R.id.gallery_rv) != null
                && ((RecyclerView) space.findViewById(R.id.gallery_rv)).getChildCount() == 2);
        RecyclerView album = space.findViewById(R.id.gallery_rv);
        ViewGroup scroll = space.findViewById(R.id.scroll_view); // the user scrolls the page down to its album
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        InWindow.check(album.getChildAt(1));
        InWindow.tap(album.getChildAt(0));
        Intent preview = Shadows.shadowOf(space).getNextStartedActivity();
        assertEquals(GalleryPreviewActivity.class.getName(), preview.getComponent().getClassName());

        GalleryPreviewActivity page = Robolectric.buildActivity(GalleryPreviewActivity.class, preview).setup().get();
        ViewPager pager = page.findViewById(R.id.preview_view_pager);
        View photo = pager.getChildAt(0).findViewById(R.id.qx_zoomable_view);
        assertTrue(photo.isShown() && photo.getWidth() > 0);
        controller.pause().stop().destroy(); // its pages stop listening to the app's notifications
    }

    /** The server's 600x600 gives the one picture a 200dp square; the two pictures show in their grid's cells, (360dp - 36dp) / 3 each. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void theMomentsShowOnePictureAtItsSizeAndTwoInTheirGrid() throws Exception {
        ActivityController<PersonalAnchorSpaceActivity> controller = open("6");
        PersonalAnchorSpaceActivity space = controller.get();
        AlertManager.attachActivity(space); // as the app's activity callbacks do
        controller.visible();
        await(() -> space.findViewById(R.id.id_feed_list) != null && moments(space).getChildCount() == 2);
        ViewGroup scroll = space.findViewById(R.id.scroll_view); // the user scrolls the page down to the moments
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        for (int i = 0; i < 2; i++) {
            moments(space).scrollToPosition(i);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            NinePicLayout pictures = ((FeedItemViewHolder) moments(space).findViewHolderForAdapterPosition(i)).mediaView.ninePhotoLayout;
            List<View> shown = i == 0 ? List.of(pictures.getLargePicView()) : List.of(pictures.getGridLayout().getChildAt(0), pictures.getGridLayout().getChildAt(1));
            String sizes = "";
            for (View cell : shown) {
                SimpleDraweeView picture = cell.findViewById(R.id.iv_container);
                await(() -> picture.getHierarchy().hasImage());
                sizes += InWindow.check(picture).getWidth() + "x" + picture.getHeight() + " ";
            }
            assertEquals(i == 0 ? "600x600 " : "324x324 324x324 ", sizes);
        }
        controller.pause().stop().destroy();
    }

    /**
     * The user's own space: 粉丝 opens the fans' list under its title bar; 编辑 at the bar's right shows the bar of 全选 and 删除 at the page's foot,
     * side by side, a finger's height, below the rows, and 全选 checks every fan.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOwnFansListEditsUnderItsTitleWithItsBarAtTheFoot() throws Exception {
        app.bootstrap.AppBootstrap.getInstance().initSdks(RuntimeEnvironment.getApplication()); // the app's router, as its start sets it
        AppServer.signIn("7");
        server.answer("/v2/friendships/get_anchor_followers.json", "{\"code\":\"A00000\",\"data\":{\"page_info\":{\"page\":1,\"total_page\":1,\"total\":2},"
                + "\"items\":[{\"user_id\":\"21\",\"nick_name\":\"Dee\",\"is_follow\":\"0\"},{\"user_id\":\"22\",\"nick_name\":\"Eve\",\"is_follow\":\"1\"}]}}");
        ActivityController<PersonalAnchorSpaceActivity> anna = open("7").visible();
        TextView fans = anna.get().findViewById(R.id.follower_num);
        await(() -> "34".contentEquals(fans.getText()));
        InWindow.tap(fans);
        ActivityController<com.iqiyi.ishow.personalzone.BaseAnchorAttractActivity> opened = Robolectric.buildActivity(
                com.iqiyi.ishow.personalzone.BaseAnchorAttractActivity.class, Shadows.shadowOf(anna.get()).getNextStartedActivity()).setup().visible();
        com.iqiyi.ishow.personalzone.BaseAnchorAttractActivity list = opened.get();
        await(() -> list.recyclerView.getChildCount() == 2);
        assertEquals("TA的粉丝", InWindow.check(list.titleBar.getTitle()).getText().toString());
        assertEquals("the bar at the page's top", Ground.at(list.findViewById(android.R.id.content)).top, Ground.at(list.titleBar).top);
        assertTrue("rows under the bar", Ground.at(InWindow.check(list.recyclerView.getChildAt(0))).top >= Ground.at(list.titleBar).bottom);
        InWindow.tap(list.editButton);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("取消", list.editButton.getText().toString());
        TextView all = InWindow.check(list.selectAllButton);
        TextView delete = InWindow.check(list.deleteButton);
        assertEquals("全选 删除", all.getText() + " " + delete.getText());
        assertTrue("side by side", Ground.at(all).right <= Ground.at(delete).left && Ground.at(all).top == Ground.at(delete).top);
        assertTrue("a finger's height", all.getHeight() >= DensityUtils.dp2px(all.getContext(), 48));
        assertTrue("below the rows", Ground.at(all).top >= Ground.at(list.recyclerView).bottom);
        assertEquals("", Ground.unread(list.editLayout, list.getResources().getColor(R.color.grey))); // the code greys 删除 until a fan is checked
        InWindow.tap(all);
        assertTrue(list.relations.get(0).is_checked && list.relations.get(1).is_checked);
        assertEquals("取消全选", all.getText().toString());
        assertTrue(delete.isEnabled() && "删除(2)".contentEquals(delete.getText())); // the checked fans can be deleted
        opened.pause().stop().destroy();
        anna.pause().stop().destroy();
    }

    private static RecyclerView moments(PersonalAnchorSpaceActivity space) {
        return ((com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView) space.findViewById(R.id.id_feed_list)).getRefreshableView();
    }
}
