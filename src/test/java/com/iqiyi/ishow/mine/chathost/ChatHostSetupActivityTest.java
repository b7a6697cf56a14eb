package com.iqiyi.ishow.mine.chathost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.action.ActionRouter;
import app.util4.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.liveroom.R;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/** The call settings page (jump 60174): each row with its words and a finger's size in the window; the hours row opens the hour picker, a price row its price sheet, which sends the price. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h780dp-xxhdpi")
public class ChatHostSetupActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> updates = new CopyOnWriteArrayList<>();
    private ActivityController<ChatHostSetupActivity> controller;

    @After
    public void leave() {
        AppServer.signOut();
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void eachRowShowsItsWordsAndAPriceRowSendsTheChosenPrice() throws Exception {
        server.answer("/v2/user/get_chat_anchor_info.json", "{\"code\":\"A00000\",\"data\":{\"audio_price\":30,\"video_price\":50,"
                + "\"min_call_price\":10,\"max_call_price\":100,\"call_start_time\":\"08:00\",\"call_end_time\":\"22:00\","
                + "\"is_call_switch_open\":true,\"is_audio_switch_open\":true,\"is_video_switch_open\":true}}");
        server.handle("/v2/call/update_call_info.json", exchange -> {
            updates.add(AppServer.form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"msg\":\"设置成功\"}");
        });
        server.answersOnTheMainThread();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ToastHelper.setAppContext(RuntimeEnvironment.getApplication());
        AppServer.signIn("u7");
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(ActionRouter.route(from, "{\"actionType\":\"60174\"}", null));
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        controller = Robolectric.buildActivity(ChatHostSetupActivity.class, started).setup();
        ChatHostSetupActivity page = controller.get();
        await(() -> "30".contentEquals(page.tvVoicePrice.getText()));
        ShadowLooper.idleMainLooper();

        float finger = 48 * page.getResources().getDisplayMetrics().density;
        for (int id : new int[]{R.id.rel_level_title, R.id.setting_call_switch, R.id.setting_call_switch_sub_audio,
                R.id.setting_call_switch_sub_video, R.id.rel_duration, R.id.rel_audio, R.id.rel_video}) {
            assertTrue(InWindow.check(page.findViewById(id)).getHeight() >= finger);
        }
        InWindow.check(page.tvDuration);
        InWindow.check(page.tvVideoPrice);
        assertTrue(InWindow.check(page.settingSwitchSubVideo.switchImage).getHeight() >= finger);
        assertEquals("", Ground.unread(page.getWindow().getDecorView()));

        InWindow.tap(page.findViewById(R.id.rel_duration)); // the hours row opens the hour picker
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        InWindow.tap(page.findViewById(R.id.rel_audio));
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("CurrentPriceTipDialog");
        View finish = sheet.getDialog().findViewById(R.id.tv_finish);
        // The sheet's words lie on its own card, not on the dimmed page; 完成 and the steppers a finger's size.
        assertEquals("", Ground.unread(sheet.getDialog().getWindow().getDecorView()));
        for (int id : new int[]{R.id.tv_finish, R.id.iv_price_sub, R.id.iv_price_add}) {
            assertTrue(InWindow.check(sheet.getDialog().findViewById(id)).getHeight() >= finger);
        }
        InWindow.tap(finish);
        await(() -> !updates.isEmpty());
        assertTrue(updates.toString(), updates.get(0).contains("&audio_price=30&"));
    }

    @Test
    public void afterARefusedLoadTheHoursRowOpensNoPicker() throws Exception {
        server.answer("/v2/user/get_chat_anchor_info.json", "{\"code\":\"E00001\",\"msg\":\"refused\"}");
        server.answersOnTheMainThread();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ToastHelper.setAppContext(RuntimeEnvironment.getApplication());
        AppServer.signIn("u7");
        controller = Robolectric.buildActivity(ChatHostSetupActivity.class).setup();
        ChatHostSetupActivity page = controller.get();
        ShadowLooper.idleMainLooper();
        InWindow.tap(page.settingCallSwitch.switchImage); // calls off
        InWindow.tap(page.settingCallSwitch.switchImage); // and on: the hours row shows
        ShadowLooper.idleMainLooper();
        InWindow.tap(page.findViewById(R.id.rel_duration)); // no hours loaded: nothing to start the picker at
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
