/*
 * Runs the message input bar of a one-to-one chat screen, covering typed text, shortcut phrases,
 * an emoji panel, a row of bottom function buttons (calls, games, gifts, album images) and drafts
 * saved per conversation. Text and image sends build a local MessageEntity marked as sending and
 * hand it to the ChatInputListener right away. The server response then updates its status, may
 * add a notice message, and stores or replaces it in the database. Album images return through a
 * NotificationCenter event and go into a queue that UploadManager compresses and uploads one at a
 * time. setConversationIds must run before the views are bound, because restoring the draft reads
 * conversationKey.
 */
package com.iqiyi.ishow.chat;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.beans.message.ConversationBottomFunInfo;
import com.iqiyi.ishow.beans.message.ConversationFunSwitch;
import com.iqiyi.ishow.beans.message.ConversationGameInfo;
import com.iqiyi.ishow.beans.message.ConversationInfoEntity;
import com.iqiyi.ishow.beans.calritec.CompressResult;
import com.iqiyi.ishow.beans.calritec.UploadResult;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.consume.gift.GiftPanelDialog;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.TruthDareDialog;
import com.iqiyi.ishow.liveroom.emotion.EmotionView;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.calritec.model.AlbumImageItem;
import com.iqiyi.ishow.qxpersistent.DataBaseHelper;
import com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity;
import com.iqiyi.ishow.utils.StringUtils;
import com.melmetor.imcenter.listener.IRequestResult;
import com.melmetor.imcenter.model.MessageBody;
import com.melmetor.imcenter.model.MessageEntity;
import com.melmetor.imcenter.request.ApiRequestUtils;
import com.melmetor.imcenter.request.entity.MessageSendResultEntity;
import com.melmetor.imcenter.request.entity.RawResponse;
import com.melmetor.imcenter.utils.RawEntityToPersistentModelUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import analytics.PingbackReporter;
import app.base2.BaseFragment;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.draft.DraftStore;
import feed.FeedActionChecker;
import app.util4.FileUtils2;
import app.chat.dialog.GameListAdapter;
import gift.dialog.ChatFunctionState;
import gift.dialog.GiftSender;
import gift.ui.GiftSendListener;
import app.liveroom3.GiftItem2;
import image3.ImageHelper;
import inputhost.EmotionInputHost;
import util.state.DefaultState;
import json.GsonHolder;
import app.net2.ApiHolder;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import outcome.ApiResponse;
import app.permission.PermissionHelper;
import app.widget.UploadManager;
import app.util4.AppUtils;
import app.util4.InputMethodUtil;
import app.util4.MessageUtils;
import app.util4.ToastHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment holding the input state for one conversation; it is its own click handler for the emoji
 * toggle and send button, and its own observer for album-picker notifications.
 */
public class ChatInputFragment extends BaseFragment implements View.OnClickListener, NotificationCenter.Observer {
    public String conversationKey;
    public String targetId;

    /**
     * Input modes stored in inputMode; onClick reads them to decide whether the emoji icon opens
     * the emoji panel or returns to the keyboard.
     */
    public final int MODE_NONE = 0;
    public final int MODE_EMOTION = 1;
    public final int MODE_KEYBOARD = 2;

    /**
     * Function ids given to ConversationBottomFunInfo entries; the shared button click handler
     * switches on them, and findFunctionInfoById looks entries up by them.
     */
    public final int FUNC_VOICE = 1;
    public final int FUNC_VIDEO = 2;
    public final int FUNC_GAME = 3;
    public final int FUNC_GIFT = 4;
    public final int FUNC_IMAGE = 5;

    public EditText inputEditText;
    public ImageView emojiToggleIcon;
    public EmotionView emotionView;
    public TextView sendButton;

    public ViewGroup shortcutScroll;
    public ViewGroup shortcutLayout;

    public ViewGroup bottomButtonsLayout;
    public SimpleDraweeView gameIconView;
    public SimpleDraweeView sendImageView;

    /**
     * Every function entry built by setupBottomFunctions, disabled ones included; it is emptied
     * when no entry is enabled, which makes the game and call-view lookups return null.
     */
    public List<ConversationBottomFunInfo> bottomFunInfos;

    public RecyclerView gamesRecycler;

    public GiftPanelDialog giftPanel;

    /**
     * Receiver for messages to insert or replace, status changes, risk notices and emoji panel
     * visibility; every call site checks it for null first, so it may stay unset.
     */
    public ChatInputListener listener;
    public LinearLayout bottomLayout = null;

    /**
     * Callbacks the host screen uses to keep its message list in step with what this fragment
     * sends.
     */
    public interface ChatInputListener {
        void replaceMessage(MessageEntity messageOld, MessageEntity messageNew);
        void onRiskMessage(MessageEntity entity);
        void addMessage(MessageEntity entity);

        void onDraftStatusChanged(MessageEntity entity);

        void onEmotionShown();
        void onEmotionHidden();
    }

    public String inputHint;
    /**
     * Tracks which input surface is active; the emoji toggle, touches on the text field and the
     * panel methods all update it.
     */
    public int inputMode = MODE_NONE;
    public boolean inputEnabled = false;
    public boolean shortcutShown;
    public boolean splitSendEnabled = false;
    /**
     * Queue of album images still to send; didReceivedNotification appends to it and
     * sendNextAlbumImage removes from the front.
     */
    public List<AlbumImageItem> albumImages;
    public UploadManager imageSender = null;
    /**
     * True while one queued image is being compressed or uploaded; new album results only start
     * the pipeline when it is false, so all batches share one sequential queue.
     */
    public boolean isUploading = false;

