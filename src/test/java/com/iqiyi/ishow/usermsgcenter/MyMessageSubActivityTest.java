package com.iqiyi.ishow.usermsgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import app.util4.AppPreferences;
import com.iqiyi.ishow.beans.MsgListItem;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.melmetor.ui.activity.QXWebActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A message's page shows its text with the first occurrence of its highlight as a link that opens the message's web page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyMessageSubActivityTest {

    @Test
    public void theHighlightOpensTheMessagesLink() {
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppPreferences.getInstance().init(app);
        AppBootstrap.getInstance().initSdks(app);
        MsgListItem.ItemsBean item = new MsgListItem.ItemsBean();
        item.title = "Notice";
        item.content = "see here and here";
        item.highlight_text = "here";
        item.jump_link = "https://h5.portal-a.example/notice";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toMyMessageSubActivity(caller, item);
        MyMessageSubActivity page = Robolectric.buildActivity(MyMessageSubActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();

        TextView content = page.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(4, text.getSpanStart(links[0]));
        assertEquals(8, text.getSpanEnd(links[0]));
        assertEquals(View.GONE, page.findViewById(R.id.btn_submit).getVisibility());

        links[0].onClick(content);
        Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(QXWebActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("json_param"), opened.getStringExtra("json_param").contains("https://h5.portal-a.example/notice"));
    }
}
