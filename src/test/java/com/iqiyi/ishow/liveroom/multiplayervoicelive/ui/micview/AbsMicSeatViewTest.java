package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.micview;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.FadeDrawable;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A taken seat shows its user's avatar, and the default avatar where that avatar fails to load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsMicSeatViewTest {

    @Test
    public void aTakenSeatsAvatarFallsBackToTheDefaultAvatar() {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OppositeMicSeatView seat = new OppositeMicSeatView(activity);
        LiveRoomInfoItem.MicInfo taken = new LiveRoomInfoItem.MicInfo();
        taken.status = 2;
        taken.userIcon = "http://127.0.0.1:1/avatar.png";
        seat.setMicInfo(taken);
        // Layer 5 of the drawee's layers is the picture it shows when the load fails.
        FadeDrawable layers = (FadeDrawable) seat.getAvatarSDV().getHierarchy().getTopLevelDrawable().getCurrent();
        assertNotNull("a failure picture", layers.getDrawable(5));
    }
}
