package com.iqiyi.ishow.calritec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.moment.MomentDetailFragment;
import app.util4.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.calritec.view.NinePicLayout;
import com.google.gson.Gson;
import com.iqiyi.ishow.comment.holder.BaseCommentVH;
import com.iqiyi.ishow.comment.holder.CommentVH;
import com.iqiyi.ishow.comment.holder.MoreCommentVH;
import com.iqiyi.ishow.view.AlertActionDialog;
import comment.CommentInputDialog;
import com.iqiyi.ishow.beans.calritec.BaseMomentItem;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;
import testing.Pictures;

/** A moment opens its detail page, which shows the moment that the server gives for its id, its comments, and posts one from its input row, which the title row counts. */
@RunWith(RobolectricTestRunner.class)
public class MomentDetailActivityTest {

    private String asked;
    private String posted;
    private boolean pictureAsked;
    private String liked;
    private String deleted;

    private static String reply(String words) {
        return "{\"comment_id\":\"r" + words + "\",\"user_id\":\"7\",\"nick_name\":\"Bob\",\"content\":\"" + words + "\",\"readable_time\":\"1h\",\"audit_status\":1}";
    }

    @Rule
    public final AppServer server = new AppServer().handle("/v2/feed/get_feed_detail.json", exchange -> {
        asked = form(exchange);
        String picture = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/picture.png";
        answer(exchange, "{\"code\":\"A00000\",\"data\":{\"moment_detail_id\":\"55\",\"nick_name\":\"Ann\",\"pic_text_id\":\"p55\",\"type\":1,"
                + "\"pic_list\":[{\"small\":\"" + picture + "\",\"big\":\"" + picture + "\",\"w\":\"600\",\"h\":\"600\"}]}}");
    }).handle("/picture.png", exchange -> {
        pictureAsked = true;
        Pictures.answer(exchange, 600, 600);
    }).handle("/v2/shortvideo/shortvideo_get_comments.json", exchange -> {
        String form = form(exchange); // Anna's comment has three replies, the first under it and the others by pages of the comment's id; the second comment is the user's
        answer(exchange, "{\"code\":\"A00000\",\"data\":" + (form.contains("comment_id=c1&") && form.contains("&page=1&") ? "{\"has_more\":1,\"comments\":[" + reply("one") + "," + reply("two") + "]}}"
                : form.contains("comment_id=c1&") ? "{\"comments\":[" + reply("three") + "]}}" : "{\"comment_count\":" + (deleted == null ? 2 : 1) + ",\"comments\":[{\"comment_id\":\"c1\",\"user_id\":\"6\",\"nick_name\":\"Anna\","
                + "\"readable_time\":\"1h\",\"content\":\"first\",\"audit_status\":1,\"sub_count\":3,\"sub_comments\":[" + reply("one") + "]}"
                + (deleted == null ? ",{\"comment_id\":\"c2\",\"user_id\":\"1\",\"content\":\"second\",\"audit_status\":1}" : "") + "]}}"));
    }).handle("/v2/shortvideo/shortvideo_create_comment.json", exchange -> {
        posted = form(exchange);
        answer(exchange, "{\"code\":\"A00000\",\"data\":{\"comment_id\":\"c3\",\"content\":\"third\",\"readable_time\":\"1h\",\"audit_status\":1}}");
    }).handle("/v2/shortvideo/shortvideo_like_comment.json", exchange -> {
        liked = form(exchange); // Anna's comment takes the like, the second comment's is refused
        answer(exchange, liked.contains("comment_id=c1&") ? "{\"code\":\"A00000\",\"data\":{\"like_count\":1,\"liked\":1}}" : "{\"code\":\"E00001\",\"msg\":\"点赞太频繁\"}");
    }).handle("/v2/shortvideo/shortvideo_delete_comment.json", exchange -> {
        deleted = form(exchange);
        answer(exchange, "{\"code\":\"A00000\",\"data\":{}}");
    });
    @Rule
    public final Pictures pictures = new Pictures();
    private ActivityController<MomentDetailActivity> detail;

    /** Closes the page, as a phone does, so that its window and pictures are not drawn again while a later test runs the main looper. */
    @After
    public void close() {
        if (detail != null) {
            detail.pause().stop().destroy();
        }
    }

