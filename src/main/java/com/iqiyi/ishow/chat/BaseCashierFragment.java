/*
 * Drives a one-to-one chat screen: it loads a conversation through ChatPresenter, shows its
 * messages in a ChatMessageAdapter inside a pull-to-refresh list, and adds a ChatInputFragment for
 * sending unless isSelfChat is set. Data arrives through the presenter callbacks
 * (onConversationInitialized, onMessagesLoaded, onBlackStatusChanged, onConsumeInfoLoaded) and
 * through the NotificationCenter ids listed in registerNotifications. Both paths write shared
 * fields such as conversationId, lastSeqId, isFollowed, isBlacklisted, isPinned and isStranger,
 * which the header, the more-menu and the input then read. A caller builds the fragment with
 * newInstance or newInstanceWithIds and may attach a PrivateChatView and a CloseListener;
 * findViews then wires the views, starts the effect manager and calls loadMessages. Lifecycle
 * methods mark the conversation read on pause and hold back peer-message notifications until the
 * fragment is resumed.
 */
package com.iqiyi.ishow.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.iqiyi.ishow.beans.BelriTiaEntity;
import com.iqiyi.ishow.beans.chathost.ChatAnchorInfo;
import com.iqiyi.ishow.beans.chathost.ChatHost;
import com.iqiyi.ishow.beans.message.ConsumeInfoEntity;
import com.iqiyi.ishow.beans.message.ConversationInfoEntity;
import com.iqiyi.ishow.chat.entity.SendResultEntity;
import com.iqiyi.ishow.chat.view.ChatUserProfileView;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.bean.BaseJump;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshLinearView;
import com.iqiyi.ishow.view.LoadingView;
import com.melmetor.imcenter.event.ChangedInfo;
import com.melmetor.imcenter.event.ChannelUserChangedEvent;
import com.melmetor.imcenter.model.ConversationBody;
import com.melmetor.imcenter.model.MessageEntity;
import com.melmetor.imcenter.signal.MessageDeletedEvent;
import com.melmetor.imcenter.signal.PeerViewCntSeqIdChanged;
import com.melmetor.imcenter.signal.UserPinnedChannel;
import com.melmetor.imcenter.signal.UserSignalEntity;
import com.melmetor.imcenter.signal.UserUnpinnedChannel;
import com.melmetor.imcenter.utils.RawEntityToPersistentModelUtils;

import app.adapter2.ItemViewHolder;
import app.adapter2.OnItemClickListener;
import app.adapter2.OnItemLongClickListener;
import app.base2.BaseFragment;
import app.belritia.ui.BelriTiaBenefitsDialog;
import app.belritia.ui.BelriTiaBubble;
import app.chat.conversation.ChatMessageAdapter;
import app.chat.dialog.ConsumeCardDialog;
import app.chat.dialog.HideKeyboardTouchListener;
import app.chat.dialog.OnMessageActionListener;
import app.chat.dialog.OnMessageViewListener;
import app.chat.holder.BaseMessageHolder;
import app.chat.holder.CallRecordHolder;
import app.chat.holder.ImageMessageHolder;
import app.chat.holder.MessageViewHolder;
import app.chat.holder.NotificationViewHolder;
import app.chat.holder.OtherMessageHolder;
import app.chat.holder.PrivateGiftHolder;
import app.chat.price.PriceTipDialog;
import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.lanvino.LanviNoManager;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import effect.EffectInfo;
import effect.EffectShowManager;
import app.follow2.FollowRequests;
import app.media.util.GsonHolder;
import imageloader.ImageLoader2;
import imageloader.ImageTarget;
import app.log10.TextFormat;
import app.net2.ApiHolder;
import app.net2.AppConfig;
import app.net2.ResultMapper;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.platform2.PlatformInfo;
import app.restrictions.PermissionChecker;
import app.util4.AppUtils;
import app.util4.KeyboardWatcher;
import app.util4.MessageUtils;
import app.util4.ToastHelper;
import outcome.ApiResponse;
import analytics.PingbackReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements several callback roles at once: ChatView receives presenter results,
 * ChatInputListener receives events from the input fragment, Observer receives NotificationCenter
 * ids, com5 supplies the pull-to-refresh hooks d2 and l4, and the item listeners handle taps and
 * long presses on adapter rows.
 */
public class BaseCashierFragment extends BaseFragment implements View.OnClickListener, ChatPresenter.ChatView, ChatInputFragment.ChatInputListener, NotificationCenter.Observer, PullToRefreshBase.com5<RecyclerView>, OnMessageViewListener, OnItemClickListener, OnItemLongClickListener {

    public ImageView backView;

    public View moreButton;

    public FrameLayout toolbarLayout;

    public RelativeLayout nameLayout;

    /**
     * Wraps the RecyclerView that holds the adapter. Pull-up loading is switched off in findViews.
     * Pull-down refresh is enabled only while the last load returned messages, and it triggers d2.
     */
    public PullToRefreshLinearView chatListView;

    public ChatMessageAdapter adapter;

    public LinearLayout reloadLayout;

    public TextView nameText;

    public ImageView anchorTagView;

    public ViewGroup nameContainer;

    public LinearLayout inputContainer;

    /**
     * Created at the start of findViews with this fragment as its view. It is null before then, so
     * loadMessages, d2 and the menu actions all depend on findViews having run first.
     */
    public ChatPresenter presenter;

    public LoadingView loadingView;

    /**
     * Stays null when isSelfChat is true, because findViews only creates it for other users. That
     * is why most uses are null-checked.
     */
    public ChatInputFragment inputFragment;

    public SimpleDraweeView statusIcon ;

    public TextView statusText;

    public View onlineLayout;

    public TextView followButton;

    /**
     * When greater than zero, findViews uses it as the toolbar height, and the gift-effect
     * notification branch (2156) returns without playing anything.
     */
    public int toolbarHeight;

    public CloseListener listener;

    /**
     * A non-null value means the fragment is hosted by a PrivateChatView. That suppresses the
     * guide and the friend card, shifts the chat layout up by the keyboard height, and makes the
     * view the more-menu's dismiss listener.
     */
    public PrivateChatView dialog;

    /**
     * May be empty at creation. onConversationInitialized then copies entity.channel_id into it.
     * Incoming messages and signals are only applied when their channel id equals this value.
     */
    public String conversationId;

    public String userId;

    public String userName = "";

    public String userIcon;

    /**
     * Paging cursor. It is reset to "" and then taken from the first message after each list is
     * reversed. d2 passes it to presenter.loadMessageList, and notification 2294 passes it to
     * loadMessagesFromNetwork.
     */
    public String lastSeqId = "";

    public boolean isSelfChat;

    /**
     * Starts from the factory argument. It is set true by a "stranger" group during init or by
     * notification 2290, and set false by a follow success (2162) or a non-stranger 2290 event.
     * While true, the pin entry is left out of the more-menu.
     */
    public boolean isStranger;

    public long lastUpdateTime = 0L;

    public ConversationInfoEntity conversationInfo;

    /**
     * Local copy of the follow state: taken from entity.is_followed and flipped by notifications
     * 2162 and 2167. It also enables or disables the input fragment and decides whether the follow
     * button is visible.
     */
    public boolean isFollowed = false;

    /**
     * Read from conversation.getInBlacklist() during init and flipped in onBlackStatusChanged on
     * success. It picks the label of the blacklist menu entry and the value sent to
     * updateBlackStatus2.
     */
    public boolean isBlacklisted = false;

    /**
     * Seeded from the persistent conversation in newInstance. The menu only sends pin or unpin
     * requests; this flag changes when a UserPinnedChannel or UserUnpinnedChannel signal for this
     * channel arrives.
     */
    public boolean isPinned = false;

    /**
     * Set true in onPrepareShow and false in onEndShow of the EffectShowCallback given in
     * findViews. While true, gift notifications (2156) are ignored, so effects do not overlap.
     */
    public boolean isLiveEffectPlaying = false;

    public int pageIndex = -1;

    /**
     * Menu item ids matched in showMoreMenu's switch. The consume entry uses ITEM_ANCHOR+1, which
     * is 1 and therefore dispatches as ITEM_BLOCK. The ITEM_ANCHOR entry toggles the follow state,
     * and the ITEM_FOLLOW entry toggles the blacklist state.
     */
    public final int ITEM_ANCHOR = 0;

    public final int ITEM_BLOCK = 1;

    public final int ITEM_REPORT = 4;

    public final int ITEM_PIN = 3;

    public final int ITEM_FOLLOW = 2;

    /**
     * Paired with hasPendingNotify: onNewMessage posts notification 2155 right away only while
     * this is true, and otherwise sets hasPendingNotify so that onResume posts it once.
     */
    public boolean isResumed = false;

    public boolean hasPendingNotify = false;

    /**
     * Decides what the back button does. When true, back closes the chat. When false, back only
     * hides the emotion panel and sets the flag, so the next press closes. onResume and
     * hideKeyboardIfOutside set it, and onEmotionHidden clears it.
     */
    public boolean isPanelShown = false;

