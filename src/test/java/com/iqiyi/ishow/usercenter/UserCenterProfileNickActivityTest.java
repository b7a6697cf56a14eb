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
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import app.base2.CommonShowDialog;
import app.config2.UserSession;
import app.net2.ResultMapper;
import app.widget.DensityUtils;
import app.util4.AppPreferences;
import app.util4.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.beans.MelmetorUser;
import com.google.gson.Gson;
import com.iqiyi.ishow.beans.SoundTagBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.usercenter.profile.UserCenterProfileActivity;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowToast;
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

    /** With full grids the page scrolls to the appeal grid, the last; its tag takes a finger, counts and saves. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theTagsPageScrollsToItsLastGridAndSavesATagPickedThere() throws Exception {
        StringBuilder grids = new StringBuilder();
        for (String grid : List.of("nature", "hobby", "emotion", "appeal")) {
            grids.append(grids.length() == 0 ? "" : ",").append('"').append(grid).append("_tags\":[");
            for (int i = 1; i <= 20; i++) {
                grids.append(i == 1 ? "" : ",").append("{\"val\":\"").append(grid).append(i).append("\",\"desc\":\"标签").append(i).append("\"}");
            }
            grids.append(']');
        }
        server.answer("/v2/user/get_person_info_conf.json", "{\"code\":\"A00000\",\"data\":{\"social_tags\":{" + grids + "}}}");
        UserCenterProfileActivity profile = open(Robolectric.buildActivity(UserCenterProfileActivity.class).setup());
        await(() -> "old".contentEquals(profile.nickText.getText()));
        InWindow.tap(profile.findViewById(R.id.profile_tags_row));
        await(() -> Shadows.shadowOf(profile).peekNextStartedActivityForResult() != null);
        Intent started = Shadows.shadowOf(profile).getNextStartedActivityForResult().intent;
        UserCenterSocialTagActivity tagsPage = Robolectric.buildActivity(UserCenterSocialTagActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue("the appeal grid lies below the emotion grid", Ground.at(tagsPage.emotionTagsRecycler).bottom <= Ground.at(tagsPage.appealTagsRecycler).top);
        TextView last = tagsPage.appealTagsRecycler.getChildAt(19).findViewById(R.id.txt_tag);
        last.requestRectangleOnScreen(new Rect(0, 0, last.getWidth(), last.getHeight()), true); // as a finger scrolls down to it
        ShadowLooper.idleMainLooper();
        assertEquals("标签20", InWindow.check(last).getText().toString());
        assertTrue("a tag " + last.getHeight() + " px high", last.getHeight() >= DensityUtils.dpToPx(tagsPage, 48));
        InWindow.tap(last);
        assertEquals("1/10", tagsPage.selectedNumText.getText().toString());
        assertTrue(tagsPage.selectedTagsRecycler.isShown());
        InWindow.tap(tagsPage.findViewById(R.id.right_view));
        Shadows.shadowOf(profile).receiveResult(started, Activity.RESULT_OK, Shadows.shadowOf(tagsPage).getResultIntent());
        await(() -> updates.size() == 1);
        assertTrue(updates.toString(), updates.get(0).contains("tags=appeal20"));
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

    /** Profile → 声音名片: the voice page's card row shows its title and status words and, tapped, opens the recording sheet with its count, record button and
     *  words in the window, readable on its own ground, and a take stopped after three seconds offers 提交 and 重录; the tag row shows its words and opens the tag list. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theVoiceCardRowOpensTheRecordingSheetAndTheTagRowTheTagList() throws Exception {
        server.answer("/v2/user/get_sound_card.json", "{\"code\":\"A00000\",\"data\":{\"audit_status\":0,\"remaining_count\":3}}");
        server.answer("/v2/room/get_voice_tag.json", "{\"code\":\"A00000\",\"data\":[{\"id\":\"1\",\"tag\":\"温柔\"}]}");
        UserSession.setCurrentUser(new MelmetorUser()); // as the Mine page's info sets it
        DensityUtils.init(RuntimeEnvironment.getApplication()); // as the app's start does: the sheet sizes from this phone's screen
        try {
            openTheVoicePageAndItsDialogs();
        } finally {
            UserSession.setCurrentUser(null);
        }
    }

    /** The voice page's card refused with an HTTP error (no body): the page says the network failed instead of throwing in its callback. */
    @Test
    public void aVoiceCardRefusedWithAnHttpErrorSaysTheNetworkFailed() throws Exception {
        server.handle("/v2/user/get_sound_card.json", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        UserSession.setCurrentUser(new MelmetorUser());
        try {
            open(Robolectric.buildActivity(UserSoundSetupActivity.class).setup());
            await(() -> ShadowToast.showedToast(ResultMapper.NETWORK_ERROR));
            assertTrue(ShadowToast.showedToast(ResultMapper.NETWORK_ERROR));
        } finally {
            UserSession.setCurrentUser(null);
        }
    }

    /** The voice sheet closed before its upload is answered: the page still hears the card is under review, and an HTTP error says the network failed; neither throws. */
    @Test
    public void aVoiceCardAnsweredAfterItsSheetClosedReportsItsResult() throws Exception {
        server.handle("/v2/user/set_sound_card.json", exchange -> {
            if (form(exchange).contains("token=refused")) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            } else {
                answer(exchange, "{\"code\":\"A00000\"}");
            }
        });
        List<Integer> states = new ArrayList<>();
        SoundRecordDialog sheet = SoundRecordDialog.newInstance(3, "", 0, 0); // closed: no longer attached to its page
        sheet.setListener(states::add);
        sheet.uploadSoundCard("origin", "protect", "token", 5);
        String verifying = RuntimeEnvironment.getApplication().getString(R.string.sound_card_record_verifying);
        await(() -> ShadowToast.showedToast(verifying));
        assertTrue(ShadowToast.showedToast(verifying));
        assertEquals(Collections.singletonList(1), states);

        sheet.uploadSoundCard("origin", "protect", "refused", 5);
        await(() -> ShadowToast.showedToast(ResultMapper.NETWORK_ERROR));
        assertTrue(ShadowToast.showedToast(ResultMapper.NETWORK_ERROR));
    }

    private void openTheVoicePageAndItsDialogs() throws Exception {
        UserCenterProfileActivity profile = open(Robolectric.buildActivity(UserCenterProfileActivity.class).setup());
        await(() -> "old".contentEquals(profile.nickText.getText()));
        InWindow.tap(profile.findViewById(R.id.profile_sound_row));
        Intent started = Shadows.shadowOf(profile).getNextStartedActivity();
        UserSoundSetupActivity page = open(Robolectric.buildActivity(UserSoundSetupActivity.class, started).setup());
        String introduce = page.getString(R.string.sound_card_add_introduce);
        await(() -> introduce.contentEquals(page.soundStatusText.getText()));
        ShadowLooper.idleMainLooper();
        assertEquals("声音名片 " + introduce, words(InWindow.check(page.soundCardLayout)));
        assertEquals("声音标签 未设置", words(InWindow.check(page.soundTagLayout)));

        InWindow.tap(page.soundCardLayout);
        ShadowLooper.idleMainLooper();
        SoundRecordDialog sheet = (SoundRecordDialog) page.getSupportFragmentManager().findFragmentByTag("SoundRecordDialogFragment");
        View card = sheet.getDialog().getWindow().getDecorView();
        assertEquals("今天还可以录制3次", InWindow.check((TextView) card.findViewById(R.id.tv_count_left)).getText().toString());
        InWindow.check(card.findViewById(R.id.sdv_record));
        assertEquals(page.getString(R.string.sound_card_click_start_record),
                InWindow.check((TextView) card.findViewById(R.id.tv_record_status)).getText().toString());
        assertEquals("", Ground.unread(card));
        // Recorded past three seconds and stopped (the sheet's ConstraintSet moves the button): 提交 and 重录 show.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication()); // as the app's start does: the sheet reads the small window's state
        InWindow.tap(card.findViewById(R.id.sdv_record));
        TextView timer = card.findViewById(R.id.tv_timer);
        await(() -> "12s".contentEquals(timer.getText()));
        InWindow.tap(card.findViewById(R.id.sdv_record));
        ShadowLooper.idleMainLooper();
        assertEquals("提交 重录 " + page.getString(R.string.sound_card_record_try_listen), InWindow.<TextView>check(card.findViewById(R.id.tv_record_submit)).getText()
                + " " + InWindow.<TextView>check(card.findViewById(R.id.tv_remake)).getText() + " " + ((TextView) card.findViewById(R.id.tv_record_status)).getText());
        InWindow.check(card.findViewById(R.id.sdv_record_submit));
        sheet.dismiss();
        ShadowLooper.idleMainLooper();

        page.currentUser.setVoice_info(new Gson().fromJson("{\"tag\":\"温柔\"}", SoundTagBean.class)); // a tag chosen before
        InWindow.tap(page.soundTagLayout);
        ShadowLooper.idleMainLooper();
        SoundTagDialog tags = (SoundTagDialog) page.getSupportFragmentManager().findFragmentByTag("UserSoundTagSelFragment");
        await(() -> tags.recyclerView.getAdapter().getItemCount() == 1);
        assertTrue(tags.getDialog().isShowing());
        ShadowLooper.idleMainLooper();
        assertEquals("the list and its chosen tag read on their own card", "", Ground.unread(tags.getView()));
        InWindow.finger(tags.getView().findViewById(R.id.btn_cancel));
    }

    /** A row's words, each text view in it in order. */
    private static String words(ViewGroup row) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            words.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return String.join(" ", words);
    }
}
