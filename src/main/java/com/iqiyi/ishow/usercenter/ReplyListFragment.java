/*
 * Fragment that shows a paged list of short-video messages, either replies or likes depending on
 * isReplyList, with pull-down refresh, pull-up load-more and a status view for the loading, empty
 * and retry states. The presenter is created in onCreate and bound to this fragment. Page requests
 * go out through presenter.sendRoomMessage, and results return through refreshMessages for the
 * first load, prependMessages for a refresh, appendMessages for load-more, or setRefreshing on
 * failure. Item taps arrive at onMessageAction, which opens a screen at once or first asks the
 * presenter, and then finishes in updateLikeState. setReplyMode and setTitleHidden only take
 * effect if called before findViews and onViewCreated run.
 */
package com.iqiyi.ishow.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.comment.CommentDetailIntent;
import com.iqiyi.ishow.beans.calritec.BaseMomentItem;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoMessageEntity;
import com.iqiyi.ishow.chat.PrivateChatView;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.usermsgcenter.UserMessageActivity;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;

import java.util.ArrayList;
import java.util.List;

import app.action.ActionRouter;
import analytics.PingbackReporter;
import app.log10.Logger2;
import app.widget.BaseFragment;
import app.widget.MessagePresenter;
import app.widget.MessagePresenterImpl;
import app.widget.MessageView;
import app.util4.AppUtils;

public class ReplyListFragment extends BaseFragment implements MessageView, ReplyMessageAdapter.ReplyActionListener {
    public ReplyMessageAdapter adapter = null;
    public PullToRefreshVerticalRecyclerView pullRefreshView = null;
    public RecyclerView recyclerView = null;
    /**
     * Set just before presenter.sendTextMessage and cleared in updateLikeState and showEmptyState,
     * so a second video lookup is not sent while one is pending.
     */
    public boolean isVideoRequesting = false;
    public GridLayoutManager layoutManager = null;
    /**
     * These three flags are checked together by the pull listeners, so only one list request is
     * started at a time.
     */
    public boolean isLoadingMore = false;
    public boolean isRefreshing = false;
    public boolean isInitLoading = false;
    /**
     * Set by loadFirstPage once the request is sent, so onViewCreated loads page one only once per
     * fragment instance, even if the view is rebuilt.
     */
    public boolean initialLoadDone = false;
    public boolean isReplyList = true;
    /**
     * Last page shown. Load-more asks for currentPage + 1 and appendMessages advances it only when
     * that page is non-empty. For example, after page 1 a pull-up requests page 2, and if 20 rows
     * come back, currentPage becomes 2.
     */
    public int currentPage = 1;
    public int pageSize = 20;
    public TextView titleText = null;
    /**
     * Together with pendingAction and isPendingFlag, remembers the tapped message so
     * updateLikeState can finish the action once the presenter answers.
     */
    public ShortVideoMessageEntity selectedMessage = null;
    public ImageButton backButton = null;
    public Toast deleteToast = null;
    public int pendingAction = -1;
    public boolean isPendingFlag = false;

    /**
     * Repeats the first-page "normal" request without touching currentPage or initialLoadDone.
     * refreshMessages resets the page to 1 when the result arrives.
     */
    public CommonPageStatusView.RetryClickListener retryListener = new CommonPageStatusView.RetryClickListener() {
        @Override
        public void onRetry() {
            if (statusView != null && presenter != null) {
                statusView.showLoading();
                isInitLoading = true;
                presenter.sendRoomMessage(isReplyList, "normal", 1, pageSize);
            }
        }
    };

    public CommonPageStatusView statusView = null;

    public MessagePresenter presenter = null;
    /**
     * Set by markMessagesRead, so messages are marked read only on the first pause.
     */
    public boolean isPaused = false;
    public RelativeLayout titleLayout;
    public boolean isTitleHidden = false;
    /**
     * Copied from the latest onMessageAction. It chooses myCommentId over commentId as the
     * selected comment in openCommentDetail and openMomentDetail.
     */
    public boolean useMyCommentId = false;

