package app.pelnevel.result;

import static org.junit.Assert.assertTrue;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
import androidx.fragment.app.FragmentActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** The boss seat's card asks for its room's boss, again when the system rebuilds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BossInfoDialogTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void aRebuiltCardAsksForItsRoomsBoss() throws Exception {
        List<String> asked = new ArrayList<>();
        server.handle("/v2/multilink/fetch_boss_info.json", exchange -> {
            asked.add(form(exchange));
            AppServer.answer(exchange, "{\"code\":\"A00000\",\"data\":{\"hasBoss\":0,\"minGiftPrice\":100}}");
        });
        server.answersOnTheMainThread();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        BossInfoDialog.Factory.create("77").showBossInfo(opened.get().getSupportFragmentManager());
        await(() -> asked.size() == 1);
        opened.recreate();
        await(() -> asked.size() == 2);
        assertTrue(asked.get(1), asked.get(1).contains("room_id=77"));
        opened.pause().stop().destroy();
    }
}
