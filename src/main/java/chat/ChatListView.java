/*
 * Hosts a bottom-aligned RecyclerView of chat messages inside a given FrameLayout and decides
 * which incoming ChatChannel messages are shown. Messages from the ChatNotifier listener, and
 * history rebuilt in loadNearestHistory, go through handleMessage. It filters them with
 * shouldSkipMessage, appends each one to messages or replaces a trailing roll message, mirrors the
 * change into the adapter and caps the list at 300. When the user is near the bottom,
 * signalEmitter feeds a debounced Rx stream built by startEmitter, which scrolls to the last item
 * on the main thread; otherwise unreadCount grows and a delayed check dispatches an unread event.
 * startEmitter must be called before notifications arrive or scrolling happens, and release
 * unregisters and disposes both.
 */
package chat;

import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account2.ServiceConfig;
import adapter.ChatListAdapter;
import xj0.aux;
import app.chatbubble.WelcomeViewHolder;
import app.chat.ChatChannel;
import app.widget.DensityUtils;
import app.disposable.CompositeDisposable;
import app.disposable.Disposable;
import app.function.ThrowingConsumer;
import chat.notify.ChatNotifier;
import app.notify.NotificationCenter;
import cj0.com5;
import cj0.com6;
import cj0.com7;
import scheduler2.AndroidSchedulers;
import app.util4.AppUtils;

import com.iqiyi.ishow.beans.NearestHistory;
import com.iqiyi.ishow.beans.chat.ChatMessageAllContent;
import com.iqiyi.ishow.beans.chat.ChatMessageOrigin;
import com.iqiyi.ishow.beans.chat.ChatMessagePublic;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Chat List Container
 */
public class ChatListView {
    public FrameLayout container;
    public RecyclerView recyclerView;
    public ChatListAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Backing list that the adapter mirrors; handleMessage changes it first and then pushes the
     * same change into the adapter.
     */
    public List<ChatChannel> messages = new ArrayList<>();//当前展示的消息列表
    public ChatItemSpacingDecoration itemDecoration = new ChatItemSpacingDecoration();
    /**
     * Counts messages appended while the user was scrolled away from the bottom; reset to 0 by
     * stopAutoScroll or by an append made at the bottom.
     */
    public int unreadCount = 0;
    /**
     * Set inside the Rx subscribe callback in startEmitter; stays null until that subscription has
     * run.
     */
    public com6<Integer> emitter = null;
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Records a scroll request made before the emitter exists, so the first subscription can
     * replay it once; volatile because the subscription runs on a different scheduler thread.
     */
    public volatile boolean emitterReady = false;
    public ChatNotifier dispatcher;
    /**
     * Posted 2 seconds after an off-screen append; it fires event 1996 with true and the count
     * only if unread messages remain and the last item is still not visible.
     */
    public Runnable scrollCheckTask = new Runnable() {

        @Override
        public void run() {
            if (layoutManager != null && adapter != null && unreadCount > 0 && layoutManager.findLastVisibleItemPosition() < adapter.getItemCount() - 1) {
                NotificationCenter.getInstance().dispatch(1996, true, unreadCount);
            }
        }
    };
    /**
     * Optional source of recent history; loadNearestHistory does nothing while it is null.
     */
    public NearestHistoryProvider historyProvider;

    /**
     * The RecyclerView must exist before the adapter, because the adapter is built from the
     * RecyclerView's context and setupRecyclerView attaches both.
     */
    public ChatListView(FrameLayout container) {
        recyclerView = new RecyclerView(container.getContext());
        this.container = container;

        container.addView(recyclerView, createLayoutParams());
        dispatcher = createDispatcher();
        adapter = new ChatListAdapter(recyclerView.getContext());
        setupRecyclerView();
    }

