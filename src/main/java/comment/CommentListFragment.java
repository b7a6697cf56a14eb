/*
 * Comment detail list built on BaseCommentFragment and driven by DetailCommentPresenter. The
 * presenter holds the source model, the comment list, the selected index and the position. On
 * bindViews it loads the thread around the presenter's origin comment. Each item action (delete
 * prompt, reply, like, avatar tap) calls the presenter, and its callbacks update the adapter,
 * recyclerView and status views. Navigation and reset go through listener via onProgress,
 * onPositionSelected, onReset and onBind, and every listener call is skipped when it is null.
 */
package comment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.CommonAlertAction;
import com.iqiyi.ishow.beans.comment.CommentBean;
import com.iqiyi.ishow.beans.comment.CommentItem;
import com.iqiyi.ishow.beans.comment.CommentSourceModel;
import com.iqiyi.ishow.beans.shortvideo.LikeVideoVO;
import com.iqiyi.ishow.comment.holder.BaseCommentVH;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.AlertActionDialog;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.util4.ToastHelper;
import app.notify.NotificationCenter;
import app.account2.ServiceConfig;
import app.comment.CommentBasePresenter;
import app.comment.DetailCommentPresenter;
import report.RecommendReporter;
import ui.comment.adapter.CommentListAdapter;
import tracking.EventTracker;

