package share.channel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.velreren.android.corejar.deliver.share.ShareBean;
import share3.ShareResultDispatcher;

/** A share that names the link channel copies the page's link, tagged as a link share, to the clipboard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareFactoryTest {

    @Test
    public void theLinkChannelCopiesTheTaggedLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBean bean = new ShareBean();
        bean.context = activity;
        bean.setPlatform("link");
        bean.setUrl("https://h5.example/room?id=7");

        new ShareResultDispatcher().dispatch(bean);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.example/room?id=7&p1=2_22_222&social_platform=link",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
