/*
 * Builds and drives a live room's bottom bar: a FrameLayout that inflates one layout holding a
 * portrait row and a landscape row, and switches between them as the room or the screen
 * orientation changes. A LiveRoomBottomPresenter, created in initViews, receives the button clicks
 * and supplies the config button icon, the outside icons and the badge counts. As a
 * BottomBarController, this view takes callbacks back from it: play-config updates, events,
 * mic-application counts and bubble anchor lookups. onPlayConfigUpdated refreshes each button and
 * then passes pop messages to a BottomNavigationBubbleManager, and findAnchorView maps each
 * message to the view it points at.
 */
package com.iqiyi.ishow.liveroom.bottom.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.PlayConfigEntity;
import com.iqiyi.ishow.beans.chat.ChatMessageReceiveUpMicApp;
import com.iqiyi.ishow.beans.multiPlayer.PkRequestData;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.feed.FeedBottomView;
import com.iqiyi.ishow.liveroom.feed.FeedController;
import com.iqiyi.ishow.playentrance.PlayViewFlipper;
import com.iqiyi.ishow.view.StretchTextView;

import adapter.ButtonIconAdapter;

import analytics.PingbackReporter;

import app.buttonicon.BottomBarView;

import bottombar.BottomBarController;

import app.bubble2.BottomNavigationBubbleManager;

import app.config6.RuntimeUtils;

import gift.LiveRoomBottomPresenter;
import gift.QuickGiftIcon;

import app.restrictions.con;

import app.account2.LiveRoomState;

