/*
 * Renders one recommendation card for a user in a feed. bindData takes a HomeGroupItem and fills
 * the avatar, live and online tags, name, signature, sex, age, level badge, heart or chat button,
 * online status and an optional voice clip. Click handling is rebuilt on every bind: the card and
 * avatar go to the profile, the live room or plugin deep links, and the heart button opens chat or
 * sends an asynchronous cardiac request. Voice playback uses an AudioPlayer whose tag marks which
 * card loaded the current source, while the playing flag and setSoundPlayState keep the play
 * button and wave icon in step. A pulsing avatar animation runs for live users and follows window
 * attach and detach.
 */
package com.iqiyi.ishow.card.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.ChatIntent;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.net2.ApiHolder;
import app.net2.ResultMapper;

import app.common.util.AudioPlayer;

import app.notify.NotificationCenter;

import app.widget.DensityUtils;

import analytics.PingbackReporter;

import app.util4.AppInstallChecker;
import app.util4.ToastHelper;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.config6.RuntimeUtils;

import app.feed4.HomeBlockReporter;

import app.account2.ServiceConfig;

import image3.ImageHelper;
import image3.ImageOptions;

import lantaren.ui.DialogHelper;

import java.util.HashMap;
import java.util.Map;

public class CallCardicView extends FrameLayout {
    /**
     * Defaults to the home feed. It picks the access-check type on the heart button and decides
     * whether the live-room click sends the home pingback.
     */
    public String fromType = "type_from_home";
    public HomeGroupItem groupItem;
    public Context context;
    public View rootView;
    public ViewGroup avatarLayout;
    public AppCompatImageView avatarBg;
    public SimpleDraweeView avatarIcon;
    public View liveTag;
    public ImageView onlineTag;
    public TextView titleView;
    public TextView signatureView;
    public View sexLayout;
    public SimpleDraweeView sexIcon;
    public TextView ageView;
    public SimpleDraweeView levelIcon;
    public ViewGroup heartLayout;
    public SimpleDraweeView heartIcon;
    public TextView heartText;
    public TextView onlineStatusView;
    public ViewGroup soundLayout;
    public SimpleDraweeView soundPlayButton;
    public SimpleDraweeView playEffectIcon;
    public TextView soundDurationView;
    /**
     * Voice clip state for the bound item. bindData clears all three before setSoundPlayView
     * refills them, so a recycled card does not keep the previous user's clip or playing flag.
     */
    public String soundUrl;
    public int soundDuration;
    public boolean playing = false;
    /**
     * Stays null until the first tap on the sound area fetches AudioPlayer.getInstance(). Its tag
     * tells which card loaded the current source.
     */
    public AudioPlayer player;
    /**
     * Read only when setItemClickListener(CardItem) runs inside bindData. It must therefore be set
     * before binding to replace the live-room click on a live user's avatar.
     */
    public OnClickListener itemClickListener;
    /**
     * Called after the built-in live-room navigation, with the clicked view tagged with its
     * CardItem.
     */
    public OnClickListener cardClickListener;
    /**
     * Built once in initViews. It is started by bindData or onAttachedToWindow for live users, and
     * cancelled for other users or on detach.
     */
    public AnimatorSet animatorSet = new AnimatorSet();

    public CallCardicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CallCardicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflated into this FrameLayout by initViews; every findViewById there expects the ids of
     * this layout.
     */
    public int getLayoutId() {
        return R.layout.item_home_card_call_anchor;
    }

    public void setFromType(String type) {
        this.fromType = type;
    }

    public void setOnCardItemClickListener(OnClickListener listener) {
        this.cardClickListener = listener;
    }

