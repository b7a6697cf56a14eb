package app.chat.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.adapter2.ItemViewHolder;
import app.adapter2.OnItemClickListener;
import app.adapter2.OnItemLongClickListener;
import app.chat.conversation.ConversationAdapter;
import app.widget.DensityUtils;
import app.draft.DraftStore;
import app.fragment.BaseFragment;
import app.net3.ShowRequests;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.util4.AppPreferences;
import app.util4.AppUtils;
import app.util4.MessageUtils;
import app.util4.NotificationUtils;
import app.util4.ToastHelper;

import analytics.PingbackReporter;

import com.iqiyi.ishow.beans.message.PendentEntity;
import com.iqiyi.ishow.chat.PrivateChatView;
import com.iqiyi.ishow.chat.entity.MessageCountEnity;
import com.iqiyi.ishow.chat.entity.SendResultEntity;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.ChatIntent;
import com.iqiyi.ishow.core.aroute.intent.CommonToActivityIntent;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.qxpersistent.DataBaseHelper;
import com.iqiyi.ishow.qxpersistent.contract.ConversationWithDetails;
import com.iqiyi.ishow.qxpersistent.contract.MessageWithDetails;
import com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshLinearView;
import com.iqiyi.ishow.view.ChatPendantView;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.melmetor.imcenter.manager.GWSDK;
import com.melmetor.imcenter.model.ConversationEntity;
import com.melmetor.imcenter.model.MessageEntity;
import com.melmetor.imcenter.signal.UserPinnedChannel;
import com.melmetor.imcenter.signal.UserSignalEntity;
import com.melmetor.imcenter.signal.UserUnpinnedChannel;

import json.GsonHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Conversation list for private messages. A presenter loads it in cursor pages, and broadcasts
 * keep it in sync. It works standalone or inside a PrivateChatView panel, which then takes over
 * navigation.
 */
