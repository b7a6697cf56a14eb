package com.iqiyi.ishow.usermsgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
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
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import testing.InWindow;

/** A message's page shows its bar and the notice under it, and its text with the first occurrence of its highlight as a link that opens the message's web page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyMessageSubActivityTest {

    /** The page, closed after the test as a phone closes it: left open, it stayed an observer of the app's events. */
    private ActivityController<MyMessageSubActivity> opened;

    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    private MyMessageSubActivity open(MsgListItem.ItemsBean item) {
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppPreferences.getInstance().init(app);
        AppBootstrap.getInstance().initSdks(app);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toMyMessageSubActivity(caller, item);
        opened = Robolectric.buildActivity(MyMessageSubActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup();
        return opened.get();
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** The bar shows back (a picture, closing the page) and the page's title; below it the notice's title, time, then body. */
    @Test
    public void thePageReadsTheBarThenTheNoticesTitleTimeAndBody() {
        MsgListItem.ItemsBean item = new MsgListItem.ItemsBean();
        item.title = "Notice";
        item.sendTime = "12-17 10:00";
        item.content = "Your video passed review";
        MyMessageSubActivity page = open(item);

        TextView back = InWindow.check(page.findViewById(R.id.back_btn));
        assertNotNull(back.getCompoundDrawables()[0]);
        assertEquals("我的消息", InWindow.check((TextView) page.findViewById(R.id.title)).getText().toString());
        TextView title = InWindow.check(page.findViewById(R.id.tv_left));
        TextView time = InWindow.check(page.findViewById(R.id.tv_right));
        TextView body = InWindow.check(page.findViewById(R.id.tv_content));
        assertEquals("Notice | 12-17 10:00 | Your video passed review", title.getText() + " | " + time.getText() + " | " + body.getText());
        assertTrue(top(back) + back.getHeight() <= top(title));
        assertTrue(top(title) + title.getHeight() <= top(time) && top(time) + time.getHeight() <= top(body));
        InWindow.tap(back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theHighlightOpensTheMessagesLink() {
        MsgListItem.ItemsBean item = new MsgListItem.ItemsBean();
        item.title = "Notice";
        item.content = "see here and here";
        item.highlight_text = "here";
        item.jump_link = "https://h5.portal-a.example/notice";
        MyMessageSubActivity page = open(item);

        TextView content = page.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(4, text.getSpanStart(links[0]));
        assertEquals(8, text.getSpanEnd(links[0]));
        assertEquals(View.GONE, page.findViewById(R.id.btn_submit).getVisibility());

        links[0].onClick(content);
        Intent web = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(QXWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("json_param"), web.getStringExtra("json_param").contains("https://h5.portal-a.example/notice"));
    }

    /** A message without a picture action is handed on in a parcel, as a phone hands it to the page. */
    @Test
    public void aMessageWithoutAPictureActionCrossesAParcel() {
        MsgListItem.ItemsBean item = new MsgListItem.ItemsBean();
        item.title = "Notice";
        item.content = "Your video passed review";
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MsgListItem.ItemsBean back = MsgListItem.ItemsBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("Notice", back.title);
        assertEquals("Your video passed review", back.content);
        assertNull(back.pic_action);
    }
}