    /** Opens the page with the server's answers handed to the main thread, as Retrofit does on a phone: from OkHttp's thread the list was filled while the test read it. */
    private MomentDetailFragment open() throws Exception {
        server.answersOnTheMainThread();
        Application app = RuntimeEnvironment.getApplication();
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toMomentDetailAty(feed, null, new BaseMomentItem.MomentDetailIntent("55", ""), false, 103);
        Intent intent = shadowOf(app).getNextStartedActivity();

        detail = Robolectric.buildActivity(MomentDetailActivity.class, intent).setup();
        MomentDetailFragment page = (MomentDetailFragment) detail.get().getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> page.getFeedItem() != null);
        return page;
    }

    /** The shown texts of the rows' views with that id, each row scrolled into the window in turn. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView text = row == null ? null : row.itemView.findViewById(id);
            if (text != null && text.isShown()) {
                texts.add(text.getText().toString().trim());
            }
        }
        return texts;
    }

    private static List<String> comments(RecyclerView list) {
        return texts(list, R.id.comment_content_tv);
    }

    private static List<String> replies(RecyclerView list) {
        return texts(list, R.id.child_comment_content_tv);
    }

    /** The row at that position, scrolled into the window. */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String title(RecyclerView list) {
        return texts(list, R.id.tv_title).toString();
    }

    @Test
    public void aMomentOpensItsDetail() throws Exception {
        MomentDetailFragment page = open();
        assertTrue(asked, asked.contains("feed_id=55"));
        assertEquals("55", page.getFeedItem().getMomentDetailId());
    }

    /** A moment of one picture shows it at the size that its code binds it with: the server's 600x600 gives a 200dp square. */
    @Test
    public void theDetailShowsAOnePictureMomentAtItsSize() throws Exception {
        MomentDetailFragment page = open();
        NinePicLayout pictures = page.getView().findViewById(R.id.ninePhotoLayout);
        View picture = pictures.getLargePicView().findViewById(R.id.iv_container);
        await(() -> pictureAsked && ((SimpleDraweeView) picture).getHierarchy().hasImage());
        assertTrue(((SimpleDraweeView) picture).getHierarchy().hasImage());
        assertEquals("200x200", InWindow.check(picture).getWidth() + "x" + picture.getHeight());
    }

    @Test
    public void theDetailListsTheCommentsAndPostsOne() throws Exception {
        AppServer.signIn("1");
        try {
            MomentDetailFragment page = open();
            RecyclerView list = page.getView().findViewById(R.id.rv_comment_container);
            await(() -> comments(list).size() == 2);
            assertEquals("[first, second]", comments(list).toString());
            assertEquals("[评论 2]", title(list));
            // A comment's words read on its light ground, its name and time in the code's #999999 as well as that grey can: on white
            list.scrollToPosition(2);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("Anna ff999999 on ffffffff 2.85; 1h · IP未知 ff999999 on ffffffff 2.85; ", Ground.unread(list.findViewHolderForAdapterPosition(2).itemView));

            InWindow.tap(page.getView().findViewById(R.id.et_comment_input));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            CommentInputDialog input = (CommentInputDialog) page.getChildFragmentManager().findFragmentByTag("InputDialog");
            assertEquals("说点什么吧…", InWindow.check(input.inputField).getHint().toString());
            input.inputField.setText("third");
            InWindow.tap(input.sendButton);
            await(() -> comments(list).size() == 3);
            assertTrue(posted, posted.contains("content=third") && posted.contains("pic_text_id=p55"));
            assertEquals("[third, first, second]", comments(list).toString());
            assertEquals("[评论 3]", title(list));
        } finally {
            AppServer.signOut();
        }
    }

    /** 展开2条回复 asks for the comment's replies by its id and shows them under it, then 展开更多回复 the next page; a tap on the comment opens the input 回复 Anna：, whose reply is posted with the comment's id and shows under it. */
    @Test
    public void aCommentExpandsItsRepliesAndTakesOne() throws Exception {
        AppServer.signIn("1");
        try {
            MomentDetailFragment page = open();
            RecyclerView list = page.getView().findViewById(R.id.rv_comment_container);
            await(() -> replies(list).size() == 1);
            assertEquals("[展开2条回复]", texts(list, R.id.more_comment_tip).toString());
            InWindow.tap(((MoreCommentVH) row(list, 4)).moreLayout);
            await(() -> replies(list).size() == 2);
            assertEquals("[one, two] [展开更多回复]", replies(list) + " " + texts(list, R.id.more_comment_tip));
            InWindow.tap(((MoreCommentVH) row(list, 5)).moreLayout);
            await(() -> replies(list).size() == 3);
            assertEquals("[one, two, three] []", replies(list) + " " + texts(list, R.id.more_comment_tip));

            InWindow.tap(((CommentVH) row(list, 2)).rootView);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            CommentInputDialog input = (CommentInputDialog) page.getChildFragmentManager().findFragmentByTag("InputDialog");
            assertEquals("回复 Anna：", InWindow.check(input.inputField).getHint().toString());
            input.inputField.setText("third");
            InWindow.tap(input.sendButton);
            await(() -> replies(list).size() == 4);
            assertTrue(posted, posted.contains("comment_id=c1&") && posted.contains("content=third&"));
            assertEquals("[third, one, two, three] [first, second]", replies(list) + " " + comments(list));
        } finally {
            AppServer.signOut();
        }
    }

    /** The like mark asks for the like and shows the count, a refused like shows the server's words; a long press offers 确定删除 on the user's own comment alone, which deletes it. */
    @Test
    public void aCommentTakesALikeAndItsAuthorDeletesIt() throws Exception {
        ToastHelper.setAppContext(RuntimeEnvironment.getApplication()); // as LiveApplication2 does
        AppServer.signIn("1");
        try {
            MomentDetailFragment page = open();
            RecyclerView list = page.getView().findViewById(R.id.rv_comment_container);
            await(() -> comments(list).size() == 2);
            InWindow.tap(((CommentVH) row(list, 2)).likeIcon);
            await(() -> texts(list, R.id.comment_like_count_tv).size() == 1);
            assertEquals("[1]", texts(list, R.id.comment_like_count_tv).toString());
            assertTrue(liked, liked.contains("comment_id=c1&") && liked.contains("like_action=1&"));
            Thread.sleep(600); // a finger's next tap: a row's holder, handed on by the list, keeps its 500 ms tap guard on the real clock (System.currentTimeMillis)
            InWindow.tap(((CommentVH) row(list, 5)).likeIcon);
            await(() -> ShadowToast.showedToast("点赞太频繁"));
            assertTrue(liked + " " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("点赞太频繁") && liked.contains("comment_id=c2&"));

            InWindow.check(((CommentVH) row(list, 2)).rootView).performLongClick(); // Anna's
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNull(page.getChildFragmentManager().findFragmentByTag("DeleteDialog"));
            InWindow.check(((CommentVH) row(list, 5)).rootView).performLongClick(); // the user's own
            shadowOf(android.os.Looper.getMainLooper()).idle();
            AlertActionDialog dialog = (AlertActionDialog) page.getChildFragmentManager().findFragmentByTag("DeleteDialog");
            TextView delete = (TextView) dialog.buttonLayout.getChildAt(0);
            assertEquals("确定删除评论？ 确定删除", InWindow.check(dialog.contentView).getText() + " " + delete.getText());
            InWindow.tap(delete);
            await(() -> comments(list).size() == 1);
            assertTrue(deleted, deleted.contains("comment_id=c2&"));
            assertEquals("[first] [评论 1]", comments(list) + " " + title(list));
            assertTrue(ShadowToast.showedToast("删除成功"));
        } finally {
            AppServer.signOut();
        }
    }

    /** The page that the last tap opened, by its class's name and the user that it was opened for, or nothing. */
    private static String opened() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? "nothing" : next.getComponent().getShortClassName().replaceAll(".*\\.", "")
                + (next.hasExtra("json_param") ? " " + new Gson().fromJson(next.getStringExtra("json_param"), UserIntent.class).getUser_id() : "");
    }

    /** A comment's and a reply's avatar and name open that user's space; signed out, a like, a reply and the page's own input open the sign-in page and send nothing. */
    @Test
    public void aRowsUserOpensTheirSpaceAndASignedOutLikeOrCommentOpensTheSignInPage() throws Exception {
        AppServer.signOut();
        MomentDetailFragment page = open();
        RecyclerView list = page.getView().findViewById(R.id.rv_comment_container);
        await(() -> replies(list).size() == 1);
        List<String> pages = new ArrayList<>();
        for (int position : new int[] {2, 3}) { // Anna's comment, Bob's reply
            for (int part = 0; part < 2; part++) {
                Thread.sleep(600); // a finger's next tap on the row: its 500 ms tap guard reads the real clock
                BaseCommentVH<?> row = (BaseCommentVH<?>) row(list, position);
                InWindow.tap(part == 0 ? row.avatarView : row.nicknameTv);
                pages.add(opened());
            }
        }
        assertEquals("[PersonalAnchorSpaceActivity 6, PersonalAnchorSpaceActivity 6, PersonalAnchorSpaceActivity 7, PersonalAnchorSpaceActivity 7]", pages.toString());

        Thread.sleep(600);
        InWindow.tap(((CommentVH) row(list, 2)).likeIcon);
        pages.clear();
        pages.add(opened());
        for (View input : new View[] {((CommentVH) row(list, 2)).rootView, page.getView().findViewById(R.id.et_comment_input)}) {
            Thread.sleep(600);
            InWindow.tap(input);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            CommentInputDialog dialog = (CommentInputDialog) page.getChildFragmentManager().findFragmentByTag("InputDialog");
            dialog.inputField.setText("third");
            InWindow.tap(dialog.sendButton);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            pages.add(opened());
        }
        Thread.sleep(200); // what a request would take to reach the local server
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[LiteAccountActivity, LiteAccountActivity, LiteAccountActivity] sent: null null", pages + " sent: " + liked + " " + posted);
    }
}