    /**
     * Binds the views and listeners, then restores the draft last so that the text watcher is
     * already attached and shows the send button for any restored text.
     */
    @Override
    public void findViews(View view) {
        inputEditText = view.findViewById(R.id.et_input);
        emojiToggleIcon = view.findViewById(R.id.iv_icon);
        emotionView = view.findViewById(R.id.ev_emotion);
        sendButton = view.findViewById(R.id.tv_send);
        shortcutScroll = view.findViewById(R.id.scroll_shortcut_msg);
        shortcutLayout = view.findViewById(R.id.layout_shortcut_msg);
        bottomButtonsLayout = view.findViewById(R.id.layout_bottom_btns);
        gameIconView = view.findViewById(R.id.iv_game);
        sendImageView = view.findViewById(R.id.iv_send_image);
        gamesRecycler = view.findViewById(R.id.rc_games);
        sendButton.setOnClickListener(this);
        emojiToggleIcon.setOnClickListener(this);
        inputEditText.addTextChangedListener(textWatcher);

        // Applies a hint stored by setInputHint if the conversation info arrived before the views
        // existed.
        if(!StringUtils.isBlank(inputHint)) {
            inputEditText.setHint(inputHint);
        }
        // Tapping the text field closes the emoji and game panels and switches the icon back to
        // emoji, so the keyboard alone is shown.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //touch 点击输入框，收起表情/游戏区域
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideEmotionPanel();
                    inputMode = MODE_KEYBOARD;
                    emojiToggleIcon.setImageResource(R.drawable.ic_emoji);
                }
                // Returning false lets the EditText still handle the touch itself, which moves the
                // cursor, takes focus and raises the keyboard.
                return false;
            }
        });

        emotionView.setSendBtnVisibility(false);
        bottomLayout = view.findViewById(R.id.fl_bottom_layout);
        // Connects the emoji panel to this EditText; getStatus is called on demand and reports the
        // current text and cursor position each time.
        emotionView.bindInput(new EmotionInputHost() {
                    @Override
                    public DefaultState getStatus() {
                        DefaultState rr = new DefaultState();
                        String text = inputEditText.getText().toString();
                        int index = inputEditText.getSelectionStart();
                        rr.limit = 8;
                        rr.mode = 1;
                        rr.tag = text;
                        rr.tagIndex = index;
                        return rr;
                    }

                    @Override
                    public EditText getInputEditText() {
                        return inputEditText;
                    }
                }, null);

        // Needs conversationKey, so setConversationIds must have been called before the view is
        // created.
        restoreDraft();
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void resetInput() {
    }

    public void setChatInputListener(ChatInputListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_input, container, false);
    }

    // 1986: notification posted when the album picker finishes
    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 1986);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 1986);
    }

    /**
     * Shows the send button only when the field holds text and keeps the content at 1500
     * characters or fewer.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        public final int maxLength = 1500;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs before the empty check so the button also hides when the field is cleared.
            sendButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            String value = s.toString();
            if (TextUtils.isEmpty(value))
                return;

            int length = value.length();
            // Once the text exceeds the limit, a toast appears and one character just before the
            // cursor is deleted.
            if (length > maxLength) {
                ToastHelper.showShortRes(R.string.msg_input_too_much_tip);
                // The local names are swapped: selEndIndex holds the selection start and
                // selStartIndex holds the selection end.
                int selEndIndex = inputEditText.getSelectionStart();
                int selStartIndex = inputEditText.getSelectionEnd();
                Editable editable = inputEditText.getText();
                if (editable == null)
                    return;
                // With a plain cursor, for example at position 1501 after typing into 1500
                // characters, this deletes the range 1500 to 1501, the character just typed, and
                // brings the length back to 1500.
                editable.delete(selEndIndex - 1, selStartIndex);
                // Writing the edited text back keeps the cursor and selection state; it fires this
                // watcher again, and the second pass finds the text within the limit.
                inputEditText.setTextKeepState(editable);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Applies the server's settings for the conversation, namely the hint, the shortcut phrases,
     * the bottom functions and the game list; a null entity changes nothing.
     */
    public void setConversationInfo(ConversationInfoEntity entity, boolean showShortcut) {
        if (entity == null)
            return;

        setInputHint(entity.input_hint);
        List<String> shortcutWords = entity.shortcut_words;
        if (shortcutWords != null) {
            setupShortcutWords(shortcutWords, showShortcut);
        }
        ConversationFunSwitch functionSwitch = entity.function_switch;
        if (functionSwitch != null) {
            setupBottomFunctions(functionSwitch);
            // The game list is only set up when the game switch is on, and only after the bottom
            // functions, so the game button entry already exists when setGamesVisible looks it up.
            if (entity.function_switch.bGames) {
                List<ConversationGameInfo> games = entity.games;
                if (games != null) {
                    setupGames(games);
                }
            }
        }
    }

    /**
     * Builds one entry per function, keeps the enabled ones, and lays them out by count: one or
     * two use the fixed icon views, three or more get views created at runtime in
     * bottomButtonsLayout.
     */
    public void setupBottomFunctions(ConversationFunSwitch cfs) {
        if (getContext() == null)
            return;

        // Game and gift are appended, then video, voice and image are each inserted at the front,
        // giving the final order image, voice, video, game, gift.
        bottomFunInfos = new ArrayList<>();
        ConversationBottomFunInfo info = null;

        info = new ConversationBottomFunInfo();
        info.bEnable = cfs.bGames;
        info.name = "游戏";
        info.id = FUNC_GAME;
        info.normalIcon = "https://www.iqiyipic.com/ppsxiu/fix/sc/nppic_sixin_youxi@3x.png";
        if(RuntimeUtils.getTestBuild()) {
            info.selectedIcon = "https://www.iqiyipic.com/ppsxiu/fix/sc/nppic_sixin_youxi_on@3x.png";
        } else {
            info.selectedIcon = "https://www.iqiyipic.com/ppsxiu/fix/sc/ic_game_selected.png";
        }
        bottomFunInfos.add(info);

        info = new ConversationBottomFunInfo();
        info.bEnable = cfs.bSendGift;
        info.name = "礼物";
        info.id = FUNC_GIFT;
        info.normalIcon = "https://www.iqiyipic.com/ppsxiu/fix/sc/ic_liwu.png";
        bottomFunInfos.add(info);

        info = new ConversationBottomFunInfo();
        info.bEnable = cfs.bVideoCall;
        info.name = "视频电话";
        info.id = FUNC_VIDEO;
        info.normalIcon = "https://www.iqiyipic.com/ppsxiu/fix/sc/nppic_sixin_shiping@3x.png";
        // Inserting at index 0 pushes earlier entries right, which is why video ends up ahead of
        // game.
        bottomFunInfos.add(0, info);

        info = new ConversationBottomFunInfo();
        info.bEnable = cfs.bAudioCall;
        info.name = "语音电话";
        info.id = FUNC_VOICE;
        info.normalIcon = "https://www.iqiyipic.com/ppsxiu/fix/sc/nppic_sixin_yuyindianhua@3x.png";
        bottomFunInfos.add(0, info);

        info = new ConversationBottomFunInfo();
        info.bEnable = cfs.bSendImage;
        info.name = "发送图片";
        info.id = FUNC_IMAGE;
        info.normalIcon = "https://www.iqiyipic.com/ppsxiu/fix/sc/nppic_sixin_photo@3x.png";
        bottomFunInfos.add(0, info);

        // Only enabled entries are laid out; they keep the order built above.
        List<ConversationBottomFunInfo> tmp = new ArrayList<>();
        for (ConversationBottomFunInfo info1 : bottomFunInfos) {
            if (info1.bEnable) {
                tmp.add(info1);
            }
        }

        int size = tmp.size();
        // With nothing enabled the full list is cleared as well, so findFunctionInfoById returns
        // null and setGamesVisible does nothing.
        if (size == 0) {
            tmp.clear();
            bottomFunInfos.clear();
            return;
        }

        // One click handler for all buttons; it reads the function entry from the view tag set
        // during layout.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationBottomFunInfo info1 = (ConversationBottomFunInfo) v.getTag();
                // Every button press first closes the emoji panel and keyboard; any button but
                // game also closes the game list.
                toggleEmotionPanel(false, false);
                if (info1.id != FUNC_GAME) {
                    setGamesVisible(false);
                }
                String uid = ServiceConfig.getInstance().getConSource().getCurrentUserId();
                switch (info1.id) {
                    case FUNC_VOICE:
                    {
                        ServiceConfig.getInstance().getAuxSource().startCall(targetId, 1);
                        PingbackReporter.sendClickWithAnchor("message_detail", "voice_call", "clk", uid);
                    }
                    break;
                    case FUNC_VIDEO:
                    {
                        ServiceConfig.getInstance().getAuxSource().startCall(targetId, 2);
                        PingbackReporter.sendClickWithAnchor("message_detail", "video_call", "clk", uid);

                    }
                    break;
                    case FUNC_GAME:
                    {
                        // The game button toggles: a press shows the list if it is hidden and
                        // hides it otherwise, and only the showing press is reported.
                        boolean show = gamesRecycler.getVisibility() != View.VISIBLE;
                        if (show) {
                            PingbackReporter.sendClickWithAnchor("message_detail", "game", "clk", uid);
                        }
                        setGamesVisible(show);
                    }
                    break;
                    case FUNC_GIFT:
                    {
                        // Each press makes a new gift dialog, locked to this chat's target id,
                        // whose sends go through giftListener.
                        giftPanel = new GiftPanelDialog();
                        giftPanel.setLocked(true);
                        giftPanel.setGiftTag(targetId);
                        giftPanel.setGiftCallback(giftListener);
                        giftPanel.show(getChildFragmentManager(), "");
                        PingbackReporter.sendClickWithAnchor("message_detail", "gift", "clk", uid);
                    }
                    break;
                    case FUNC_IMAGE:{
                        PingbackReporter.sendClickWithAnchor("message_detail", "pic", "clk", uid);
                        requestAlbum();
                    }
                    break;
                }
            }
        };

        // A single enabled function uses the fixed game icon view, whatever function it is.
        if (size == 1) {
            ConversationBottomFunInfo info1 = tmp.get(0);
            gameIconView.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(gameIconView, info1.normalIcon);
            gameIconView.setTag(info1);
            gameIconView.setOnClickListener(listener);
            info1.view = gameIconView;
        } else if (size == 2) {
            ConversationBottomFunInfo info1 = tmp.get(0);
            gameIconView.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(gameIconView, info1.normalIcon);
            gameIconView.setTag(info1);
            gameIconView.setOnClickListener(listener);
            info1.view = gameIconView;

            info1 = tmp.get(1);
            sendImageView.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(sendImageView, info1.normalIcon);
            sendImageView.setTag(info1);
            sendImageView.setOnClickListener(listener);
            info1.view = sendImageView;
        } else {
            // Three or more icons of 32 dp are spread evenly across the screen width minus 20 dp.
            bottomButtonsLayout.setVisibility(View.VISIBLE);
            int screenWidth = DensityUtils.getScreenWidth(getContext());
            int viewWidth = DensityUtils.dpToPx(getContext(), 32);
            int viewHeight = DensityUtils.dpToPx(getContext(), 32);
            // Gap between icons in pixels; for example, a 1080 px screen at density 3 with five
            // icons gives (1080 - 5*96 - 60) / 4 = 135.
            int gap = (screenWidth - viewWidth * size - DensityUtils.dpToPx(getContext(), 20)) / (size - 1);
            for (int i = 0; i < size; i++) {
                ConversationBottomFunInfo info1 = tmp.get(i);
                SimpleDraweeView imageView = new SimpleDraweeView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth, viewHeight);
                // Only icons after the first get a left margin, so the gaps total exactly size -
                // 1.
                if (i != 0)
                    params.leftMargin = gap;

                bottomButtonsLayout.addView(imageView, params);
                ImageHelper.displayUrl(imageView, info1.normalIcon);
                imageView.setTag(info1);
                imageView.setOnClickListener(listener);
                info1.view = imageView;
            }
        }
    }

    /**
     * Sends a gift chosen in the panel, picking the sender call by giftType and splitting the send
     * per receiver group where the gift allows it.
     */
    public GiftPanelDialog.GiftActionListener giftListener = new GiftPanelDialog.GiftActionListener(){
        @Override
        public void sendGift(IBagEntity mGift, GiftItem2 mGiftLabel, int num, int giftType, String channelUri, String cmdChannel) {
            // The receivers and message text come from the panel, so nothing is sent once
            // giftPanel is null.
            if(giftPanel != null){
                ChatFunctionState functionState=  giftPanel.buildRoomParams();
                // 10003: starlight gift, 10001: present, 10002: present from the bag
                switch (giftType){
                    case 10003:
                        GiftSender.sendStarlight3(getActivity(), getFragmentManager(), mGift, mGiftLabel, num);
                        PingbackReporter.sendClick("room", "block=xc_gift", "rseat=xc_gift_star");

                        break;
                    case 10001:
                        // Reset on each send, so a previous gift's split setting never carries
                        // over; only a PresentEntity with the flag equal to 1 turns it on.
                        splitSendEnabled = false;
                        if(mGift instanceof PresentEntity){
                            splitSendEnabled = ((PresentEntity) mGift).getSupportSplitSend()==1;
                        }
                        // in a voice room a split-send gift goes out once per receiver group
                        if(LiveRoomState.getInstance().isLantaRen3()&&splitSendEnabled){
                            // When no receiver group is set, a single request goes out with only
                            // the first-group field, which is empty here.
                            if(TextUtils.isEmpty(functionState.getFirstUserIds()) && TextUtils.isEmpty(functionState.getSecondUserIds())&& TextUtils.isEmpty(functionState.getUserIdList())) {
                                GiftSender.sendGiftRequest(getActivity(), getFragmentManager(), mGift, mGiftLabel,mGift.productId(), num, channelUri,cmdChannel,functionState.getFirstUserIds(), "","" ,functionState.getMessageText(),true);

                            }else{
                                // Each non-empty group gets its own request with the other fields
                                // blank; for example, first ids "a" and list "b,c" make three
                                // requests: "a", then "b", then "c".
                                if(!TextUtils.isEmpty(functionState.getFirstUserIds())) {
                                    GiftSender.sendGiftRequest(getActivity(), getFragmentManager(), mGift, mGiftLabel,mGift.productId(), num, channelUri,cmdChannel, functionState.getFirstUserIds(), "", "", functionState.getMessageText(), true);

                                }
                                if(!TextUtils.isEmpty(functionState.getSecondUserIds())) {
                                    GiftSender.sendGiftRequest(getActivity(), getFragmentManager(), mGift, mGiftLabel,mGift.productId(), num, channelUri,cmdChannel, "", functionState.getSecondUserIds(), "", functionState.getMessageText(), true);

                                }
                                if(!TextUtils.isEmpty(functionState.getUserIdList())){
                                    // The user list is split on commas and each user gets a
                                    // separate request.
                                    String[] userList=functionState.getUserIdList().split(",");
                                    for(String user : userList){
                                        GiftSender.sendGiftRequest(getActivity(), getFragmentManager(), mGift, mGiftLabel,mGift.productId(), num, channelUri,cmdChannel, "", "", user, functionState.getMessageText(), true);

                                    }
                                }
                            }
                        }else{
                            // Without splitting, one request carries all three receiver groups
                            // together.
                            GiftSender.sendGiftRequest(getActivity(), getFragmentManager(), mGift, mGiftLabel, mGift.productId(),num, channelUri,cmdChannel,functionState.getFirstUserIds(), functionState.getSecondUserIds(), functionState.getUserIdList(),functionState.getMessageText(),true);
                        }

                        break;
                    case 10002:
                        // Same flow as the present case, but through the bag sender, and with the
                        // split flag read from a BagEntity.
                        splitSendEnabled = false;
                        if(mGift instanceof BagEntity){
                            splitSendEnabled = ((BagEntity) mGift).getSupportSplitSend()==1;
                        }
                        if(LiveRoomState.getInstance().isLantaRen3()&&splitSendEnabled){
                            if(TextUtils.isEmpty(functionState.getFirstUserIds()) && TextUtils.isEmpty(functionState.getSecondUserIds())&& TextUtils.isEmpty(functionState.getUserIdList())) {
                                GiftSender.sendGiftWithBag(getActivity(), getFragmentManager(), mGift, mGiftLabel,mGift.productId(), num, channelUri,cmdChannel,functionState.getFirstUserIds(), "","" ,functionState.getMessageText(),true);

                            }else{
                                if(!TextUtils.isEmpty(functionState.getFirstUserIds())) {
                                    GiftSender.sendGiftWithBag(getActivity(), getFragmentManager(), mGift, mGiftLabel,mGift.productId(), num, channelUri,cmdChannel, functionState.getFirstUserIds(), "", "", functionState.getMessageText(), true);

                                }
                                if(!TextUtils.isEmpty(functionState.getSecondUserIds())) {
                                    GiftSender.sendGiftWithBag(getActivity(), getFragmentManager(), mGift, mGiftLabel,mGift.productId(), num, channelUri,cmdChannel, "", functionState.getSecondUserIds(), "", functionState.getMessageText(), true);

                                }
                                if(!TextUtils.isEmpty(functionState.getUserIdList())){
                                    String[] userList=functionState.getUserIdList().split(",");
                                    for(String user : userList){
                                        GiftSender.sendGiftWithBag(getActivity(), getFragmentManager(), mGift, mGiftLabel,mGift.productId(), num, channelUri,cmdChannel, "", "", user, functionState.getMessageText(), true);

                                    }
                                }
                            }
                        }else{
                            GiftSender.sendGiftWithBag(getActivity(), getFragmentManager(), mGift, mGiftLabel,mGift.productId(), num, channelUri,cmdChannel,functionState.getFirstUserIds(), functionState.getSecondUserIds(), functionState.getUserIdList(),functionState.getMessageText(),true);
                        }
                        break;
                }

            }
        }

        @Override
        public Map<String, app.gift3.GiftItem2> getGiftExtras(){
            return null;
        }

        @Override
        public GiftSendListener getBagProvider() {
            return null;
        }

    };

    /**
     * Linear search of all entries, disabled ones included; returns null before setup, after an
     * all-disabled setup, or when no entry has the id.
     */
    public final ConversationBottomFunInfo findFunctionInfoById(int id) {
        if (bottomFunInfos == null)
            return null;
        for (ConversationBottomFunInfo info : bottomFunInfos) {
            if (info.id == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the view attached during layout; setup attaches views only to enabled entries, so a
     * disabled call function yields no view.
     */
    public View getVideoCallView() {
        ConversationBottomFunInfo info = findFunctionInfoById(FUNC_VIDEO);
        return info != null ? info.view : null;
    }

    public View getVoiceCallView() {
        ConversationBottomFunInfo info = findFunctionInfoById(FUNC_VOICE);
        return info != null ? info.view : null;
    }

    /**
     * Shows the game list as a horizontal row (orientation 0) through GameListAdapter; item clicks
     * read the ConversationGameInfo from the view tag.
     */
    public void setupGames(List<ConversationGameInfo> games) {
        if (getContext() == null)
            return;

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(0);
        GameListAdapter adapter = new GameListAdapter(getContext());

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationGameInfo info = (ConversationGameInfo) v.getTag();
                // Only the truth_or_dare id, matched without regard to case, opens a dialog; other
                // games do nothing when tapped.
                if(info.id.compareToIgnoreCase("truth_or_dare") == 0) {
                    String uid = ServiceConfig.getInstance().getConSource().getCurrentUserId();
                    PingbackReporter.sendClickWithAnchor("message_detail", "game", "truth_clk", uid);
                    TruthDareDialog dialog= TruthDareDialog.newInstance(targetId, conversationKey);
                    dialog.show(getChildFragmentManager(),"TruthOrDareDialog");
                    setGamesVisible(false);
                }
            }
        };

        gamesRecycler.setLayoutManager(layoutManager);

        gamesRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(listener);

        adapter.setGames(games);
    }

    /**
     * Shows or hides the game list and switches the game button between its selected and normal
     * icons.
     */
    public void setGamesVisible(boolean visible) {
        ConversationBottomFunInfo info = findFunctionInfoById(FUNC_GAME);
        // Without a game entry the list is left untouched; this happens when setup has not run or
        // nothing was enabled.
        if (info == null)
            return;
        if (visible) {
            gamesRecycler.setVisibility(View.VISIBLE);
            if (info.view != null) {
                ImageHelper.displayUrl((SimpleDraweeView) info.view, info.getSelectedIcon());
            }
        } else {
            gamesRecycler.setVisibility(View.GONE);
            if (info.view != null) {
                ImageHelper.displayUrl((SimpleDraweeView) info.view, info.getNormalIcon());
            }
        }
    }

    /**
     * Adds one rounded chip per phrase to the shortcut row; tapping a chip sends its text at once,
     * without passing through the input field.
     */
    public void setupShortcutWords(final List<String> shortcutWords, boolean visible) {
        if (getContext() == null)
            return;

        int size = shortcutWords.size();
        if (size == 0)
            return;

        // The chips are built even when visible is false, so setShortcutVisible can reveal them
        // later.
        if (visible)
            shortcutScroll.setVisibility(View.VISIBLE);

        // Marks that chips exist; setShortcutVisible does nothing until this is set.
        shortcutShown = true;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((TextView) v).getText().toString();
                sendText(text);
            }
        };

        for (int i = 0; i < size; i++) {
            // Each chip is built in its own try block, so an error on one phrase skips only that
            // chip.
            try {
                String word = shortcutWords.get(i);

                final GradientDrawable shape = new GradientDrawable();
                shape.setColor(Color.parseColor("#f0f0f0"));
                shape.setCornerRadius(DensityUtils.dpToPx(getContext(), 13));


                TextView textView = new TextView(getContext());
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setText(word);
                textView.setBackgroundDrawable(shape);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                textView.setPadding(
                        DensityUtils.dpToPx(getContext(), 10),
                        DensityUtils.dpToPx(getContext(), 3),
                        DensityUtils.dpToPx(getContext(), 10),
                        DensityUtils.dpToPx(getContext(), 3));

                params.gravity = Gravity.CENTER_VERTICAL;
                params.rightMargin = DensityUtils.dpToPx(getContext(), 8);
                textView.setOnClickListener(listener);

                shortcutLayout.addView(textView, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only toggles the row once setupShortcutWords has added chips, so an empty row is never
     * shown.
     */
    public void setShortcutVisible(boolean visible) {
        if(!shortcutShown)
            return;

        shortcutScroll.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Blank hints are ignored, which keeps the layout's default hint; the value is stored so
     * findViews can apply it if the views do not exist yet.
     */
    public void setInputHint(String hint) {
        if (StringUtils.isBlank(hint))
            return;

        inputHint = hint;
        if (inputEditText != null) {
            inputEditText.setHint(StringUtils.nullToEmpty(hint));
        }
    }

    public void sendInputText() {
        String inputText = inputEditText.getText() == null ? "" : inputEditText.getText().toString();
        // The field is cleared before sending, which also hides the send button through the text
        // watcher.
        inputEditText.setText("");
        sendText(inputText);
    }

    /**
     * Creates a local outgoing message, starts the network send and shows the message through
     * addMessage; the send result later changes its status.
     */
    public void sendText(final String content) {

        // Whitespace-only input is rejected with a toast; for example, "   " trims to empty.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            ToastHelper.showText("内容不能为空");
            return;
        }

        // Without a current user id nothing is sent and no message is added.
        if (ServiceConfig.getInstance() != null && ServiceConfig.getInstance().getConSource() != null && !TextUtils.isEmpty(ServiceConfig.getInstance().getConSource().getCurrentUserId())) {
            MessageEntity messageEntity = MessageEntity.Companion.createSendMessage(getActivity(), conversationKey, content, ServiceConfig.getInstance().getConSource().getCurrentUserId());
            // status 1: sending
            if (messageEntity != null
                    && messageEntity.getMessageBody() != null
                    && messageEntity.getMessageBody().getCurrentMessage() != null
                    && 1 != messageEntity.getMessageBody().getCurrentMessage().getStatus()) {
                messageEntity.getMessageBody().getCurrentMessage().setStatus(1);
            }
            // The request is started before the listener adds the message; its callback always
            // arrives later, so the entity is in the list before any status change.
            sendTextMessage(messageEntity, content);

            ChatInputListener listener = this.listener;
            if (listener != null) {
                listener.addMessage(messageEntity);
            }
        }
    }

    /**
     * Hides the emoji panel and the game list together, goes to keyboard mode and tells the
     * listener.
     */
    public void hideEmotionPanel() {
        if (emotionView != null) {
            setGamesVisible(false);
            emotionView.setVisibility(View.GONE);
            inputMode = MODE_KEYBOARD;
            emojiToggleIcon.setImageResource(R.drawable.ic_emoji);
            ChatInputListener listener = this.listener;
            if (listener != null) {
                listener.onEmotionHidden();
            }
        }
    }

    public boolean isEmotionShown() {
        return emotionView != null && emotionView.getVisibility() == View.VISIBLE;
    }

    public boolean isGamesShown() {
        return gamesRecycler != null && gamesRecycler.getVisibility() == View.VISIBLE;
    }

    /**
     * flag true opens the emoji panel; flag false closes it and, depending on showInputMethod,
     * either brings up the keyboard or drops focus and hides it.
     */
    public void toggleEmotionPanel(boolean flag, boolean showInputMethod) {
        if (flag) {
            if(emotionView == null)
                return;
            inputMode = MODE_EMOTION;
            // The panel appears 500 ms later while the keyboard is hidden at once below; the
            // isAdded check skips the change if the fragment has been detached by then.
            emotionView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    emotionView.setVisibility(View.VISIBLE);
                }
            }, 500);
            emojiToggleIcon.setImageResource(R.drawable.ic_keyboard);

            ChatInputListener listener = this.listener;
            if (listener != null) {
                listener.onEmotionShown();
            }

            //Hide keyboard immediately
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses getActivity() directly, so this path needs the fragment to be attached.
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        } else {
            inputMode = MODE_KEYBOARD;
            emojiToggleIcon.setImageResource(R.drawable.ic_emoji);
            if (emotionView != null) {
                // Hiding is posted, so it runs after the current layout pass rather than right
                // away.
                emotionView.post(new Runnable() {
                    @Override
                    public void run() {
                        emotionView.setVisibility(View.GONE);
                    }
                });
            }

            // Focus is requested now and again in a posted task, so the keyboard opens once the
            // field is really focusable.
            if (showInputMethod) {
                inputEditText.requestFocus();
                inputEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        inputEditText.requestFocus();
                        InputMethodUtil.showKeyboard(getContext(), inputEditText);
                    }
                });
            } else {
                inputEditText.clearFocus();
                InputMethodUtil.hideKeyboard(getContext(), inputEditText);
            }

        }
    }

    /**
     * Must be called before the fragment's view is built; restoreDraft, the send requests and the
     * dialogs all read these ids.
     */
    public void setConversationIds(String conversationKey, String targetId) {
        this.conversationKey = conversationKey;
        this.targetId = targetId;
    }

    /**
     * Puts back a saved non-blank draft, trimmed, with the cursor at its end, and opens the
     * keyboard 300 ms later.
     */
    public void restoreDraft() {
        if (!TextUtils.isEmpty(conversationKey)) {
            String draft = DraftStore.getInstance().readDraft(conversationKey);
            if (!TextUtils.isEmpty(draft) && !TextUtils.isEmpty(draft.trim())) {
                // A draft of "  hi " becomes "hi" and the cursor goes to index 2.
                inputEditText.setText(draft.trim());
                inputEditText.setSelection(draft.trim().length());
                //Show IME
                this.inputEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputEditText.requestFocus();
                        InputMethodUtil.showKeyboard(getContext(), inputEditText);
                    }
                }, 300);
            }
        }
    }

    /**
     * Stores the trimmed text as the draft for this conversation, or stores null when the field is
     * blank; both branches require the fragment to have a context.
     */
    public final void saveDraft() {
        if (inputEditText != null && getContext() != null
                && inputEditText.getText() != null && !TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
            String draft = inputEditText.getText().toString().trim();
            DraftStore.getInstance().saveDraft(conversationKey, draft);
        } else if (getContext() != null) {
            DraftStore.getInstance().saveDraft(conversationKey, null);
        }
    }

    /**
     * Turns the server's echoed message into an entity and passes it to onRiskMessage only when it
     * carries non-empty risk content.
     */
    public final void handleSendResult(MessageSendResultEntity bean) {
        if (getActivity() == null) {
            return;
        }
        if (bean != null && bean.getVchatMessage() != null) {
            IMMessageEntity imEntity = RawEntityToPersistentModelUtils.Companion.rawMessageToPersistentMessageModel(bean.getVchatMessage());
            if(imEntity!=null){
                MessageEntity riskEntity = MessageEntity.Companion.createMessageWithRawMessage(getActivity(),imEntity);
                if (riskEntity!=null) {
                    if (riskEntity.getMessageContent() != null && !TextUtils.isEmpty(riskEntity.getMessageContent().getRisk_content())) {
                        ChatInputListener listener = this.listener;
                        if (listener != null) {
                            listener.onRiskMessage(riskEntity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes a message to the database. With a server message body, the local entity is replaced
     * by one built from the server copy, and that copy is saved under the local message id;
     * without one, the local current message is saved with a null id.
     */
    public void saveFailedMessage(MessageEntity messageEntity, MessageBody messageBody) {
        if (messageEntity != null && messageEntity.getMessageContent() != null && messageEntity.getMessageBody() != null) {
            IMMessageEntity entity = null;
            String id = null;
            if (messageBody != null && getActivity() != null) {
                entity = RawEntityToPersistentModelUtils.Companion.rawMessageToPersistentMessageModel(messageBody);
                MessageEntity retryEntity = MessageEntity.Companion.createMessageWithRawMessage(getActivity(), entity);
                ChatInputListener listener = this.listener;
                if (listener != null) {
                    listener.replaceMessage(messageEntity, retryEntity);
                }
            }
            if (entity == null) {
                entity = messageEntity.getMessageBody().getCurrentMessage();
            } else {
                // The id comes from the local message's body, linking the stored server copy to
                // the entry already shown.
                id = MessageEntity.Companion.getMessageId(messageEntity.getMessageBody());
            }
            DataBaseHelper.Companion.getInstance(AppHelper.context).saveFailedMessageToDB(entity, id);
        }
    }

    // status 1/2: sent, 3: failed
    public void updateMessageStatus(MessageEntity entity, int status) {
        // Updates the status in the message body, then notifies the listener so the list can
        // redraw it; entities without content are ignored.
        if (entity != null && entity.getMessageContent() != null) {
            MessageEntity.Companion.updateMessageDraftStatus(entity.getMessageBody(), status);
            ChatInputListener listener = this.listener;
            if (listener != null) {
                listener.onDraftStatusChanged(entity);
            }
        }
    }

    /**
     * Sends text to targetId and applies the result: status 3 on any failure, and on success with
     * a toast, status by toast type plus an optional notice message.
     */
    public void sendTextMessage(final MessageEntity messageEntity, final String text) {

        // The result is delivered through IRequestResult: onError for exceptions and onSuccess for
        // any response, which may itself be unsuccessful.
        ApiRequestUtils.Companion.sendMessage(null, this.targetId, null, text, new IRequestResult<MessageSendResultEntity>() {
            @Override
            public void onError(Throwable throwable) {
                updateMessageStatus(messageEntity, 3);
                ToastHelper.showText("发送失败");
                throwable.printStackTrace();
                saveFailedMessage(messageEntity, null);
            }

            @Override
            public void onSuccess(RawResponse<MessageSendResultEntity> response) {
                // A missing or unsuccessful response counts as a failure: status 3, a toast, and
                // the local message saved to the database.
                if (response == null || !response.isSuccessful()) {
                    updateMessageStatus(messageEntity, 3);
                    ToastHelper.showText("发送失败");
                    saveFailedMessage(messageEntity, null);
                    return;
                }

                MessageSendResultEntity bean = response.getData();
                // Success needs success == 1 and an echoed server message; anything else goes to
                // the failure branch at the end.
                if (bean != null && bean.getSuccess() == 1 && bean.getVchatMessage() != null) {
                    if (bean.getToastType() > 0 && !TextUtils.isEmpty(bean.getToast())) {
                        // toast types 1-4 mean the message was rejected
                        if (1 == bean.getToastType()
                                || 2 == bean.getToastType()
                                || 3 == bean.getToastType()
                                || 4 == bean.getToastType()) {
                            // Toast types 1 to 4 mark the message failed, and any other positive
                            // type marks it 2.
                            updateMessageStatus(messageEntity, 3);
                        } else {
                            updateMessageStatus(messageEntity, 2);
                        }
                        // Type 4 only shows the toast and type 8 shows nothing; both stop before a
                        // notice message or the risk check.
                        if (4 == bean.getToastType()) {
                            ToastHelper.showText(bean.getToast());
                            return;
                        } else if (8 == bean.getToastType()) {
                            return;
                        }

                        // Other toast types add the toast text to the chat as a custom message,
                        // then run the risk check.
                        MessageEntity messageEntity = MessageEntity.Companion.createMessageWithCustom(bean.getToast(), bean.getToastType(), 1);
                        ChatInputListener listener = ChatInputFragment.this.listener;
                        if (listener != null) {
                            listener.addMessage(messageEntity);
                        }
                        handleSendResult(bean);
                    } else {
                        // Without a toast, the risk check runs, the status becomes 2, and the
                        // local entry is replaced by and stored as the server copy.
                        handleSendResult(bean);
                        updateMessageStatus(messageEntity, 2);
                        saveFailedMessage(messageEntity, bean.getVchatMessage());
                    }
                } else {
                    // The toast from the server is shown when present, otherwise a generic failure
                    // text.
                    updateMessageStatus(messageEntity, 3);
                    ToastHelper.showText(bean == null || TextUtils.isEmpty(bean.getToast()) ? "发送失败" : bean.getToast());
                    saveFailedMessage(messageEntity, null);
                }

            }
        });
    }

    /**
     * Sends an uploaded image through the Retrofit API and applies the result much like
     * sendTextMessage, except that success sets status 1 and a toast of type 1 to 4 also saves the
     * local copy.
     */
    public void sendImageRequest(final MessageEntity msg, final String imageUri, final String shareUrl, final int width, final int height) {
        final String id = MessageUtils.getMessageId2(msg);
        // The message id sent with the request comes from the local message, through MessageUtils.
        ApiHolder.getInstance().getService(QXApi.class).sendMessage(this.conversationKey, this.targetId,null,  null, id, imageUri,shareUrl,width,height, 2).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response == null || !response.isSuccessful()) {
                    updateMessageStatus(msg, 3);
                    ToastHelper.showText("发送失败");
                    saveFailedMessage(msg, null);
                    return;
                }
                final ApiResponse apiResponse = response.body();
                MessageSendResultEntity bean = null;
                // The data field is serialized back to JSON with Gson and parsed as
                // MessageSendResultEntity, since ApiResponse holds it untyped.
                Object data = apiResponse.getData();
                String dataString = GsonHolder.gson.toJson(data);
                try {
                    // A parse error is swallowed, leaving bean null, which leads to the failure
                    // branch below.
                    bean = GsonHolder.gson.fromJson(dataString, new TypeToken<MessageSendResultEntity>() {
                    }.getType());
                } catch (Exception e) {
                }
                // Unlike the text path, this check does not require an echoed server message
                // before treating the send as a success.
                if (bean != null && bean.getSuccess() == 1) {
                    if (bean.getToastType() > 0 && !TextUtils.isEmpty(bean.getToast())) {
                        // toast types 1-4 mean the message was rejected
                        if (1 == bean.getToastType()
                                || 2 == bean.getToastType()
                                || 3 == bean.getToastType()
                                || 4 == bean.getToastType()) {
                            updateMessageStatus(msg, 3);
                            saveFailedMessage(msg, null);
                        } else {
                            // Other toast types keep status 1 and save the server copy in place of
                            // the local message.
                            updateMessageStatus(msg, 1);
                            saveFailedMessage(msg, bean.getVchatMessage());
                        }

                        if (4 == bean.getToastType()) {
                            ToastHelper.showText(bean.getToast());
                            return;
                        } else if (8 == bean.getToastType()) {
                            return;
                        }

                        MessageEntity messageEntity = MessageEntity.Companion.createMessageWithCustom(bean.getToast(), bean.getToastType(), 1);
                        ChatInputListener listener = ChatInputFragment.this.listener;
                        if (listener != null) {
                            listener.addMessage(messageEntity);
                        }
                        handleSendResult(bean);
                    } else {
                        handleSendResult(bean);
                        updateMessageStatus(msg, 1);
                        saveFailedMessage(msg, bean.getVchatMessage());
                    }
                } else {
                    // Covers success values other than 1 and unparsed data; the server's toast is
                    // shown when present.
                    updateMessageStatus(msg, 3);
                    ToastHelper.showText(bean == null || TextUtils.isEmpty(bean.getToast()) ? "发送失败" : bean.getToast());
                    saveFailedMessage(msg, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                updateMessageStatus(msg, 3);
                ToastHelper.showText("发送失败");
                t.printStackTrace();
                saveFailedMessage(msg, null);
            }
        });
    }

    /**
     * Resends a shown message: it is marked status 1 first, then sent again as an image when the
     * payload type is 2 and as text otherwise.
     */
    public void resendMessage(MessageEntity msg) {
        // Stays -1 when the message has no payload, which selects the text branch.
        int type = -1;
        if (msg != null && msg.getMessageContent() != null && msg.getMessageContent().getPayloads() != null) {
            type = msg.getMessageContent().getPayloads().getType();
            updateMessageStatus(msg, 1);
        }

        // payload type 2: image
        if (2 == type) {
            // The stored remote media URL is passed as both the image URI and the share URL.
            String remoteMediaUrl = msg.getMessageContent().getPayloads().getRemote_media_url();
            sendImageRequest(msg, remoteMediaUrl, remoteMediaUrl, msg.getMessageContent().getPayloads().getWidth(), msg.getMessageContent().getPayloads().getHeight());
        } else {
            sendTextMessage(msg, msg.getMessageContent().getPayloads().getContent());
        }
    }

    /**
     * The emoji icon flips between the emoji panel and the keyboard according to inputMode; the
     * send button sends the field's text.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.iv_icon == id) {
            // Before any input, and in keyboard mode, the press opens the emoji panel and closes
            // the game list; in emoji mode it returns to the keyboard.
            if (MODE_NONE == inputMode || MODE_KEYBOARD == inputMode) {
                setGamesVisible(false);
                toggleEmotionPanel(true, false);
            } else if (MODE_EMOTION == inputMode) {
                toggleEmotionPanel(false, true);
            }
        } else if (R.id.tv_send == id) {
            sendInputText();
        }
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard before teardown; uses getActivity() and inputEditText, so both must
        // still be present.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Saving on pause stores the draft whenever the screen is left.
        saveDraft();
        super.onPause();
    }

    /**
     * Opens the album picker, asking for storage permission first if needed; the picker's result
     * comes back as notification 1986.
     */
    public final void requestAlbum(){
        if(!PermissionHelper.hasStoragePermission(getActivity())){
            String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
            // On grant the method calls itself, so the permission check runs again and then opens
            // the picker.
            PermissionHelper.requestWithReason(getActivity(), permissions, StringUtils.getStringSafe(context, R.string.perm_tips_storage), new PermissionHelper.PermissionCallback() {
                @Override
                public void permissionGranted() {
                    requestAlbum();
                }
            });
        }else{
            // up to 9 images, result delivered with request code 10111
            QXRoute.toAlbumImageChooseActivity(getActivity(), null, 9, 10111, "发送");
        }
    }

    /**
     * Handles album-picker results: args[0] must be an Integer request code and args[1] the JSON
     * list of chosen images.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == 1986) {
            // Wrong arguments are ignored; for example, a single argument or a non-string second
            // value returns here.
            if(args == null ||args.length < 2||!(args[0] instanceof Integer)||!(args[1] instanceof String)){
                return;
            }
            // Only results for this fragment's request code are used.
            if ((int)args[0] == 10111) {
                PingbackReporter.sendClickWithAnchor("choose_pic", "send", "clk", ServiceConfig.getInstance().getConSource().getCurrentUserId());
                String albumJson = (String) args[1];
                if (TextUtils.isEmpty(albumJson)) {
                    return;
                }
                List<AlbumImageItem> list = null;
                try {
                    // A parse error leaves the list null; the sender is still set up and the queue
                    // carries on.
                    list = AppUtils.gson.fromJson(albumJson, FeedActionChecker.ALBUM_LIST_TYPE);
                } catch (Throwable e) {

                }

                // Ensures the queue and uploader exist before appending, so albumImages is never
                // null here.
                initImageSender();
                if (list != null && list.size() > 0) {
                    albumImages.addAll(list);
                }

                // When an upload is running, the new images just join the queue, and the running
                // chain sends them after the current one.
                if (!isUploading) {
                    sendNextAlbumImage();
                }

            }
        }
    }

    /**
     * Creates the queue and the uploader lazily, once. The listener chains compress, upload and
     * send, and every path calls sendNextAlbumImage to move the queue forward.
     */
    public void initImageSender(){
        if (albumImages == null)
            albumImages = new ArrayList<>();

        if (imageSender == null) {
            imageSender = new UploadManager();
            // A weak reference lets each callback stop once the fragment is gone.
            final WeakReference<ChatInputFragment> weakSelf = new WeakReference<>(this);
            imageSender.setListener(new UploadManager.UploadListener() {
                @Override
                public void onCompressed(CompressResult compressResult, AlbumImageItem item) {
                    if (weakSelf.get() == null) {
                        return;
                    }
                    // Compression done, so the compressed file is uploaded for the current user,
                    // and onUploaded or onUploadFailed follows.
                    imageSender.uploadCompressed(ServiceConfig.getInstance().getConSource().getCurrentUserId(), compressResult);
                }

                @Override
                public void onCompressFailed(final AlbumImageItem item) {
                    if (weakSelf.get() == null) {
                        return;
                    }
                    ToastHelper.showText(item.path + " 发送失败");
                    // A failed compression shows a toast with the path, then moves to the next
                    // image.
                    sendNextAlbumImage();
                }

                @Override
                public void onUploaded(final UploadResult result, final CompressResult compressResult) {
                    if (weakSelf.get() == null) {
                        return;
                    }
                    // The rest runs through a post on the input view, on the main thread, because
                    // it changes the UI and the queue.
                    inputEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            //发送完毕，删除本地文件
                            String path = compressResult.getPath();
                            // Only temporary files inside the upload directory are deleted, never
                            // the user's own picture.
                            if (path.contains(UploadManager.getUploadDir(context))) {
                                FileUtils2.deleteFileRecursive(new File(path));
                            }
                            // The result's share URL goes in as imageUri and its inner URL as
                            // shareUrl.
                            sendUploadedImage( result.getShare_url(), result.getHttpInnerUrl(), compressResult.getWidth(), compressResult.getHeight());
                            sendNextAlbumImage();
                        }
                    });
                }

                @Override
                public void onUploadFailed(CompressResult result) {

                    // Cleanup of the temporary file happens before the weak-reference check, so it
                    // runs even when the fragment is gone.
                    String path = result.getPath();
                    if (path.contains(UploadManager.getUploadDir(context))) {
                        FileUtils2.deleteFileRecursive(new File(path));
                    }

                    if (weakSelf.get() == null) {
                        return;
                    }

                    ToastHelper.showText(result.getPath() + " 发送失败");
                    sendNextAlbumImage();
                }
            });
        }
    }

    /**
     * Takes the first queued image that still exists on disk and starts compressing it;
     * isUploading ends up false when the queue is empty or holds only missing files.
     */
    public final void sendNextAlbumImage() {
        if (albumImages != null && albumImages.size() > 0) {
            Iterator<AlbumImageItem> iterator = albumImages.iterator();
            AlbumImageItem item = null;
            // Missing files are dropped with a toast. For example, with [missing, a, b] the first
            // is dropped, a is taken, and [b] remains.
            while (iterator.hasNext()) {
                item = iterator.next();
                if (FileUtils2.pathExists(item.path)) {
                    iterator.remove();
                    break;
                } else {
                    ToastHelper.showText(item.path + " 不存在");
                    iterator.remove();
                    item = null;
                }
            }

            // Every queued entry was missing, so the chain stops here.
            if (item == null) {
                isUploading = false;
                return;
            }
            // The thumbnail field gets a fresh random UUID string before the image is handed to
            // compression.
            item.thumbnail = UUID.randomUUID().toString();
            imageSender.compressImage(AppHelper.context, item);
            isUploading = true;
        } else {
            isUploading = false;
        }
    }

    /**
     * Shows an uploaded image as a local outgoing message, then sends it with sendImageRequest;
     * both URLs must be non-empty.
     */
    public final void sendUploadedImage(final String imageUri, final String shareUrl, final int width, final int height) {

        if (TextUtils.isEmpty(imageUri) || TextUtils.isEmpty(shareUrl)) {
            ToastHelper.showText("图片内容不能为空");
            return;
        }
        if (ServiceConfig.getInstance() != null && ServiceConfig.getInstance().getConSource() != null && !TextUtils.isEmpty(ServiceConfig.getInstance().getConSource().getCurrentUserId())) {
            // The entity starts as an empty text message; its payload and stored body are then
            // rewritten as an image.
            MessageEntity messageEntity = MessageEntity.Companion.createSendMessage(getActivity(), conversationKey, "", ServiceConfig.getInstance().getConSource().getCurrentUserId());
            if (messageEntity != null
                    && messageEntity.getMessageBody() != null
                    && messageEntity.getMessageBody().getCurrentMessage() != null
                    && 1 != messageEntity.getMessageBody().getCurrentMessage().getStatus()) {

                messageEntity.getMessageBody().getCurrentMessage().setStatus(1);
            }

            if(messageEntity.getMessageContent() != null && messageEntity.getMessageContent().getPayloads() != null){
                // Payload type 2 with the same URI in the full and scaled fields, plus the pixel
                // size.
                messageEntity.getMessageContent().getPayloads().setType(2);
                messageEntity.getMessageContent().getPayloads().setRemote_media_url(imageUri);
                messageEntity.getMessageContent().getPayloads().setScale_remote_media_url(imageUri);
                messageEntity.getMessageContent().getPayloads().setWidth(width);
                messageEntity.getMessageContent().getPayloads().setHeight(height);
            }
            if(messageEntity.getMessageBody() != null && messageEntity.getMessageBody().getCurrentMessage() != null){
                // The stored JSON repeats the payload. For example, width 720 and height 1280 end
                // in "\"width\":720,\"height\":1280}}"; the URI is inserted without escaping.
                String jsons = String.format("{\"payloads\":{\"content\":\"[图片]\",\"type\":2,\"scale_remote_media_url\":\"%s\",\"remote_media_url\":\"%s\",\"width\":%d,\"height\":%d}}",imageUri,imageUri,width,height);
                messageEntity.getMessageBody().getCurrentMessage().setMessage(jsons);
            }
            ChatInputListener listener = this.listener;
            if (listener != null) {
                listener.addMessage(messageEntity);
            }

            // The request starts after the listener has the message, so status updates find it
            // already in the list.
            sendImageRequest(messageEntity, imageUri, shareUrl, width, height);
        }
    }
}