    public PopupWindow popupWindow = null;

    /**
     * Defaults to true. onConversationInitialized sets it false when a dialog is attached, for
     * self chats, or when there are no guide phrases. Its inverse is passed to
     * inputFragment.setConversationInfo.
     */
    public boolean shouldShowGuid = true;

    /**
     * Persistent models handed in by newInstance. onConversationInitialized replaces both when the
     * server returns user_channel, and the adapter gets the new conversation.
     */
    public IMConverstionEntity conversation;

    public IMUserInfoEntity userInfo;

    /**
     * These four effect containers are handed to EffectShowManager.start in findViews. Gift
     * effects triggered by notification 2156 render into them.
     */
    public FrameLayout roomEffectView;
    public FrameLayout roomExtraEffectView;
    public SimpleDraweeView roomWebpEffect;
    public SimpleDraweeView roomExtraWebpEffect;
    /**
     * Holds the quick-reply chips built by showGuidMessages. It is hidden when a chip is tapped,
     * when the emotion panel opens, or nine seconds after it appears.
     */
    public ViewGroup guidLayout;
    public TextView guidTitle;
    public View chatLayout;
    public ChatUserProfileView userProfileView;


    /**
     * Copies the ids, name, icon and pin flag out of the persistent models. A null userInfo leaves
     * userName as "" and userId null. A null conversation leaves conversationId null and isPinned
     * false, so both are only known after onConversationInitialized.
     */
    public static BaseCashierFragment newInstance(IMConverstionEntity conversion,
                                                  IMUserInfoEntity userInfo,
                                                  boolean isSelf,
                                                  int toolbarHeight, boolean isStranger) {
        BaseCashierFragment fragment = new BaseCashierFragment();

        fragment.conversation = conversion;
        fragment.userInfo = userInfo;
        fragment.isSelfChat = isSelf;
        fragment.isStranger = isStranger;
        fragment.toolbarHeight = toolbarHeight;
        if(userInfo  != null){
            fragment.userId = userInfo.getUserId();
            fragment.userName = userInfo.getUserName();
            fragment.userIcon = userInfo.getUserIcon();
        }
        if(conversion != null){
            fragment.conversationId = conversion.getConversationId();
            fragment.isPinned= conversion.getPinned();
        }

        return fragment;
    }

    /**
     * Builds the fragment from plain ids without persistent models. conversation and userInfo stay
     * null until onConversationInitialized fills them, so updateOnlineStatus returns early on its
     * first call from findViews.
     */
    public static BaseCashierFragment newInstanceWithIds(String conversationId,
                                                         String userId,
                                                         String userName,
                                                         String userIcon,
                                                         boolean isSelf,
                                                         int toolbarHeight,  boolean isStranger) {
        BaseCashierFragment fragment = new BaseCashierFragment();
        fragment.conversationId = conversationId;
        fragment.userId  = userId;
        fragment.userName = userName;
        fragment.userIcon = userIcon;
        fragment.isSelfChat = isSelf;
        fragment.isStranger = isStranger;
        fragment.toolbarHeight = toolbarHeight;


        return fragment;
    }

