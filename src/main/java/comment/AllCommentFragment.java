/*
 * Shows every comment of one source model as a paged list and turns row actions into presenter
 * requests. Binding hides the back button, sets the title and asks for the first page. The
 * presenter owns the comment list, selected index and source model, and each callback copies that
 * state into the adapter or a visible view holder. Sending a comment broadcasts a count-change
 * event with a delta of 1 and the source's qipu id. This fragment also observes that event, adds
 * the delta to a running total kept in the presenter, shows it in the title and re-broadcasts it.
 */
package comment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.CommonAlertAction;
import com.iqiyi.ishow.beans.comment.ChildCommentItem;
import com.iqiyi.ishow.beans.comment.CommentBean;
import com.iqiyi.ishow.beans.comment.CommentItem;
import com.iqiyi.ishow.beans.comment.CommentSourceModel;
import com.iqiyi.ishow.beans.shortvideo.LikeVideoVO;
import com.iqiyi.ishow.comment.holder.BaseCommentVH;
import com.iqiyi.ishow.comment.holder.MoreCommentVH;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.AlertActionDialog;
import com.velreren.baselib.utils.CollectionUtils;

import app.account2.ServiceConfig;
import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import ui.comment.adapter.CommentListAdapter;
import app.tab.BaseSerializable;
import app.comment.ChildCommentPresenter;
import app.comment.CommentBasePresenter;
import app.notify.NotificationCenter;
import report.RecommendReporter;
import tracking.EventTracker;
import app.util4.MediaUtils;
import app.util4.ToastHelper;

public class AllCommentFragment extends BaseCommentFragment implements NotificationCenter.Observer {
    /**
     * The raw string is stored under "json_param"; the base initPresenter hands these arguments to
     * presenter.restoreState, which is how the string reaches the presenter.
     */
    public static AllCommentFragment newInstance(String data) {
        AllCommentFragment videoCommFragment = new AllCommentFragment();
        Bundle b = new Bundle();
        b.putString("json_param", data);
        videoCommFragment.setArguments(b);
        return videoCommFragment;
    }

    @Override
    public void bindViews(View v) {
        super.bindViews(v);
        v.findViewById(R.id.img_comment_back).setVisibility(View.GONE);
        titleView.setText("全部评论");
        // The base bindViews has already cleared the list and shown the loading view; the response
        // or error callback below hides it again.
        loadComments(presenter.getSourceModel(), true);
    }

    @Override
    public void onPraiseClick(CommentItem item, int position) {
        // When the user is not logged in, ensureLoggedIn opens the login screen and returns false,
        // so no like request is sent.
        if (ensureLoggedIn()) {
            likeComment(item);
        }
    }

