package call.warning;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.iqiyi.melmetor.R;
import kotlin.Unit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import testing.AppServer;

/** The call charge warning, rebuilt by the system, still shows its tips and its buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallConsumeWarningDialogTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void aRebuiltWarningKeepsItsTipsAndLabels() {
        ActivityController<FragmentActivity> opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        CallConsumeWarningDialog.Companion.create("10 coins a minute", true, ok -> Unit.INSTANCE)
                .showDialog(opened.get().getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        opened.recreate();
        ShadowLooper.idleMainLooper();
        CallConsumeWarningDialog rebuilt = (CallConsumeWarningDialog) opened.get().getSupportFragmentManager()
                .findFragmentByTag(CallConsumeWarningDialog.DIA_TAG);
        assertEquals("10 coins a minute", ((TextView) rebuilt.getView().findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("继续", ((TextView) rebuilt.getView().findViewById(R.id.tv_ok)).getText().toString());
        opened.pause().stop().destroy();
    }
}
