package app.moment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.CommonAlertAction;
import com.iqiyi.ishow.beans.calritec.CommentTitleItem;
import com.iqiyi.ishow.beans.calritec.FeedItem;
import com.iqiyi.ishow.beans.calritec.MomentDetailItem;
import com.iqiyi.ishow.beans.comment.ChildCommentItem;
import com.iqiyi.ishow.beans.comment.CommentItem;
import com.iqiyi.ishow.beans.comment.EndVideoItem;
import com.iqiyi.ishow.beans.comment.MoreCommentItem;
import com.iqiyi.ishow.beans.comment.CommentSourceModel;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.AlertActionDialog;

import app.account2.ServiceConfig;
import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.util4.ToastHelper;
import callbacks2.ReasonListener;
import comment.CommentInputDialog;
import comment2.CommentActionListener;
import comment3.CommentListController;
import ui.comment.adapter.ChildCommentAdapter;
import ui.comment.adapter.CommentAdapter;
import ui.comment.adapter.CommentListAdapter;
import ui.comment.adapter.CommentTitleAdapter;
import ui.comment.adapter.EndVideoAdapter;
import ui.comment.adapter.MomentDetailAdapter;
import ui.comment.adapter.MoreCommentAdapter;

/**
 * The moment detail page (MomentDetailActivity puts it in its container): the moment named by
 * the json_param (a MomentDetailIntent) is shown at once when the intent carries it, and loaded
 * from the server by its id, then its comments below it; the moment's comment button and the input
 * row at its foot open the comment input, whose text is posted as a new comment under the title
 * row, which counts it. Its comment rows are answered as the other comment pages answer them: a row
 * opens the input to reply to it, 展开N条回复 brings its replies by pages, the like mark likes, a user's
 * avatar or name opens that user's space (a like or a comment asks a signed-out user to sign in), and a
 * long press on the user's own comment, or on any under the user's moment, offers to delete it. A moment the server
 * no longer has (E00005) is reported to the callback as reason 10001, the moment-deleted flag the
 * activity returns.
 */
public class MomentDetailFragment extends Fragment implements CommentActionListener {

    public static final int REASON_DELETED = 10001;

    public static final Factory FACTORY = new Factory();

    public static class Factory {
        public MomentDetailFragment newInstance(String jsonParam, boolean isRank, boolean debugBuild) {
            Bundle args = new Bundle();
            args.putString("json_param", jsonParam == null ? "" : jsonParam);
            args.putBoolean("IS_RANK", isRank);
            args.putBoolean("DEBUG_BUILD", debugBuild);
            MomentDetailFragment fragment = new MomentDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    private ReasonListener callback;
    private CommentListController controller;
    private final CommentListAdapter adapter = new CommentListAdapter();

    public void setCallback(ReasonListener callback) {
        this.callback = callback;
    }

    /** The moment shown, or null before it is known. */
    public FeedItem getFeedItem() {
        MomentDetailItem detail = controller == null ? null : controller.getMomentDetail();
        return detail == null ? null : detail.getFeedItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_moment_detail, container, false);
        root.findViewById(R.id.et_comment_input).setOnClickListener(v -> showCommentInput(null, -1));
        RecyclerView list = root.findViewById(R.id.rv_comment_container);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter.g(MomentDetailItem.class, new MomentDetailAdapter((item, focusInput) -> showCommentInput(null, -1)));
        adapter.g(CommentTitleItem.class, new CommentTitleAdapter());
        adapter.g(CommentItem.class, new CommentAdapter(this));
        adapter.g(ChildCommentItem.class, new ChildCommentAdapter(this, false));
        adapter.g(MoreCommentItem.class, new MoreCommentAdapter(this));
        adapter.g(EndVideoItem.class, new EndVideoAdapter());
        list.setAdapter(adapter);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controller = new CommentListController(this);
        controller.initFromBundle(getArguments());
        adapter.setItems(controller.getItems(), true);
        controller.loadFeedDetail(new ResponseCallback<FeedItem>() {
            @Override
            public void response(FeedItem feedItem) {
                adapter.setItems(controller.getItems(), true);
                controller.loadComments(true, items -> adapter.setItems(items, true), null);
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable throwable) {
                if (throwable != null && "E00005".equals(throwable.getMessage()) && callback != null) {
                    callback.onReason(REASON_DELETED);
                }
            }
        });
    }