import app.widget.DensityUtils;
import app.device4.IconFlags;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomBottomView extends FrameLayout implements BottomBarController {
    public View landscapeLayout;
    /**
     * Exists only while the portrait row is showing; clearButtonRefs nulls it on the switch to
     * landscape, so every user checks it for null.
     */
    public BottomItemView moreButton;
    public BottomItemView configButton;
    /**
     * Holds the orientation last passed to updateRoom; it starts as true because initViews always
     * builds the portrait row first.
     */
    public boolean portrait = true;
    public LiveRoomBottomPresenter presenter;
    public PlayViewFlipper playFlipper;
    public View chatView;
    public BottomItemView giftButton;
    public FeedBottomView feedBottomView;
    public FeedController feedController;
    public SendGiftView sendGiftView;
    public BottomItemView micButton;
    public View portraitLayout;
    public String roomId;
    /**
     * Runs the delayed gift-guide tips and the delayed PK bubble from updateConfigButton on the
     * main thread.
     */
    public WeakHandler handler = new WeakHandler();
    /**
     * Set by the chat entry click and read or reset from outside through getSpeakBtnClicked and
     * setSpeakBtnClicked.
     */
    public boolean speakBtnClicked = false;
    public PkCountdownBottomView pkCountdownView; //pk倒计时
    public BottomNavigationBubbleManager bubbleManager;

    public BottomItemView privateChatButton;
    public BottomItemView downloadButton;
    /**
     * Rebuilt by updatePopMessages from the buttonMsgs of the latest config; findAnchorView checks
     * membership here to anchor a bubble on the config button.
     */
    public final List<PlayConfigEntity.PopMsg> buttonPopMessages = new ArrayList<>();
    /**
     * Holds bubbles from moreIcons whose button id is not already in buttonMsgs; findAnchorView
     * anchors these on the more button.
     */
    public final List<PlayConfigEntity.PopMsg> morePopMessages = new ArrayList<>();
    /**
     * Room for which the per-button bubbles were last queued, so updatePopMessages queues them
     * once per room and not on every config refresh.
     */
    public String lastRoomId;

    public LiveRoomBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The three-argument constructor does all setup; the two-argument one delegates here with
        // a default style of 0.
        initViews();
    }

    public LiveRoomBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The chat entry carries no ButtonIcon of its own, so it sends a synthetic one with id 1 and
     * empty strings; the flag stays false when there is no presenter to handle the click.
     */
    private void onChatClick(View view) {
        if (presenter != null) {
            presenter.onButtonIconClick(view, new PlayConfigEntity.ButtonIcon(1, "", ""));
            speakBtnClicked = true;
        }
    }

    public void showLandscape() {
        // Nulls the config, chat, more and flipper references first, so code that null-checks
        // them, such as updateMoreBadge, updateConfigButton and updatePlayFlipper, does nothing
        // while the landscape row is showing.
        clearButtonRefs();
        landscapeLayout.setVisibility(VISIBLE);
        portraitLayout.setVisibility(GONE);

        BottomItemView giftView = findViewById(R.id.biv_gift_landscape);
        giftView.setButtonIconInfo(new PlayConfigEntity.ButtonIcon(13, "http://images.example/media/20200305/fix/publictalk_gift.png", ""));
        // The presenter handles clicks for every landscape item, telling them apart by the
        // ButtonIcon id (13, 201, 202, 203).
        giftView.setOnBottomItemClickListener(presenter);
        giftButton = giftView;

        BottomItemView rotateView = findViewById(R.id.biv_rotate);
        rotateView.setButtonIconInfo(new PlayConfigEntity.ButtonIcon(201, "http://images.example/media/20200305/fix/ic_rotate_halfscreen.png", ""));
        rotateView.setOnBottomItemClickListener(presenter);

        BottomItemView lockView = findViewById(R.id.biv_lock);
        // The lock image is chosen from presenter.isLocked() only when this runs, so it reflects
        // the lock state at the moment of the switch to landscape.
        lockView.setButtonIconInfo(new PlayConfigEntity.ButtonIcon(202, presenter.isLocked()
                ? "http://images.example/media/20200305/fix/liveroom_ic_lock.webp"
                : "http://images.example/media/20200305/fix/liveroom_ic_unlock.webp", ""));
        lockView.setOnBottomItemClickListener(presenter);

        BottomItemView shareView = findViewById(R.id.biv_share);
        shareView.setButtonIconInfo(new PlayConfigEntity.ButtonIcon(203, "http://images.example/media/20200305/fix/live_room_share_no_bg.webp", ""));
        shareView.setOnBottomItemClickListener(presenter);

        // The landscape row gets its own chat entry view, and chatView is repointed so that
        // getButtonViewById(11) anchors on the visible one.
        chatView = createChatView(R.id.stv_chat_landscape, false);
    }

    /**
     * Rebinds every portrait button, and it also runs from initViews, so presenter must already
     * exist: refreshMoreButton and updateConfigButton both read from it.
     */
    public void showPortrait() {
        landscapeLayout.setVisibility(GONE);
        portraitLayout.setVisibility(VISIBLE);
        giftButton = findViewById(R.id.biv_gift_portrait);
        PlayConfigEntity.ButtonIcon giftButtonIconInfo = new PlayConfigEntity.ButtonIcon(13, "http://images.example/media/20200305/fix/publictalk_gift.png", "");
        giftButton.setButtonIconInfo(giftButtonIconInfo);
        giftButton.setOnBottomItemClickListener(presenter);

        moreButton = findViewById(R.id.biv_more);
        PlayConfigEntity.ButtonIcon moreButtonIconInfo = new PlayConfigEntity.ButtonIcon(16, "http://images.example/media/fix/sc/ic_liveroon_1more3x.png", "");
        moreButton.setButtonIconInfo(moreButtonIconInfo);
        moreButton.setOnBottomItemClickListener(presenter);
        refreshMoreButton();

        playFlipper = findViewById(R.id.pvf_play);

        // Must follow the assignment of playFlipper, since updatePlayFlipper returns at once while
        // the field is null.
        updatePlayFlipper();

        configButton = findViewById(R.id.biv_config);
        updateConfigButton();

        micButton = findViewById(R.id.biv_mic);
        // The mic button starts with a text label and no image URL; setMicText later swaps the
        // label and onUpMicAppCount may replace it with a count.
        PlayConfigEntity.ButtonIcon micIcon = new PlayConfigEntity.ButtonIcon(213, null, "上麦");
        micButton.setButtonIconInfo(micIcon);
        micButton.setOnBottomItemClickListener(presenter);

        chatView = createChatView(R.id.stv_chat, true);

        pkCountdownView = findViewById(R.id.pkCountdownView);

        privateChatButton = findViewById(R.id.biv_private_chat_portrait);
        PlayConfigEntity.ButtonIcon privateChatButtonIconInfo = new PlayConfigEntity.ButtonIcon(22, "https://images.example/media/fix/sc/icon_private_chat.png", "");
        privateChatButton.setButtonIconInfo(privateChatButtonIconInfo);
        privateChatButton.setOnBottomItemClickListener(presenter);
        // Shows the presenter's task badge count on the private chat button without a tip text.
        updatePrivateChat(false, null);

        downloadButton = findViewById(R.id.biv_download_portrait);
        PlayConfigEntity.ButtonIcon downloadButtonIconInfo = new PlayConfigEntity.ButtonIcon(217, "https://images.example/media/fix/sc/ic_cjxiazai@3x.png", "");
        downloadButton.setButtonIconInfo(downloadButtonIconInfo);
        downloadButton.setOnBottomItemClickListener(presenter);
        // With a null config this leaves the download button hidden until onPlayConfigUpdated
        // passes a real config.
        updateDownloadButton(null);
    }

    /**
     * Compares the previous roomId with the new one before overwriting it; onConfigurationChanged
     * passes the current roomId, so a plain rotation rebuilds the rows without resetting the
     * send-gift progress.
     */
    public void updateRoom(boolean isVertical, String roomId) {
        String lastRoomId = this.roomId;
        this.roomId = roomId;
        this.portrait = isVertical;
        if (isVertical) {
            showPortrait();
            // Only the portrait path asks the presenter to refresh the bar for the room.
            presenter.refreshBottomBar(roomId);
        } else {
            showLandscape();
        }
        if (!TextUtils.equals(lastRoomId, roomId)) {
            if (sendGiftView.getVisibility() == VISIBLE) {
                //更新送礼物UI
                sendGiftView.resetProgressState();
            }
        }

    }

    @Override
    public View getGiftView() {
        return giftButton;
    }

    public void showGiftGuide() {
        // The room item, its extra info and the gift guide are each checked for null before the
        // guide is read.
        if (LiveRoomState.getInstance().getRoomItem() != null
                && LiveRoomState.getInstance().getRoomItem().roomExtraInfo != null
                && LiveRoomState.getInstance().getRoomItem().roomExtraInfo.roomGiftGuide != null) {
            LiveRoomInfoItem.RoomGiftGuide giftGuide = LiveRoomState.getInstance().getRoomItem().roomExtraInfo.roomGiftGuide;
            if (giftGuide.popMsg != null) {
                giftGuide.popMsg.watchTime = giftGuide.watchTime;
                // The tips are scheduled only when the bubble manager accepts the pop message; for
                // example, a watchTime of 30 delays them by 30 * 1000 = 30000 ms.
                if (bubbleManager.tryShowPopMsg(giftGuide.popMsg)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Uses giftButton as it is when the delay ends, which may be the
                            // landscape gift button if the orientation changed in the meantime.
                            giftButton.showGuideTips(giftGuide.popMsg.tipsShowTime, giftGuide.giftIcon);
                        }
                    }, giftGuide.watchTime * 1000);
                }
            }
        }
    }

    @Override
    public boolean hasMoreView() {
        // False while the landscape row is showing, because clearButtonRefs nulls moreButton.
        return moreButton != null;
    }


    public View getMoreView() {
        return moreButton;
    }

    public boolean getSpeakBtnClicked() {
        return speakBtnClicked;
    }

    public void updateMoreBadge() {
        if (moreButton == null)
            return;
        // Passes -1 for any positive tip count rather than the count itself, so 1 tip and 5 tips
        // give the same badge; 0 clears it.
        moreButton.setMsgNum(presenter.redTipCount > 0 ? -1 : 0);
    }

    public void showPkCountdown(PkRequestData pkRequest, PkCountdownBottomView.OnCircleClickListener circleClickListener) {
        if (configButton != null) {
            // INVISIBLE rather than GONE keeps the config button's space in the row while the
            // countdown shows in its place.
            configButton.setVisibility(INVISIBLE);
        }
        pkCountdownView.setVisibility(VISIBLE);
        pkCountdownView.setCirclePbClickListener(circleClickListener);
        pkCountdownView.showRequest(pkRequest);
    }

    public void hidePkCountdown() {
        if (configButton != null) {
            configButton.setVisibility(VISIBLE);
        }
        pkCountdownView.setVisibility(GONE);
        // Also stops the countdown, and updateConfigButton reads isCountingDown before making the
        // config button visible again.
        pkCountdownView.stopCountdown();
    }

    public void updatePopMessages(PlayConfigEntity playConfigEntity) {
        // Both lists are cleared on every call, even when the per-room part below returns early,
        // so findAnchorView then matches only this config's messages.
        buttonPopMessages.clear();
        morePopMessages.clear();

        if (playConfigEntity.outsideIcon != null
                && playConfigEntity.outsideIcon.sendGiftButton != null
                && playConfigEntity.outsideIcon.sendGiftButton.popMsg != null) {
            if (bubbleManager != null) {
                bubbleManager.showPopMsg(playConfigEntity.outsideIcon.sendGiftButton.popMsg);
            }
        }

        //该处会修改playConfig中的popmsg对象
        if (playConfigEntity.outsideIcon != null
                && playConfigEntity.outsideIcon.downloadButton != null
                && playConfigEntity.outsideIcon.downloadButton.popMsg != null) {
            PlayConfigEntity.PopMsg popMsg = playConfigEntity.outsideIcon.downloadButton.popMsg;
            if (TextUtils.isEmpty(popMsg.idstr)) {
                popMsg.idstr = "id_download";
            }

            if (TextUtils.isEmpty(popMsg.msg)) {
                popMsg.msg = "示例App下载";
            }

            // A bubble with either size missing gets 255 by 51; one with width 100 and height 0
            // becomes 255 by 51 as well.
            if (popMsg.iconHeight == 0 || popMsg.iconWidth == 0) {
                popMsg.iconWidth = 255;
                popMsg.iconHeight = 51;
            }

            if (TextUtils.isEmpty(popMsg.triangleColor)) {
                popMsg.triangleColor = "#ffffff";
            }

            // Zero or a negative limit becomes Integer.MAX_VALUE, which removes the daily show
            // limit for this bubble.
            if (popMsg.dayShowTimes <= 0) {
                popMsg.dayShowTimes = Integer.MAX_VALUE;
            }

            if (bubbleManager != null) {
                bubbleManager.showPopMsg(playConfigEntity.outsideIcon.downloadButton.popMsg);
            }
        }

        //如果和上次房间一致直接返回
        if (bubbleManager == null || TextUtils.equals(lastRoomId, roomId))
            return;

        // lastRoomId is left unchanged when none of the three lists is present, so a later config
        // for the same room can still queue them.
        if (playConfigEntity.buttonMsgs == null && playConfigEntity.moreIcons == null && playConfigEntity.buttonPopMsgs == null)
            return;

        lastRoomId = roomId;

        List<Integer> buttonIdList = new ArrayList<>();
        if (playConfigEntity.buttonMsgs != null) {
            for (PlayConfigEntity.ButtonIcon buttonIcon : playConfigEntity.buttonMsgs) {
                // Buttons with neither a normal nor a reward bubble are skipped, and their ids are
                // not recorded.
                if (buttonIcon == null || (buttonIcon.popMsg == null && buttonIcon.rewardPopMsg == null))  //没有气泡
                    continue;

                buttonIdList.add(buttonIcon.id);
                if (buttonIcon.popMsg != null) {
                    // A bubble without its own idstr gets one built from its button: button id 5
                    // gives "button_5_pop_msg", and its reward bubble "button_5_reward_pop_msg".
                    buttonIcon.popMsg.idstr = TextUtils.isEmpty(buttonIcon.popMsg.idstr) ? "button_" + buttonIcon.id + "_pop_msg" : buttonIcon.popMsg.idstr;
                    buttonPopMessages.add(buttonIcon.popMsg);
                }

                if (buttonIcon.rewardPopMsg != null) {
                    buttonIcon.rewardPopMsg.idstr = TextUtils.isEmpty(buttonIcon.rewardPopMsg.idstr) ? "button_" + buttonIcon.id + "_reward_pop_msg" : buttonIcon.rewardPopMsg.idstr;
                    buttonPopMessages.add(buttonIcon.rewardPopMsg);
                }
            }
        }

        if (playConfigEntity.moreIcons != null) {
            for (List<PlayConfigEntity.ButtonIcon> buttonIcons : playConfigEntity.moreIcons) {
                for (PlayConfigEntity.ButtonIcon buttonIcon : buttonIcons) {
                    if (buttonIcon == null || (buttonIcon.popMsg == null && buttonIcon.rewardPopMsg == null))  //没有气泡
                        continue;

                    // An id already seen in buttonMsgs is skipped, so a button listed both outside
                    // and under more gets its bubbles only once, anchored on the config button.
                    if (buttonIdList.contains(buttonIcon.id))
                        continue;

                    if (buttonIcon.popMsg != null) {
                        buttonIcon.popMsg.idstr = TextUtils.isEmpty(buttonIcon.popMsg.idstr) ? "button_" + buttonIcon.id + "_pop_msg" : buttonIcon.popMsg.idstr;
                        morePopMessages.add(buttonIcon.popMsg);
                    }

                    if (buttonIcon.rewardPopMsg != null) {
                        buttonIcon.rewardPopMsg.idstr = TextUtils.isEmpty(buttonIcon.rewardPopMsg.idstr) ? "button_" + buttonIcon.id + "_reward_pop_msg" : buttonIcon.rewardPopMsg.idstr;
                        morePopMessages.add(buttonIcon.rewardPopMsg);
                    }
                }
            }
        }

        // The outside-button bubbles are queued before the more-menu bubbles and the config's
        // standalone buttonPopMsgs, in that order.
        if (!buttonPopMessages.isEmpty()) {
            for (PlayConfigEntity.PopMsg popMsg : buttonPopMessages) {
                bubbleManager.showPopMsg(popMsg);
            }
        }

        if (!morePopMessages.isEmpty()) {
            for (PlayConfigEntity.PopMsg popMsg : morePopMessages) {
                bubbleManager.showPopMsg(popMsg);
            }
        }

        // These standalone messages are queued as they are, without an idstr default, so
        // findAnchorView resolves them by their button_id or an existing idstr.
        if (playConfigEntity.buttonPopMsgs != null && !playConfigEntity.buttonPopMsgs.isEmpty()) {
            for (PlayConfigEntity.PopMsg popMsg : playConfigEntity.buttonPopMsgs) {
                bubbleManager.showPopMsg(popMsg);
            }
        }
    }

    public View getWarButtonView() {
        // Returns the config button only when it currently shows icon id 37, and null otherwise,
        // including in landscape where configButton is null.
        if (configButton != null &&
                configButton.buttonIcon != null) {
            int id = configButton.buttonIcon.id;
            switch (id) {
                case 37: {
                    return configButton;
                }
            }
        }
        return null;
    }

    @Override
    public View getMicButton() {
        // Null when the mic entry is hidden, for example for a restricted user or in a private
        // room, so callers can tell that there is nothing to anchor on.
        if (micButton == null || micButton.getVisibility() == GONE) {
            return null;
        }

        return micButton;
    }

    @Override
    public void setMicText(boolean isOnMic) {
        // micButton is not null-checked here; it is set on the first showPortrait and never
        // cleared.
        micButton.setText(isOnMic ? "下麦" : "上麦");
    }

    @Override
    public boolean isBarVisible() {
        return getVisibility() == VISIBLE;
    }

    /** Event 2124 for the audience: the mic entry shows, except for a restricted user. */
    @Override
    public void setNormalEntry(boolean restricted) {
        if (micButton != null) {
            micButton.setVisibility(restricted ? GONE : VISIBLE);
        }
    }

    /** Event 2124 for the anchor: the mic button becomes the audio live's link-mic entry, as onUpMicAppCount restores it. */
    @Override
    public void showAudioLiveEntry() {
        if (micButton != null) {
            micButton.setVisibility(VISIBLE);
            micButton.setImage("http://pic2.images.example/media/20201003/ic_yuyinroom_lianmai.png");
            micButton.setBackgroundResource(R.drawable.bg_circle_33000000_18dp);
        }
    }

    /**
     * Currently the badge update is the only refresh the more button needs.
     */
    public void refreshMoreButton() {
        updateMoreBadge();
    }

    public void onButtonIconClick(PlayConfigEntity.ButtonIcon buttonIcon) {
        if (buttonIcon != null && presenter != null) {
            // A click forwarded from outside has no source view, so null is passed in its place.
            presenter.onButtonIconClick(null, buttonIcon);
        }
    }

    public void setBottomItemAction(BottomBarView action) {
        presenter.bindView(action);
    }

    public void setBubbleManager(BottomNavigationBubbleManager bubbleManager) {
        this.bubbleManager = bubbleManager;
    }

    @Override
    public void onEvent(int eventCode, boolean success, Object... args) {
        // Event 16 toggles the more-button badge, and event 22 updates the private chat tip; other
        // codes are ignored.
        switch (eventCode) {
            case 16: {
                if (moreButton == null)
                    return;

                moreButton.setMsgNum(success ? -1 : 0);
                break;
            }

            case 22: {
                if (args != null && args.length >= 1 && args[0] instanceof Boolean) {
                    boolean isShow = (boolean) args[0];
                    String text = null;
                    // The tip text is taken only when the event shows tips and a String follows
                    // the Boolean; for example, args (true, "hi") shows "hi", while (false, "hi")
                    // ignores the text.
                    if (isShow && args.length > 1 && args[1] != null && args[1] instanceof String) {
                        text = (String) args[1];
                    }
                    // The private chat button is updated only while it is visible.
                    if (privateChatButton != null && privateChatButton.getVisibility() == VISIBLE) {
                        updatePrivateChat(isShow, text);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onUpMicAppCount(ChatMessageReceiveUpMicApp.OpInfoBean opInfo, int upMicAppCnt) {
        if (upMicAppCnt > 0) {
            // A positive count replaces the mic label with the number, for example 3 shows "3",
            // and may show the applicant bubble when op info comes with it.
            micButton.setText(upMicAppCnt + "");
            micButton.setBackgroundResource(R.drawable.bg_bottom_mic_view);

            if (opInfo != null) {
                bubbleManager.showApplyBubble(opInfo.applicantInfos, opInfo.applicationNum);
            }
        } else {
            // At zero, only an audio-live presenter gets the link-mic image and background back;
            // other users keep whatever the button last showed.
            if (LiveRoomState.getInstance().isAudioLivePresenter2()) {
                micButton.setImage("http://pic2.images.example/media/20201003/ic_yuyinroom_lianmai.png");
                micButton.setBackgroundResource(R.drawable.bg_circle_33000000_18dp);
            }
        }
    }

    @Override
    public void onPlayConfigUpdated(PlayConfigEntity playConfigEntity, boolean isPrivate) {
        // A null config changes nothing, not even the feed state.
        if (playConfigEntity == null)
            return;
        if (feedController != null) {
            feedController.setFeedState(playConfigEntity.watchTaskStatus);
        }

        // A public room hides the feed entry and shows the mic button; a private room refreshes
        // the play flipper, shows the feed entry only when watchTaskStatus is 1, and hides the
        // mic.
        if (!isPrivate) {
            feedBottomView.setVisibility(GONE);
            micButton.setVisibility(VISIBLE);
            refreshUpMicCount();
        } else {
            updatePlayFlipper();
            feedBottomView.setVisibility(playConfigEntity.watchTaskStatus == 1 ? VISIBLE : GONE);
            micButton.setVisibility(GONE);
        }

        if (playConfigEntity.isShowSendGift()) {
            // The gift info is read from outsideIcon.sendGiftButton only when isShowSendGift
            // returns true.
            sendGiftView.setGiftInfo(playConfigEntity.outsideIcon.sendGiftButton);
            sendGiftView.setVisibility(VISIBLE);
        } else {
            sendGiftView.setVisibility(GONE);
        }

        updateConfigButton();
        refreshMoreButton();
        updatePrivateChat(false, null);
        updateDownloadButton(playConfigEntity);
        // Runs after the buttons above have been updated for this config, so the views that
        // findAnchorView returns for its bubbles are already current.
        updatePopMessages(playConfigEntity);
    }

    public View getButtonViewById(int id) {
        // Any id other than 13, 37, 11 or 65 falls back to the more button; for example, id 22
        // anchors on moreButton, not on the private chat button.
        switch (id) {
            case 13: {
                return giftButton;
            }

            case 37: {
                return configButton;
            }

            case 11: {
                return chatView;
            }

            case 65: {
                return sendGiftView;
            }

            default: {
                return moreButton;
            }
        }
    }

    @Override
    public View findAnchorView(PlayConfigEntity.PopMsg popMsg) {
        // An explicit button id wins over every idstr rule; only ids of 1 or more take this path.
        if (popMsg.button_id > 0)
            return getButtonViewById(popMsg.button_id);

        // The list checks come before the fixed idstr values, so a message in buttonPopMessages
        // anchors on the config button whatever its idstr.
        if (buttonPopMessages.contains(popMsg) || TextUtils.equals(popMsg.idstr, "id_config")) {
            return configButton;
        }

        if (morePopMessages.contains(popMsg)) {
            return moreButton;
        }

        if (TextUtils.equals(popMsg.idstr, "39")) {
            return sendGiftView;
        }

        if (TextUtils.equals(popMsg.idstr, "id_gift")) {
            return giftButton;
        }

        if (TextUtils.equals(popMsg.idstr, "id_download")) {
            return downloadButton;
        }

        // Null when no rule matches; in landscape, configButton and moreButton are null as well.
        return null;
    }

    public void updateDownloadButton(PlayConfigEntity playConfigEntity) {
        if (downloadButton == null)
            return;
        // Hidden first, so every early return below leaves the button hidden.
        downloadButton.setVisibility(GONE);

        if (!RuntimeUtils.getDebugBuild()) {
            return;
        }

        if (playConfigEntity == null
                || playConfigEntity.outsideIcon == null
                || playConfigEntity.outsideIcon.downloadButton == null) {
            return;
        }
        downloadButton.setVisibility(VISIBLE);
        PingbackReporter.sendBlockShow("room", "download_guide");
        // A config without an icon URL keeps the image set in showPortrait.
        PlayConfigEntity.downloadInfo downloadInfo = playConfigEntity.outsideIcon.downloadButton;
        if (!TextUtils.isEmpty(downloadInfo.icon)) {
            downloadButton.setIcon(downloadInfo.icon);
        }
    }

    @Override
    public void updateConfigButton() {
        if (configButton == null) {
            return;
        }
        // The presenter decides which icon the config slot shows; no icon, or an empty icon URL on
        // any id except 37, hides the slot.
        final PlayConfigEntity.ButtonIcon buttonIcon = presenter.getMessageButtonIcon();
        if (buttonIcon == null || (TextUtils.isEmpty(buttonIcon.icon) && buttonIcon.id != 37)) {
            configButton.setVisibility(GONE);
            return;
        }
        // While a PK countdown runs, the slot stays hidden, because the countdown view occupies
        // it.
        if (!pkCountdownView.isCountingDown()) {
            configButton.setVisibility(VISIBLE);
        }
        if (buttonIcon.id == 37 && TextUtils.isEmpty(buttonIcon.icon)) {
            // An empty icon URL for id 37 is filled in place on the presenter's ButtonIcon;
            // IconFlags.firstShow chooses the image and is cleared after its first use.
            buttonIcon.icon = IconFlags.firstShow
                    ? "https://images.example/media/fix/sc/ic_tognxignzheng.webp"
                    : "https://images.example/media/fix/sc/ic_tognxignzheng_new.png";
            if (IconFlags.firstShow) IconFlags.firstShow = false;
            configButton.setBackgroundResource(R.drawable.bg_circle_33000000_18dp);
        }
        configButton.setButtonIconInfo(buttonIcon);
        configButton.setOnBottomItemClickListener(presenter);
        // The PK bubble is queued only for id 38 when the current room has openPKMode equal to 1.
        if (buttonIcon.id == 38
                && LiveRoomState.getInstance().getRoomItem() != null
                && 1 == LiveRoomState.getInstance().getRoomItem().openPKMode) {
            //弹出pk新玩法气泡
            PlayConfigEntity.PopMsg popMsg = new PlayConfigEntity.PopMsg();
            // The idstr "id_config" makes findAnchorView anchor this bubble on the config button.
            popMsg.idstr = "id_config";
            popMsg.msg = "";
            popMsg.dayShowTimes = 1;
            popMsg.showDays = 1;
            popMsg.showStype = 5;
            popMsg.icon = "https://images.example/media/fix/sc/yypk_xinwanfa_tips.png";
            popMsg.iconWidth = 190;
            popMsg.iconHeight = 50;
            popMsg.weight = 1000;
            // Queued 2000 ms later through the handler, and not at once.
            handler.postDelayed(() -> showDelayedPopMsg(popMsg), 2000L);
        }
    }

    public final void updatePrivateChat(boolean hasRedTips, String tipMsg) {
        // The badge always reflects presenter.taskRedTips; the tip text shows only when hasRedTips
        // is true.
        privateChatButton.setMsgNum(presenter.taskRedTips);
        if (hasRedTips) {
            privateChatButton.showTips(tipMsg);
        }
    }

    public final void refreshUpMicCount() {
        if (RuntimeUtils.getDebugBuild())
            return;

        // Only the audio-live presenter has the current room's upMicAppCnt applied, and a missing
        // room item counts as 0, which restores the link-mic image.
        if (LiveRoomState.getInstance().isAudioLivePresenter2()) {
            int upMicAppCount = LiveRoomState.getInstance().getRoomItem() != null ? LiveRoomState.getInstance().getRoomItem().upMicAppCnt : 0;
            onUpMicAppCount(null, upMicAppCount);
        }
    }

    private void showDelayedPopMsg(PlayConfigEntity.PopMsg popMsg) {
        bubbleManager.showPopMsg(popMsg);
    }

    public void setSpeakBtnClicked(Boolean clicked) {
        this.speakBtnClicked = clicked;
    }

    public void clearButtonRefs() {
        // micButton, giftButton and the other portrait buttons keep their references; only these
        // four are cleared.
        configButton = null;
        chatView = null;
        moreButton = null;
        playFlipper = null;
    }

    public void setSendGiftController(QuickGiftIcon giftIcon) {
        // Binding waits until both the gift icon and the send-gift view exist; otherwise the call
        // does nothing.
        if (giftIcon != null && sendGiftView != null) {
            giftIcon.bindView(sendGiftView);
        }
    }

    public void showPopMsg(PlayConfigEntity.PopMsg popMsg) {
        bubbleManager.showPopMsg(popMsg);
    }

    public void setFeedController(FeedController feedController) {
        this.feedController = feedController;
        // The controller is stored even when it is null, and onPlayConfigUpdated and
        // onConfigurationChanged then skip it.
        if (feedController != null && feedBottomView != null) {
            feedController.bindView(feedBottomView);
        }
    }

    public final StretchTextView createChatView(int viewResId, boolean hideSoftInput) {
        StretchTextView textView = findViewById(viewResId);
        textView.setStrokeColor(Color.parseColor("#33000000"));
        textView.setStrokeWidth(2);
        textView.setBackgroundResource(R.drawable.chat_input_bg);
        // 0x80ffffff is white at alpha 0x80, which is 128 of 255 or about half opacity.
        textView.setTextColor(0x80ffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp of padding on the left and right, converted to pixels for the current screen
        // density.
        textView.setPadding(DensityUtils.dp2px(getContext(), 10), 0, DensityUtils.dp2px(getContext(), 10), 0);
        textView.setSingleLine(true);
        textView.setText("聊聊吧…");
        // Each chat entry routes its click through onChatClick, so the landscape and portrait
        // entries act alike.
        textView.setOnClickListener(v -> onChatClick(v));
        return textView;
    }

    public void updatePlayFlipper() {
        if (playFlipper == null) {
            return;
        }
        List<PlayConfigEntity.ButtonIcon> buttonIconList = presenter.getOutsideIcons();
        // A null or empty icon list hides the flipper; otherwise a new adapter is built from the
        // list on each call.
        if (buttonIconList != null && !buttonIconList.isEmpty()) {
            playFlipper.setVisibility(VISIBLE);
            ButtonIconAdapter adapter = new ButtonIconAdapter(getContext(), buttonIconList);
            playFlipper.setAdapter(adapter);
            playFlipper.setBackgroundDrawable(con.d(getContext(), R.drawable.bg_circle_33000000_18dp));
            playFlipper.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter != null) {
                        // A flipper click is sent as icon id 19, whichever icon the flipper is
                        // showing at that moment.
                        presenter.onButtonIconClick(view, new PlayConfigEntity.ButtonIcon(19, "", ""));
                    }
                }
            });
        } else {
            playFlipper.setVisibility(GONE);
        }
    }

    public final void initViews() {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout and findViewById can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_liveroom_bottom_view, this, true);
        portraitLayout = findViewById(R.id.rl_portrait);
        landscapeLayout = findViewById(R.id.rl_landscape);
        feedBottomView = findViewById(R.id.fbv_feed);
        sendGiftView = findViewById(R.id.gv_send_gift);
        // The presenter must be created before showPortrait, which reads it through
        // refreshMoreButton and updateConfigButton.
        presenter = new LiveRoomBottomPresenter(getContext(), this);
        showPortrait();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observers are registered on attach and removed on detach, so the presenter gets updates
        // only while the bar is in a window.
        presenter.registerObservers();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.unregisterObservers();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including an undefined one, counts as portrait;
        // the same flag also turns feed notifications on or off.
        boolean portraitNotify = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
        updateRoom(portraitNotify, roomId);
        if (feedController != null) {
            feedController.setNotifyEnabled(portraitNotify);
        }
    }
}