    public interface BackListener {
        public void onBackClick();
    }

    /**
     * When set, the back button calls this and backListener is skipped.
     */
    public PrivateChatView chatListener;
    public BackListener backListener;

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Reuses one Toast instance but inflates a new view on each call. updateLikeState falls back
     * to it when neither success path applies.
     */
    public void showDeleteToast() {
        if (deleteToast == null) {
            deleteToast = new Toast(getActivity());
        }
        deleteToast.setDuration(Toast.LENGTH_SHORT);
        deleteToast.setGravity(Gravity.CENTER, 0, 0);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.delete_toast_layout, null);
        deleteToast.setView(view);
        deleteToast.show();
    }

    public void showEmptyView() {
        if (statusView != null) {
            statusView.setEmptyText(getString(isReplyList ? R.string.shortvideo_msglist_replys_empty_video : R.string.shortvideo_msglist_liked_empty_video));
            statusView.showEmpty();
        }
    }

    /**
     * A null message yields an empty intent. The video and qipu ids fall back to "" when the
     * action type is null, and each action is serialized to JSON with Gson only when it is
     * present. The caller sets the selected comment.
     */
    public final CommentDetailIntent buildCommentDetailIntent(ShortVideoMessageEntity.ContentModel message) {
        CommentDetailIntent detailIntent = new CommentDetailIntent();

        if (message == null) {
            return detailIntent;
        }

        detailIntent.setOriginCommentId(message.getOriginCommentId());

        detailIntent.setUserId(message.getUserId());
        detailIntent.setPicTextId(message.getPicTextId());
        detailIntent.setVideoId(message.getActionType() != null ? message.getActionType().getVideoId() : "");
        detailIntent.setQipuId(message.getActionType() != null ? message.getActionType().getQipuId() : "");

        if (message.getActionType() != null) {
            detailIntent.setVideoAction(AppUtils.gson.toJson(message.getActionType()));
        }

        if (message.getActionNewType() != null) {
            detailIntent.setMomentAction(AppUtils.gson.toJson(message.getActionNewType()));
        }

        return detailIntent;
    }

    /**
     * cachedSize is the index of the last row before the update: size - 1, or 0 when the list is
     * empty. When appending, only that position is notified with the "updateList" payload; for
     * example, 20 cached rows give notifyItemChanged(19, "updateList"). A replace redraws the
     * whole list.
     */
    public void updateAdapter(ArrayList<ShortVideoMessageEntity> data, boolean append) {
        if (adapter != null) {
            int cachedSize = 0;
            List<ShortVideoMessageEntity> cachedItems = adapter.getItems();
            if (cachedItems != null && cachedItems.size() >= 1) {
                cachedSize = cachedItems.size() - 1;
            }

            adapter.setItems(data, append);

            if (append) {
                adapter.notifyItemChanged(cachedSize, "updateList");
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void prependMessages(ArrayList<ShortVideoMessageEntity> msgList, boolean freshVersion) {
        if (pullRefreshView == null) {
            return;
        }

        if (!checkRequestValid(freshVersion)) {
            return;
        }

        Logger2.logOff("devuser", "msglist onRefreshCompleted............");

        currentPage = 1;
        updateAdapter(msgList, false);

        isRefreshing = false;
        pullRefreshView.onPullDownRefreshComplete();
        setLoadMoreEnabled(true);
    }

    @Override
    public void appendMessages(ArrayList<ShortVideoMessageEntity> msgList, boolean freshVersion) {
        if (pullRefreshView == null) {
            return;
        }

        if (!checkRequestValid(freshVersion)) {
            return;
        }

        updateAdapter(msgList, true);

        Logger2.logOff("devuser", "msglist onLoadMoreCompleted............");

        isLoadingMore = false;
        pullRefreshView.onPullUpRefreshComplete();

        if (msgList != null && msgList.size() > 0) {
            currentPage += 1;
        } else {
            setLoadMoreEnabled(false);
        }
    }

    @Override
    public void refreshMessages(ArrayList<ShortVideoMessageEntity> msgList, boolean freshVersion) {
        if (adapter == null || !checkRequestValid(freshVersion)) {
            return;
        }

        if (msgList != null && msgList.size() > 0) {
            setPullEnabled(true);
        } else {
            setPullEnabled(false);
        }

        Logger2.logOff("devuser", "msglist onInitLoadCompleted............");

        currentPage = 1;
        updateAdapter(msgList, false);

        isInitLoading = false;

        if ((msgList == null || msgList.size() == 0) && statusView != null) {
            showEmptyView();
        } else if (statusView != null && statusView.getVisibility() == View.VISIBLE) {
            statusView.hide();
        }
    }

    /**
     * Returns true for every argument, so every caller that checks it goes on. setRefreshing
     * passes its own refreshing flag here.
     */
    public boolean checkRequestValid(boolean freshVersion) {
        return true;
    }

    @Override
    public void showEmptyState() {
        isVideoRequesting = false;
        Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (!checkRequestValid(refreshing)) {
            return;
        }

        Logger2.logOff("devuser", "showRequestErrorTips............");

        stopRefreshing();

        if (adapter != null) {
            List<ShortVideoMessageEntity> cachedItems = adapter.getItems();

            if (cachedItems == null || cachedItems.size() <= 0) {
                setPullEnabled(false);
                showErrorView();
            } else {
                Toast.makeText(getContext(), "网络请求失败，请重试!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Switches only bottom loading (scroll and pull-up); pull-down refresh is untouched.
     */
    public void setLoadMoreEnabled(boolean enable) {
        if (pullRefreshView != null) {
            pullRefreshView.setScrollLoadEnabled(enable);
            pullRefreshView.setPullLoadEnabled(enable);
        }
    }

    /**
     * Switches pull-down refresh as well as both bottom-loading modes.
     */
    public void setPullEnabled(boolean enable) {
        if (pullRefreshView != null) {
            pullRefreshView.setPullLoadEnabled(enable);
            pullRefreshView.setPullRefreshEnabled(enable);
            pullRefreshView.setScrollLoadEnabled(enable);
        }
    }

    public void showErrorView() {
        if (statusView != null) {
            statusView.showRetry();
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_shortvideo_replys_and_comments_msglist;
    }

    @Override
    public void findViews(View rootView) {
        backButton = (ImageButton) rootView.findViewById(R.id.replys_or_comments_back_icon);

        // The retry listener is attached here, so the retry button re-requests page one.
        statusView = (CommonPageStatusView) rootView.findViewById(R.id.shortvideo_msglist_statusview);
        statusView.setOnRetryClick(retryListener);

        titleLayout = (RelativeLayout) rootView.findViewById(R.id.replys_or_comments_title_layout);
        titleText = (TextView) rootView.findViewById(R.id.replys_or_comments_title);
        // Reads isReplyList at view creation, so setReplyMode must be called earlier for the title
        // to match.
        if (isReplyList) {
            titleText.setText(getString(R.string.title_comments_list));
        } else {
            titleText.setText(getString(R.string.title_likeme_list));
        }

        if (isTitleHidden) {
            titleLayout.setVisibility(View.GONE);
        }

        pullRefreshView = (PullToRefreshVerticalRecyclerView) rootView.findViewById(R.id.shortvideo_msglist_recyclerview);
        pullRefreshView.setOnRefreshListener(this);

        recyclerView = pullRefreshView.getRefreshableView();
        adapter = new ReplyMessageAdapter(getContext());
        adapter.setListener(this);

        // A one-column grid, so rows are laid out as a vertical list.
        layoutManager = new GridLayoutManager(getContext(), 1);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatListener != null) {
                    chatListener.onChatReset();
                } else if (backListener != null) {
                    backListener.onBackClick();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10000 is the request code used by openCommentDetail and openMomentDetail. A RESULT_OK
        // return triggers a pull-down refresh on the pull view, passing true and 500L.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            if (pullRefreshView != null) {
                pullRefreshView.doPullRefreshing(true, 500L);
            }
        }
    }

    @Override
    public void onPullDownRefresh(PullToRefreshBase refreshView) {
        if (presenter != null && !isLoadingMore && !isInitLoading && !isRefreshing) {
            isRefreshing = true;
            presenter.sendRoomMessage(isReplyList, "refresh", 1, pageSize);
        }
    }

    @Override
    public void onPullUpRefresh(PullToRefreshBase refreshView) {
        if (presenter != null && !isRefreshing && !isInitLoading && !isLoadingMore) {
            isLoadingMore = true;
            presenter.sendRoomMessage(isReplyList, "load", currentPage + 1, pageSize);
        }
    }

    /**
     * Ends the animation of whichever pull is active and clears both flags. isInitLoading is left
     * alone. onResume calls this to drop spinners left from before the pause.
     */
    public void stopRefreshing() {
        if (pullRefreshView != null) {
            if (isRefreshing) {
                pullRefreshView.onPullDownRefreshComplete();
            }

            if (isLoadingMore) {
                pullRefreshView.onPullUpRefreshComplete();
            }

            isRefreshing = false;
            isLoadingMore = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before the view exists, so loadFirstPage and the retry listener find a
        // presenter.
        presenter = new MessagePresenterImpl();
        presenter.bindData(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The page-show event id follows the list mode.
        PingbackReporter.sendPageShow(isReplyList ? "xc_replyme" : "xc_likeme");

        if (!initialLoadDone) {
            loadFirstPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the first pause marks messages read, because markMessagesRead sets isPaused.
        if (!isPaused) {
            markMessagesRead();
        }

        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.onResume();
        }

        stopRefreshing();
    }

    /**
     * Marks the tab read with category "6" for replies or "5" for likes, then sets status 1 on
     * every non-null cached row and redraws the list.
     */
    public void markMessagesRead() {
        isPaused = true;

        if (presenter != null) {
            String cateId = isReplyList ? "6" : "5";
            UserMessageActivity.markTabAsRead(cateId);
        }

        if (adapter != null) {
            List<ShortVideoMessageEntity> items = adapter.getItems();
            if (items != null && items.size() > 0) {
                for (int t = 0; t < items.size(); t++) {
                    if (items.get(t) != null) {
                        items.get(t).setStatus(1);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Needs both the status view and the presenter; initialLoadDone is set only when the request
     * is actually sent.
     */
    public void loadFirstPage() {
        if (statusView != null && presenter != null) {
            initialLoadDone = true;

            currentPage = 1;
            isInitLoading = true;
            statusView.showLoading();
            presenter.sendRoomMessage(isReplyList, "normal", currentPage, pageSize);
        }
    }

    public void setTitleHidden(boolean hidden) {
        isTitleHidden = hidden;
    }

    public void setChatListener(PrivateChatView listener) {
        this.chatListener = listener;
    }

    public void setReplyMode(boolean isReply) {
        isReplyList = isReply;
    }

    @Override
    public void onMessageAction(ShortVideoMessageEntity message, int openType, boolean replyMode, boolean useMyCommentId) {
        if (message == null || message.getContent() == null || presenter == null) {
            return;
        }

        this.useMyCommentId = useMyCommentId;

        boolean personal = false;
        boolean dynamic = false;
        boolean comment = false;
        boolean pendingFlag = false;
        String rseat = "";
        if (openType == -1) {
            rseat = "message_head";
            personal = true;
        } else if (replyMode && (openType == 0 && (message.getContent().getMsgType() == 1 || message.getContent().getMsgType() == 4) || openType == 1)) {
            rseat = "message_dynamic";
            dynamic = true;
        } else if (openType == 0 && (message.getContent().getMsgType() == 2 || message.getContent().getMsgType() == 3 || message.getContent().getMsgType() == 5 || message.getContent().getMsgType() == 6)) {
            rseat = "message_comments";
            comment = true;
        } else if (openType == 0 && !replyMode && (message.getContent().getMsgType() == 1 || message.getContent().getMsgType() == 4)) {
            pendingFlag = true;
        }

        // The click event is sent only for the three routed cases; pendingFlag taps and openType 1
        // taps outside reply mode send none.
        if (comment || dynamic || personal) {
            String cateid = isReplyList ? "xc_replyme" : "xc_likeme";
            PingbackReporter.sendClick(cateid, "xc_mymessage", rseat);
        }

        if (personal) {
            QXRoute.toUserPersonalSpaceActivity(getActivity(), new UserIntent(message.getContent().getUserId()));
        } else if (dynamic) {
            openMomentDetail(message);
        } else if (comment || openType == 1 || pendingFlag) {
            // Saved so updateLikeState can tell which follow-up to run.
            selectedMessage = message;
            this.pendingAction = openType;
            this.isPendingFlag = pendingFlag;

            // For a video message outside reply mode, the presenter is asked first, passing the
            // video id and commentId in the reply list or myCommentId in the like list. A tap
            // while a lookup is pending skips the request and opens the detail directly.
            if (message.getContent().isVideoMsg() && !replyMode && !isVideoRequesting) {
                isVideoRequesting = true;
                presenter.sendTextMessage("" + message.getContent().getActionType().getVideoId(), (isReplyList ? (message.getContent().getCommentId() + "") : (message.getContent().getMyCommentId() + "")));
            } else {
                openCommentDetail(message);
            }
        }
    }

    public void openCommentDetail(ShortVideoMessageEntity message) {
        if (message == null || message.getContent() == null) {
            return;
        }

        ShortVideoMessageEntity.ContentModel content = message.getContent();

        CommentDetailIntent intent = buildCommentDetailIntent(content);
        intent.setSelectedComment(useMyCommentId ? content.getMyCommentId() : "" + content.getCommentId());
        // Request code 10000 is the one onActivityResult watches to refresh the list.
        QXRoute.toCommentDetailAty(getActivity(), this, intent, 10000);
    }

    public void openMomentDetail(ShortVideoMessageEntity message) {
        // Without the new-style action there is no moment id, so nothing opens.
        if (message == null || message.getContent() == null || message.getContent().getActionNewType() == null) {
            return;
        }

        String momentDetailId = message.getContent().getActionNewType().getMomentDetailId();
        String selectedComment = useMyCommentId ? message.getContent().getMyCommentId() : ("" + message.getContent().getCommentId());

        BaseMomentItem.MomentDetailIntent intent = new BaseMomentItem.MomentDetailIntent(momentDetailId, selectedComment);
        QXRoute.toMomentDetailAty(getActivity(), this, intent, false, 10000);
    }

    @Override
    public void updateLikeState(boolean liked, boolean success) {
        isVideoRequesting = false;

        if (success && selectedMessage != null && selectedMessage.getContent() != null && selectedMessage.getContent().getActionType() != null
                && (pendingAction == 1 || isPendingFlag)) {
            selectedMessage.getContent().getActionType().setShowComment(liked && selectedMessage.getContent().getMsgType() != 1 ? "1" : "0");
            ActionRouter.getInstance().handleAction(getActivity(), AppUtils.gson.toJson(selectedMessage.getContent().getActionType()), null);
            return;
        }

        if (liked && success && selectedMessage != null && pendingAction == 0) {
            openCommentDetail(selectedMessage);
            return;
        }

        showDeleteToast();
    }
}