    @Override
    public void loadComments(final CommentSourceModel sourceModel, final boolean refresh) {
        if (presenter != null) {
            presenter.loadComments(sourceModel, refresh, new ResponseCallback<CommentBean>() {
                @Override
                public void response(CommentBean result) {
                    statusView.hide();
                    loadingView.setVisibility(View.GONE);
                    if (refresh) {
                        // A refresh replaces the adapter rows with the presenter's whole list and
                        // restores the selection. Paging instead passes only the returned page,
                        // with the flag false.
                        adapter.setItems(presenter.getComments(), true);
                        adapter.setSelectedPosition(presenter.getSelectedIndex());
                        ((ChildCommentPresenter) presenter).setChildPage(0);
                        // Posting defers the scroll until the new items have been laid out. A
                        // selected index below 0 means nothing is selected, so no scroll happens.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (presenter.getSelectedIndex() < 0) {
                                    return;
                                }
                                recyclerView.smoothScrollToPosition(presenter.getSelectedIndex());
                            }
                        });
                    } else {
                        adapter.setItems(result.comments, false);

                    }

                    // An empty list after loading shows the empty state and notifies the listener
                    // through onBind.
                    if (adapter.getItemCount() <= 0) {
                        showEmptyView();
                        if (listener != null) {
                            listener.onBind(AllCommentFragment.this);
                        }
                    }
                }
            }, new ErrorCallback() {
                @Override
                public void error(Throwable e) {
                    statusView.hide();
                    loadingView.setVisibility(View.GONE);
                    // A failed refresh shows the retry view; the base retry handler shows loading
                    // and reloads after 300 ms. A failed page load only shows a toast and keeps
                    // the rows already shown.
                    if (refresh) {
                        statusView.showRetry();
                    } else {
                        ToastHelper.showShortRes(R.string.small_video_comment_load_failed);
                    }
                }
            });
        }
    }

    public final void likeComment(final CommentItem item) {
        if (item == null) {
            return;
        }
        // Toggles the like: liked == 1 sends 2, and any other value sends 1. For example, an
        // unliked item with liked == 0 sends 1.
        presenter.likeComment(item, item.liked == 1 ? 2 : 1, new ResponseCallback<LikeVideoVO>() {
            @Override
            public void response(LikeVideoVO result) {
                // The row is looked up again at response time through indexOfItem, so it is still
                // found if it moved. Only a holder that is currently on screen is rebound.
                RecyclerView.ViewHolder currentVH = recyclerView.findViewHolderForAdapterPosition(adapter.indexOfItem(item));
                if (currentVH instanceof BaseCommentVH) {
                    ((BaseCommentVH) currentVH).bindLikeState();
                }
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable e) {
                ToastHelper.showText(e.getMessage());
            }
        });
    }

    public final void deleteComment(CommentItem item) {
        if (item == null) {
            return;
        }
        presenter.deleteComment(item.comment_id, new ResponseCallback<Object>() {
            @Override
            public void response(Object result) {
                ToastHelper.showShortRes(R.string.msg_delete_success);
                // After a delete, the whole list is reloaded as a refresh instead of removing the
                // single row.
                loadComments(presenter.getSourceModel(), true);
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable e) {
                ToastHelper.showText(e.getMessage());
            }
        });
    }

    @Override
    public void onInputReset() {
        super.onInputReset();
        if (presenter != null) {
            // Resetting the input also drops the presenter's cached positions.
            presenter.clearPositionCache();
        }
    }

    @Override
    public void sendComment(final CommentItem item, String content, final int position) {
        // The listener's ve value is sent when a listener is set, otherwise an empty string.
        presenter.postReply(item, content, position, listener != null ? listener.getVe() : "", new ResponseCallback<CommentItem>() {
            @Override
            public void response(CommentItem result) {
                dismissInputDialog();
                inputEdit.setText("");
                ToastHelper.showShortRes(R.string.small_video_comment_send_success);
                // A null item means a new top-level comment, opened through openNewCommentInput.
                // It is inserted at index 0 and the list scrolls to the top. When appendEndItem
                // returns true, the last element of the presenter's list is added after the final
                // row.
                if (item == null) {
                    statusView.hide();
                    adapter.insertItem(result, 0);
                    layoutManager.scrollToPosition(0);
                    if (presenter.appendEndItem()) {
                        adapter.insertItem((BaseSerializable) presenter.getComments().get(presenter.getComments().size() - 1), adapter.getItemCount());
                    }
                } else {
                    // A reply goes under the row it answers, at position + 1. When answering a
                    // child comment it goes at position itself. For example, a reply to a
                    // top-level comment at 3 lands at 4.
                    adapter.insertItem(result, item instanceof ChildCommentItem ? position : position + 1);
                }

                // The event carries a delta of 1 and the qipu id, or null when there is no source
                // model. didReceivedNotification below handles it for this fragment as well.
                CommentSourceModel sourceModel = presenter.getSourceModel();
                // broadcast that the comment count has changed
                NotificationCenter.getInstance().dispatch(com.iqiyi.ishow.qxcommon.R.id.EVENT_SHORT_VIDEO_SEND_DELETE_COMMENT, 1, sourceModel != null ? sourceModel.getQipuId() : null);
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable e) {
                dismissInputDialog();
                // A blank error message falls back to the generic send-failed string.
                ToastHelper.showText(StringUtils.isBlank(e.getMessage()) ? context.getString(R.string.small_video_comment_send_failed) : e.getMessage());
            }
        });
    }

    @Override
    public void onReportClick(CommentItem item, final int position) {
        if (item != null) {
            // Opens the commenter's personal space. The click is tracked even when item is null.
            QXRoute.toUserPersonalSpaceActivity(getContext(), new UserIntent(item.user_id));
        }
        EventTracker.sendClick("follow_comments", "comments", "head");
    }

    @Override
    public void onExpandClick(final CommentItem item, int position) {
        // Without a source model nothing happens. The delete dialog appears only when the current
        // user wrote the comment or is the source model's user; for anyone else the tap is
        // ignored.
        if (presenter.getSourceModel() == null) {
            return;
        }

        String userId = ServiceConfig.getInstance().getAccount().getUserId();
        if (StringUtils.equalsNullable(userId, item.user_id)
                || StringUtils.equalsNullable(userId, presenter.getSourceModel().getUserId())) {
            new AlertActionDialog.Builder()
                    .addAction(new CommonAlertAction.Action("确定删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteComment(item);
                        }
                    }))
                    .setCancelable(true)
                    .addAction(new CommonAlertAction.Action("取消"))
                    .setContent("确定删除评论？")
                    .show(((FragmentActivity) context).getSupportFragmentManager(), "DeleteDialog");
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Close hides the keyboard, shows the bottom bar again and tells the listener to reset. A
        // tap on the input field or bottom bar reports the source model and opens input for a new
        // top-level comment.
        if (i == R.id.img_comment_close) {
            MediaUtils.hideKeyboard(inputEdit);
            expressContainer.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onReset();
            }
        } else if (i == R.id.et_comment_input
                || i == R.id.fl_express_comment) {
            RecommendReporter.report(presenter.getSourceModel());
            openNewCommentInput();
        }
    }

    @Override
    public void onReplyClick(CommentItem item, int position) {
        showInputDialog(item, position);
    }

    @Override
    public void onShareClick(final CommentItem item, final int position) {
        // The holder and the row it shows are captured before the async call. Insertion uses its
        // adapter position at response time, so rows that moved in between are still handled.
        // Nothing is inserted if the row was off screen, or its holder now shows another row.
        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        // The captured row is used after the response to detect that a recycled MoreCommentVH now
        // shows another row. It stays null for other holder types.
        final Object row = viewHolder instanceof MoreCommentVH ? ((MoreCommentVH) viewHolder).item : null;
        if (presenter == null) {
            return;
        }

        // Asks for the comments around item.comment_id at this position. The holder captured above
        // decides where the result goes.
        presenter.loadCommentsAround(presenter.getSourceModel(), item.comment_id, position, new ResponseCallback<CommentBean>() {
            @Override
            public void response(CommentBean result) {
                if (result == null || CollectionUtils.isEmpty(result.comments)) {
                    return;
                }
                if (viewHolder != null) {
                    int index = viewHolder.getAdapterPosition();
                    // An index below 0 means the holder no longer has an adapter position. A
                    // changed item means the holder was recycled for another row. In both cases
                    // nothing is inserted.
                    if (index < 0 || row != null && ((MoreCommentVH) viewHolder).item != row) {
                        return;
                    }
                    // The new comments are inserted at the holder's current position.
                    adapter.insertComments(result.comments, index);

                    // Same empty-list handling as after a normal load.
                    if (adapter.getItemCount() <= 0) {
                        showEmptyView();
                        if (listener != null) {
                            listener.onBind(AllCommentFragment.this);
                        }
                    }
                    if (!(viewHolder instanceof MoreCommentVH)) {
                        return;
                    }
                    // has_more == 0 means the thread is fully loaded, so the "more" row is
                    // removed. Otherwise it stays and is marked expanded.
                    if (result.has_more == 0) {
                        adapter.removeItem(viewHolder.getAdapterPosition());
                    } else {
                        ((MoreCommentVH) viewHolder).setExpanded(true);
                    }
                }
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable throwable) {
                // On a load error the status and loading views are hidden and a toast is shown.
                // The list is left unchanged.
                statusView.hide();
                loadingView.setVisibility(View.GONE);
                ToastHelper.showShortRes(R.string.small_video_comment_load_failed);
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_shortvideo_comment_content;
    }

    @Override
    public CommentListAdapter createAdapter() {
        return new CommentListAdapter();
    }

    @Override
    public CommentBasePresenter createPresenter() {
        // The casts to ChildCommentPresenter elsewhere in this class depend on this presenter
        // type.
        return new ChildCommentPresenter(this);
    }

    @Override
    public void registerNotifications() {
        // Subscribes to the same event that sendComment dispatches, so this fragment's own sends
        // update its title.
        NotificationCenter.getInstance().addObserver(this, com.iqiyi.ishow.qxcommon.R.id.EVENT_SHORT_VIDEO_SEND_DELETE_COMMENT);
    }

    @Override
    public void unRegisterNotifications() {
        // Removes the subscription added in registerNotifications for the same event id.
        NotificationCenter.getInstance().removeObserver(this, com.iqiyi.ishow.qxcommon.R.id.EVENT_SHORT_VIDEO_SEND_DELETE_COMMENT);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == com.iqiyi.ishow.qxcommon.R.id.EVENT_SHORT_VIDEO_SEND_DELETE_COMMENT) {
            // At least two arguments are required: the count delta and the source id.
            if (args == null || args.length <= 1) {
                return;
            }
            // args[0] must be an Integer, because it is cast and unboxed directly.
            int count = (int) args[0];
            // Only a String id is compared with the current qipu id. A non-String id, such as
            // null, skips this check and is counted for any source.
            if (args[1] instanceof String) {
                CommentSourceModel current = presenter.getSourceModel();
                if (!StringUtils.equalsNullable((String) args[1], current != null ? current.getQipuId() : null)) {
                    return;
                }
            }
            // The running total is stored in the presenter's child page field, which a refresh
            // response sets back to 0. For example, a total of 10 plus a delta of 1 gives 11, and
            // the title shows 11.
            count = ((ChildCommentPresenter) presenter).getChildPage() + count;
            ((ChildCommentPresenter) presenter).setChildPage(count);
            titleView.setText(context.getString(R.string.short_video_comment_title, count));

            // Events whose String id differs from the current qipu id were ignored above. Matching
            // ones are forwarded.
            if (args[1] instanceof String) {
                String vid = (String) args[1];
                CommentSourceModel model = presenter.getSourceModel();
                if (!StringUtils.equalsNullable(vid, model != null ? model.getQipuId() : null)) {
                    return;
                }
                // Re-broadcasts the new total and the id under event 2214. This happens only for
                // String ids.
                NotificationCenter.getInstance().notifyObservers(2214, count, args[1]);
            }
        }
    }

}