    /**
     * Chooses one of three header layouts. For a self chat, or a peer with no live, online or
     * last-active data, the name is centred and the status row stays hidden. Otherwise the name is
     * centred horizontally only, and the status row below it shows live, online, or time since
     * last active.
     */
    public final void updateOnlineStatus() {//更新用户在线状态
        if (isSelfChat) {
            ViewGroup.LayoutParams layoutParams = nameContainer.getLayoutParams();
            if(layoutParams instanceof  RelativeLayout.LayoutParams){
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            nameContainer.setLayoutParams(layoutParams);
            return;
        }
        if (userInfo == null) {
            return;
        }
        // 是否在直播中
        final boolean onLive = userInfo.getOnLive();
        final boolean onLine = userInfo.getOnline();
        final boolean isOnMic =userInfo.getOnMic();
        Long now = System.currentTimeMillis();
        Long lastActive = userInfo.getLastActiveAt();
        // The offline text further down needs lastActive. This guard returns early exactly when
        // that value is missing and nothing else can be shown, so the later subtraction never sees
        // a null lastActive.
        if(!onLive && !onLine && lastActive == null){
            ViewGroup.LayoutParams layoutParams = nameContainer.getLayoutParams();
            if(layoutParams instanceof  RelativeLayout.LayoutParams){
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            nameContainer.setLayoutParams(layoutParams);
            return;
        }
        // CENTER_HORIZONTAL keeps the name centred left to right without vertically centring it,
        // which leaves room for the online row that is made visible next.
        ViewGroup.LayoutParams layoutParams = nameContainer.getLayoutParams();
        if(layoutParams instanceof  RelativeLayout.LayoutParams){
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        nameContainer.setLayoutParams(layoutParams);

        onlineLayout.setVisibility(View.VISIBLE);
        // A live or on-mic peer with a room id makes the name row a link into that room. The click
        // listener reads the current room at tap time, not at setup time.
        if (isOnMic || onLive) {

            final String roomId = userInfo.getRoomId();
            final String anchorUserId = userInfo.getUserId();
            if(!TextUtils.isEmpty(roomId) && nameLayout != null){

                nameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String currentRoomId = LiveRoomState.getInstance().getRoomId4();
                        // If this chat sits in a dialog that is already showing the same room, no
                        // new room is opened. In every case the dialog is dismissed afterwards.
                        if(dialog != null && !TextUtils.isEmpty(currentRoomId) && currentRoomId.equals(roomId)){
                        }else{
                            LiveRoomIntent intent = new LiveRoomIntent(roomId, true, "xcmessage_sx");
                            intent.setE(AppUtils.buildJumpJson("private_chat_list", anchorUserId));
                            QXRoute.toLiveRoomActivity(context, intent);
                            PingbackReporter.sendClickWithAnchor(
                                    "message_detail", "live", "clk",
                                    ApiHolder.getInstance().getAuthParam().getUserId()
                            );
                        }
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                });
            }
        }

        // The live state uses an animated webp loaded through Fresco. Passing the old controller
        // lets Fresco reuse it when this runs again after each conversation load.
        if (onLive || isOnMic) {//直播中的状态动图
            statusIcon.setVisibility(View.VISIBLE);

            Uri uri = Uri.parse("https://img.example/fix/sc/wp_lw_ic_liaotian_zhibo.webp");
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .setOldController(statusIcon.getController())
                    .build();

            statusIcon.setController(controller);
            statusText.setText("直播中");
            statusText.setTextColor(PermissionChecker.getColor(getContext(), R.color.app_text_secondary_color));

        } else {
            if (onLine) {
                statusIcon.setVisibility(View.VISIBLE);

                // In the online state the status icon becomes a 6dp oval dot with a 4dp end
                // margin. The live branch does not reset this size.
                ViewGroup.LayoutParams lp = statusIcon.getLayoutParams();
                lp.width = DensityUtils.dp2px(getContext(), 6);
                lp.height = DensityUtils.dp2px(getContext(), 6);
                if(lp instanceof  ViewGroup.MarginLayoutParams){
                    ((ViewGroup.MarginLayoutParams) lp).setMarginEnd(DensityUtils.dp2px(getContext(), 4));
                }
                statusIcon.setLayoutParams(lp);

                statusIcon.setBackgroundResource(R.drawable.bg_21d420_oval);
                statusText.setText("在线");
                statusText.setTextColor(Color.parseColor("#999999"));
            } else {
                String result;
                // Formats time since last active using the coarsest unit above zero, capped at 30
                // days. For example, a dif of 2 days 5 hours gives toDays=2 and the days text; 90
                // minutes gives 0 days and toHours=1, so the hour text; 45 seconds falls through
                // to seconds; 40 days gives the fixed 30-day text.
                long dif = now - lastActive;
                long day = TimeUnit.MILLISECONDS.toDays(dif);
                if (day >= 30) {
                    result = "30天前在线";
                } else if (day > 0) {
                    result = day + "天前在线";
                } else {
                    long hour = TimeUnit.MILLISECONDS.toHours(dif);
                    if (hour > 0) {
                        result = hour + "小时前在线";
                    } else {
                        long minute = TimeUnit.MILLISECONDS.toMinutes(dif);
                        if (minute > 0) {
                            result = minute + "分钟前在线";
                        } else {
                            long second = TimeUnit.MILLISECONDS.toSeconds(dif);
                            result = second + "秒前在线";
                        }
                    }
                }

                statusIcon.setVisibility(View.GONE);
                statusText.setText(result);
                statusText.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    /**
     * Shows the benefit bubble anchored to the voice-call button, or to the video-call button when
     * there is no voice button. It does nothing when the input fragment or both buttons are
     * missing, which is the case in self chats.
     */
    public final void showBelriTia(BelriTiaEntity belriTiaEntity) {
        if (inputFragment == null) {
            return;
        }
        if (inputFragment.getVoiceCallView() == null && inputFragment.getVideoCallView() == null) {
            return;
        }
        View targetView = inputFragment.getVoiceCallView() != null ? inputFragment.getVoiceCallView() : inputFragment.getVideoCallView();
        BelriTiaBubble.show(context, targetView, belriTiaEntity);
    }


    /**
     * Builds one rounded, tappable chip per guide phrase inside guidLayout, sets the optional
     * title, and starts a nine-second timer that hides the guide. An empty phrase list returns
     * before the layout is made visible.
     */
    public final void showGuidMessages(ConversationInfoEntity.GuidSayInfo info) {
        if (getContext() == null) {
            return;
        }
        List<ConversationInfoEntity.SayItem> sayList = info.listSays;
        final int size = sayList.size();
        if (size == 0) {
            return;
        }

        guidLayout.setVisibility(View.VISIBLE);


        // One listener serves every chip: it reads the tapped chip's own text, hides the whole
        // guide, and sends that text as a chat message.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView sayText = (TextView) v;
                String words = sayText.getText().toString();
                guidLayout.setVisibility(View.GONE);
                if (inputFragment != null) {
                    inputFragment.sendText(words);
                }
                inputFragment.setShortcutVisible(true);
            }
        };

        if(!TextUtils.isEmpty(info.title)){
            guidTitle.setText(info.title);
        }
        // Each chip is built inside its own try, so an item whose background_color
        // Color.parseColor rejects is skipped while the rest are still added.
        for (int i = 0; i < size; i++) {
            try {
                ConversationInfoEntity.SayItem item = sayList.get(i);
                String words = item.words;
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.parseColor(item.background_color));
                drawable.setCornerRadius(DensityUtils.dp2px(getContext(), 30));

                TextView wordView = new TextView(getContext());
                wordView.setTextColor(Color.parseColor("#000000"));
                wordView.setText(words);
                wordView.setBackgroundDrawable(drawable);
                wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                wordView.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                wordView.setPadding(DensityUtils.dp2px(getContext(), 15), DensityUtils.dp2px(getContext(), 10),
                        DensityUtils.dp2px(getContext(), 15), DensityUtils.dp2px(getContext(), 10));
                // Chips are spaced 10dp apart and the last one gets 20dp below it. With three
                // items, indexes 0 and 1 get 10dp and index 2 gets 20dp. The test uses the index,
                // so a skipped last item leaves the previous chip at 10dp.
                if (i < size - 1) {
                    lp.bottomMargin = DensityUtils.dp2px(getContext(), 10);
                } else {
                    lp.bottomMargin = DensityUtils.dp2px(getContext(), 20);
                }
                wordView.setOnClickListener(clickListener);
                guidLayout.addView(wordView, lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The timer reaches the layout through a weak reference. If the view has been collected
        // before the timer ends, hiding is skipped.
        WeakReference<ViewGroup> wr = new WeakReference<ViewGroup>(guidLayout);

        // Counts down 9000 ms in 1000 ms ticks. onTick does nothing, so only onFinish matters: it
        // hides the guide and turns the input shortcuts back on.
        new CountDownTimer(9000, 1000) {//每1s刷新一次
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                ViewGroup layout = wr.get();
                if (layout != null) {
                    layout.setVisibility(View.GONE);//隐藏
                    inputFragment.setShortcutVisible(true);
                }

                cancel();
            }
        }.start();
    }

    /**
     * Assembles the more-menu from current state. The follow entry is always present; the pin
     * entry appears only for a known, non-stranger conversation; the blacklist entry is always
     * present; report appears only for other users; the consume entry depends on a remote switch.
     * The popup drops down from moreButton.
     */
    public void showMoreMenu() {
        List<MoreMenuPopup.MenuItem2> itemData = new ArrayList<>();
        MoreMenuPopup.MenuItem2 blockData = new MoreMenuPopup.MenuItem2();
        blockData.title = isFollowed ? getString(R.string.msg_more_item_d) : getString(R.string.msg_more_item_c);
        blockData.itemId = ITEM_ANCHOR;

        itemData.add(blockData);
        // Pinning needs a channel id, which may only arrive in onConversationInitialized, and it
        // is not offered while the peer is treated as a stranger.
        if(conversationId != null && !isStranger) {
            MoreMenuPopup.MenuItem2 pinData = new MoreMenuPopup.MenuItem2();
            pinData.title = isPinned ? getString(R.string.msg_more_item_i) : getString(R.string.msg_more_item_h);
            pinData.itemId = ITEM_PIN;
            itemData.add(pinData);
        }


        MoreMenuPopup.MenuItem2 followData = new MoreMenuPopup.MenuItem2();
        followData.title = isBlacklisted ? getString(R.string.msg_more_item_f) : getString(R.string.msg_more_item_e);
        followData.itemId = ITEM_FOLLOW;

        itemData.add(followData);

        if(!isSelfChat) {
            MoreMenuPopup.MenuItem2 report = new MoreMenuPopup.MenuItem2();
            report.title = getString(R.string.msg_more_item_j);
            report.itemId = ITEM_REPORT;
            itemData.add(report);
        }



        // Shown only when the config switch equals "1". Its id ITEM_ANCHOR+1 is 1, the same as
        // ITEM_BLOCK, so tapping it runs presenter.loadConsumeInfo and the result is shown in
        // onConsumeInfoLoaded.
        if (TextUtils.equals(ServiceConfig.getInstance().getConfigSource().getConsumeEntrySwitch(), "1")) {
            MoreMenuPopup.MenuItem2 consumeData = new MoreMenuPopup.MenuItem2();
            consumeData.title = getString(R.string.msg_more_item_g);
            consumeData.itemId = ITEM_ANCHOR+1;
            itemData.add(consumeData);
        }
        MoreMenuPopup moreMenuPopup = new MoreMenuPopup(getContext(), itemData);
        moreMenuPopup.setMenuItemClickListener(new MoreMenuPopup.MenuItemClickListener() {
            @Override
            public void onItemClick(MoreMenuPopup.MenuItem2 item) {

                // Each case only sends a request. Local flags change later: follow state through
                // notifications 2162 and 2167, blacklist state in onBlackStatusChanged, and pin
                // state through the pin and unpin signals.
                switch (item.itemId){
                    case ITEM_ANCHOR:
                        if (isFollowed){
                            ShowRequests.destroyFriendship(userId, "torvotix");
                        }else {

                            FollowRequests.followUserWithSource(userId, 5, "torvotix", null, null);
                        }
                        break;

                    case ITEM_BLOCK:
                        presenter.loadConsumeInfo(userId);
                        break;

                    case ITEM_FOLLOW:
                        // Sends 1 to blacklist when not yet blacklisted and 0 to undo, based on
                        // the flag at tap time.
                        presenter.updateBlackStatus2(userId, !isBlacklisted ? 1 : 0);
                        break;
                    case ITEM_PIN:
                        if(isPinned){
                            ShowRequests.unpinChannel2(conversationId);
                        }else{
                            ShowRequests.pinChannel2(conversationId);
                        }
                        break;
                    case ITEM_REPORT:

                        BaseJump baseJump = new BaseJump();
                        // Test builds route to a page under the configured base URL with one
                        // action type. Other builds use a fixed support page with a different
                        // action type. Both are serialised as a BaseJump and passed to
                        // ActionRouter.
                        if(RuntimeUtils.getTestBuild()){
                            baseJump.setActionType("60020");
                            baseJump.setUrl(AppConfig.getInstance().getBaseUrl() + "/html/zt/concat_customer_dialog.html");
                        }else{
                            baseJump.setActionType("60000");
                            baseJump.setUrl("https://support.example/mobile/app.html?entry=show-app&cs_pb_s2=undefined&cs_pb_s3=feed-tool&helpcenter_entry=show-app#/?isNeedGoBackToast=true");
                        }

                        String jumpStr = AppUtils.gson.toJson(baseJump);//把对象转换成Json
                        ActionRouter.getInstance().handleAction(getActivity(), AppUtils.gson.toJson(baseJump), null);
                        break;
                    default:
                }
            }
        });
        // A focusable popup with a non-null transparent background can take focus and be dismissed
        // by touches outside it.
        moreMenuPopup.setFocusable(true);
        moreMenuPopup.setBackgroundDrawable(new ColorDrawable(0));
        moreMenuPopup.setDismissListener(dialog);
        moreMenuPopup.showAsDropDown(moreButton);
        moreMenuPopup.update();
    }


    /**
     * Opens the benefits dialog from a URL at most once, as tracked by the companion's isTipShown.
     * It is skipped for an empty URL and in debug builds.
     */
    public final void showDialogFromUrl(String url) {
        if (TextUtils.isEmpty(url) || RuntimeUtils.getDebugBuild()) {
            return;
        }
        BelriTiaBenefitsDialog.Companion companion = BelriTiaBenefitsDialog.Companion;
        if (companion.isTipShown()) {
            return;
        }
        companion.newInstance(url).showDialog(getChildFragmentManager());
    }

    /**
     * The profile card is only shown inline when the chat is not inside a PrivateChatView and not
     * a self chat.
     */
    public final void showFriendCard(ConversationInfoEntity.FriendCardInfo friend_card) {
        if (dialog == null && !isSelfChat) {
            userProfileView.setVisibility(View.VISIBLE);
            userProfileView.bind(userId, friend_card);
        }
    }

    /**
     * Applies the first load of a conversation. It hides the loader, handles total failure,
     * rebuilds the persistent models from the server channel, refreshes the header, guide, follow
     * and blacklist state, appends server-supplied toast, call and tag messages, and finally
     * installs the history and sets the paging cursor.
     */
    @Override
    public void onConversationInitialized(boolean success, ConversationInfoEntity entity, List<MessageEntity> messages, String error) {
        loadingView.setVisibility(View.GONE);
        // A failed load that still returned messages is not treated as a failure and goes on to
        // render them. With nothing to show, the reload button appears, unless conversationInfo is
        // set, in which case only a toast is shown.
        if (!success) {
            if (messages == null || messages.size() == 0) {
                if (conversationInfo != null ) {
                    ToastHelper.showText(error);
                } else {
                    reloadLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
        if (entity != null) {
            // user_channel is turned into a ConversationBody by serialising it to JSON and parsing
            // it back with Gson. A parse error is swallowed and conversationBody stays null.
            ConversationBody conversationBody = null;
            if (entity.user_channel != null) {
                try{
                    String str = GsonHolder.toJson(entity.user_channel);
                    conversationBody = GsonHolder.gson.fromJson(str,ConversationBody.class);
                }catch (Exception e){}

                conversation = RawEntityToPersistentModelUtils.Companion.rawConversationToPersistentConversationModel(conversationBody);
                userInfo = RawEntityToPersistentModelUtils.Companion.rawConversationToPersistentUserInfoModel(conversationBody);
                adapter.setConversation(conversation);
            }

            // A fragment opened by user id only learns its channel id here. The input fragment
            // gets it too, so later sends target the right conversation.
            if(TextUtils.isEmpty(conversationId)) {
                conversationId = entity.channel_id;
                inputFragment.setConversationIds(conversationId, userId);
            }
            // Both calls need the models rebuilt above: updateOnlineStatus reads userInfo, and
            // loadTagBackground reads the peer metadata inside conversationBody.
            updateOnlineStatus();
            loadTagBackground(conversationBody);

            if (entity.friend_card != null) {
                showFriendCard(entity.friend_card);
            }


            // The guide is shown only on a full-screen chat with another user that has guide
            // phrases. Otherwise shouldShowGuid is cleared, and setConversationInfo below receives
            // true.
            if (dialog != null || isSelfChat) {
                shouldShowGuid = false;
            } else {
                if (entity.guid_say == null || entity.guid_say.listSays == null) {
                    shouldShowGuid = false;
                }
            }

            if (shouldShowGuid) {
                showGuidMessages(entity.guid_say);
            }
            // Fills the name and icon only when the caller gave no name, so a name passed to the
            // factory wins over the server's.
            if (userInfo != null && TextUtils.isEmpty(userName)) {
                userName = userInfo.getUserName();
                userIcon = userInfo.getUserIcon();
                nameText.setText(userName);
            }
            // Only the integer 1 counts as followed. Any other value marks the user unfollowed and
            // disables the input.
            isFollowed = (1 == entity.is_followed);
            if (inputFragment != null) {
                inputFragment.setInputEnabled(isFollowed);
            }
            if (conversation != null) {
                isBlacklisted = conversation.getInBlacklist();
            }

            // A case-insensitive "stranger" group marks the peer as a stranger. Other groups leave
            // the existing value alone instead of clearing it.
            if(conversationBody != null && !TextUtils.isEmpty(conversationBody.getGroup()) && conversationBody.getGroup().equalsIgnoreCase("stranger")){
                isStranger = true;
            }

            if (!isSelfChat && !isFollowed){
                followButton.setVisibility(View.VISIBLE);
                PingbackReporter.sendAnchorBlockShow(
                        "message_detail",
                        "follow",
                        ApiHolder.getInstance().getAuthParam().getUserId()
                );
            }

            if (inputFragment != null) {
                inputFragment.setConversationInfo(entity, !shouldShowGuid);
            }
            // toast_type is parsed with 0 as the fallback. A value such as "2" with non-empty
            // toast text appends a custom notice of that type and scrolls to it. Type 0 or empty
            // text adds nothing.
            final int toastType = TextFormat.parseIntOr(entity.toast_type, 0);
            if (toastType > 0 && !TextUtils.isEmpty(entity.toast)) {
                adapter.addMessageAndScroll(MessageEntity.Companion.createMessageWithCustom(entity.toast, toastType, 0));
            }

            // A server-provided call message is wrapped in an IMMessageEntity and then converted
            // through the activity, so it is skipped when the fragment is detached.
            ConversationInfoEntity.CustomVchatMessage customVchatMsg = entity.custom_vchat_msg;
            if (customVchatMsg != null && !TextUtils.isEmpty(customVchatMsg.message)) {
                IMMessageEntity imMessageEntity = new IMMessageEntity(customVchatMsg.message_id,
                        true,
                        true,
                        true,
                        "",
                        customVchatMsg.status,
                        customVchatMsg.sender_user_id,
                        customVchatMsg.message,
                        customVchatMsg.target_type,
                        customVchatMsg.target_id,
                        null,
                        1,
                        "",
                        null,
                        null,
                        customVchatMsg.message_type,
                        null,
                        customVchatMsg.created_at,
                        0.0);

                if (getActivity() != null) {
                    adapter.addMessageAndScroll(MessageEntity.Companion.createMessageWithRawMessage(getActivity(), imMessageEntity));
                }
            }

            showDialogFromUrl(entity.recvBelriTiaUrl);
            showBelriTia(entity.restBelriTiaNum);
        }

        // Stays disabled from findViews until here, so the menu cannot be opened before the
        // follow, blacklist and pin flags are known.
        moreButton.setEnabled(true);
        // With no history there is nothing earlier to page into, so pull-down is disabled. It is
        // re-enabled as soon as a load returns messages.
        if (messages == null || messages.isEmpty()) {
            chatListView.setPullRefreshEnabled(false);
        } else {
            chatListView.setPullRefreshEnabled(true);
        }
        // The list is reversed before use, and the first element after reversal supplies
        // lastSeqId. For example, messages with seq 5,4,3 become 3,4,5 and lastSeqId becomes "3".
        // A null or empty body leaves it as "".
        if (messages != null && !messages.isEmpty()) {
            Collections.reverse(messages);
            lastSeqId = "";
            if(messages.get(0) !=null && MessageEntity.Companion.isNotNullOfMessageBody(messages.get(0).getMessageBody())){
                lastSeqId = MessageEntity.Companion.getRawMessageBody(messages.get(0).getMessageBody()).getSeqId();
            }
            adapter.setMessages(messages, true);
        }

        // Sorting runs even when no messages were added, so items appended earlier in this method
        // (toast, call record) are ordered together with the history.
        adapter.sortMessages();

        // When the config provides a tag extra and the server sent user_tag, the tag is serialised
        // to JSON into a locally built send message. Its payload type is forced to 260 before it
        // is appended to the adapter.
        if (entity != null && entity.user_tag != null && ServiceConfig.getInstance()!=null&&ServiceConfig.getInstance().getConfigSource()!=null&&!TextUtils.isEmpty(ServiceConfig.getInstance().getConfigSource().getUserTagExtra())) {

            MessageEntity iMMessageEntity = null;
            if (getActivity() != null && !TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(ServiceConfig.getInstance().getConfigSource().getUserTagExtra())) {
                iMMessageEntity = MessageEntity.Companion.createSendMessage(getActivity(), conversationId,new Gson().toJson(entity.user_tag),ServiceConfig.getInstance().getConfigSource().getUserTagExtra());

            }
            if (iMMessageEntity != null && iMMessageEntity.getMessageContent() != null&&iMMessageEntity.getMessageContent().getPayloads() != null) {
                iMMessageEntity.getMessageContent().getPayloads().setType(260);
                adapter.appendMessage(iMMessageEntity, true);
            }
        }

    }

    /**
     * Despite its name, isBlack reports whether the update succeeded. On success the local flag is
     * flipped rather than read from the server, and the new value and conversation id are
     * broadcast under id 2296.
     */
    @Override
    public void onBlackStatusChanged(boolean isBlack) {
        if (!isBlack) {
            ToastHelper.showText("更新失败了，稍后再试试吧！");
            return;
        }
        isBlacklisted = !isBlacklisted;
        ToastHelper.showText(isBlacklisted ? "已拉黑" : "已取消拉黑");
        // 拉黑状态变化
        NotificationCenter.getInstance().notifyObservers(2296, isBlacklisted, conversationId);
    }

    /**
     * Shows the error text as a toast only when isError is false. Concatenating with "" turns a
     * null error into the text "null".
     */
    @Override
    public void onBlackStatusError(boolean isError, String error) {
        if (!isError) {

            ToastHelper.showText(""+error);
        }
    }




    /**
     * Handles the result of a pull-down page. The refresh indicator is always stopped first, even
     * on failure. Messages are reversed and the cursor is updated exactly as in
     * onConversationInitialized, but setMessages receives false instead of true.
     */
    @Override
    public void onMessagesLoaded(boolean success, List<MessageEntity> messages) {
        chatListView.onPullDownRefreshComplete();
        if (!success) {
            return;
        }

        if (messages != null && !messages.isEmpty()) {
            Collections.reverse(messages);
            lastSeqId = "";
            if(messages.get(0) !=null && MessageEntity.Companion.isNotNullOfMessageBody(messages.get(0).getMessageBody())){
                lastSeqId = MessageEntity.Companion.getRawMessageBody(messages.get(0).getMessageBody()).getSeqId();
            }
            adapter.setMessages(messages, false);
        }
    }

    /**
     * Tapping a message's action view asks the input fragment to send that same message again. In
     * self chats nothing happens because there is no input fragment.
     */
    @Override
    public void onMessageClick(View view, MessageEntity message) {

        if (inputFragment != null) {
            inputFragment.resendMessage(message);
        }
    }

    /**
     * Central dispatcher for the NotificationCenter ids registered in registerNotifications. Each
     * branch checks its argument types first. Most branches also ignore events whose channel or
     * user does not match this chat's conversationId or userId.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == 2293) {// 收到新消息
            if (args == null || args.length < 1 || !(args[0] instanceof MessageEntity)) {
                return;
            }
            final MessageEntity entity = (MessageEntity) args[0];
            if(entity != null && entity.getMessageBody() != null) {
                // Only messages whose raw body carries this chat's conversation id are shown.
                // Messages for other chats fall through and are ignored.
                if (MessageEntity.Companion.isNotNullOfMessageBody(entity.getMessageBody()) && !TextUtils.isEmpty(MessageEntity.Companion.getRawMessageBody(entity.getMessageBody()).getConversationId()) && MessageEntity.Companion.getRawMessageBody(entity.getMessageBody()).getConversationId().equals(conversationId) ) {

                    // Messages whose request id starts with the platform prefix are not added from
                    // this notification.
                    if (!isLocalRequest(entity)) {
                        adapter.addMessageAndScroll(entity);
                        onNewMessage(entity);
                    }
                    return;
                }
            }
        }else if (2294 == id) {// 重新拉取消息
            // Id 2294 re-fetches from the network starting at the current cursor.
            if (presenter != null) {
                presenter.loadMessagesFromNetwork(conversationId, lastSeqId);
            }
        } else if (id == 2167) {// 取消关注
            // Ids 2167 and 2162 carry a user id in args[0], and only events for the peer of this
            // chat change state. On 2167 the input is disabled and the follow button comes back.
            if(TextUtils.equals((String) args[0], userId)) {
                isFollowed = false;
                if (inputFragment != null) {
                    inputFragment.setInputEnabled(false);
                }
                ToastHelper.showText(getString(R.string.cancel_attention_success));
                followButton.setVisibility(View.VISIBLE);
            }

        } else if (id == 2162) {// 关注成功
            if(TextUtils.equals((String) args[0], userId)) {
                isFollowed = true;
                if (inputFragment != null) {
                    inputFragment.setInputEnabled(true);
                }
                isStranger = false;
                ToastHelper.showText("关注成功");
                followButton.setVisibility(View.GONE);
                // After a follow succeeds, every message of type 8 with non-empty content is
                // removed. The type and content are read from payloads_sender for messages sent by
                // the current user, or from payloads_recv for messages from others, with the
                // generic payloads as the fallback.
                adapter.removeMessages(new OnMessageActionListener() {
                    @Override
                    public boolean onMessageAction(int position, MessageEntity model) {
                        String finalContent = "";
                        int type = 0;
                        if (model != null && model.getMessageContent() != null && MessageEntity.Companion.isNotNullOfMessageBody(model.getMessageBody())) {
                            if (TextUtils.equals(model.getMessageBody().getCurrentMessage().getSenderUserId(), ApiHolder.getInstance().getAuthParam().getUserId())){
                                if (model.getMessageContent().getPayloads_sender() != null) {
                                    finalContent = model.getMessageContent().getPayloads_sender().getContent();
                                    type = model.getMessageContent().getPayloads_sender().getType();
                                } else if (model.getMessageContent().getPayloads() != null) {
                                    finalContent = model.getMessageContent().getPayloads().getContent();
                                    type = model.getMessageContent().getPayloads().getType();
                                }
                            }else {
                                if (model.getMessageContent().getPayloads_recv() != null) {
                                    finalContent = model.getMessageContent().getPayloads_recv().getContent();
                                    type = model.getMessageContent().getPayloads_recv().getType();
                                } else if (model.getMessageContent().getPayloads() != null) {
                                    finalContent = model.getMessageContent().getPayloads().getContent();
                                    type = model.getMessageContent().getPayloads().getType();
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(finalContent) && type == 8) {
                            return true;
                        }
                        return false;
                    }
                });
            }

        } else if (id == 2295) {// IM 信令

            // Id 2295 carries IM signals inside a MessageEntity. Entities without a signal body
            // are ignored.
            if(args == null || args.length < 0 || args[0] == null || !(args[0] instanceof MessageEntity)){
                return;
            }
            MessageEntity m = (MessageEntity) args[0];
            if(m.getSignalBody() == null){
                return;
            }
            UserSignalEntity signalEntity = m.getSignalBody();
            String subType = signalEntity.getSubtype();
            // Subtype "3000000" is a send result parsed from the raw JSON. Only failures with a
            // request id matter: the matching message is marked review-failed, and if it was found
            // it is deleted locally, with the server toast or a default text shown.
            if (subType.equals("3000000")) {
                // 消息发送结果
                SendResultEntity result = GsonHolder.fromJson(signalEntity.getRawMessage(), SendResultEntity.class);
                if (result != null && !TextUtils.isEmpty(result.request_id)) {

                    if (result.isFail()) {

                        MessageEntity e = adapter.updateMessageStatus(result.request_id, SendResultEntity.MESSAGE_STATE_REVIEW_FAIL);
                        if (e != null) {
                            ToastHelper.showText(TextUtils.isEmpty(result.toast) ? "图片审核失败" : result.toast);
                            MessageUtils.deleteMessageByEntity(getContext(), e);
                        }
                    }
                }

                return;
            }



            // The remaining subtypes are matched case-insensitively and then checked by class.
            // Each one is applied only when its channel id equals conversationId.
            if (subType.compareToIgnoreCase("UserPinnedChannel") == 0) {
                if (signalEntity instanceof UserPinnedChannel) {
                    UserPinnedChannel event = (UserPinnedChannel) signalEntity;
                    if (!TextUtils.isEmpty(event.getChannelId()) && event.getChannelId().equals(conversationId)) {
                        isPinned = true;
                    }
                }
            } else if (subType.compareToIgnoreCase("UserUnpinnedChannel") == 0) {
                if (signalEntity instanceof UserUnpinnedChannel) {
                    UserUnpinnedChannel event = (UserUnpinnedChannel) signalEntity;
                    if (!TextUtils.isEmpty(event.getChannelId()) && event.getChannelId().equals(conversationId)) {
                        isPinned = false;
                    }
                }
            } else if (subType.compareToIgnoreCase("PeerViewCntSeqIdChanged") == 0) {
                if (signalEntity instanceof PeerViewCntSeqIdChanged) {
                    PeerViewCntSeqIdChanged event = (PeerViewCntSeqIdChanged) signalEntity;
                    if (!TextUtils.isEmpty(event.getChannelId()) && event.getChannelId().equals(conversationId)) {
                        // A new peer view-count sequence id is stored on the conversation and the
                        // whole list is redrawn so that every row can re-evaluate it. It is
                        // skipped while conversation is still null.
                        if (conversation != null) {
                            conversation.setPeerViewCntSeqId(event.getPeerViewCntSeqId());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (subType.compareToIgnoreCase("MessageDeleted") == 0) {
                // Removes every adapter message whose id, taken through
                // MessageUtils.getMessageId2, appears in the event's id list. This is a linear
                // scan of that list for each message.
                if (signalEntity instanceof MessageDeletedEvent) {
                    MessageDeletedEvent event = (MessageDeletedEvent) signalEntity;
                    if (!TextUtils.isEmpty(event.getChannelId()) && event.getChannelId().equals(conversationId)) {
                        final List<String> messageIds = event.getMessageIds();
                        if (messageIds != null && messageIds.size() > 0) {
                            adapter.removeMessages(new OnMessageActionListener() {
                                @Override
                                public boolean onMessageAction(final int position, MessageEntity entity) {
                                    String messageId = MessageUtils.getMessageId2(entity);
                                    int size = messageIds.size();
                                    for (int i = 0; i < size; i++) {
                                        if (messageId.equals(messageIds.get(i))) {
                                            return true;
                                        }
                                    }
                                    return false;
                                }
                            });
                            return;
                        }
                    }

                }
            }

        } else if(id == 2290) {// 频道用户变化

            // Id 2290 carries an event name in args[0] and, for ChannelUserChanged, the event
            // itself in args[1]. Only changes to the current user in this channel update
            // isStranger.
            if(args == null || args.length < 0 || args[0] == null || !(args[0] instanceof String)){
                return;
            }
            String chanelEvent = (String) args[0];
            if(chanelEvent.equalsIgnoreCase("ChannelUserChanged")) {

                if(args == null || args.length <= 1 || args[1] == null || !(args[1] instanceof ChannelUserChangedEvent)){
                    return;
                }
                ChannelUserChangedEvent event = (ChannelUserChangedEvent) args[1];
                String currentUserId = ApiHolder.getInstance().getAuthParam().getUserId();
                if(TextUtils.isEmpty(event.getUserId()) || !event.getUserId().equals(currentUserId)){
                    return;
                }
                if(TextUtils.isEmpty(event.getChannelId()) || !event.getChannelId().equalsIgnoreCase(conversationId)){
                    return;
                }

                ChangedInfo info = event.getChangedInfo();
                if(info == null || TextUtils.isEmpty(info.getGroup()) ){
                    return;
                }

                if(info.getGroup().equalsIgnoreCase("stranger")){
                    isStranger = true;
                }else{
                    isStranger = false;
                }
            }

        } else if (id == 2156) {// 礼物特效
            // Gift effects play only in the full-screen layout (toolbarHeight not positive) and
            // only when no effect is already running. The gift id in args[0] is turned into an
            // item by LanviNoManager and handed to EffectShowManager.
            if (toolbarHeight > 0) {
                return;
            }
            if (isLiveEffectPlaying) {//直播当前效果在显示
                return;
            }
            if (args == null || !(args[0] instanceof String)) {
                return;
            }
            final String giftId = (String) args[0];
            LanviNoManager.createGiftItem(giftId);
            EffectShowManager.getInstance().showEffect(LanviNoManager.createGiftItem(giftId));


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    /**
     * Wires the whole screen: it creates the presenter, binds the views, adds the input fragment
     * for other users, builds the adapter and list, installs the keyboard and effect listeners,
     * starts the first load, and refreshes the header with whatever data the factory supplied.
     */
    @Override
    public void findViews(View root) {

        presenter = new ChatPresenter(this);


        toolbarLayout = (FrameLayout) root.findViewById(R.id.fl_toolbar);
        nameLayout = (RelativeLayout) root.findViewById(R.id.rl_name);
        chatListView = (PullToRefreshLinearView) root.findViewById(R.id.rv_chat);
        nameContainer = (ViewGroup) root.findViewById(R.id.layout_name);
        nameText = (TextView) root.findViewById(R.id.tv_name);
        anchorTagView = (ImageView) root.findViewById(R.id.image_anchor_tag);
        loadingView = (LoadingView) root.findViewById(R.id.loading_view);
        reloadLayout = (LinearLayout) root.findViewById(R.id.msg_reload_layout);
        moreButton = root.findViewById(R.id.iv_more);
        inputContainer = (LinearLayout) root.findViewById(R.id.input_container);
        statusIcon  = (SimpleDraweeView) root.findViewById(R.id.icon_status);
        statusText =(TextView) root.findViewById(R.id.text_status);
        onlineLayout = root.findViewById(R.id.layout_online_satus);
        followButton = (TextView) root.findViewById(R.id.btn_follow);
        userProfileView = (ChatUserProfileView) root.findViewById(R.id.user_profile_info);
        guidLayout = (ViewGroup) root.findViewById(R.id.layout_guid_msg);
        guidTitle = (TextView) root.findViewById(R.id.text_guid_msg_title);
        chatLayout = root.findViewById(R.id.layout_chat);
        roomEffectView = (FrameLayout) root.findViewById(R.id.id_room_frame_effect_view);
        roomExtraEffectView = (FrameLayout) root.findViewById(R.id.id_room_frame_extra_effect_view);
        roomWebpEffect = (SimpleDraweeView) root.findViewById(R.id.id_room_webp_effect);
        roomExtraWebpEffect = (SimpleDraweeView) root.findViewById(R.id.id_room_extra_webp_effect);

        // Disabled until onConversationInitialized enables it, so the menu cannot act on unset
        // flags.
        moreButton.setEnabled(false);


        // Ids and the listener are set on the input fragment right after commit. These are plain
        // setters on the object, so they do not wait for the transaction to run.
        if (!isSelfChat) {//不是自己的会话
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            inputFragment = new ChatInputFragment();
            transaction.replace(R.id.input_container, inputFragment);
            transaction.commit();
            inputFragment.setConversationIds(conversationId, userId);
            inputFragment.setChatInputListener(this);
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ServiceConfig.getInstance().getPageRouter().openUserCard(getContext(), userId);
                }
            });

        }
        reloadLayout.setOnClickListener(this);
        nameText.setText(userName);
        // The adapter receives the current account's user id and the peer icon, which it can use
        // to tell own messages from the peer's.
        adapter = new ChatMessageAdapter(getContext(), ApiHolder.getInstance().getAuthParam().getUserId(), userIcon);

        adapter.setListener(this);
        adapter.setConversation(conversation);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);


        // Only pull-down is used. It maps to d2 through setOnRefreshListener.
        chatListView.setPullLoadEnabled(false);
        chatListView.setPullRefreshEnabled(true);

        chatListView.getRefreshableView().setAdapter(adapter);

        // Touches on list rows go through HideKeyboardTouchListener for the hosting activity.
        chatListView.getRefreshableView().addOnItemTouchListener(new HideKeyboardTouchListener(getActivity()));
        chatListView.setOnRefreshListener(this);

        backView = root.findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // When the keyboard opens, the emotion panel is closed and the list scrolls to the bottom.
        // Inside a dialog, chatLayout is also scrolled up by the keyboard height, then reset to 0
        // when the keyboard hides.
        new KeyboardWatcher(root).addListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(final int height) {
                if (inputFragment != null) {
                    inputFragment.hideEmotionPanel();
                }
                adapter.scrollToBottomDelayed(false);
                if (dialog != null) {
                    // 位移
                    chatLayout.scrollTo(0, height);
                }
            }

            @Override
            public void onKeyboardHidden() {
                if (inputFragment != null) {
                    inputFragment.resetInput();
                }
                if (dialog != null) {
                    // 位移
                    chatLayout.scrollTo(0,0);
                }
            }
        });

        // The emotion list is fetched once, the first time any chat opens while the shared cache
        // is empty.
        if (ShowRequests.emotionConfigs.size() <= 0) {
            ShowRequests.refreshEmotions(getContext());
        }
        // Starts the effect player on this screen's containers. Only onPrepareShow and onEndShow
        // do anything, and they keep isLiveEffectPlaying in step with playback.
        EffectShowManager.getInstance().start(roomEffectView, roomExtraEffectView
                , roomWebpEffect, roomExtraWebpEffect, new EffectShowManager.EffectShowCallback() {
                    @Override
                    public void onStartShow(EffectInfo info) {

                    }

                    @Override
                    public void onNotice(int type, String leftLabel, String rightLabel, String label) {

                    }

                    @Override
                    public void onEndShow(EffectInfo info) {
                        isLiveEffectPlaying = false;
                    }

                    @Override
                    public void onPrepareShow(EffectInfo info) {
                        isLiveEffectPlaying = true;
                    }
                });

        // Starts the first load, which needs the presenter, adapter, loading view and reload
        // layout bound above.
        loadMessages();
        if(isSelfChat){

            moreButton.setVisibility(View.GONE);
        }else{
            moreButton.setVisibility(View.VISIBLE);
        }

        // A positive toolbarHeight from the factory overrides the toolbar's layout height. The
        // same value also blocks gift effects in the 2156 branch.
        if (toolbarHeight > 0) {
            if (toolbarLayout != null) {
                ViewGroup.LayoutParams params = toolbarLayout.getLayoutParams();
                params.height = toolbarHeight;
                toolbarLayout.setLayoutParams(params);
            }
        }
        followButton.setOnClickListener(this);
        updateOnlineStatus();
    }