    /**
     * Works on the list passed in, not the messages field, and touches no adapter. A trailing roll
     * message is replaced only when the list has at least two entries, because pos must be above
     * 0; a list of one always gets an append. The return value tells the caller whether a
     * replacement happened.
     */
    public boolean addMessage(List<ChatChannel> messages, ChatChannel message, boolean trim) {
        boolean rolling = false;
        if (messages != null && message != null) {
            int pos = messages.size() - 1;
            if (pos > 0 && messages.get(pos).rollChat) {
                rolling = true;
            }
            if (rolling) {
                messages.set(pos, message);
            } else {
                messages.add(message);
                // Trimming happens only on append and only when trim is true, so a list of 301
                // drops to 201.
                if (messages.size() > 300 && trim) {
                    trimMessages(messages);
                }
            }
        }
        return rolling;
    }

    /**
     * Also resets the adapter, so the view empties along with the list.
     */
    public void clearMessages() {
        messages.clear();
        adapter.refreshItems(messages, true);
    }

    /**
     * If no subscriber has attached yet, the request is kept in emitterReady rather than lost.
     */
    public void signalEmitter() {
        if (emitter != null) {
            emitter.onNext(1);
        }  else {
            emitterReady = true;
        }
    }

    /**
     * Removes the oldest entries from the front of the list: 100 normally, or all but the newest
     * one when the list holds 100 or fewer.
     */
    public void trimMessages(List<ChatChannel> messages) {
        if (messages == null) {
            return;
        }

        int trimSize = 100;
         // Example: with 40 entries trimSize becomes 39, which leaves only the newest message.
         if (trimSize >= messages.size()) {
             trimSize = messages.size() - 1;
         }
         // An empty list gives trimSize -1, so nothing is removed.
         if (trimSize < 0) {
             return;
         }
         messages.subList(0, trimSize).clear();
    }