    /**
     * Installs one listener on both heartLayout and heartIcon. A click first reports a suffixed
     * card click. It stops if DialogHelper's access check returns true, and asks for login if
     * needed. Only then does it open chat or call requestCardiac. The access type, 10 or 11, is
     * chosen from fromType.
     */
    private void setHeartBeatLienster(final CardItem item) {
        final int type;
        if (fromType == "type_from_near_by") {
            type = 10;
        } else {
            type = 11;
        }
        OnClickListener l;
        // The branch is fixed from item's cardiac value at bind time. After requestCardiac sets it
        // to 1, the chat branch is used only once bindData runs again.
        if (item.getCardiac() == 1) {
            l = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeBlockReporter.reportCardClickWithSuffix(groupItem, "message_clk");
                    if (DialogHelper.Companion.checkAccess(context, type)) {
                        return;
                    }
                    if (!ServiceConfig.getInstance().getUserProvider().isLogin()) {
                        ServiceConfig.getInstance().getNavigator().showLogin(getContext());
                        return;
                    }
                    QXRoute.toChatActivity(context, new ChatIntent(null,
                            item.getUserId(),
                            item.getAnchorName(),
                            item.getAnchorIcon(),
                            false,
                            false));
                }
            };
        } else {
            l = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeBlockReporter.reportCardClickWithSuffix(groupItem, "heart_clk");
                    if (DialogHelper.Companion.checkAccess(context, type)) {
                        return;
                    }
                    if (!ServiceConfig.getInstance().getUserProvider().isLogin()) {
                        ServiceConfig.getInstance().getNavigator().showLogin(getContext());
                        return;
                    }
                    requestCardiac(item);
                }
            };
        }
        heartLayout.setOnClickListener(l);
        heartIcon.setOnClickListener(l);
    }

    /**
     * Sizes and fills the heart icon in three states. When cardiac is 1, it shows a 14dp chat icon
     * with a 45dp right margin, and the test-build flag picks the image. Otherwise it shows the
     * heart label plus either a 60dp auto-playing animated heart with 23dp right and 8dp bottom
     * margins (when getFrirstCardia is true) or a 14dp static heart. Margins apply only when the
     * parent supplies MarginLayoutParams.
     */
    private void setHeartHeatIcon(CardItem item) {
        ViewGroup.LayoutParams layoutParams = heartIcon.getLayoutParams();
        String iconRes;
        if (item.getCardiac() == 1) {
            layoutParams.width = DensityUtils.toPx(context, 14);
            layoutParams.height = DensityUtils.toPx(context, 14);
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, DensityUtils.toPx(context, 45), 0);
            }
            if (RuntimeUtils.getTestBuild()) {
                iconRes = "https://images.example/fix/sc/xl_friends_anchor_chat@3x.png";
            } else {
                iconRes = "https://images.example/fix/sc/ic_jysiliao@3x.png";
            }
            ImageHelper.displayUrl(heartIcon, iconRes);
            heartText.setText("私聊");
        } else {
            heartText.setText("心动");
            if (item.getFrirstCardia()) {
                layoutParams.width = DensityUtils.toPx(context, 60);
                layoutParams.height = DensityUtils.toPx(context, 60);
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, DensityUtils.toPx(context, 23),
                            DensityUtils.toPx(context, 8));
                }
                ImageHelper.displayUrlWithOptions(heartIcon, "https://images.example/fix/sc/qx_audio_match_heart.webp",
                        new ImageOptions.ImageOptionsBuilder()
                                .setFadeDirection(true)
                                .setAutoPlayEnabled(true)
                                .build());
            } else {
                layoutParams.width = DensityUtils.toPx(context, 14);
                layoutParams.height = DensityUtils.toPx(context, 14);
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, DensityUtils.toPx(context, 45), 0);
                }
                iconRes = "https://images.example/fix/sc/ic_jyxindong@3x.png";
                ImageHelper.displayUrl(heartIcon, iconRes);
            }
        }
        // The params object was changed in place above. Setting it back requests a new layout so
        // the new size and margins take effect.
        heartIcon.setLayoutParams(layoutParams);
    }

    /**
     * Online status 1 shows the online label; any other value shows the item's offline-time text
     * as it stands.
     */
    private void setOnLineStatus(CardItem item) {
        String status;
        if (item.getOnlineStatus() == 1) {
            status = "在线";
        } else {
            status = item.getOfflineTime();
        }
        onlineStatusView.setText(status);
    }

    /**
     * The clip row is shown only when the URL is non-null and the duration is non-zero. For
     * example, a duration of 8 displays 8 followed by a double-quote mark. The button starts in
     * the play look because bindData has just cleared playing.
     */
    private void setSoundPlayView(CardItem item) {
        if (item.getSoundCard() != null && item.getSoundDuration() != 0) {
            soundLayout.setVisibility(VISIBLE);
            soundUrl = item.getSoundCard();
            soundDuration = item.getSoundDuration();
            setSoundPlayState(false);
            soundDurationView.setText(soundDuration + "\"");
        } else {
            soundLayout.setVisibility(GONE);
        }
    }

    /**
     * Sends an asynchronous cardiac request for the item's user. A failed result shows its message
     * as a toast, or the default failure text when the message is empty; a network failure shows
     * the default text. On success it sets cardiac to 1 and notifies observers with event 1991 and
     * groupItem. Nothing in this method redraws the heart button.
     */
    public final void requestCardiac(final CardItem item) {
        ApiHolder.getInstance().getService(QXApi.class).callCardiac(item.getUserId()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                if (!result.success) {
                    String message = result.message;
                    ToastHelper.showText(TextUtils.isEmpty(message) ? "心动失败" : message);
                    return;
                }
                item.setCardiac(1);
                // groupItem is read when the response arrives, so if the card was rebound in the
                // meantime the notification carries the newer item.
                NotificationCenter.getInstance().notifyObservers(1991, groupItem);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable error) {
                ToastHelper.showText("心动失败");
            }
        });
    }

    /**
     * Switches icons only. True shows the pause button and the auto-playing wave animation; false
     * shows the play button and the static wave. It does not touch the player or the playing flag.
     */
    public void setSoundPlayState(boolean play) {
        if (play) {
            ImageHelper.displayUrl(soundPlayButton, "https://images.example/fix/sc/qx_audio_card_pausejy@3x.png");
            ImageHelper.displayUrlWithOptions(playEffectIcon, "https://images.example/fix/sc/qx_audio_card_wavingjy.webp",
                    new ImageOptions.ImageOptionsBuilder()
                            .setFadeDirection(true)
                            .setAutoPlayEnabled(true)
                            .build());
        } else {
            ImageHelper.displayUrl(soundPlayButton, "https://images.example/fix/sc/qx_audio_card_playjy@3x.png");
            ImageHelper.displayUrl(playEffectIcon, "https://images.example/fix/sc/qx_audio_card_wavejy.png");
        }
    }

    /**
     * Cycles four light colours by position; for example, position 5 gives index 1, the second
     * colour. A new GradientDrawable with 8dp rounded corners is built on each call. A negative
     * position gives a negative index, and the array lookup then throws.
     */
    public final Drawable createBackground(int position) {
        int index = position % 4;
        String[] colors = new String[]{
                "#e9feff",
                "#fff2ff",
                "#ebfff2",
                "#fff8de",
        };
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(colors[index]));
        drawable.setCornerRadius(DensityUtils.toPx(context, 8));
        return drawable;
    }

    /**
     * Truncates to a fixed 86dp width measured with the TextView's Paint, not the view's actual
     * width. Characters are appended one at a time until the measured width reaches the limit;
     * that last character is dropped and "..." is added. For example, if the seventh character
     * first reaches the limit, the result is the first six characters plus "...". Text that stays
     * under the limit is returned whole, and empty text returns "".
     */
    public String ellipsizeText(TextView textView, String text) {
        int eplisMargin = 0;
        Paint mPaint = textView.getPaint();
        int textLength = text.length();
        int textViewMaxWidth = DensityUtils.toPx(textView.getContext(), 86);
        StringBuilder textLine = new StringBuilder();
        boolean truncate = false;
        for (int i = 0; i < textLength; i++) {
            textLine.append(text.charAt(i));
            if (mPaint.measureText(textLine.toString()) >= textViewMaxWidth - eplisMargin) {
                truncate = true;
                break;
            }
        }
        if (truncate) {
            textLine.deleteCharAt(textLine.length() - 1);
            textLine.append("...");
        }
        return textLine.toString();

    }

    /**
     * Called from both constructors. Inflation must come before the lookups because every view
     * field comes from the inflated layout.
     */
    public final void initViews(Context context) {
        View.inflate(context, getLayoutId(), this);
        this.context = context;

        rootView = findViewById(R.id.root);
        avatarLayout = findViewById(R.id.fl_avatar);
        avatarBg = findViewById(R.id.iv_avatar_bg);
        avatarIcon = findViewById(R.id.icv_avatar);
        liveTag = findViewById(R.id.tag_anchor_living);
        onlineTag = findViewById(R.id.tag_anchor_online);
        titleView = findViewById(R.id.tv_title);
        signatureView = findViewById(R.id.tv_signature);
        sexLayout = findViewById(R.id.layout_sex);
        sexIcon = findViewById(R.id.icv_sex);
        ageView = findViewById(R.id.tv_age);
        levelIcon = findViewById(R.id.icv_level);
        heartLayout = findViewById(R.id.layout_heart);
        heartIcon = findViewById(R.id.icv_heart_beat);
        heartText = findViewById(R.id.tv_heart_beat);
        onlineStatusView = findViewById(R.id.tv_online_status);
        soundLayout = findViewById(R.id.layout_sound);
        soundPlayButton = findViewById(R.id.btn_sound_play);
        playEffectIcon = findViewById(R.id.icv_play_effect);
        soundDurationView = findViewById(R.id.tv_sound_duration);
        // Pulsing scale animation on the avatar background while the anchor is live
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(avatarBg, "scaleX", 1.05f, 1.12f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setDuration(600);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(avatarBg, "scaleY", 1.05f, 1.12f);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setDuration(600);

        // Both axes animate from 1.05 to 1.12 over 600 ms and reverse forever; playing them
        // together keeps the scale uniform. The set is only built here, not started.
        animatorSet.playTogether(scaleX, scaleY);
    }

    /**
     * Returns early for a null group or card item. Before filling views, it stops the player if
     * this card's flag says it is playing, releases the player if this card owns its source, and
     * clears the clip state, because recycled cards are rebound. index only picks the background
     * colour.
     */
    public void bindData(HomeGroupItem groupItem, int index) {
        if (groupItem == null || groupItem.getCardItem() == null) {
            return;
        }
        this.groupItem = groupItem;
        if (player != null) {
            if (getPlayStatus()) {
                player.stop();
            }
            if (player.getTag() == this) {
                player.release();
            }
        }
        soundUrl = null;
        soundDuration = 0;
        playing = false;
        final CardItem item = groupItem.getCardItem();
        rootView.setBackground(createBackground(index));
        // An empty icon URL or name skips the update, so the avatar or title from the previous
        // bind stays in place.
        if (!TextUtils.isEmpty(item.getAnchorIcon())) {
            ImageHelper.displayUrl(avatarIcon, item.getAnchorIcon());
        }

        // Live users get the visible ring, the live tag and the pulse. Others get them hidden and
        // the animation cancelled, so a recycled card stops pulsing.
        if (item.getIsLive() == 1) {
            avatarBg.setVisibility(VISIBLE);
            liveTag.setVisibility(VISIBLE);
            animatorSet.start();
        } else {
            avatarBg.setVisibility(GONE);
            liveTag.setVisibility(GONE);
            animatorSet.cancel();
        }
        // The idle-online tag shows only for online-idle users who are not live, so it and the
        // live tag never show together.
        if (item.getOnlineIdle() == 1 && item.getIsLive() != 1) {
            onlineTag.setVisibility(VISIBLE);
        } else {
            onlineTag.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(item.getAnchorName())) {
            titleView.setText(ellipsizeText(titleView, item.getAnchorName()));
        }
        if (!TextUtils.isEmpty(item.getSignature())) {
            signatureView.setText(item.getSignature());
        } else {
            signatureView.setText("TA很懒，没有写签名哟");
        }

        // Sex 1 and 2 each get their own background and icon. Any other value hides only the icon
        // and leaves the age text showing.
        if (item.getSex() == 1) {
            sexIcon.setVisibility(VISIBLE);
            sexLayout.setBackgroundResource(R.drawable.bg_85ccff_7287ff_4);
            ImageHelper.displayUrl(sexIcon, "https://images.example/fix/sc/qx_match_male@3x.png");
        } else if (item.getSex() == 2) {
            sexIcon.setVisibility(VISIBLE);
            sexLayout.setBackgroundResource(R.drawable.bg_ff99e7_ff72ba_4);
            ImageHelper.displayUrl(sexIcon, "https://images.example/fix/sc/qx_match_female@3x.png");
        } else {
            sexIcon.setVisibility(GONE);
        }
        // Appending "" turns the int into text. Passing the int itself would make setText treat it
        // as a string resource id.
        ageView.setText(item.getAge() + "");
        if (!TextUtils.isEmpty(item.getLevelIcon())) {
            levelIcon.setVisibility(VISIBLE);
            final ViewGroup.LayoutParams layoutParams = levelIcon.getLayoutParams();
            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo info,
                                            Animatable anim) {
                    if (info == null) {
                        return;
                    }
                    // Keeps the badge 46dp wide and scales its height by the image's aspect ratio.
                    // For example, at 3x density the width is 138 px, and a 120 by 48 image gives
                    // 138*48/120 = 55.2, truncated to 55 px.
                    int imageHeight = info.getHeight();
                    int imageWidth = info.getWidth();
                    int width = DensityUtils.toPx(context, 46);
                    layoutParams.width = width;
                    layoutParams.height = (int) ((float) (width * imageHeight) / imageWidth);
                    levelIcon.setLayoutParams(layoutParams);
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    throwable.printStackTrace();
                }
            };
            AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(controllerListener)
                    .setUri(Uri.parse(item.getLevelIcon()))
                    .build();
            levelIcon.setController(ctrl);
        } else {
            levelIcon.setVisibility(GONE);
        }

        String myUserId = ServiceConfig.getInstance().getUserProvider().getSelfUserId();
        // Click listeners are rebuilt here on every bind, so they capture the current item.
        setItemClickListener(item);
        // The heart button is hidden on the user's own card. Other cards get the icon and listener
        // for their cardiac state.
        if (item.getUserId().equals(myUserId)) {
            heartIcon.setVisibility(GONE);
            heartLayout.setVisibility(GONE);
        } else {
            heartIcon.setVisibility(VISIBLE);
            heartLayout.setVisibility(VISIBLE);
            setHeartHeatIcon(item);
            setHeartBeatLienster(item);
        }
        setOnLineStatus(item);
        setSoundPlayView(item);
        // The sound click listener is attached even when setSoundPlayView hid the row.
        setupSoundClick();
    }

    /**
     * Toggles this card's clip on the player. A tap while playing pauses it. Otherwise the tap
     * marks the card as playing. If the player has no source or holds another card's tag, the tap
     * installs a listener and loads soundUrl; if this card already owns the source, it restarts
     * from 0 and plays. Each branch then syncs the icons to the flag.
     */
    public final void setupSoundClick() {
        OnClickListener soundClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    player = AudioPlayer.getInstance();
                }
                if (getPlayStatus()) {
                    player.pause();
                    setPlayStatus(false);
                } else {
                    setPlayStatus(true);
                    if (TextUtils.isEmpty(player.getDataSource()) || player.getTag() != CallCardicView.this) {
                        // Completion resets this card's flag and icons in every case.
                        // onSourceChanged resets them only when its first tag is this card.
                        player.setListener(new AudioPlayer.PlayerListener() {
                            @Override
                            public void onPrepared2(int duration) {

                            }

                            @Override
                            public void onSourceChanged(Object tag, Object tag2) {
                                if (tag == CallCardicView.this) {
                                    setPlayStatus(false);
                                    setSoundPlayState(getPlayStatus());
                                }
                            }

                            @Override
                            public void onProgress(int total, int current) {

                            }

                            @Override
                            public void onCompletion2() {
                                setPlayStatus(false);
                                setSoundPlayState(getPlayStatus());
                            }

                            @Override
                            public void onError() {

                            }
                        });
                        // The card itself is passed as the tag; the getTag checks in this class
                        // compare against it.
                        player.load(soundUrl, CallCardicView.this);
                    } else {
                        player.seekTo(0);
                        player.play();
                        setSoundPlayState(getPlayStatus());
                        return;
                    }
                }
                setSoundPlayState(getPlayStatus());
            }
        };
        soundLayout.setOnClickListener(soundClick);
    }

    /**
     * Stops the player and resets the icons only when this card's flag says it is playing. It
     * releases the player only when this card owns the source. A player that was never created
     * leaves nothing to do.
     */
    public void stopSound() {
        if (player != null) {
            if (getPlayStatus()) {
                player.stop();
                setPlayStatus(false);
                setSoundPlayState(getPlayStatus());
            }
            if (player.getTag() == this) {
                player.release();
            }
        }
    }

    /**
     * Calls stopSound on every visibility change, whether the window becomes hidden or visible.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        stopSound();
    }

    /**
     * Restarts the pulse when a bound live card is reattached, because onDetachedFromWindow
     * cancelled it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (groupItem != null && groupItem.getCardItem() != null && groupItem.getCardItem().getIsLive() == 1) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animatorSet.cancel();
        super.onDetachedFromWindow();
    }

    public void setItemClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Sets the root and avatar clicks. In plugin mode with the checked package installed, the root
     * opens a page/3 deep link for the user. A live user's avatar opens a page/2 link with the
     * room id, the user id and an empty live id; both links use the source pluginlive. Otherwise
     * the root opens the profile. The avatar opens the profile for users who are not live; for
     * live users it uses itemClickListener if set, else the room listener.
     */
    public void setItemClickListener(final CardItem item) {
        OnClickListener parenetClickListener;
        OnClickListener avatarClickListener;
        // When the host app is installed in plugin mode, pages are opened through its deep links
        if (RuntimeUtils.isPluginMode() && AppInstallChecker.isPackageInstalled(getContext(), "com.iqiyi.melmetor")) {
            parenetClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String source = "pluginlive";
                    String action = String.format("melmetor://com.iqiyi.qixu/page/3?from=%s&actionType=60031&user_id=%s&qdsource=plugin", source, item.getUserId());
                    ServiceConfig.getInstance().getNavigator().openPlugin(context, action);
                }
            };
            if (item.getIsLive() == 1) {
                avatarClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String source = "pluginlive";
                        String action = String.format("melmetor://com.iqiyi.qixu/page/2?from=%s&room_id=%s&user_id=%s&live_id=%s&qdsource=plugin", source, item.getRoomId(),
                                item.getUserId(), "");
                        ServiceConfig.getInstance().getNavigator().openPlugin(context, action);
                    }
                };
            } else {
                avatarClickListener = parenetClickListener;
            }
        } else {
            // An empty room id makes the click do nothing. After opening the room, the home source
            // sends a click pingback, and cardClickListener then receives the view tagged with the
            // item.
            OnClickListener roomClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String roomId = item.getRoomId();
                    if (TextUtils.isEmpty(roomId)) {
                        return;
                    }
                    LiveRoomIntent intent = new LiveRoomIntent(roomId, true, "");
                    QXRoute.toLiveRoomActivity(context, intent);
                    if (fromType.equals("type_from_home")) {
                        Map<String, String> params = new HashMap<>();
                        params.put("rpage", "xiutvrecommend");
                        params.put("block", "makefriends_rec");
                        params.put("rseat", "chatter");
                        params.put("anchor_id", item.getUserId());
                        PingbackReporter.sendClickEvent(params);
                    }
                    if (cardClickListener != null) {
                        v.setTag(item);
                        cardClickListener.onClick(v);
                    }
                }
            };
            OnClickListener profileClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceConfig.getInstance().getNavigator().openProfile(context, item.getUserId());
                }
            };
            parenetClickListener = profileClickListener;
            if (item.getIsLive() != 1) {
                avatarClickListener = profileClickListener;
            } else if (itemClickListener != null) {
                avatarClickListener = itemClickListener;
            } else {
                avatarClickListener = roomClickListener;
            }
        }
        rootView.setOnClickListener(parenetClickListener);
        avatarLayout.setOnClickListener(avatarClickListener);
    }

    /**
     * This flag is the card's own record of playback; it is never read back from the player.
     */
    private boolean getPlayStatus() {
        return playing;
    }

    private void setPlayStatus(boolean status) {
        this.playing = status;
    }
}
