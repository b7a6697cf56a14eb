/*
 * Builds the anchor's bottom toolbar for a live room. initViews inflates the layout, gives each
 * BottomItemView its icon and sends every click to one AnchorBottomPresenter. The presenter calls
 * back through the BottomCallback methods to update red tips, toggle icons, append buttons from
 * loaded config and show the pending audience link count. setLiveState pushes the room id and mode
 * into the presenter, sets button visibility by mode and starts the config fetch. Notification
 * subscriptions follow the view's attach and detach.
 */
package com.iqiyi.melmetor.ui.anchorBottom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.iqiyi.ishow.beans.PlayConfigEntity;
import com.iqiyi.ishow.beans.chat.ChatMessageReceiveUpMicApp;
import com.iqiyi.ishow.liveroom.bottom.view.BottomItemView;
import com.iqiyi.melmetor.R;

import anchorbottom.AnchorBottomPresenter;
import anchorbottom.BottomActions;
import anchorbottom.BottomCallback;

import app.account2.ServiceConfig;
import app.bubble2.BottomNavigationBubbleManager;
import app.widget.DensityUtils;

public class AnchorLiveRoomBottomView extends ConstraintLayout implements BottomCallback {

    /**
     * 8dp in pixels, used both as this view's horizontal padding and as the left margin of buttons
     * added from config.
     */
    public int margin;
    public BottomItemView moreButton;
    public View floatingButton;
    public View gameAudioButton;
    public View beautyButton;
    public BottomItemView linkButton;
    /**
     * Created in the constructor, so every setter below can assume it is non-null; it is the click
     * listener for every button and receives the state pushed from outside.
     */
    public AnchorBottomPresenter clickHandler;
    public View mixerButton;
    public View effectSoundButton;
    public BottomItemView muteButton;
    public View inputButton;
    /**
     * Must be set before onUpMicRequest runs with showBubble true and a non-null info bean,
     * because that branch calls it directly.
     */
    public BottomNavigationBubbleManager bubbleManager;


    public void setBubbleManager(BottomNavigationBubbleManager bubbleManager) {
        this.bubbleManager = bubbleManager;
    }

    public boolean getSpeakBtnClicked() {
        return false;
    }

