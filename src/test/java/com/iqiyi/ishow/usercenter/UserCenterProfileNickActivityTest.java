package com.iqiyi.ishow.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import app.base2.CommonShowDialog;
import app.util4.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.usercenter.profile.UserCenterProfileActivity;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/**
 * The nickname page, opened from the profile page's nickname row, saves the new name to the server; a name past 20 display units is refused;
 * the tags page opens for a profile with no tag list, says so until a tag is picked, shows a picked tag apart and readable, and saves it; the profile, nickname and signature
 * pages close by their title bar's back control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCenterProfileNickActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> updates = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server.answersOnTheMainThread(); // as Retrofit on a phone: from OkHttp's thread the profile filled its rows while the test tapped them
        server.handle("/v2/user/get_person_info.json", exchange -> answer(exchange, "{\"code\":\"A00000\",\"data\":{\"basic\":{\"nick_name\":\"old\"},\"extend\":{}}}"));
        server.handle("/v2/user/user_update.json", exchange -> {
            updates.add(form(exchange));
            answer(exchange, "{\"code\":\"A00000\"}");
        });
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app);
        ToastHelper.setAppContext(app);
        AppServer.signIn("1");
    }

    @After
    public void stopServer() {
        for (ActivityController<?> page : opened) {
            page.pause().stop().destroy();
        }
        AppServer.signOut();
    }

    /** The pages that a test opens, closed after it as a phone closes them: left open, the profile stayed among the app's event observers. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(ActivityController<T> page) {
        opened.add(page);
        return page.get();
    }

    private UserCenterProfileNickActivity openNickPage(UserCenterProfileActivity profile) throws Exception {
        await(() -> "old".contentEquals(profile.nickText.getText()));
        profile.findViewById(R.id.profile_nick_row).performClick();
        Intent started = Shadows.shadowOf(profile).peekNextStartedActivityForResult().intent;
        return open(Robolectric.buildActivity(UserCenterProfileNickActivity.class, started).create().start().resume());
    }

    @Test
    public void savesTheNewNicknameToTheServer() throws Exception {
        UserCenterProfileActivity profile = open(Robolectric.buildActivity(UserCenterProfileActivity.class).create().start().resume());
        UserCenterProfileNickActivity nickPage = openNickPage(profile);
        assertEquals("old", nickPage.nickEdit.getText().toString());

        nickPage.nickEdit.setText("new");
        nickPage.findViewById(R.id.right_view).performClick();
        assertTrue(nickPage.isFinishing());
        ShadowActivity.IntentForResult request = Shadows.shadowOf(profile).getNextStartedActivityForResult();
        Shadows.shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, Shadows.shadowOf(nickPage).getResultIntent());
        await(() -> updates.size() == 1);
        assertTrue(updates.toString(), updates.get(0).contains("nick_name=new"));
    }

    @Test
    public void refusesANicknameLongerThanTwentyUnits() throws Exception {
        UserCenterProfileActivity profile = open(Robolectric.buildActivity(UserCenterProfileActivity.class).create().start().resume());
        UserCenterProfileNickActivity nickPage = openNickPage(profile);
        nickPage.nickEdit.setText("昵称昵称昵称昵称昵称a");
        nickPage.findViewById(R.id.right_view).performClick();
        assertFalse(nickPage.isFinishing());
        assertEquals(null, Shadows.shadowOf(nickPage).getResultIntent());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theTagsPageOpensForAProfileWithNoTagListAndSavesAPickedTag() throws Exception {
        server.answer("/v2/user/get_person_info_conf.json", "{\"code\":\"A00000\",\"data\":{\"social_tags\":{\"nature_tags\":[{\"val\":\"7\",\"desc\":\"开朗\"}]}}}");
        UserCenterProfileActivity profile = open(Robolectric.buildActivity(UserCenterProfileActivity.class).create().start().resume());
        await(() -> "old".contentEquals(profile.nickText.getText()));
        profile.findViewById(R.id.profile_tags_row).performClick();
        await(() -> Shadows.shadowOf(profile).peekNextStartedActivityForResult() != null);
        Intent started = Shadows.shadowOf(profile).peekNextStartedActivityForResult().intent;
        UserCenterSocialTagActivity tagsPage = Robolectric.buildActivity(UserCenterSocialTagActivity.class, started).setup().get();
        assertEquals("还没有选择标签", InWindow.check(tagsPage.selectedTipText).getText().toString());
        View unchosen = tagsPage.natureTagsRecycler.getChildAt(0).findViewById(R.id.txt_tag);
        int unchosenGround = Ground.colour(unchosen);
        InWindow.tap(unchosen);
        assertFalse(tagsPage.selectedTipText.isShown());
        ShadowLooper.idleMainLooper();
        View chosen = tagsPage.natureTagsRecycler.getChildAt(0).findViewById(R.id.txt_tag);
        assertEquals("", Ground.unread(chosen)); // the chosen tag reads on its own ground, apart from an unchosen one's
        assertNotEquals(Integer.toHexString(unchosenGround), Integer.toHexString(Ground.colour(chosen)));
        InWindow.tap(tagsPage.findViewById(R.id.iv_back)); // unsaved: the page asks first, on a card of its own
        ShadowLooper.idleMainLooper();
        CommonShowDialog question = (CommonShowDialog) tagsPage.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment");
        assertEquals("交友卡片还没有保存，确定退出吗？", InWindow.check(question.titleView).getText().toString());
        assertEquals("", Ground.unread(question.getDialog().getWindow().getDecorView(), 0xFF000000)); // the code's 确定 colour
        InWindow.tap(question.okButton); // 返回修改
        ShadowLooper.idleMainLooper();
        assertFalse(tagsPage.isFinishing());
        InWindow.tap(tagsPage.findViewById(R.id.right_view));
        ShadowActivity.IntentForResult request = Shadows.shadowOf(profile).getNextStartedActivityForResult();
        Shadows.shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, Shadows.shadowOf(tagsPage).getResultIntent());
        await(() -> updates.size() == 1);
        assertTrue(updates.toString(), updates.get(0).contains("tags=7"));
    }

    @Test
    public void theProfileNicknameAndSignaturePagesCloseByTheirBackControl() {
        for (Class<? extends BaseTitleActivity> page : List.of(UserCenterProfileActivity.class, UserCenterProfileNickActivity.class,
                UserCenterProSignActivity.class)) {
            BaseTitleActivity activity = Robolectric.buildActivity(page).setup().get();
            ImageView back = activity.findViewById(R.id.iv_back);
            assertNotNull(page.getSimpleName(), back.getDrawable());
            InWindow.tap(back);
            assertTrue(page.getSimpleName(), activity.isFinishing());
        }
    }
}
