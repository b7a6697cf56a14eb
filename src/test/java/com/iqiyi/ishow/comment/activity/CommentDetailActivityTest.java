package com.iqiyi.ishow.comment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.iqiyi.ishow.beans.comment.CommentDetailIntent;
import com.iqiyi.ishow.beans.comment.CommentSourceModel;
import com.iqiyi.ishow.comment.holder.CommentVH;
import com.iqiyi.ishow.comment.holder.DetailChildCommentHolder;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import comment.CommentListFragment;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testing.AppServer;
import testing.Ground;

/** The comment detail that a reply notice opens shows the comment that it names, then its replies. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

    private String asked;

    @Rule
    public final AppServer server = new AppServer().handle("/v2/shortvideo/shortvideo_get_comments.json", exchange -> {
        asked = form(exchange);
        answer(exchange, "{\"code\":\"A00000\",\"data\":{\"origin_comment\":{\"comment_id\":\"c1\",\"nick_name\":\"Ann\",\"content\":\"nice\","
                + "\"readable_time\":\"2h\",\"audit_status\":1},\"comments\":[{\"comment_id\":\"c2\",\"nick_name\":\"Anna\",\"content\":\"agreed\","
                + "\"readable_time\":\"1h\",\"audit_status\":1}]}}");
    });
    private ActivityController<CommentDetailActivity> detail;

    @After
    public void close() {
        if (detail != null) {
            detail.pause().stop().destroy();
        }
    }

    /** Each row's words read on its own light ground, its name and time in the code's #999999 as well as that grey can; a reply's ground is apart from the comment's. */
    @Test
    public void aCommentShowsItsRepliesEachOnItsGround() throws Exception {
        server.answersOnTheMainThread();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toCommentDetailAty(caller, null, new CommentDetailIntent(new CommentSourceModel("9", "v9", null), "c1"), 10000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        detail = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup();
        CommentListFragment comments = (CommentListFragment) detail.get().getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> comments.adapter != null && comments.adapter.getItemCount() >= 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asked, asked.contains("comment_id=c1") && asked.contains("video_id=v9"));

        RecyclerView list = comments.recyclerView;
        CommentVH comment = (CommentVH) list.findViewHolderForAdapterPosition(0);
        DetailChildCommentHolder reply = (DetailChildCommentHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Ann ff999999 on ffffffff 2.85; 2h · IP未知 ff999999 on ffffffff 2.85; ", Ground.unread(comment.itemView));
        assertEquals("Anna ff999999 on fff5f5f5 2.61; ", Ground.unread(reply.itemView));
    }
}