    /**
     * Only the XML-inflation constructors exist, and both end in initViews.
     */
    public AnchorLiveRoomBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorLiveRoomBottomView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        initViews();
    }

    public void setOnBottomStateChangeListener(BottomActions listener) {
        clickHandler.setActions(listener);
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_anchor_live_room_bottom_view, this, true);

        margin = DensityUtils.dp2px(getContext(), 8);
        setPadding(margin, 0, margin, 0);
        // The presenter must exist before the setOnBottomItemClickListener calls below, each of
        // which passes it.
        clickHandler = new AnchorBottomPresenter(getContext(), this);

        moreButton = findViewById(R.id.biv_more);
        // The first ButtonIcon argument is an id; 16 here is the id that setRedTip checks when it
        // updates this button's tip.
        moreButton.setButtonIconInfo(new PlayConfigEntity.ButtonIcon(16, "http://static.example/assets/fix/sc/ic_liveroon_1more3x.png", ""));
        moreButton.setOnBottomItemClickListener(clickHandler);

        // Several buttons are kept as plain View fields and cast back to BottomItemView to set
        // their icon and listener; setLiveState only toggles their visibility.
        floatingButton = findViewById(R.id.biv_game_floating);
        ((BottomItemView) floatingButton).setButtonIconInfo(new PlayConfigEntity.ButtonIcon(111, "http://static.example/assets/fix/sc/ic_floating.png", ""));
        ((BottomItemView) floatingButton).setOnBottomItemClickListener(clickHandler);

        gameAudioButton = findViewById(R.id.biv_game_audio);
        ((BottomItemView) gameAudioButton).setButtonIconInfo(new PlayConfigEntity.ButtonIcon(112, "http://static.example/assets/fix/sc/ic_microphone.png", ""));
        ((BottomItemView) gameAudioButton).setOnBottomItemClickListener(clickHandler);

        beautyButton = findViewById(R.id.biv_meiyan);
        ((BottomItemView) beautyButton).setButtonIconInfo(new PlayConfigEntity.ButtonIcon(100, "http://static.example/assets/fix/sc/ic_beauty_3x.png", ""));
        ((BottomItemView) beautyButton).setOnBottomItemClickListener(clickHandler);

        BottomItemView giftButton = findViewById(R.id.biv_gift);

        PlayConfigEntity.ButtonIcon buttonIcon = new PlayConfigEntity.ButtonIcon(102, "http://static.example/assets/fix/sc/ic_earnings_3x.png", "");
        // -1 shows the red tip and 0 hides it, the same rule setRedTip uses; the presenter reports
        // whether tip 102 is unread.
        buttonIcon.redTips = clickHandler.isTipUnread(102) ? -1 : 0;
        giftButton.setButtonIconInfo(buttonIcon);
        giftButton.setOnBottomItemClickListener(clickHandler);

        linkButton = findViewById(R.id.biv_audience_link);

        // This button gets a text label instead of an image URL; onUpMicRequest later swaps the
        // label for a pending count.
        PlayConfigEntity.ButtonIcon buttonIconLink = new PlayConfigEntity.ButtonIcon(204, null, "连麦");
        linkButton.setButtonIconInfo(buttonIconLink);
        linkButton.setOnBottomItemClickListener(clickHandler);

        mixerButton = findViewById(R.id.biv_mixer);
        ((BottomItemView) mixerButton).setButtonIconInfo(new PlayConfigEntity.ButtonIcon(113, "https://static.example/assets/fix/sc/ic_liveroom_music.png", ""));
        ((BottomItemView) mixerButton).setOnBottomItemClickListener(clickHandler);

        inputButton = findViewById(R.id.biv_input);
        ((BottomItemView) inputButton).setButtonIconInfo(new PlayConfigEntity.ButtonIcon(114, "https://static.example/assets/fix/sc/ic_liveroom_liaotian.png", ""));
        ((BottomItemView) inputButton).setOnBottomItemClickListener(clickHandler);

        effectSoundButton = findViewById(R.id.biv_effect_sound);
        ((BottomItemView) effectSoundButton).setButtonIconInfo(new PlayConfigEntity.ButtonIcon(117, "https://static.example/assets/fix/sc/ic_effect_sound.png", ""));
        ((BottomItemView) effectSoundButton).setOnBottomItemClickListener(clickHandler);

        muteButton = findViewById(R.id.biv_mute);
        muteButton.setButtonIconInfo(new PlayConfigEntity.ButtonIcon(115, "http://static.example/assets/fix/sc/ic_microphone.png", ""));
        muteButton.setOnBottomItemClickListener(clickHandler);

        BottomItemView quitButton = findViewById(R.id.biv_close);
        // Uses a local drawable resource instead of a URL.
        quitButton.setButtonIconInfo(new PlayConfigEntity.ButtonIcon(212, R.drawable.ic_closed, ""));
        quitButton.setOnBottomItemClickListener(clickHandler);
    }

    /**
     * Feeds an icon into the presenter's click path with no source view, as if the matching button
     * had been tapped.
     */
    public void dispatchButtonIcon(PlayConfigEntity.ButtonIcon buttonIcon) {
        if (buttonIcon != null && clickHandler != null) {
            clickHandler.onButtonIconClick(null, buttonIcon);
        }
    }

    public void setLiveState(String roomId, int roomMode) {
        // The room id and mode are stored on the presenter before fetchBottomConfig runs at the
        // end.
        clickHandler.roomId = roomId;
        clickHandler.setRoomMode(roomMode);

        // A null anywhere along the config chain, or a showButton other than 1, hides the link
        // button; modes 4 and 2 below hide it anyway.
        if (ServiceConfig.getInstance().getConSource() == null || ServiceConfig.getInstance().getConSource().getLiveConfig() == null || ServiceConfig.getInstance().getConSource().getLiveConfig().audienceLinkConfig == null || 1 != ServiceConfig.getInstance().getConSource().getLiveConfig().audienceLinkConfig.showButton) {
            linkButton.setVisibility(View.GONE);
        }
        // Mode 4 hides beauty and link and shows game audio and floating; mode 2 hides beauty and
        // link and shows mixer, input, effect sound and mute. Other modes keep the layout defaults
        // apart from the link check above.
        if (4 == roomMode) {
            if (beautyButton != null) {
                beautyButton.setVisibility(View.GONE);
            }
            if (gameAudioButton != null) {
                gameAudioButton.setVisibility(View.VISIBLE);
            }
            if (floatingButton != null) {
                floatingButton.setVisibility(View.VISIBLE);
            }
            if (linkButton != null) {
                linkButton.setVisibility(View.GONE);
            }
        }
        if (2 == roomMode) {
            if (beautyButton != null) {
                beautyButton.setVisibility(View.GONE);
            }
            if (linkButton != null) {
                linkButton.setVisibility(View.GONE);
            }
            if (mixerButton != null) {
                mixerButton.setVisibility(View.VISIBLE);
            }
            if (inputButton != null) {
                inputButton.setVisibility(View.VISIBLE);
            }
            if (effectSoundButton != null) {
                effectSoundButton.setVisibility(View.VISIBLE);
            }
            if (muteButton != null) {
                muteButton.setVisibility(View.VISIBLE);
            }
        }
        // The bottom config is fetched only when the room id is non-empty.
        if (!TextUtils.isEmpty(roomId)) {
            clickHandler.fetchBottomConfig();
        }
    }

    /**
     * Calls the same presenter method as setShowMute.
     */
    public void setSpeakingEnabled(boolean speakingEnabled) {
        clickHandler.setShowMute(speakingEnabled);
    }

    public void setShowMute(boolean show) {
        clickHandler.setShowMute(show);
    }

    public void setVolume(int volume) {
        clickHandler.setMuteState(volume);
    }

    public void setFlashMode(int mode) {
        clickHandler.setFlashMode(mode);
    }

    public void setMirrorState(boolean mirrorOn) {
        clickHandler.setMirrorOn(mirrorOn);
    }

    @Override
    public View getGiftView() {
        return null;
    }

    @Override
    public View getMicButton() {
        return linkButton;
    }

    @Override
    public void setRedTip(int button, boolean show) {
        // Only id 16, the more button, is handled here; other ids are ignored. -1 shows the tip
        // and 0 clears it.
        if (16 == button) {
            if (moreButton == null) {
                return;
            }
            moreButton.updateRedTips(show ? -1 : 0);
        }
    }

    @Override
    public void onStatusChanged(boolean beginStatusSync, boolean beginSync) {
        // beginStatusSync chooses the button: false updates the floating button and true the game
        // audio button. beginSync then chooses the icon, in opposite senses: floating shows its
        // normal icon when beginSync is true, while audio shows its closed icon.
        if (!beginStatusSync && floatingButton != null) {
            ((BottomItemView) floatingButton).setImage(beginSync ? "http://static.example/assets/fix/sc/ic_floating.png" : "http://static.example/assets/fix/sc/ic_floating_close.png");
        } else if (beginStatusSync && gameAudioButton != null) {
            ((BottomItemView) gameAudioButton).setImage(beginSync ? "http://static.example/assets/fix/sc/ic_microphone_close.png" : "http://static.example/assets/fix/sc/ic_microphone.png");
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here and unregistration on detach must stay paired, so a detached toolbar
        // stops receiving the presenter's events.
        clickHandler.registerNotifications();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clickHandler.unregisterNotifications();
    }

    @Override
    public View createPopView(PlayConfigEntity.PopMsg popMsg) {
        return null;
    }

    @Override
    public void onConfigLoaded(PlayConfigEntity entity) {
        // Nothing is added for a null or empty list, or when ll_nav is absent from the layout.
        if (entity != null && entity.outsideIcons != null && !entity.outsideIcons.isEmpty()) {
            LinearLayout llNav = findViewById(R.id.ll_nav);
            if (llNav == null) return;
            int buttonSize = DensityUtils.dp2px(getContext(), 36);

            // Each icon becomes a 36dp square circular button, appended after ll_nav's existing
            // children and spaced by margin, with the presenter as its click listener; each call
            // appends again and does not replace earlier buttons.
            for (PlayConfigEntity.ButtonIcon buttonIcon : entity.outsideIcons) {
                BottomItemView entranceButton = new BottomItemView(getContext());
                entranceButton.setBackgroundResource(R.drawable.bg_circle_33000000_18dp);
                entranceButton.setButtonIconInfo(buttonIcon);
                entranceButton.setOnBottomItemClickListener(clickHandler);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
                layoutParams.leftMargin = margin;
                llNav.addView(entranceButton, layoutParams);
            }
        }
    }

    @Override
    public void onUpMicRequest(ChatMessageReceiveUpMicApp.OpInfoBean opInfoBean, int len, boolean showBubble) {
        // With len 3 the link button reads "3" on the highlighted background; at 0 or below it
        // returns to the "连麦" label and the circle background also used for config buttons.
        if (len > 0) {
            linkButton.setText(len + "");
            linkButton.setBackgroundResource(R.drawable.bg_bottom_mic_view);
            // The apply bubble appears only when there is request info and the caller asks for the
            // bubble.
            if (opInfoBean != null && showBubble) {
                bubbleManager.showApplyBubble(opInfoBean.applicantInfos, opInfoBean.applicationNum);
            }
        } else {
            linkButton.setText("连麦");
            linkButton.setBackgroundResource(R.drawable.bg_circle_33000000_18dp);
        }
    }
}