    /**
     * Time of the last accepted back tap, used to ignore taps that come less than 500 ms apart.
     */
    public long lastBackClickTime = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
            long now = System.currentTimeMillis();
            // Taps at 1000 ms and then 1300 ms: the second is 300 ms after the first, which is
            // under 500, so it is ignored. A tap at 1600 ms would be accepted.
            if (now - lastBackClickTime < 500) {
                return;
            }
            lastBackClickTime = now;
            // Closing notifies the CloseListener and resets the dialog's chat. The other branch
            // only hides the emotion panel and arms the flag, so a second press closes.
            if(isPanelShown){
                isPanelShown = false;
                if (listener != null) {
                    listener.onClose();
                }
                if(dialog != null){
                    dialog.onChatReset();
                }
            }else{
                isPanelShown = true;
                if (inputFragment != null) {
                    inputFragment.hideEmotionPanel();
                }
            }

        } else if (R.id.iv_more == id) {
            showMoreMenu();
        } else if (R.id.msg_reload_layout == id) {
            loadMessages();//重新加载数据
        }else if(R.id.btn_follow == id){
            // The header follow button sends a follow request with source 5. The button itself is
            // hidden later by the 2162 handler once the follow is confirmed.
            FollowRequests.followUserWithSource(userId, 5, "torvotix", null, null);
            PingbackReporter.sendClickWithAnchor(
                    "message_detail", "follow", "fol",
                    ApiHolder.getInstance().getAuthParam().getUserId()
            );
        }
    }

    /**
     * Marks the conversation read whenever the fragment pauses, but only when a channel id is
     * known. A chat opened by user id whose load failed therefore marks nothing.
     */
    @Override
    public void onPause() {

        if(!TextUtils.isEmpty(conversationId)){
            ChatPresenter.markConversationReadById(conversationId);
        }
        super.onPause();
    }

    /**
     * Re-arms back-to-close and delivers at most one deferred 2155 notice for messages that
     * arrived while the fragment was not resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.isPanelShown = true ;
        isResumed = true;
        if (hasPendingNotify) {
            NotificationCenter.getInstance().notifyObservers(2155, 0, conversationId);
        }
        hasPendingNotify = false;

    }

    /**
     * isResumed is cleared in onStop rather than onPause, so messages that arrive between pause
     * and stop still post 2155 right away.
     */
    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    /**
     * Shows the loader and hides the reload button before asking the presenter to initialise.
     * onConversationInitialized hides the loader again, and shows the reload button again on
     * failure.
     */
    public void loadMessages() {
        loadingView.setVisibility(View.VISIBLE);
        reloadLayout.setVisibility(View.GONE);
        presenter.initConversation2(conversationId, userId);
    }

    /**
     * Opens a copy/delete popup over the content view of a long-pressed message. It is refused for
     * self chats, notification rows, and rows where the content view cannot be found. Returning
     * true consumes the long press.
     */
    @Override
    public boolean onItemLongClick(ItemViewHolder item, View view, int position) {
        if(isSelfChat){
            return false;
        }
        boolean isNotification = item instanceof NotificationViewHolder;
        if (isNotification) {//如果通知
            return false;
        }


        final View realRoot;
        // The popup position comes from the top-left corner of the list's global visible
        // rectangle, not from the row's own position.
        int[] location = new int[2];
        Rect rect = new Rect();
        chatListView.getRefreshableView().getGlobalVisibleRect(rect);

        location[0] = rect.left;
        location[1] = rect.top;

        // Picks the view the popup anchors to and copies from: the gift background for gift rows,
        // the content container for image rows, the text view for text-like rows, and the row
        // itself otherwise.
        if (item instanceof PrivateGiftHolder) {//礼物holder
            realRoot = view.findViewById(R.id.sdv_gift_bg);
        } else if (item instanceof ImageMessageHolder) {//图片holder
            realRoot = view.findViewById(R.id.cl_content);
        } else if (item instanceof BaseMessageHolder
                || item instanceof MessageViewHolder
                || item instanceof CallRecordHolder
                || item instanceof OtherMessageHolder) {//消息holder
            realRoot = view.findViewById(R.id.tv_msg);
        } else {
            if(isNotification){
                realRoot = view.findViewById(R.id.tv_notification);
            }else{
                realRoot = view;
            }

        }

        if (realRoot == null) {
            return false;
        }

        // Copy is offered only for BaseMessageHolder and MessageViewHolder rows. It copies only
        // when the anchor is a TextView.
        boolean hasCopy = false;
        if (!isNotification && !(item instanceof ImageMessageHolder)) {
            if (item instanceof BaseMessageHolder
                    || item instanceof MessageViewHolder) {
                hasCopy = true;
            }
        }
        ChatPopupWindow chatPopupWindow = new ChatPopupWindow(getContext(), R.layout.chat_op_menu);
        chatPopupWindow.setClickListener(new ChatPopupWindow.PopupClickListener() {
            @Override
            public void onPopupClick(View anchor) {
                int id = anchor.getId();
                if (id == R.id.btn_copy) {
                    if (realRoot instanceof TextView) {
                        CharSequence text = ((TextView) realRoot).getText();
                        AppUtils.copyToClipboard(getContext(), text);
                    }
                } else if (R.id.btn_delete == id) {
                    // The row's absolute adapter position is read when delete is tapped. Only the
                    // message at that position is removed, then deleted locally and on the server
                    // by its message id.
                    final int absoluteClickPosition = item.getAbsoluteAdapterPosition();
                    MessageEntity messageEntity = adapter.removeMessages(new OnMessageActionListener() {
                        @Override
                        public boolean onMessageAction(int position, MessageEntity model) {
                            return absoluteClickPosition == position;
                        }
                    });
                    MessageUtils.deleteMessageByEntity(getContext(), messageEntity);
                    ShowRequests.deleteChatMessage2(MessageUtils.getMessageId2(messageEntity));
                }
            }
        });
        if (!hasCopy) {
            chatPopupWindow.hideView(R.id.btn_copy);
        }
        chatPopupWindow.bindClickListener(R.id.btn_copy);
        chatPopupWindow.bindClickListener(R.id.btn_delete);
        chatPopupWindow.setFocusable(true);
        chatPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        chatPopupWindow.showAtView(realRoot, location);

        chatPopupWindow.update();
        return true;
    }

    /**
     * Hides the keyboard and closes the emotion or games panel when a touch at raw screen
     * coordinates lands outside the back button and all of the input fragment's controls. A touch
     * inside any of those views returns at once.
     */
    public void hideKeyboardIfOutside(View view, float rawX, float rawY) {
        if (backView != null) {
            int[] location = new int[] {0, 0};
            backView.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + backView.getHeight();
            int right = left + backView.getWidth();
            // The bounds test is strict on all four edges. With a 48×48 view at window position
            // (0,100), a touch at (10,120) is inside and returns, while x=0 or y=148 counts as
            // outside.
            if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                return;
            }
        }
        if (inputFragment != null && inputFragment.inputEditText != null) {
            int[] location = new int[] {0, 0};
            inputFragment.inputEditText.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + inputFragment.inputEditText.getHeight();
            int right = left + inputFragment.inputEditText.getWidth();
            if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                return;
            }
        }
        if (inputFragment != null && inputFragment.emotionView != null) {
            int[] location = new int[] {0, 0};
            inputFragment.emotionView.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + inputFragment.emotionView.getHeight();
            int right = left + inputFragment.emotionView.getWidth();
            if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                return;
            }
        }
        if (inputFragment != null && inputFragment.bottomLayout != null) {
            int[] location = new int[] {0, 0};
            inputFragment.bottomLayout.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + inputFragment.bottomLayout.getHeight();
            int right = left + inputFragment.bottomLayout.getWidth();
            if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                return;
            }
        }
        if (inputFragment != null && inputFragment.shortcutLayout != null) {
            int[] location = new int[] {0, 0};
            inputFragment.shortcutLayout.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + inputFragment.shortcutLayout.getHeight();
            int right = left + inputFragment.shortcutLayout.getWidth();
            if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                return;
            }
        }
        if (inputFragment != null && inputFragment.bottomButtonsLayout != null) {
            int[] location = new int[] {0, 0};
            inputFragment.bottomButtonsLayout.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + inputFragment.bottomButtonsLayout.getHeight();
            int right = left + inputFragment.bottomButtonsLayout.getWidth();
            if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                return;
            }
        }
        if (inputFragment != null && inputFragment.gamesRecycler != null) {
            int[] location = new int[] {0, 0};
            inputFragment.gamesRecycler.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + inputFragment.gamesRecycler.getHeight();
            int right = left + inputFragment.gamesRecycler.getWidth();
            if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                return;
            }
        }
        // The soft keyboard is hidden only when the touched view is an EditText, using that view's
        // window token.
        if (view != null && view instanceof EditText) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Only one panel is closed per touch: the emotion panel takes priority and also re-arms
        // back-to-close, and the games panel is closed only when emotions are not showing.
        if (inputFragment != null) {
            if (inputFragment.isEmotionShown()) {
                isPanelShown = true ;
                inputFragment.hideEmotionPanel();
            } else if (inputFragment.isGamesShown()) {
                inputFragment.setGamesVisible(false);
            }
        }
    }

    /**
     * Must list the same seven ids that unRegisterNotifications removes, or this fragment would
     * keep receiving events after unregistering.
     */
    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2293);
        NotificationCenter.getInstance().addObserver(this, 2294);
        NotificationCenter.getInstance().addObserver(this, 2295);
        NotificationCenter.getInstance().addObserver(this, 2290);
        NotificationCenter.getInstance().addObserver(this, 2167);
        NotificationCenter.getInstance().addObserver(this, 2162);
        NotificationCenter.getInstance().addObserver(this, 2156);

    }

    /**
     * Treats a message as local when its raw body's request id is non-empty and starts with the
     * platform's request-id prefix. The raw body is read without a null check, so callers pass
     * entities with a message body.
     */
    public final boolean isLocalRequest(MessageEntity e){
        String requestId = MessageEntity.Companion.getRawMessageBody(e.getMessageBody()).getRequestId();

        return !TextUtils.isEmpty(requestId) && requestId.startsWith(PlatformInfo.getRequestIdPrefix()) ;
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2293);
        NotificationCenter.getInstance().removeObserver(this, 2294);
        NotificationCenter.getInstance().removeObserver(this, 2295);
        NotificationCenter.getInstance().removeObserver(this, 2290);
        NotificationCenter.getInstance().removeObserver(this, 2167);
        NotificationCenter.getInstance().removeObserver(this, 2162);
        NotificationCenter.getInstance().removeObserver(this, 2156);


    }


    /**
     * Shows the consumption card dialog fetched through presenter.loadConsumeInfo, or a failure
     * toast when the result is null.
     */
    @Override
    public void onConsumeInfoLoaded(ConsumeInfoEntity info) {
        if (info == null) {
            ToastHelper.showText("获取失败了，稍后再试试吧！");
            return;
        }
        ConsumeCardDialog consumeCardDialog = ConsumeCardDialog.newInstance(info);
        consumeCardDialog.show(getChildFragmentManager(), "AboutConsumptionCardDialog");

    }

    /**
     * Fetches the peer's basic and chat-anchor info. On a successful response with data and a
     * non-empty level name, it shows the audio and video prices in a PriceTipDialog on the
     * activity's fragment manager. Network failures show the throwable's message.
     */
    public final void fetchAnchorPrice(String userId){
        ApiHolder.getInstance().getService(QXApi.class).userGetAnchorInfo(userId, "basic,chat_anchor").enqueue(new Callback<ApiResponse<ChatAnchorInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<ChatAnchorInfo>> call, Response<ApiResponse<ChatAnchorInfo>> response) {
                if(ResultMapper.fromResponse(response).success){
                    ChatAnchorInfo anchorInfo = response.body().getData();
                    if(anchorInfo != null){
                        ChatHost chatHost = anchorInfo.getChatHost();

                        int audioPrice = chatHost.getAudioPrice();
                        int videoPrice = chatHost.getVideoPrice();
                        if(getActivity() != null && getActivity().getSupportFragmentManager() != null && !TextUtils.isEmpty(chatHost.getLevelShowName())) {
                            PriceTipDialog.Factory.create(audioPrice, videoPrice,  chatHost.getLevelShowName(), false).showDialog(getActivity().getSupportFragmentManager());
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ChatAnchorInfo>> call, Throwable t) {
                ToastHelper.showText(t.getMessage());
            }
        });

    }

    /**
     * Opening the emotion panel hides the guide chips and restores the input shortcuts, as tapping
     * a chip does.
     */
    @Override
    public void onEmotionShown() {
        guidLayout.setVisibility(View.GONE);
        inputFragment.setShortcutVisible(true);
    }

    @Override
    public void onItemClick(ItemViewHolder holder, View view, int position) {

    }




    /**
     * Pull-up loading is disabled in findViews, so this hook has nothing to do.
     */
    @Override
    public void l4(PullToRefreshBase<RecyclerView> refreshView) {
    }

    /**
     * Pull-down loads the next page from the presenter using the current lastSeqId cursor.
     * onMessagesLoaded stops the refresh indicator.
     */
    @Override
    public void d2(PullToRefreshBase<RecyclerView> refreshView) {

        presenter.loadMessageList(conversationId, lastSeqId);
    }

    /**
     * Follow requests from a message row use the same source values as the header button and the
     * menu.
     */
    @Override
    public void onFollowClick(View view) {
        FollowRequests.followUserWithSource(userId, 5, "torvotix", null, null);
    }

    /**
     * A message flagged as risky is taken out of the adapter only; nothing here deletes it from
     * local storage or the server.
     */
    @Override
    public void onRiskMessage(MessageEntity message) {
        adapter.removeMessage(message);
    }

    /**
     * Clearing the flag means the next back press hides panels and re-arms instead of closing.
     */
    @Override
    public void onEmotionHidden() {
        this.isPanelShown = false;
    }

    /**
     * The input fragment's send flow reaches the list through these three methods: replaceMessage,
     * addMessage and onDraftStatusChanged.
     */
    @Override
    public void replaceMessage(MessageEntity oldMsg, MessageEntity newMsg) {
        adapter.replaceMessage(oldMsg, newMsg);
    }

    @Override
    public void addMessage(MessageEntity message) {
        adapter.addMessageAndScroll(message);
    }

    @Override
    public void onDraftStatusChanged(MessageEntity message) {
        adapter.updateDraftStatus(message);
    }

    /**
     * Must be called before the conversation loads to matter. onConversationInitialized can still
     * clear it, but it never sets it back to true.
     */
    public void setShouldShowGuid(boolean shouldShowGuid) {
        this.shouldShowGuid = shouldShowGuid;
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    /**
     * Setting a dialog changes how the keyboard, the back button, guides, the profile card and
     * room jumps behave. It should be set before findViews and the first load run.
     */
    public void setDialog(PrivateChatView dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    // 对方发来的消息：页面可见时立即通知刷新，否则等到 onResume
    public final void onNewMessage(MessageEntity entity) {
        String senderUserId;
        if (entity != null && entity.getMessageBody() != null && entity.getMessageBody().getCurrentMessage() != null) {
            senderUserId = entity.getMessageBody().getCurrentMessage().getSenderUserId();
        } else {
            senderUserId = null;
        }
        if (TextUtils.isEmpty(senderUserId)) {
            return;
        }
        // Messages sent by the current account post nothing. Only messages from someone else post
        // 2155 now or mark it pending.
        if (!ApiHolder.getInstance().getAuthParam().getUserId().equals(senderUserId)) {
            if (!isResumed) {
                hasPendingNotify = true;
                return;
            }
            NotificationCenter.getInstance().notifyObservers(2155, 0, conversationId);
        }
    }

    /**
     * Loads the first tag background image from the peer's metadata into anchorTagView. It returns
     * silently when the body, peer info, metadata or image list is missing or empty, when the URL
     * is empty, or when there is no context.
     */
    public final void loadTagBackground(final ConversationBody item) {
        if(item == null || item.getPeerInfo() == null || item.getPeerInfo().getMetadata() == null
                || item.getPeerInfo().getMetadata().getTagBgImgs() == null
                || item.getPeerInfo().getMetadata().getTagBgImgs().isEmpty()){
            return;
        }
        String url = item.getPeerInfo().getMetadata().getTagBgImgs().get(0);
        if(TextUtils.isEmpty(url)){
            return;
        }
        if (context == null) {
            return;
        }

        ImageLoader2.with(context).load(Uri.parse(url)).into(new ImageTarget() {
            @Override
            public void onLoadStarted(Drawable placeholder) {

            }

            @Override
            public void onResourceReady(Bitmap bitmap, ImageLoader2.ResourceInfo resourceType) {
                try{
                    int originalW = bitmap.getWidth();
                    int originalH = bitmap.getHeight();
                    // The tag is drawn 32dp wide and its height keeps the bitmap's aspect ratio. A
                    // 64×32 bitmap gives ratio 0.5, so at density 3 the width is 96 px and the
                    // height 48 px.
                    float ratio = originalH/(float) originalW;
                    ViewGroup.LayoutParams layoutParams = anchorTagView.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(getContext(), 32);
                    layoutParams.height = (int) (layoutParams.width * ratio);
                    anchorTagView.setLayoutParams(layoutParams);
                    anchorTagView.setImageBitmap(bitmap);
                    anchorTagView.setVisibility(View.VISIBLE);
                    String role = item.getPeerInfo().getMetadata().getRole();
                    // Only peers whose metadata role is "chat_anchor" get a click action on the
                    // tag, which fetches and shows their call prices.
                    if(!TextUtils.isEmpty(role) && role.equals("chat_anchor")){
                        anchorTagView.setOnClickListener(view -> {
                            fetchAnchorPrice(item.getPeerInfo().getUserId());
                            PingbackReporter.sendClickWithAnchor(
                                    "message_detail", "anchor_tag", "clk",
                                    ApiHolder.getInstance().getAuthParam().getUserId()
                            );
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    /**
     * Implemented by the host to close the chat. It is called when back is pressed while
     * isPanelShown is true.
     */
    public interface CloseListener {
        void onClose();
    }

}
