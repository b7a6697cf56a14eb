/*
 * A base fragment for comment lists, which binds the shared views and wires them to a presenter
 * and a multi-type adapter. bindViews creates the presenter from the fragment arguments, sets up
 * the status view and the recycler, applies the presenter's theme, then clears the list and shows
 * loading. Subclasses supply the presenter, the adapter, sendComment and the real loadComments. A
 * scroll listener loads the next page when the last row is reached. Typing happens in a
 * CommentInputDialog; when it closes, the typed text is copied back to the inline field and the
 * bottom bar is restored.
 */
package comment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.comment.ChildCommentItem;
import com.iqiyi.ishow.beans.comment.CommentItem;
import com.iqiyi.ishow.beans.comment.CommentSourceModel;
import com.iqiyi.ishow.beans.comment.CommentTheme;
import com.iqiyi.ishow.beans.comment.DetailChildCommentItem;
import com.iqiyi.ishow.beans.comment.EmptyVideoItem;
import com.iqiyi.ishow.beans.comment.EndVideoItem;
import com.iqiyi.ishow.beans.comment.MoreCommentItem;
import com.iqiyi.ishow.comment.holder.BaseCommentVH;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.LoadingView;

import app.account2.ServiceConfig;
import comment2.CommentActionListener;
import analytics.PingbackReporter;
import ui.fragment.BaseFragment;
import app.log10.DrawableUtils;
import imageloader.ImageLoader2;
import ui.comment.adapter.ChildCommentAdapter;
import ui.comment.adapter.CommentAdapter;
import ui.comment.adapter.CommentListAdapter;
import ui.comment.adapter.DetailChildCommentAdapter;
import ui.comment.adapter.EmptyVideoAdapter;
import ui.comment.adapter.EndVideoAdapter;
import ui.comment.adapter.MoreCommentAdapter;
import app.comment.CommentBasePresenter;
import shortvideo.FeedCallback;
import app.util4.MediaUtils;

public abstract class BaseCommentFragment extends BaseFragment implements View.OnClickListener, CommentActionListener, DialogInterface.OnDismissListener {
    /**
     * Set in initPresenter during bindViews and null before that. Most methods here dereference it
     * without a check.
     */
    public CommentBasePresenter presenter;

    public RecyclerView recyclerView;
    public View dividerLine;
    public AppCompatTextView titleView;
    public CommonPageStatusView statusView;
    public LoadingView loadingView;
    public AppCompatEditText inputEdit;
    public FrameLayout expressContainer;
    public LinearLayoutManager layoutManager;
    public CommentListAdapter adapter;
    /**
     * Updated on every scroll to the last completely visible row, and read when scrolling stops to
     * decide whether to load the next page.
     */
    public int lastVisiblePosition = 0;

    /**
     * When true, a failed login check also calls listener.onReset.
     */
    public boolean expressMode = false;
    /**
     * Set through setListener. It may stay null, and some callers check for that.
     */
    public FeedCallback listener;

    /**
     * The most recently shown dialog. The field is kept after dismissal so onDismiss can read its
     * text.
     */
    public CommentInputDialog inputDialog;

    @Override
    public void bindViews(View v) {
        super.bindViews(v);
        titleView = (AppCompatTextView) v.findViewById(R.id.tv_comment_title);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_comment_container);
        inputEdit = (AppCompatEditText) v.findViewById(R.id.et_comment_input);
        expressContainer = (FrameLayout) v.findViewById(R.id.fl_express_comment);
        loadingView = (LoadingView) v.findViewById(R.id.loading_view);
        statusView = (CommonPageStatusView) v.findViewById(R.id.status_view);
        dividerLine = v.findViewById(R.id.divide_line);