public class PrivateMessageFragment extends BaseFragment implements ConversationPresenter.ConversationView, PullToRefreshBase.OnRefreshListener<RecyclerView>,
        OnItemClickListener, NotificationCenter.Observer, OnItemLongClickListener, View.OnClickListener {

    public ConversationAdapter adapter;
    /**
     * True means the next result replaces the list; false means it is appended.
     */
    public boolean reloadFromStart = true;
    /**
     * Guards against overlapping requests; cleared when a result arrives.
     */
    public boolean loading = false;
    public boolean paused = false;
    public boolean needReload = false;
    public boolean strangerMode = false;
    public boolean showBackButton = false;
    public boolean hasUnread = false;
    public boolean needSync = false;
    public boolean autoLoad = false;
    public List<ConversationEntity> conversations = new ArrayList<>();
    public ConversationPresenter presenter;
    public PullToRefreshLinearView pullRefreshView;
    public View allReadButton;
    public View settingButton;
    public PrivateChatView chatPanel;

    public View toolbar;
    public TextView titleText;
    public ImageView backButton;
    public CommonPageStatusView statusView = null;
    public PopupWindow menuPopup = null;
    public View notificationTipLayout;
    public TextView notificationButton;
    public boolean checkNotificationTip = true;
    public boolean reloadOnResume = false;
    public String listId = "";

    //需要设置头部高度的时候，外部调用
    public int headerHeight;

    public static PrivateMessageFragment newInstance() {
        PrivateMessageFragment view = new PrivateMessageFragment();
        // The identity hash tags this instance's sync requests; notification 2292 reloads only
        // when its first argument equals this tag.
        view.listId =  "" + System.identityHashCode(view);
        return view;
    }

    public static PrivateMessageFragment newInstance(int headerHeight) {
        PrivateMessageFragment view = new PrivateMessageFragment();
        view.headerHeight = headerHeight;
        view.listId =  "" + System.identityHashCode(view);
        return view;
    }

    @Override
    public void onConversationsLoaded(String cursor, List<ConversationEntity> newConversations, MessageCountEnity messageCount, boolean hasMore) {
        loading = false;

        // Refresh after the page becomes visible again: a first-page result (empty cursor)
        // arriving while rows are already shown is applied only if the adapter reports a
        // difference. Otherwise it is dropped and the current list stays. loading has already been
        // cleared above, so a dropped result does not block the next load.
        if (reloadOnResume && TextUtils.isEmpty(cursor) 
                && newConversations != null && conversations != null
                && conversations.size() > 0) {
            reloadOnResume = false;
            if (adapter.shouldRefresh(getContext(), newConversations)) {
                reloadFromStart = true;
            } else {
                return;
            }
        }

        if (!isAdded() || isDetached()) {
            return;
        }
        pullRefreshView.onPullDownRefreshComplete();
        pullRefreshView.onPullUpRefreshComplete();

        statusView.hide();
        pullRefreshView.setPullRefreshEnabled(true);

        // A null list carries only counts. The status view shows loading while the IM SDK is still
        // syncing, and empty otherwise, but only when nothing is displayed yet.
        if (newConversations == null) {
            if (conversations.isEmpty()) {
                if (GWSDK.Companion.getInstance().isInSynchronizedstatus()) {
                    statusView.showLoading();
                } else {
                    statusView.showEmpty();
                }
            }

            if (messageCount != null && adapter!= null) {
                adapter.setMessageCount(messageCount);
                adapter.notifyDataSetChanged();
                updateUnreadState();
            }
            return;
        }

        // An empty page clears the list only on a reload from start; a further page with no rows
        // leaves existing rows untouched.
        if (newConversations.size() == 0) {
            if (reloadFromStart) {
                conversations.clear();
                adapter.notifyDataSetChanged();
                statusView.showEmpty();
            } else if (conversations.isEmpty()) {
                statusView.showEmpty();
            }
            return;
        } else {
            statusView.hide();
        }

        if(reloadFromStart){
            conversations.clear();
        }

        // The filter runs after the clear above, because it inspects adapter.items for an existing
        // stranger row.
        List<ConversationEntity> filteredConversations = filterStrangerConversations(newConversations);

        // With no further pages, pull-up is disabled and a bare entity of item type 257 is
        // appended as the last row. filteredConversations is non-null here because
        // newConversations is non-null.
        if (filteredConversations != null && !hasMore) {
            pullRefreshView.setPullLoadEnabled(false);

            ConversationEntity conversationEntity = new ConversationEntity();
            conversationEntity.setItemType(257);
            filteredConversations.add(conversationEntity);
        } else {
            pullRefreshView.setPullLoadEnabled(true);
        }

        adapter.appendConversations(filteredConversations, messageCount);
        attachLastMessages();
        adapter.sortConversations();
        adapter.notifyDataSetChanged();
        updateUnreadState();

    }

    /**
     * 列表中已有陌生人会话时，过滤掉新数据中的陌生人会话
     */
    public List<ConversationEntity> filterStrangerConversations(List<ConversationEntity> newConversations) {
        // Returns the argument itself when nothing is filtered, so callers that add to the result
        // also modify the caller's list. Once the list holds a stranger row, stranger rows in
        // later pages are dropped so it never shows a second one.
        if (newConversations == null || newConversations.size() == 0
                || adapter == null || adapter.items == null) {
            return newConversations;
        }

        boolean hasStranger = false;
        for(ConversationEntity item : adapter.items) {
            if(item.getDisplayInStrangerMode()) {
                hasStranger = true;
                break;
            }
        }

        List<ConversationEntity> conversations = new ArrayList<>();
        if(hasStranger) {
            for(ConversationEntity entity : newConversations) {
                if(!entity.getDisplayInStrangerMode()) {
                    conversations.add(entity);
                }
            }
            return conversations;
        }

        return newConversations;
    }

    public String getNextPageCursor(){
        String sortTimeStamp = "";

        int count = conversations.size();
        for (int i = 0; i < count; i++) {
            ConversationEntity entity = conversations.get(i);
            if(entity == null) {
                continue;
            }

            boolean isStranger = ConversationEntity.Companion.isStranger(entity);
            if(strangerMode != isStranger) {
                continue;
            }

            String cursor = null;
            if(entity.getConversation() != null && entity.getConversation().getConversation() != null) {
                cursor = entity.getConversation().getConversation().getSortTimeStamp();
            }
            // Keeps the smallest non-empty timestamp among rows whose stranger flag matches
            // strangerMode. Timestamps are compared as strings ignoring case, so this follows
            // numeric order only while all values have the same number of digits.
            if((!TextUtils.isEmpty(cursor) && TextUtils.isEmpty(sortTimeStamp))
                    || (!TextUtils.isEmpty(cursor) && cursor.compareToIgnoreCase(sortTimeStamp) < 0)) {
                sortTimeStamp = cursor;
            }
        }

        if(!TextUtils.isEmpty(sortTimeStamp)) {
            // Steps one below the oldest sort timestamp so the next page starts strictly before
            // the last row shown. For example, a minimum of "1699999999000" gives the cursor
            // "1699999998999". An empty result is returned as is, which the presenter receives as
            // a first-page cursor. A non-numeric timestamp makes parseLong throw
            // NumberFormatException.
            sortTimeStamp = "" + (Long.parseLong(sortTimeStamp) - 1);
        }
        return sortTimeStamp;
    }

    public void loadMore() {
        // Cleared before the guard, so even a skipped call makes the next result append rather
        // than replace.
        reloadFromStart = false;
        if (loading || presenter == null) {
            return;
        }
        loading = true;

        if(conversations.isEmpty()){
            loading = false;
            return;
        }

        // Only the first stranger row is removed; the loop stops after one removal before the
        // cursor is computed.
        Iterator<ConversationEntity> it = conversations.iterator();
        while ((it.hasNext())) {
            if (ConversationEntity.Companion.isStranger(it.next())) {
                it.remove();
                break;
            }
        }

        String cursor = getNextPageCursor();
        presenter.loadConversations(strangerMode, cursor);
    }

    public void setNeedReload() {
        needReload = true;
    }

    public void setPaused() {
        paused = true;
    }

    public void markAllRead() {
        onMarkAllReadResult(true, null);
    }

    //当前隐藏或展示
    public void onVisibilityChanged(boolean show) {
        if (!show) {
            return;
        }
        reportPageShow(false, false);
        // With nothing shown, a full load with spinner runs. Otherwise the list is kept and
        // reloadOnResume lets the next first-page result replace it only if it differs.
        if (conversations == null || conversations.size() == 0) {
            requestLoad(false, true);
        } else {
            reloadOnResume = true;
            //当前重新可见，立即同步一次最新的目录
            if (presenter != null) {
                presenter.syncConversations(listId);
            }
        }

        // The permission tip is evaluated once per arming; opening a chat, settings or
        // notification settings re-arms it for the return.
        if (checkNotificationTip && !strangerMode && getContext() != null) {
            if (NotificationUtils.checkNotificationPermission(getContext())) {
                notificationTipLayout.setVisibility(View.GONE);
            } else {
                notificationTipLayout.setVisibility(View.VISIBLE);
            }
            checkNotificationTip = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisibilityChanged(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (paused) {
            onVisibilityChanged(false);
        }
    }

    public void requestLoad(boolean isRefresh, boolean reset) {
        // Set before the guard, so a request skipped because a load is in flight still makes the
        // pending result replace the list.
        reloadFromStart = true;
        if (loading || presenter == null) {
            return;
        }
        loading = true;
        if (!isRefresh) {
            statusView.showLoading();
        } else {
            statusView.hide();
        }

        // A pull-down refresh (reset false) skips the direct load and relies only on the sync
        // tagged with listId.
        if (reset) {
            presenter.loadConversations(strangerMode, null);
        }

        presenter.syncConversations(listId);
    }

    public void attachLastMessages() {
        if (adapter == null || adapter.items == null) {
            return;
        }

        for (ConversationEntity entity : adapter.items) {
            if (!ConversationEntity.Companion.isNotNullOfConverSation(entity)) {
                continue;
            }
            String conversationId = ConversationEntity.Companion.getRawConversation(entity).getConversationId();
            // One database query per row, run on the calling thread each time results are
            // appended.
            List<MessageWithDetails> messages = DataBaseHelper.Companion.getInstance(getActivity()).getIMMessageEntityDao().getLastMessagesWithDetailsByConversationId(conversationId);

            String draft = DraftStore.getInstance().readDraft(conversationId);
            // A non-empty draft takes precedence and database messages for this conversation are
            // skipped. The draft replaces the preview only when there is no last message or the
            // message is older than the saved draft time. A missing draft time reads as 0, so such
            // a draft shows only when no message exists.
            if (!TextUtils.isEmpty(draft)) {
                Long comparedDraftTime = AppPreferences.getInstance().getLongValue("key_message_draft_time_" + conversationId, 0L);
                MessageEntity draftMessage = MessageEntity.Companion.createDraftMessageWithCustom(
                        conversationId, draft, 4, 1,
                        AppPreferences.getInstance().getLongValue("key_message_draft_time_" + conversationId, 0L));
                //比较最新消息和草稿的时间
                if ((entity.getConversation().getLastReadableMessage() == null || entity.getConversation().getLastReadableMessage().getCurrentMessage() == null || entity.getConversation().getLastReadableMessage().getCurrentMessage().getCreateTime() < comparedDraftTime)) {
                    entity.getConversation().setLastReadableMessage(draftMessage.getMessageBody());
                    entity.setLastReadableMessageContent(draftMessage);
                }
                continue;
            }

            if (messages == null || messages.size() <= 0) {
                continue;
            }
            MessageWithDetails message = messages.get(0);
            // The stored message replaces the preview only if it is strictly newer; on equal
            // create times the current preview stays.
            if (entity.getConversation().getLastReadableMessage() != null) {
                if (entity.getConversation().getLastReadableMessage().getCurrentMessage() != null
                        && entity.getConversation().getLastReadableMessage().getCurrentMessage().getCreateTime() >= message.getCurrentMessage().getCreateTime()) {
                    continue;
                }
            }
            entity.getConversation().setLastReadableMessage(message);
            entity.setLastReadableMessageContent(new MessageEntity(message, null));
        }
    }

    public void setStrangerMode(boolean mode) {
        strangerMode = mode;
    }

    /**
     * 设置私信聊天面板
     */
    public void setChatPanel(PrivateChatView view) {
        this.chatPanel = view;
    }

    /**
     * 是否显示返回按钮
     */
    public void setShowBackButton(boolean show) {
        this.showBackButton = show;
    }

    public void updateUnreadState() {
        int count = 0;
        if (adapter != null) {
            count = adapter.getTotalUnreadCount();
        }
        hasUnread = count > 0;

        // Every recount is broadcast under 2068, including 0.
        NotificationCenter.getInstance().notifyObservers(2068, count);
    }

    /**
     * Unread 0 is broadcast even on failure; the presenter receives the outcome.
     */
    public void onMarkAllReadResult(boolean success, String errorMessage) {
        if (presenter != null) {
            presenter.markConversationsRead(success, errorMessage);
        }
        NotificationCenter.getInstance().notifyObservers(2068, 0);
    }

    @Override
    public void onReadMarked() {
        adapter.resetMessageCounts();
        needSync = false;
        updateUnreadState();
        if (presenter != null) {
            presenter.loadConversations(strangerMode, null);
        }
    }

    @Override
    public void onDeleteResult(boolean success, int position, String errorMessage) {
        if (!success) {
            ToastHelper.showText(errorMessage);
        } else {
            // Only the upper bound is checked; a removal that leaves no items shows the empty
            // state.
            if (adapter != null && position < adapter.getItemCount()) {
                adapter.removeItem(position);
                if (adapter.getItemCount() <= 0) {
                    statusView.showEmpty();
                }
                updateUnreadState();
            }
        }
    }

    @Override
    public void onBlockResult(boolean success, int position, String errorMessage) {
        if (!success) {
            ToastHelper.showText(errorMessage);
        } else {
            if (adapter != null && position < adapter.getItemCount()) {
                adapter.removeItem(position);
                if (adapter.getItemCount() <= 0) {
                    statusView.showEmpty();
                }
                updateUnreadState();
            }
        }
        // Reloads from the first page after every block result, including failures.
        requestLoad(false, true);
    }

    @Override
    public void onBannersLoaded(List<PendentEntity.Banner> banners) {
        ChatPendantView content = getView().findViewById(R.id.fl_pendant);
        content.setVisibility(View.VISIBLE);
        content.setData(banners);
    }

    @Override
    public void findViews(View root) {
        pullRefreshView = (PullToRefreshLinearView) root.findViewById(R.id.msg_recyclerView);
        allReadButton = root.findViewById(R.id.iv_all_read);
        settingButton = root.findViewById(R.id.iv_setting);

        toolbar = root.findViewById(R.id.toolbar);
        backButton = root.findViewById(R.id.iv_back);
        titleText = root.findViewById(R.id.title_content);
        statusView = root.findViewById(R.id.status_view);
        notificationTipLayout = root.findViewById(R.id.layout_notification_tip);
        notificationButton = root.findViewById(R.id.btn_notification);

        // strangerMode, headerHeight, showBackButton and autoLoad are read only here, so they must
        // be set before the views are created.
        if (strangerMode) {
            titleText.setText(R.string.msg_person_stranger);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }

        // 返回按钮
        backButton.setOnClickListener(this);

        if (headerHeight > 0 && toolbar != null) {
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            params.height = headerHeight;
            toolbar.setLayoutParams(params);
        }

        allReadButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);

        notificationButton.setOnClickListener(this);

        statusView.setEmptyStatusImg(new LinearLayout.LayoutParams(DensityUtils.dip2px(getActivity(), 100.0f), DensityUtils.dip2px(getActivity(), 100.0f)));
        statusView.setEmptyText(getString(R.string.msg_empty));
        statusView.hide();
        pullRefreshView.setPullLoadEnabled(true);
        pullRefreshView.setPullRefreshEnabled(false);
        pullRefreshView.setOnRefreshListener(this);
        adapter = new ConversationAdapter(conversations);
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);
        adapter.setListener(new ConversationAdapter.ConversationActionListener() {
            @Override
            public void onConversationClick(ConversationEntity conversationEntity) {
                ConversationWithDetails conversation = conversationEntity.getConversation();
                if (conversation == null || conversation.getPeerUserInfo() == null) {
                    return;
                }
                //在播时进入直播间，否则打开用户页
                IMUserInfoEntity user = conversation.getPeerUserInfo();
                if (user != null) {
                    String roomId = user.getRoomId();
                    String peer = user.getUserId();
                    // A peer on mic or live with a room id opens that room unless it is the
                    // current room. The chat panel is dismissed in both cases; other peers open
                    // the user page.
                    if ((user.getOnMic() || user.getOnLive()) && !TextUtils.isEmpty(roomId)) {
                        String currentRoomId = LiveRoomState.getInstance().getRoomId4();
                        if (TextUtils.isEmpty(currentRoomId) || !currentRoomId.equals(roomId)) {
                            LiveRoomIntent liveIntent = new LiveRoomIntent(roomId, true, "xcmessage_sx");
                            liveIntent.setE(AppUtils.buildJumpJson("private_chat_list", peer));
                            QXRoute.toLiveRoomActivity(context, liveIntent);
                        }
                        if (chatPanel != null) {
                            chatPanel.dismiss();
                        }
                    } else {
                        ServiceConfig.getInstance().getAuxSource().openUserPage(PrivateMessageFragment.this.getActivity(), peer);
                    }

                    Map<String, String> params = new HashMap<>(); //打点
                    params.put("rpage", "xcmessage");
                    params.put("block", "xcmessage_sx");
                    params.put("rseat", "xcmessage_sx_yhtx");
                    // Live status here counts only onLive, not onMic.
                    params.put("xc_erf", (user.getOnLive() && !TextUtils.isEmpty(roomId)) ? "xcmessage_sx&xcmessage_sx_yhtx" : "");
                    params.put("live_status", (user.getOnLive() && !TextUtils.isEmpty(roomId)) ? "1" : "0");
                    PingbackReporter.sendClickEvent(params);
                }



            }

            @Override
            public void onCommentsClick() {
                if (chatPanel != null) {
                    chatPanel.setRefreshing(true);
                } else {
                    QXRoute.toShortVideoReplysAndCommentsMsgActivity(getActivity(), new CommonToActivityIntent(true), 0);
                }
            }

            @Override
            public void onLikeMeClick() {
                if (chatPanel != null) {
                    chatPanel.setRefreshing(false);
                } else {
                    QXRoute.toShortVideoReplysAndCommentsMsgActivity(getActivity(), new CommonToActivityIntent(false), 0);
                }
            }
        });
        pullRefreshView.getRefreshableView().setAdapter(adapter);
        // The header row exists only outside stranger mode.
        if (!strangerMode) {
            adapter.setHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.view_private_msg_header, null));
        }

        presenter = new ConversationPresenter(this);
        // Banners load only outside stranger mode and when autoLoad is off.
        if (!autoLoad && !strangerMode) {
            presenter.loadBanners();
        }
    }

    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2155);
        NotificationCenter.getInstance().addObserver(this, 2295);
        NotificationCenter.getInstance().addObserver(this, 2292);
        NotificationCenter.getInstance().addObserver(this, 2291);
        NotificationCenter.getInstance().addObserver(this, 2293);
        NotificationCenter.getInstance().addObserver(this, 2296);

    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2155);
        NotificationCenter.getInstance().removeObserver(this, 2295);
        NotificationCenter.getInstance().removeObserver(this, 2292);
        NotificationCenter.getInstance().removeObserver(this, 2291);
        NotificationCenter.getInstance().removeObserver(this, 2293);
        NotificationCenter.getInstance().removeObserver(this, 2296);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Hides the status view first, then reloads the first page, like 2293.
        if (id == 2291) {
            if (statusView != null) {
                statusView.hide();
            }
            if (presenter != null) {
                presenter.loadConversations(strangerMode, null);
            }
        }
        if (id == 2293) {
            if (presenter != null) {
                presenter.loadConversations(strangerMode, null);
            }
        } else if (id == 2292) {
            String messageListId = "";
            if (args.length > 0 && args[0] instanceof String) {
                messageListId = (String) args[0];
            }
            // Only the instance whose listId started the sync reloads, so other instances of this
            // fragment ignore it.
            if (presenter != null && TextUtils.equals(listId, messageListId)) {
                presenter.loadConversations(strangerMode, null);
            }
        } else if (id == 2155) {
            if (args == null || args.length < 1 || !(args[0] instanceof Integer)) {
                return;
            }
            int action = (int) args[0];
            if (action == 0) {
                // A String second argument marks a failed mark-read carrying its error text;
                // anything else counts as success.
                if (args.length > 1 && args[1] != null && args[1] instanceof String) {
                    //mark read failed
                    onMarkAllReadResult(false, (String) args[1]);
                } else {
                    //mark read success
                    markAllRead();
                }
            } else if (1 == action) {
                //指定了其他接收方时忽略
                if (args.length > 1 && args[1] != null) {
                    // A non-null second argument that is not this fragment means the event is
                    // meant for another receiver.
                    if (args[1] instanceof Object && args[1] != this) {
                        return;
                    }
                }
                int flag = 0;
                if (args.length > 2 && args[2] != null && args[2] instanceof Integer) {
                    flag = (int) args[2];
                }
                // Flag 0 opens message settings and re-arms the notification tip check for the
                // return; any other flag routes a fixed action instead.
                if (flag == 0) {
                    checkNotificationTip = true;
                    QXRoute.toMessageSettingActivity(getActivity());
                } else {
                    ActionRouter.getInstance().handleAction(getContext(), "{\"actionType\":\"60174\"}", null);
                }
            }
        } else if (id == 2295) {
            if (args == null || args.length < 0 || args[0] == null || !(args[0] instanceof MessageEntity)) {
                return;
            }
            MessageEntity message = (MessageEntity) args[0];
            if (message.getSignalBody() == null) {
                return;
            }
            UserSignalEntity signalBody = message.getSignalBody();
            String body = signalBody.getSubtype();
            if (body.equals("2000000")) {
                return;
            } else if (body.equals("3000000")) {
                // A failed send result removes the locally stored message with that request id. A
                // toast is shown only while the page is visible, and the server text is preferred.
                SendResultEntity send = GsonHolder.fromJson(signalBody.getRawMessage(), SendResultEntity.class);
                if (send != null && !TextUtils.isEmpty(send.request_id) && send.isFail()) {
                    List<MessageWithDetails> messages = MessageUtils.queryMessagesById(getContext(), send.request_id);
                    if (messages == null || messages.size() == 0) {
                        return;
                    }
                    MessageUtils.deleteMessageById(getContext(), send.request_id);
                    //提示审核失败
                    if (userVisible) {
                        ToastHelper.showText(TextUtils.isEmpty(send.toast) ? "图片审核失败" : send.toast);
                    }
                }
            } else {
                String channelId = null;
                Boolean isPinned = false;
                // Pin events match the subtype ignoring case and apply only when the body has the
                // matching signal class. Only the first conversation with an equal id (ignoring
                // case) is updated, then the list is re-sorted.
                if (body.compareToIgnoreCase("UserPinnedChannel") == 0) { //置顶事件
                    if (signalBody instanceof UserPinnedChannel) {
                        channelId = ((UserPinnedChannel) signalBody).getChannelId();
                        isPinned = true;
                    }
                } else if (body.compareToIgnoreCase("UserUnpinnedChannel") == 0) {
                    if (signalBody instanceof UserUnpinnedChannel) {
                        channelId = ((UserUnpinnedChannel) signalBody).getChannelId();
                    }
                }
                if (TextUtils.isEmpty(channelId)) {
                    return;
                }

                //找到已经存在的会话去刷新
                for (ConversationEntity item : conversations) {
                    if (item != null && item.getConversation() != null && item.getConversation().getConversation() != null) {
                        IMConverstionEntity conversation = item.getConversation().getConversation();
                        if (!TextUtils.isEmpty(conversation.getConversationId())) {
                            if (channelId.compareToIgnoreCase(conversation.getConversationId()) == 0) {
                                conversation.setPinned(isPinned);
                                adapter.sortConversations();
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }

            }
        } else if (id == 2296) {
            if (args == null || args.length > 1 || args[0] == null || !(args[0] instanceof Boolean) || args[1] == null || !(args[1] instanceof String)) {
                boolean added = (boolean) args[0]; //是不是添加进黑名单
                String userId = (String) args[1];
                List<ConversationEntity> allDatas = conversations;
                for (ConversationEntity item : allDatas) {
                    if (item != null && item.getConversation() != null && item.getConversation().getConversation() != null) {
                        IMConverstionEntity conversation = item.getConversation().getConversation();
                        if (!TextUtils.isEmpty(conversation.getConversationId())) {
                            if (userId.compareToIgnoreCase(conversation.getConversationId()) == 0) {
                                conversation.setInBlacklist(added);
                                DataBaseHelper.Companion.getInstance(context).getIMConverstionEntityDao().update(conversation);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(ItemViewHolder holder, View view, int position) {
        // Clicks are ignored while a load is in flight.
        if (loading) {
            return;
        }

        if (holder instanceof ConversationAdapter.ConversationViewHolder) {
            ConversationEntity entity = (ConversationEntity) view.getTag();

            if (entity == null || entity.getConversation() == null || entity.getConversation().getConversation() == null) {
                return;
            }

            checkNotificationTip = true;

            // Outside stranger mode a stranger row does not open a chat; it opens the stranger
            // list, or tells the panel to end the session.
            if (!strangerMode && ConversationEntity.Companion.isStranger(entity)) {
                if (chatPanel != null) {
                    chatPanel.onSessionEnded();
                } else {
                    QXRoute.toPrivateMessageActivity(getActivity(), true, true);
                }
                PingbackReporter.sendClick("xcmessage", "xcmessage_sx", "xcmessage_sx_msrxx");
                return;
            }

            if (entity.getConversation().getPeerUserInfo() == null) {
                return;
            }

            if (chatPanel != null) {
                chatPanel.onConversationUpdated(entity.getConversation().getConversation(),
                        entity.getConversation().getPeerUserInfo(), ConversationEntity.Companion.isOfficial(entity), strangerMode);
            } else {
                boolean isOfficial = ConversationEntity.Companion.isOfficial(entity);
                ChatIntent intent = new ChatIntent(entity.getConversation().getConversation(),
                        entity.getConversation().getPeerUserInfo(), isOfficial, strangerMode);
                QXRoute.toChatActivity(getActivity(), intent);
            }
        }
    }

    @Override
    public boolean onItemLongClick(ItemViewHolder holder, View view, int position) {
        // Long press on the no-more row is not consumed.
        if (holder instanceof ConversationAdapter.NoMoreViewHolder) {

        } else if (holder instanceof ConversationAdapter.ConversationViewHolder) {
            ConversationEntity entity = (ConversationEntity) view.getTag();
            showItemMenu(view, entity, position);
            return true;
        }
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        requestLoad(true, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        loadMore();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.iv_all_read == id) {
            // Mark-all-read is sent only when something is unread or a sync is pending.
            if (hasUnread || needSync) {
                markAllRead();
            }
        } else if (R.id.iv_setting == id) {
            QXRoute.toMessageSettingActivity(getActivity());

        } else if (R.id.iv_back == id) {
            if (chatPanel != null) {
                chatPanel.onChatReset();
            } else {
                getActivity().finish();
            }

        } else if (R.id.btn_notification == id) {
            checkNotificationTip = true;
            ServiceConfig.getInstance().getAuxSource().openNotificationSettings(getContext());
        }
    }

    public final void confirmDelete(ConversationEntity entity, int position) {
        // The negative button carries the confirm action and the positive button only cancels.
        new AlertDialog.Builder(this.context).setMessage(R.string.delete_msg_list)
                .setPositiveButton(this.context.getString(R.string.page_accountextra_unlock_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.cancel();
                            }
                        }
                )
                .setNegativeButton(this.context.getString(R.string.page_accountextra_unlock_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                if (entity != null && entity.getConversation() != null &&
                                        entity.getConversation().getConversation() != null) {
                                    List<String> conversationIdList = new ArrayList<>();
                                    // A stranger row stands for all local stranger conversations,
                                    // so all of them are deleted under this one row position.
                                    if (entity.getDisplayInStrangerMode()) {
                                        conversationIdList.addAll(DataBaseHelper.Companion.getInstance(AppHelper.context).queryLocalAllStrangerConversation());
                                        presenter.deleteConversations(conversationIdList, position);
                                    } else {
                                        conversationIdList.add(entity.getConversation().getConversation().getConversationId());
                                        presenter.deleteConversations(conversationIdList, position);
                                    }
                                }
                            }
                        }
                ).show();
    }

    public final void showItemMenu(final View anchor, final ConversationEntity entity, final int position) {
        int margin = DensityUtils.dip2px(context, 3);
        View parent = LayoutInflater.from(context).inflate(R.layout.pop_message_menu, null);
        TextView uninterestLabel = (TextView) parent.findViewById(R.id.uninterest);
        TextView deleteLabel = (TextView) parent.findViewById(R.id.delete);
        TextView top = (TextView) parent.findViewById(R.id.tv_set_top);
        if (entity == null || entity.getConversation() == null || entity.getConversation().getConversation() == null) {
            return;
        }
        IMConverstionEntity conversation = entity.getConversation().getConversation();
        int menuCount = 3;
        //官方会话不支持删除，屏蔽删除菜单项
        if (ConversationEntity.Companion.isOfficial(entity)) {
            deleteLabel.setVisibility(View.GONE);
            menuCount--;
        }
        //不支持不感兴趣
        if (!conversation.getCanUninterest()) {
            uninterestLabel.setVisibility(View.GONE);
            menuCount--;
        }
        //陌生人模式和陌生人下不能置顶
        if (strangerMode || entity.getDisplayInStrangerMode()) {
            top.setVisibility(View.GONE);
            menuCount--;
        }

        // Three entries minus those hidden above; with none left, no menu is shown.
        if (menuCount == 0) {
            return;
        }

        // When delete is the only entry left, the popup is skipped and the confirm dialog opens
        // directly.
        if (menuCount == 1 && deleteLabel.getVisibility() == View.VISIBLE) {
            confirmDelete(entity, position);
            return;
        }

        //已置顶时显示取消置顶
        if (conversation.getPinned()) {
            top.setText("取消置顶");
        }


        // Measured unconstrained so getMeasuredHeight is valid for the lower-half placement before
        // the popup is shown.
        parent.measure(0, 0);
        int width = DensityUtils.dip2px(context, 130);
        anchor.getMeasuredHeight();
        menuPopup = new PopupWindow(parent, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setAnimationStyle(R.style.popup_message_menu);
        menuPopup.setFocusable(true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Restores the white background the highlight replaced when the popup was shown.
            @Override
            public void onDismiss() {
                if (anchor != null)
                    anchor.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });

        uninterestLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();

                    // Acts only when the conversation has a peer user id.
                    if (!TextUtils.isEmpty(conversation.getPeerUserId())) {
                        presenter.hideStrangerMessages(entity.getConversation().getConversation().getPeerUserId(), position);
                    }
                }
            }
        });

        deleteLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                    confirmDelete(entity, position);
                }
            }
        });

        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();

                    //请求置顶
                    if (conversation.getPinned()) {
                        //取消置顶
                        ShowRequests.unpinChannel2(conversation.getConversationId());
                    } else {
                        //置顶
                        ShowRequests.pinChannel2(conversation.getConversationId());
                    }
                }
            }
        });

        int[] positionTemp = new int[2];
        anchor.getLocationOnScreen(positionTemp);
        // An anchor in the upper half of the screen gets the popup below it, otherwise above it.
        // For example, with a 360px anchor width and 130dp equal to 390px, the x offset is (360 -
        // 390) / 2 = -15. With a 200px height and a 9px margin, the upper case shifts by -(191 /
        // 5) = -38. The lower case shifts by -(200 - 38 + popup height).
        if (positionTemp[1] < DensityUtils.getScreenHeight(context) / 2) {
            menuPopup.showAsDropDown(anchor, (anchor.getWidth() - width) / 2, -(anchor.getHeight() - margin) / 5);
            anchor.setBackgroundColor(Color.parseColor("#f8f8f8"));
        } else {
            int uninterestHeight = parent.getMeasuredHeight();
            menuPopup.showAsDropDown(anchor, (anchor.getWidth() - width) / 2, -(anchor.getHeight() - (anchor.getHeight() - margin) / 5 + uninterestHeight));
            anchor.setBackgroundColor(Color.parseColor("#f8f8f8"));
        }
    }

    @Override
    public String getRpageKey() {
        return "xc_center_message";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_private_message, container, false);
    }

}
