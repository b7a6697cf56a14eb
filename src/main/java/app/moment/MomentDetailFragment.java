package app.moment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.calritec.CommentTitleItem;
import com.iqiyi.ishow.beans.calritec.FeedItem;
import com.iqiyi.ishow.beans.calritec.MomentDetailItem;
import com.iqiyi.ishow.beans.comment.ChildCommentItem;
import com.iqiyi.ishow.beans.comment.CommentItem;
import com.iqiyi.ishow.beans.comment.EndVideoItem;
import com.iqiyi.ishow.beans.comment.MoreCommentItem;
import com.iqiyi.ishow.liveroom.R;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import callbacks2.ReasonListener;
import comment.CommentInputDialog;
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
 * row, which counts it. A moment the server
 * no longer has (E00005) is reported to the callback as reason 10001, the moment-deleted flag the
 * activity returns.
 */
public class MomentDetailFragment extends Fragment {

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
        root.findViewById(R.id.et_comment_input).setOnClickListener(v -> showCommentInput());
        RecyclerView list = root.findViewById(R.id.rv_comment_container);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter.g(MomentDetailItem.class, new MomentDetailAdapter((item, focusInput) -> showCommentInput()));
        adapter.g(CommentTitleItem.class, new CommentTitleAdapter());
        adapter.g(CommentItem.class, new CommentAdapter(null));
        adapter.g(ChildCommentItem.class, new ChildCommentAdapter(null, false));
        adapter.g(MoreCommentItem.class, new MoreCommentAdapter(null));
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

    private void showCommentInput() {
        CommentInputDialog.newInstance("").setSendListener((dialog, replyTarget, content) -> {
            dialog.dismissAllowingStateLoss();
            controller.postComment(null, content, -1, added -> {
                adapter.insertItem(added.getSecond(), added.getFirst());
                adapter.notifyItemChanged(adapter.indexOfItem(controller.getTitleItem()));
            }, null);
        }).show(getChildFragmentManager(), "InputDialog");
    }
}