    public FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Full width, height wrapping content and bottom gravity keep a short list pinned to the
        // bottom of the container.
        params.gravity = Gravity.BOTTOM;
        return params;
    }

    /**
     * Every notifier event goes straight into handleMessage; the returned notifier only delivers
     * once startEmitter registers it.
     */
    public ChatNotifier createDispatcher() {
        ChatNotifier notifier = new ChatNotifier();
        notifier.setListener(new ChatNotifier.Listener() {
            @Override
            public void onEvent(ChatChannel message) {
                handleMessage(message);
            }
        });
        return notifier;
    }

    public final void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setFadingEdgeLength(DensityUtils.dpToPx(recyclerView.getContext(), 10.0F));
        recyclerView.setVerticalFadingEdgeEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Removing first keeps a repeated call from stacking the decoration and doubling the
        // spacing.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        // With no item animator, replacing or inserting items redraws without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag reports an analytics event; returning to idle clears the unread count and
                // hides the unread indicator.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ServiceConfig.getInstance().getEventReporter().reportEvent("room", "xc_livemsg_slide", "xc_livemsg");
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    stopAutoScroll();
                }
            }
        });
    }

    /**
     * Always returns false in this class, so handleMessage never drops a message here.
     */
    public boolean isMessageBlocked(ChatChannel message) {
        return false;
    }

    /**
     * Returns true (skip) for a null message, a payload that is not an IQXChatMessage, JSON that
     * fails to parse, or an opInfo that has neither chatMessageContent nor rollChatMsg. It can
     * also mark the message as a roll message as a side effect.
     */
    public final boolean shouldSkipMessage(ChatChannel message) {
        boolean skip = true;
        if (message != null && message.payload instanceof IQXChatMessage) {
            // These three type codes are shown without parsing or filtering, but only after the
            // payload passed the IQXChatMessage check, so the cast in handleMessage still holds.
            if (message.type == 1000010004 || 1000010001 == message.type || 1000010003 == message.type) {
                return false;
            }
            ChatMessageOrigin origin = null;
            String messageJson = "";
            try {
                IQXChatMessage plainMessage = (IQXChatMessage) message.payload;
                messageJson = plainMessage.messagePlainString;
                origin = AppUtils.gson.fromJson(StringUtils.nullToEmpty(messageJson), ChatMessageOrigin.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (origin != null && origin.opInfo != null
                    && (origin.opInfo.chatMessageContent != null || origin.opInfo.rollChatMsg != null)) {
                // 没有消息体(区分滚动消息)
                if (origin.opInfo.chatMessageContent == null) {
                    // A message that carries only rollChatMsg is flagged rollChat here, and
                    // handleMessage later uses that flag to overwrite the last row.
                    message.rollChat = true;
                }
                // 判断是否需要显示该条消息
                // 已是 Roll消息，且需要过滤
                if (message.rollChat && isFilteredRoll(origin, messageJson)) {
                    // The roll message's own showType is tested against the configured mask.
                    return true;
                }

                // 不是 Roll消息，且需要过滤
                if (!message.rollChat && isFilteredChat(origin, messageJson)) {
                    return true;
                }

                // 不需要过滤：显示
                skip = false;
            }
        }
        return skip;
    }

    /**
     * Hides a message when its showType is positive and shares no bit with the mask from
     * getRetryLimit. For example, with mask 2, showType 3 gives 3&2=2 and is shown, showType 4
     * gives 0 and is filtered, and showType 0 is always shown. Missing content counts as filtered.
     */
    public boolean isFilteredChat(ChatMessageOrigin message,String messageJson) {
        ChatMessageAllContent content = message.opInfo.chatMessageContent;
        if (content == null) {
            return true;
        }
        int filterState = content.showType;
        int filterType = ServiceConfig.getInstance().getRetryLimit();

        return filterState <= 0 || (filterState & filterType) > 0 ? false : true;
    }

    /**
     * Same rule as isFilteredChat, applied to rollChatMsg instead of chatMessageContent.
     */
    public boolean isFilteredRoll(ChatMessageOrigin message,String messageJson) {
        ChatMessageAllContent content = message.opInfo.rollChatMsg;
        if (content == null) {
            return true;
        }
        int filterState = content.showType;
        int filterType = ServiceConfig.getInstance().getRetryLimit();

        return filterState <= 0 || (filterState & filterType) > 0 ? false : true;
    }

    /**
     * Runs only when the first adapter row is laid out as a WelcomeViewHolder; if position 0 is
     * not bound, findViewHolderForAdapterPosition gives null and the method returns without
     * loading anything.
     */
    public void loadNearestHistory() {
        if (adapter.getItemCount() > 0 && historyProvider != null) {
            // 第一条消息须为欢迎消息
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
            if (!(viewHolder instanceof WelcomeViewHolder)) {
                return;
            }
            List<NearestHistory> histories = historyProvider.getHistory();
            if (histories != null && !histories.isEmpty()) {
                for (NearestHistory history : histories) {
                    try {
                        ChatMessagePublic.OpInfo opInfo = new ChatMessagePublic.OpInfo();
                        opInfo.chatMessageContent = history.public_chat_msg;
                        ChatMessagePublic.OpUserInfo opUserInfo = new ChatMessagePublic.OpUserInfo();
                        opUserInfo = history.opUserInfo;
                        ChatChannel message = new ChatChannel();
                        // Each history entry is rebuilt as a public chat message of type 300001,
                        // so it takes the same path as live messages.
                        message.type = 300001;
                        ChatMessagePublic s = new ChatMessagePublic();
                        s.opInfo = opInfo;
                        s.opUserInfo = opUserInfo;
                        message.payload = s;
                        // The object serialises itself into messagePlainString because
                        // shouldSkipMessage and handleMessage read that JSON back rather than the
                        // fields.
                        s.messagePlainString = AppUtils.gson.toJson(s);
                        // A failure on one history entry is printed and the loop continues with
                        // the next.
                        handleMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Scrolls to the newest row once, after all history is added, rather than once per
                // entry.
                refreshAndStop();
            }
        }
    }

    /**
     * Stops new events first, then empties the list and adapter, then disposes the scroll
     * subscription.
     */
    public void release() {
        dispatcher.unregisterNotifications();
        clearMessages();
        disposables.clear();
    }

    /**
     * Returns false only when the message is skipped; a blocked, replaced or appended message
     * returns true.
     */
    public boolean handleMessage(ChatChannel message) {
        if (shouldSkipMessage(message)) {
            return false;
        }
        String name = ServiceConfig.getInstance().getUserSource().getNickName();
        String messageJson = StringUtils.nullToEmpty(((IQXChatMessage)message.payload).messagePlainString);
        // 检查是否@我
        if(ServiceConfig.getInstance().getUserSource().isAtEnabled() && messageJson.contains(String.format("@%s", name))){
            // The mention notice reads user_id and nick_name from the op_userInfo object of the
            // raw JSON; any parse error is printed and the message is still shown.
            try{
                JSONObject object = new JSONObject(messageJson);
                object = object.getJSONObject("op_userInfo");
                String userId = object.optString("user_id");
                String userName = object.optString("nick_name");
                ChatMessageOrigin origin = AppUtils.gson.fromJson(messageJson, ChatMessageOrigin.class);
                NotificationCenter.getInstance().dispatch(1921,origin.opInfo.chatMessageContent,userName,userId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The mention check runs before this, so a blocked message can still raise a mention
        // event.
        if (isMessageBlocked(message)) {// 被屏蔽的消息直接丢弃
            return true;
        }

        int atBottomState = 0;
        // This counts as at the bottom when the list is empty or the last or second-to-last row is
        // visible; with 50 rows, a last visible position of 48 qualifies but 47 does not.
        if (adapter.getItemCount() == 0 || layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
            atBottomState = 1;
        }


        // Replacing a trailing roll message leaves unreadCount unchanged even when the user is
        // scrolled away.
        boolean rollMessageReplacing = messages.size() > 0 &&  messages.get(messages.size() - 1).rollChat;
        if (rollMessageReplacing) {
            messages.set(messages.size() - 1, message);
            adapter.updateItem(message, messages.size() - 1, true);
            if (atBottomState == 1) {
                signalEmitter();
            }
        } else {
            messages.add(message);
            adapter.addItem(message, true);
            // After trimming, the adapter is rebuilt from the list, and the view is treated as at
            // the bottom so it scrolls to the newest row.
            if (messages.size() > 300) {// 最多保留300条，超出则裁剪
                trimMessages(messages);
                adapter.refreshItems(messages, true);
                atBottomState = 1;
            }

            if (atBottomState == 1) {
                signalEmitter();
                unreadCount = 0;
            } else {
                unreadCount += 1;
                // Removing before posting keeps a single pending check, so a burst of messages
                // fires one check 2 seconds after the last one.
                recyclerView.removeCallbacks(scrollCheckTask);
                recyclerView.postDelayed(scrollCheckTask, 2000L);
            }
        }
        return true;
    }

    /**
     * Safe to call again for the Rx part: the stream is built only while emitter is null, though
     * registerNotifications runs every time.
     */
    public void startEmitter() {
        dispatcher.registerNotifications();

        if (emitter == null) {
            Disposable disposable = com5.create(new com7<Integer>() {
                @Override
                public void subscribe(com6<Integer> emitter) throws Exception {
                    ChatListView.this.emitter = emitter;
                    // Replays one scroll request that signalEmitter stored before the subscription
                    // existed.
                    if (emitterReady) {
                        ChatListView.this.emitter.onNext(1);
                        emitterReady = false;
                    }
                }
            }).debounce(100L, TimeUnit.MILLISECONDS)
            .subscribeOn(aux.getSecondary())
            .observeOn(AndroidSchedulers.getMainScheduler())
            .subscribe(new ThrowingConsumer<Integer>() {
                @Override
                public void accept(Integer x) throws Exception {
                    // The 100ms debounce collapses a burst of signals into one scroll to the last
                    // item, done on the main scheduler because it touches views.
                    layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                    stopAutoScroll();
                }
            });
            disposables.add(disposable);
        }
    }

    /**
     * Clears the unread state, cancels any pending check and dispatches event 1996 with false.
     */
    public void stopAutoScroll() {
        unreadCount = 0;
        recyclerView.removeCallbacks(scrollCheckTask);
        NotificationCenter.getInstance().dispatch(1996, false);
    }

    public void refreshAndStop() {
        signalEmitter();
        stopAutoScroll();
    }

    public void setHistoryProvider(NearestHistoryProvider provider) {
        this.historyProvider = provider;
    }

    /**
     * Supplies the entries that loadNearestHistory turns into chat messages; a null or empty list
     * adds nothing.
     */
    public interface NearestHistoryProvider{
        List<NearestHistory> getHistory();
    }

}