public class CommentListFragment extends BaseCommentFragment {
    /**
     * The JSON is only stored under "json_param"; this class never reads it.
     */
    public static CommentListFragment newInstance(String jsonParam) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle args = new Bundle();
        args.putString("json_param", jsonParam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CommentListAdapter createAdapter() {
        return new CommentListAdapter();
    }

    /**
     * Several methods cast presenter to DetailCommentPresenter, so this must keep returning that
     * type.
     */
    @Override
    public CommentBasePresenter createPresenter() {
        return new DetailCommentPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shortvideo_comment_content;
    }

    @Override
    public void bindViews(View root) {
        super.bindViews(root);
        root.findViewById(R.id.img_comment_back).setOnClickListener(this);
        // The first load always binds (isFirst true) and starts from the presenter's current
        // origin comment id.
        reloadComments(presenter.getSourceModel(), ((DetailCommentPresenter) presenter).getOriginCommentId(), true);
    }

    @Override
    public void onExpandClick(CommentItem item, int position) {
        if (presenter.getSourceModel() == null) {
            return;
        }
        final String myUid = ServiceConfig.getInstance().getAccount().getUserId();
        // Only the comment's author or the owner of the source model gets the delete prompt; other
        // users' taps do nothing.
        if (StringUtils.equalsNullable(myUid, item.user_id) ||
                StringUtils.equalsNullable(myUid, presenter.getSourceModel().getUserId())) {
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
    public void onReplyClick(CommentItem item, int position) {
        showInputDialog(item, position);
    }

    @Override
    public void onPraiseClick(CommentItem item, int position) {
        // Liking needs a login; ensureLoggedIn returning false drops the tap.
        if (ensureLoggedIn()) {
            likeComment(item);
        }
    }

    /**
     * 点赞/取消点赞评论
     */
    public final void likeComment(final CommentItem target) {
        if (target == null) {
            return;
        }
        // Toggles the like state: liked == 1 sends 2, and any other value sends 1.
        presenter.likeComment(target, target.liked == 1 ? 2 : 1, new ResponseCallback<LikeVideoVO>() {
            @Override
            public void response(LikeVideoVO response) {
                // Only a holder on screen is rebound; when the item is off screen nothing is found
                // and its next bind shows the new state.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(adapter.indexOfItem(target));
                if (holder instanceof BaseCommentVH) {
                    ((BaseCommentVH) holder).bindLikeState();
                }
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable error) {
                ToastHelper.showText(error.getMessage());
            }
        });
    }

    @Override
    public void onReportClick(CommentItem item, int position) {
        if (item != null) {
            // Opens the commenter's personal space; the click is still tracked when item is null.
            QXRoute.toUserPersonalSpaceActivity(getContext(), new UserIntent(item.user_id));
        }
        EventTracker.sendClick("comment_detail", "comments", "head");
    }

    public void reloadComments(CommentSourceModel model, String originCommentId, boolean isFirst) {
        if (presenter == null) {
            return;
        }
        ((DetailCommentPresenter) presenter).setOriginCommentId(originCommentId);
        loadComments(model, isFirst);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_comment_close) {
            resetInputArea();
            if (listener != null) {
                listener.onReset();
                // The field is cleared only when a listener exists.
                inputEdit.setText("");
            }
        } else if (v.getId() == R.id.et_comment_input || v.getId() == R.id.fl_express_comment) {
            RecommendReporter.report(presenter.getSourceModel());
            openNewCommentInput();
        } else if (v.getId() == R.id.img_comment_back) {
            if (listener != null) {
                // Asks the host to go back one step from the presenter's current position.
                listener.onProgress(presenter.getPosition() - 1);
                inputEdit.setText("");
            }
        }
    }

    @Override
    public void openNewCommentInput() {
        // On the detail page a new comment is a reply to the origin comment; position -1 marks it
        // as coming from the bottom input bar.
        showInputDialog(((DetailCommentPresenter) presenter).getOriginComment(), -1);
    }

    @Override
    public void sendComment(CommentItem replyTarget, String content, int position) {
        // Sends an empty string as the listener's ve value when there is no listener.
        presenter.postReply(replyTarget, content, position, listener != null ? listener.getVe() : "", new ResponseCallback<CommentItem>() {
            @Override
            public void response(final CommentItem response) {
                dismissInputDialog();
                inputEdit.setText("");
                ToastHelper.showShortRes(R.string.small_video_comment_send_success);
                statusView.hide();
                // Inserts at index 1, just after the first item, and then scrolls to the top so
                // the new reply is visible.
                adapter.insertItem(response, 1);
                layoutManager.scrollToPosition(0);

                final CommentSourceModel model = presenter.getSourceModel();
                // When the presenter reports an added end item, its last comment is appended at
                // the end of the adapter.
                if (presenter.appendEndItem()) {
                    adapter.insertItem(presenter.getComments().get(presenter.getComments().size() - 1), adapter.getItemCount());
                }

                // Broadcasts the send with 1 and the source's qipu id, or null when there is no
                // model.
                NotificationCenter.getInstance().dispatch(
                        com.iqiyi.ishow.qxcommon.R.id.EVENT_SHORT_VIDEO_SEND_DELETE_COMMENT
                        , 1, model != null ? model.getQipuId() : null);
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable error) {
                dismissInputDialog();
                // Falls back to the generic failure text when the error message is blank.
                ToastHelper.showText(StringUtils.isBlank(error.getMessage()) ? context.getString(R.string.small_video_comment_send_failed) : error.getMessage());
            }
        });
    }

    public final void deleteComment(final CommentItem item) {
        if (item == null) {
            return;
        }
        presenter.deleteComment(item.comment_id, new ResponseCallback<Object>() {
            @Override
            public void response(Object response) {
                ToastHelper.showShortRes(R.string.msg_delete_success);
                // The index is read before any reload, because the reload would change it.
                final int index = adapter.indexOfItem(item);
                if (null != listener) {
                    listener.onPositionSelected(0);
                    // Deleting the first item also takes the host back one step, and nothing is
                    // reloaded here.
                    if (index == 0) {
                        listener.onProgress(presenter.getPosition() - 1);
                    }
                }

                // Deleting any later item reloads the whole bound list; an index of -1 (item not
                // found) reloads nothing.
                if(index > 0){
                    loadComments(presenter.getSourceModel(), true);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable error) {
                ToastHelper.showText(error.getMessage());
            }
        });
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // With no comments the input bar is hidden and the divider is turned off.
        inputEdit.setVisibility(View.GONE);
        updateDivider(false);
    }

    @Override
    public void loadComments(CommentSourceModel model, final boolean bind) {
        if (presenter == null) {
            return;
        }
        // bind true replaces the list with the presenter's full comments and marks the selection;
        // bind false passes only this response's comments with flag false.
        presenter.loadComments(model, bind, new ResponseCallback<CommentBean>() {
            @Override
            public void response(final CommentBean response) {
                statusView.hide();
                loadingView.setVisibility(View.GONE);
                inputEdit.setVisibility(View.VISIBLE);
                updateDivider(true);

                if (bind) {
                    adapter.setItems(presenter.getComments(), true);
                    adapter.setSelectedPosition(presenter.getSelectedIndex());
                    // Posted so the scroll runs after the new items are laid out; a negative
                    // selected index means there is nothing to scroll to.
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
                    adapter.setItems(response.comments, false);
                }

                // An empty result shows the empty view, notifies the host through onBind and
                // disables the express container.
                if (adapter.getItemCount() <= 0) {
                    showEmptyView();

                    if(listener != null) {
                        listener.onBind(CommentListFragment.this);
                    }
                    expressContainer.setEnabled(false);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable error) {
                statusView.hide();
                loadingView.setVisibility(View.GONE);

                // A failed first load shows the error view, while a failed later load only shows a
                // toast.
                if (bind) {
                    statusView.showError();
                } else {
                    ToastHelper.showShortRes(R.string.small_video_comment_load_failed);
                }
            }
        });
    }
}
