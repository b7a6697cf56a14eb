package app.pelnevel.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.iqiyi.ishow.liveroom.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** The voice room's title and notice editor asks for its room's info, again when the system rebuilds it, and stays without a title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MicRoomEditDialogTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void aRebuiltEditorAsksForItsRoomAndKeepsVoiceMode() throws Exception {
        List<String> asked = new ArrayList<>();
        server.handle("/v2/room/fetch_room_info.json", exchange -> {
            asked.add(form(exchange));
            AppServer.answer(exchange, "{\"code\":\"A00000\",\"data\":{\"notice_msg\":\"公告\"}}");
        });
        server.answersOnTheMainThread();
        ActivityController<FragmentActivity> opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        MicRoomEditDialog.Factory.newAudioInstance("77", true).show(opened.get().getSupportFragmentManager(), "MicRoomEditDialog");
        await(() -> asked.size() == 1);
        opened.recreate();
        await(() -> asked.size() == 2);
        assertTrue(asked.get(1), asked.get(1).contains("room_id=77"));
        MicRoomEditDialog rebuilt = (MicRoomEditDialog) opened.get().getSupportFragmentManager().findFragmentByTag("MicRoomEditDialog");
        assertEquals(View.GONE, rebuilt.getView().findViewById(R.id.group_title).getVisibility());
        opened.pause().stop().destroy();
    }
}