        // Order matters here: the presenter must exist before the status view and recycler read
        // its theme. The adapter must exist before refreshComments clears it.
        initPresenter();
        initStatusView();
        initRecyclerView();
        // The title bar is hidden when the presenter says so.
        v.findViewById(R.id.fl_title_bar).setVisibility(presenter.getHideTitle() ? View.GONE : View.VISIBLE);
        updateDivider(true);
        titleView.setTextColor(presenter.getTheme().getTitleColor());
        expressContainer.setBackgroundColor(presenter.getTheme().getBottomColor());
        inputEdit.setBackgroundResource(presenter.getTheme().getInputDrawable());
        inputEdit.setTextColor(presenter.getTheme().getCommentColor());
        v.findViewById(R.id.img_comment_close).setOnClickListener(this);
        DrawableUtils.tintImage((ImageView) v.findViewById(R.id.img_comment_back),
                presenter.getTheme().getBackBtnColor());
        expressContainer.setOnClickListener(this);
        inputEdit.setOnClickListener(this);

        // Only clears the list and shows loading; the base loadComments does nothing, so a
        // subclass requests the first page after calling super.
        refreshComments();
    }

    public abstract CommentBasePresenter createPresenter();

    public abstract CommentListAdapter createAdapter();

    public void initPresenter() {
        presenter = createPresenter();
        presenter.restoreState(getArguments());
    }

    public void initRecyclerView() {
        adapter = createAdapter();
        adapter.setTheme(presenter.getTheme());
        // Each item class gets its own sub-adapter, so mixed rows share one list.
        adapter.register(CommentItem.class, new CommentAdapter(this));
        adapter.register(ChildCommentItem.class, new ChildCommentAdapter(this, false));
        adapter.register(DetailChildCommentItem.class, new DetailChildCommentAdapter(this));
        adapter.register(MoreCommentItem.class, new MoreCommentAdapter(this));
        adapter.register(EndVideoItem.class, new EndVideoAdapter());
        adapter.register(EmptyVideoItem.class, new EmptyVideoAdapter());
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // load the next page once the last item is reached
                    if (layoutManager.getItemCount() > 0 && lastVisiblePosition >= adapter.getItemCount() - 1 && presenter.getHasMore()) {
                        loadComments(presenter.getSourceModel(), false);
                    }
                    // Image requests tagged with the adapter class are paused while the list moves
                    // and resumed when it becomes idle.
                    ImageLoader2.get(getContext()).resumeRequests(CommentListAdapter.class);
                } else
                    ImageLoader2.get(getContext()).pauseRequests(CommentListAdapter.class);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            }
        });
    }

    public void initStatusView() {
        statusView.setEmptyText(context.getString(presenter.getEmptyStatusId()));
        statusView.setEmptyMsgTVAlpha(0.5f);
        CommentTheme theme = presenter.getTheme();
        statusView.setEmptyTextColor(theme.getStatusColor());
        statusView.setRetryTextColor(theme.getStatusColor());
        statusView.hide();
        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                statusView.hide();
                loadingView.setVisibility(View.VISIBLE);
                // The reload starts 300 ms after the loading view is shown.
                statusView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadComments(presenter.getSourceModel(), true);
                    }
                }, 300L);
            }
        });
    }

    /**
     * Does nothing by default; subclasses override it to fetch data.
     */
    public void loadComments(CommentSourceModel model, boolean refresh) {

    }

    public void refreshComments() {
        if (presenter == null) {
            return;
        }
        statusView.hide();
        clearComments();
        loadingView.setVisibility(View.VISIBLE);
    }

    public void clearComments() {
        // Clears the presenter's list in place and then hands that same list to the adapter as a
        // refresh.
        presenter.getComments().clear();
        adapter.setItems(presenter.getComments(), true);
    }

    @Override
    public void onDeleteClick(CommentItem item, int position) {
        // Clears only the current selection. The visible holder is deselected, and -1 is stored in
        // both the presenter and the adapter. When nothing is selected, nothing happens.
        int selectedIndex = presenter.getSelectedIndex();
        if (selectedIndex >= 0) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(selectedIndex);
            if (viewHolder instanceof BaseCommentVH) {
                ((BaseCommentVH) viewHolder).deselect();
            }
            presenter.setSelectedIndex(-1);
            adapter.setSelectedPosition(-1);
        }

    }

    public void updateDivider(boolean show) {
        if (show) {
            // When show is true, the divider appears only if the theme enables it. When show is
            // false, it is always hidden.
            dividerLine.setVisibility(presenter.getTheme().isShowDivider() ? View.VISIBLE : View.GONE);
        } else {
            dividerLine.setVisibility(View.GONE);
        }
    }

    public void showInputDialog(final CommentItem item, final int position) {
        if (isFragmentInvalid()) {
            return;
        }
        if (inputEdit.getText() == null) {
            return;
        }
        // The dialog starts with the text currently in the inline field, so a draft carries over
        // between openings.
        inputDialog = CommentInputDialog.newInstance(inputEdit.getText().toString())
                .setAnchorView(getActivity() != null && getActivity().getWindow() != null ? getActivity().getWindow().getDecorView() : null)
                .setSendListener(new CommentInputDialog.SendListener() {
                    @Override
                    public void onSend(CommentInputDialog dialog, CommentItem replyItem, String content) {
                        PingbackReporter.sendClickEvent("xc_fvcomment", "vcomment_func", "vcomment_func_send");
                        // The dialog is dismissed before the login check, so onDismiss copies the
                        // text back even when the user is sent to log in.
                        dialog.dismissAllowingStateLoss();
                        if (!ensureLoggedIn()) {
                            return;
                        }
                        // replyItem comes from the dialog; position is the one captured when the
                        // dialog was opened.
                        sendComment(replyItem, content, position);
                    }
                });

        inputDialog.setTheme(presenter.getTheme());
        inputDialog.setReplyTarget(item);
        inputDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "InputDialog");
        inputDialog.setDismissListener(this);
        // INVISIBLE keeps the bar's space in the layout. onDismiss makes it visible again through
        // resetInputArea.
        expressContainer.setVisibility(View.INVISIBLE);

        // When replying to a row, an empty footer is appended so that rows near the end can be
        // scrolled to the top. The footer is removed in onDismiss. A new comment, with a null item
        // and -1, skips this step.
        if (item != null && position >= 0) {
            adapter.appendEmptyVideoFooter();
            recyclerView.scrollToPosition(position);
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    public boolean ensureLoggedIn() {
        // When the user is not logged in, the login screen opens and false is returned, so callers
        // drop the action.
        boolean isLogin = ServiceConfig.getInstance().getAccount().isLogin();
        if (!isLogin) {
            ServiceConfig.getInstance().getLoginRouter().toLogin((FragmentActivity) context);
            if (expressMode) {
                listener.onReset();
            }
        }
        return isLogin;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(inputDialog != null && inputEdit != null) {
            // Copies the dialog's draft back into the inline field.
            inputEdit.setText(inputDialog.getInputText());
        }
        adapter.removeEmptyVideoFooter();
        resetInputArea();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is closed whenever the fragment stops. dismissAllowingStateLoss avoids the
        // exception a commit would raise after the state is saved.
        dismissInputDialog();
    }

    public void dismissInputDialog() {
        // Only a dialog that is still added to a fragment manager is dismissed.
        if (inputDialog != null && inputDialog.isAdded()) {
            inputDialog.dismissAllowingStateLoss();
        }
    }

    public abstract void sendComment(CommentItem item, String content, int position);

    public void resetInputArea() {
        MediaUtils.hideKeyboard(inputEdit);
        expressContainer.setVisibility(View.VISIBLE);
    }

    public void setListener(FeedCallback listener) {
        this.listener = listener;
    }

    public void setExpressMode(boolean expressMode) {
        this.expressMode = expressMode;
    }

    public void showEmptyView() {
        statusView.showEmpty();
    }

    public void openNewCommentInput() {
        // A null item and position -1 mean a new top-level comment with no scrolling.
        showInputDialog(null, -1);
    }

    public void onInputReset() {
       clearInputText();
    }

    public void clearInputText() {
        if (inputEdit != null) {
            inputEdit.setText("");
        }
    }

    public boolean isPresenterActive() {
        // True only when a presenter exists and it reports that it is refreshing.
        return presenter != null && presenter.getRefreshing();
    }

    @Override
    public void onShareClick(CommentItem item, int position) {
    }


}
