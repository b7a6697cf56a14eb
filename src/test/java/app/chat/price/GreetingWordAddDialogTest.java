package app.chat.price;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.iqiyi.ishow.liveroom.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The greeting editor: its title and the greeting being edited, still there when the system rebuilds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GreetingWordAddDialogTest {

    @Test
    public void aRebuiltEditorKeepsItsTitleAndGreeting() {
        ActivityController<FragmentActivity> opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        GreetingWordAddDialog.Factory.create("编辑", "你好").showDialog(opened.get().getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        opened.recreate();
        ShadowLooper.idleMainLooper();
        GreetingWordAddDialog rebuilt = (GreetingWordAddDialog) opened.get().getSupportFragmentManager().findFragmentByTag("GreetingWordDeleteDialog");
        assertEquals("编辑", ((TextView) rebuilt.getDialog().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("你好", ((EditText) rebuilt.getDialog().findViewById(R.id.et_greeting)).getText().toString());
        opened.pause().stop().destroy();
    }
}
