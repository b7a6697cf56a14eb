package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui;

import static org.junit.Assert.assertEquals;
import static testing.AppServer.await;

import android.app.Application;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import testing.AppServer;
import testing.Pictures;

/** The group battle's weapon effect queue moves on when a background is not animated or does not load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeaponUpLevelEffectViewTest {

    @Rule
    public final AppServer server = new AppServer();

    @Rule
    public final Pictures pictures = new Pictures();

    @Test
    public void aStillOrMissingBackgroundEndsItsEffectAndTheNextPlays() throws Exception {
        server.handle("/still.png", exchange -> Pictures.answer(exchange, 40, 40));
        ActivityController<FragmentActivity> opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        WeaponUpLevelEffectView view = new WeaponUpLevelEffectView(opened.get());
        opened.get().setContentView(view);
        view.enqueueEffect(server.url() + "/still.png", server.url() + "/icon.png");
        view.enqueueEffect(server.url() + "/missing.webp", server.url() + "/icon.png"); // queued behind the first; the server has no such picture
        await(() -> view.getVisibility() == View.GONE);
        assertEquals(View.GONE, view.getVisibility()); // both effects ended, the queue is free
        opened.pause().stop().destroy();
    }
}
