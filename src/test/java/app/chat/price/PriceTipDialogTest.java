package app.chat.price;

import static org.junit.Assert.assertEquals;

import android.app.Application;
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

/** The prices tip: the level and both prices, still there when the system rebuilds the dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PriceTipDialogTest {

    @Test
    public void aRebuiltTipKeepsTheLevelAndPrices() {
        ActivityController<FragmentActivity> opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        PriceTipDialog.Factory.create(30, 60, "Lv5", false).showDialog(opened.get().getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        opened.recreate();
        ShadowLooper.idleMainLooper();
        PriceTipDialog rebuilt = (PriceTipDialog) opened.get().getSupportFragmentManager().findFragmentByTag("CurrentPriceTipDialog");
        TextView words = rebuilt.getDialog().findViewById(R.id.tv_role_level);
        assertEquals("对方的等级是Lv5，语音通话价格为30/分钟，视频通话价格为60/分钟", words.getText().toString());
        opened.pause().stop().destroy();
    }
}