    /** The input for a new comment (item null), or for a reply to the row at position. */
    private void showCommentInput(CommentItem item, int position) {
        CommentInputDialog input = CommentInputDialog.newInstance("").setSendListener((dialog, replyTarget, content) -> {
            dialog.dismissAllowingStateLoss();
            if (!ensureLoggedIn()) {
                return;
            }
            controller.postComment(replyTarget, content, position, added -> {
                adapter.insertItem(added.getSecond(), added.getFirst());
                adapter.notifyItemChanged(adapter.indexOfItem(controller.getTitleItem()));
            }, e -> ToastHelper.showText(StringUtils.isBlank(e.getMessage()) ? getString(R.string.small_video_comment_send_failed) : e.getMessage()));
        });
        input.setReplyTarget(item);
        input.show(getChildFragmentManager(), "InputDialog");
    }

    @Override
    public void onReplyClick(CommentItem item, int position) {
        showCommentInput(item, position);
    }

    @Override
    public void onPraiseClick(CommentItem item, int position) {
        if (ensureLoggedIn()) {
            controller.likeComment(item, item.liked == 1 ? 2 : 1, liked -> adapter.notifyItemChanged(adapter.indexOfItem(item)),
                    e -> ToastHelper.showText(e.getMessage()));
        }
    }

    /** Signed out, the sign-in page opens and nothing is sent, as on the other comment pages. */
    private boolean ensureLoggedIn() {
        boolean isLogin = ServiceConfig.getInstance().getAccount().isLogin();
        if (!isLogin) {
            ServiceConfig.getInstance().getLoginRouter().toLogin(getActivity());
        }
        return isLogin;
    }

    /** A long press: the comment's author, or the moment's, may delete it; the list then loads again. */
    @Override
    public void onExpandClick(CommentItem item, int position) {
        CommentSourceModel source = controller.getSourceModel();
        String myUid = ServiceConfig.getInstance().getAccount().getUserId();
        if (source != null && (StringUtils.equalsNullable(myUid, item.user_id) || StringUtils.equalsNullable(myUid, source.getUserId()))) {
            new AlertActionDialog.Builder()
                    .addAction(new CommonAlertAction.Action("确定删除", v -> controller.deleteComment(item, position, deleted -> {
                        ToastHelper.showShortRes(R.string.msg_delete_success);
                        controller.loadComments(true, items -> adapter.setItems(items, true), null);
                    }, e -> ToastHelper.showText(e.getMessage()))))
                    .setCancelable(true)
                    .addAction(new CommonAlertAction.Action("取消"))
                    .setContent("确定删除评论？")
                    .show(getChildFragmentManager(), "DeleteDialog");
        }
    }

    /** 展开N条回复 (展开更多回复 after the first page): the replies go in above the row, which leaves with the last page. */
    @Override
    public void onShareClick(CommentItem item, int position) {
        controller.loadChildComments(controller.getSourceModel(), item.comment_id, position, page -> {
            int more = position + page.comments.size();
            ((MoreCommentItem) controller.getItems().get(more)).isExpand = true;
            if (page.has_more == 0) {
                controller.getItems().remove(more);
            }
            adapter.setItems(controller.getItems(), true);
        }, e -> ToastHelper.showShortRes(R.string.small_video_comment_load_failed));
    }

    @Override
    public void onDeleteClick(CommentItem item, int position) {
    }

    @Override
    public void onReportClick(CommentItem item, int position) {
        QXRoute.toUserPersonalSpaceActivity(getContext(), new UserIntent(item.user_id));
    }
}
