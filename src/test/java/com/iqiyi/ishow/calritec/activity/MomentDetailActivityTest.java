package com.iqiyi.ishow.calritec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.moment.MomentDetailFragment;
import comment.CommentInputDialog;
import com.iqiyi.ishow.beans.calritec.BaseMomentItem;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** A moment opens its detail page, which shows the moment that the server gives for its id, its comments, and posts one. */
@RunWith(RobolectricTestRunner.class)
public class MomentDetailActivityTest {

    private String asked;
    private String posted;

    @Rule
    public final AppServer server = new AppServer().handle("/v2/feed/get_feed_detail.json", exchange -> {
        asked = form(exchange);
        answer(exchange, "{\"code\":\"A00000\",\"data\":{\"moment_detail_id\":\"55\",\"nick_name\":\"Ann\",\"pic_text_id\":\"p55\"}}");
    }).answer("/v2/shortvideo/shortvideo_get_comments.json", "{\"code\":\"A00000\",\"data\":{\"comment_count\":2,"
            + "\"comments\":[{\"comment_id\":\"c1\",\"content\":\"first\",\"audit_status\":1},{\"comment_id\":\"c2\",\"content\":\"second\",\"audit_status\":1}]}}")
            .handle("/v2/shortvideo/shortvideo_create_comment.json", exchange -> {
                posted = form(exchange);
                answer(exchange, "{\"code\":\"A00000\",\"data\":{\"comment_id\":\"c3\",\"content\":\"third\",\"audit_status\":1}}");
            });

    private MomentDetailFragment open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toMomentDetailAty(feed, null, new BaseMomentItem.MomentDetailIntent("55", ""), false, 103);
        Intent intent = shadowOf(app).getNextStartedActivity();

        MomentDetailActivity detail = Robolectric.buildActivity(MomentDetailActivity.class, intent).setup().get();
        MomentDetailFragment page = (MomentDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> page.getFeedItem() != null);
        return page;
    }

    private static List<String> comments(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.comment_content_tv);
            if (content != null && content.isShown()) {
                texts.add(content.getText().toString().trim());
            }
        }
        return texts;
    }

    @Test
    public void aMomentOpensItsDetail() throws Exception {
        MomentDetailFragment page = open();
        assertTrue(asked, asked.contains("feed_id=55"));
        assertEquals("55", page.getFeedItem().getMomentDetailId());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void theDetailListsTheCommentsAndPostsOne() throws Exception {
        server.answersOnTheMainThread();
        AppServer.signIn("1");
        try {
            MomentDetailFragment page = open();
            RecyclerView list = (RecyclerView) page.getView();
            await(() -> comments(list).size() == 2);
            assertEquals("[first, second]", comments(list).toString());

            list.getChildAt(0).findViewById(R.id.id_feeditem_comment).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            CommentInputDialog input = (CommentInputDialog) page.getChildFragmentManager().findFragmentByTag("InputDialog");
            input.inputField.setText("third");
            input.sendButton.performClick();
            await(() -> comments(list).size() == 3);
            assertTrue(posted, posted.contains("content=third") && posted.contains("pic_text_id=p55"));
            assertEquals("[third, first, second]", comments(list).toString());
        } finally {
            AppServer.signOut();
        }
    }
}
