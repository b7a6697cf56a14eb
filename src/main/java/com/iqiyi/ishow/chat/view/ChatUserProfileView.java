/*
 * Shows a chat user's profile card and plays the user's voice clip. bind stores the user id and
 * card data, then runs the bind steps in order. Each step reads those fields to fill the avatar,
 * background, sex and age, height, weight, birthday, emotion text, up to three tags, a horizontal
 * strip of moment thumbnails and the sound row. Tapping the sound row toggles playback through the
 * player from AudioPlayer.getInstance(), with this view as the player's tag so it can tell whether
 * the loaded clip is its own. The playing flag drives the play/pause icon and is cleared on
 * completion, error, source change, close or any window visibility change.
 */
package com.iqiyi.ishow.chat.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.message.ConversationInfoEntity;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.FlexLinearLayout;

import app.widget.DensityUtils;

import app.common.util.AudioPlayer;

import java.util.List;

import app.util4.AppInstallChecker;

import ui.thumbnail.ThumbnailAdapter;

import app.account2.ServiceConfig;

import app.config6.RuntimeUtils;

import image3.ImageHelper;

import image3.ImageOptions;

public class ChatUserProfileView extends FrameLayout {

    public Context context;

    public View closeButton;
    public SimpleDraweeView avatarView;
    public SimpleDraweeView backgroundView;

    public View sexLayout;
    public SimpleDraweeView sexIcon;
    public TextView ageText;

    public ViewGroup soundLayout;
    public SimpleDraweeView soundPlayButton;
    public SimpleDraweeView soundEffectView;
    public TextView soundDurationText;

    public ImageView personZoneButton;

    public View basicInfoLayout;
    public TextView heightText;
    public TextView weightText;
    public TextView birthdayText;
    public TextView emotionText;

    public View lastMomentLayout;
    public RecyclerView lastMomentList;
    public ThumbnailAdapter momentAdapter;

    public FlexLinearLayout tagsLayout;

    /**
     * Set by bind before any bind step runs; every step reads it, so none may be called before the
     * first bind.
     */
    public ConversationInfoEntity.FriendCardInfo cardInfo;

    /**
     * Set by bindSound only when the card has a sound URL and a nonzero duration; the click
     * handler loads this URL.
     */
    public String soundUrl;
    public int soundDuration;

    public String userId;

    /**
     * Fetched on the first sound tap, so it stays null until then, and stopSound does nothing in
     * that time.
     */
    public AudioPlayer soundPlayer;
    /**
     * UI playback flag: it is set true as soon as playback is requested, before loading finishes,
     * and it is read to pick the pause or play icon.
     */
    public boolean playing = false;

    /**
     * Both constructors inflate the layout and look up child views through init; showing data
     * needs a later call to bind.
     */
    public ChatUserProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatUserProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Empty names are skipped without using a slot, so bindTags may show fewer tags than it
     * counted. Each tag is a FrameLayout with the tag background and 10dp side and 3dp vertical
     * margins, holding a centered 12sp label.
     */
    private void setOneTag(String tagName) {
        if (TextUtils.isEmpty(tagName)) {
            return;
        }

        Drawable background = context.getResources().getDrawable(R.drawable.user_center_tag_background);
        LinearLayout.LayoutParams params;
        FrameLayout.LayoutParams layoutParams;

        FrameLayout layout = new FrameLayout(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtils.dpToPx(getContext(), 10.0F), DensityUtils.dpToPx(getContext(), 3.0F), DensityUtils.dpToPx(getContext(), 10.0F), DensityUtils.dpToPx(getContext(), 3.0F));
        layout.setLayoutParams(params);
        layout.setBackgroundDrawable(background);


        TextView textView = new TextView(getContext());
        textView.setTextColor(context.getResources().getColor(R.color.user_center_tag_color));
        textView.setText(tagName);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);

        layout.addView(textView);
        tagsLayout.addView(layout);
    }

    /**
     * true shows the pause button with an auto-playing animated wave; false restores the play
     * button and a still wave image.
     */
    public void updateSoundIcon(boolean isPlay) {
        if (isPlay) {
            ImageHelper.displayUrl(soundPlayButton, "https://cdn.example/fix/sc/qx_audio_card_pausejy@3x.png");
            ImageHelper.displayUrlWithOptions(soundEffectView,
                    "https://cdn.example/fix/sc/qx_audio_card_wavingjy.webp",
                    new ImageOptions.ImageOptionsBuilder()
                            .setFadeDirection(true).setAutoPlayEnabled(true).build()
            );
        } else {
            ImageHelper.displayUrl(soundPlayButton, "https://cdn.example/fix/sc/qx_audio_card_playjy@3x.png");
            ImageHelper.displayUrl(soundEffectView, "https://cdn.example/fix/sc/qx_audio_card_wavejy.png");
        }
    }

    public final void init(Context context) {
        // Inflation must come first, because every findViewById below looks into the inflated
        // children.
        inflate(context, getLayoutId(), this);
        this.context = context;

        // find views
        closeButton = findViewById(R.id.iv_close);
        avatarView = findViewById(R.id.icv_avatar);
        backgroundView = findViewById(R.id.image_bk);

        sexLayout = findViewById(R.id.layout_sex);
        sexIcon = findViewById(R.id.icv_sex);
        ageText = findViewById(R.id.tv_age);

        soundLayout = findViewById(R.id.layout_sound);
        soundPlayButton = findViewById(R.id.btn_sound_play);
        soundEffectView = findViewById(R.id.icv_play_effect);
        soundDurationText = findViewById(R.id.tv_sound_duration);

        personZoneButton = findViewById(R.id.go_person_zone);

        basicInfoLayout = findViewById(R.id.layout_user_basic_info);
        heightText = findViewById(R.id.text_user_height);
        weightText = findViewById(R.id.text_user_weight);
        birthdayText = findViewById(R.id.text_user_birthDay);

        lastMomentLayout = findViewById(R.id.layout_last_monent);
        tagsLayout = findViewById(R.id.fl_person_tags);

        emotionText = findViewById(R.id.text_emotion_status);

        lastMomentList = findViewById(R.id.rc_last_moment);
        // Adds a 9dp gap to the right of each thumbnail and no other spacing.
        lastMomentList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                parent.getChildAdapterPosition(view);
                outRect.left = 0;
                outRect.right = DensityUtils.dpToPx(getContext(), 9);
                outRect.top = 0;
                outRect.bottom = 0;
            }
        });
    }

    /**
     * Copies userId into a local so the listeners keep the id from this bind. In a debug build
     * with the given package installed, taps open a deep link through the action router with the
     * id filled in; otherwise they open the user's personal space. The same listener serves both
     * the avatar and the personal-zone button.
     */
    public void bindClickListeners() {
        final String userId = this.userId;
        OnClickListener listener = null;
        if (RuntimeUtils.getDebugBuild() && AppInstallChecker.isPackageInstalled(getContext(), "com.iqiyi.melmetor")) {
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = String.format("melmetor://com.iqiyi.qixu/page/3?from=pluginlive&actionType=60031&user_id=%s&qdsource=plugin", userId);
                    ServiceConfig.getInstance().getActionRouter().openUrl(context, url);
                }
            };
        } else {
            // normal open personal zone
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    QXRoute.toUserPersonalSpaceActivity(getContext(), new UserIntent(userId, 0));
                }
            };
        }
        avatarView.setOnClickListener(listener);
        personZoneButton.setOnClickListener(listener);
    }

    /**
     * init calls this during construction, so an override runs before the subclass's own field
     * initializers.
     */
    public int getLayoutId() {
        return R.layout.view_chat_user_profile;
    }


    public void loadBackground() {
        String bkUrl = cardInfo.background;
        // An empty URL leaves whatever image the view already shows.
        if (TextUtils.isEmpty(bkUrl)) {
            return;
        }
        ImageHelper.displayUrl(backgroundView, bkUrl);
    }

    /**
     * The fields are set first because every following step reads cardInfo, and the click
     * listeners copy userId when they are built.
     */
    public void bind(String userId, ConversationInfoEntity.FriendCardInfo cardInfo) {
        this.cardInfo = cardInfo;
        this.userId = userId;
        loadBackground();
        bindCloseButton();
        bindClickListeners();
        bindUserInfo();
        bindSex();
        bindSound();
        bindSoundClick();
        bindTags();
        bindMoments();
    }

    public final void bindMoments() {
        List<String> images = cardInfo.listMomentFeeds;
        // A null or empty list hides the whole moments section.
        if (images == null || images.size() <= 0) {
            this.lastMomentLayout.setVisibility(View.GONE);
            return;
        }
        this.lastMomentLayout.setVisibility(View.VISIBLE);
        // The layout manager, animator and adapter are set up once, on the first bind that has
        // moments, and are reused afterwards.
        if (this.momentAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            this.lastMomentList.setLayoutManager(linearLayoutManager);
            this.lastMomentList.setItemAnimator(new DefaultItemAnimator());
            this.momentAdapter = new ThumbnailAdapter(getContext());
            this.lastMomentList.setAdapter(this.momentAdapter);
        }
        final String userId = this.userId;
        // The item listener is replaced on every bind so it opens the current user's space; it
        // passes 1 where the avatar listener passes 0.
        this.momentAdapter.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QXRoute.toUserPersonalSpaceActivity(getContext(), new UserIntent(userId, 1));
            }
        });
        this.momentAdapter.setItems(cardInfo.listMomentFeeds);
        this.momentAdapter.notifyDataSetChanged();
    }

    public final void bindSex() {
        boolean isFemale = cardInfo.isFemale();
        ConversationInfoEntity.FriendUserInfo userInfo = cardInfo.userInfo;
        // A missing userInfo shows age 0.
        int age = userInfo != null ? userInfo.age : 0;

        // Both branches show the icon; only the background and the icon image depend on isFemale.
        if (!isFemale) {
            sexIcon.setVisibility(View.VISIBLE);
            sexLayout.setBackgroundResource(R.drawable.bg_85ccff_7287ff_4);
            ImageHelper.displayUrl(sexIcon, "https://cdn.example/fix/sc/qx_match_male@3x.png");
        } else {
            sexIcon.setVisibility(View.VISIBLE);
            sexLayout.setBackgroundResource(R.drawable.bg_ff99e7_ff72ba_4);
            ImageHelper.displayUrl(sexIcon, "https://cdn.example/fix/sc/qx_match_female@3x.png");
        }

        ageText.setText(String.valueOf(age));
    }

    public final void bindSoundClick() {
        OnClickListener soundClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (soundPlayer == null) {
                    soundPlayer = AudioPlayer.getInstance();
                }
                // A tap while playing pauses. The next tap takes the else branch and, for the same
                // clip, seeks to 0, so playback restarts instead of resuming.
                if (isPlaying(ChatUserProfileView.this)) {
                    soundPlayer.pause();
                    setPlaying(ChatUserProfileView.this, false);
                } else {
                    // The flag is raised before loading so the icon update below switches to pause
                    // at once.
                    setPlaying(ChatUserProfileView.this, true);
                    // sound already loaded for this view: replay from the start
                    if (!TextUtils.isEmpty(soundPlayer.getDataSource()) && soundPlayer.getTag() == ChatUserProfileView.this
                            && TextUtils.equals(soundUrl, soundPlayer.getDataSource())) {
                        soundPlayer.seekTo(0);
                        soundPlayer.play();
                        updateSoundIcon(isPlaying(ChatUserProfileView.this));
                        return;
                    } else {
                        // The listener is installed before load so callbacks for this clip reach
                        // this view. Completion and error clear the flag and restore the play
                        // icon; onSourceChanged does so only when the clip being replaced belonged
                        // to this view.
                        soundPlayer.setListener(new AudioPlayer.PlayerListener() {
                            @Override
                            public void onPrepared2(int time) {

                            }

                            @Override
                            public void onCompletion2() {
                                setPlaying(ChatUserProfileView.this, false);
                                updateSoundIcon(isPlaying(ChatUserProfileView.this));
                            }

                            @Override
                            public void onProgress(int position, int duration) {

                            }

                            @Override
                            public void onError() {
                                setPlaying(ChatUserProfileView.this, false);
                                updateSoundIcon(isPlaying(ChatUserProfileView.this));
                            }

                            @Override
                            public void onSourceChanged(Object oldSource, Object newSource) {
                                if (oldSource == ChatUserProfileView.this) {
                                    setPlaying(ChatUserProfileView.this, false);
                                    updateSoundIcon(isPlaying(ChatUserProfileView.this));
                                }
                            }
                        });
                        // Passing this view as the tag lets later taps and stopSound recognise the
                        // loaded clip as their own.
                        soundPlayer.load(soundUrl, ChatUserProfileView.this);
                    }
                }
                // Reached after a pause and after a fresh load; the replay path returns early
                // after its own icon update.
                updateSoundIcon(isPlaying(ChatUserProfileView.this));
            }
        };
        soundLayout.setOnClickListener(soundClickListener);
    }

    /**
     * Static wrappers around the private accessors, used from the anonymous listeners through
     * ChatUserProfileView.this.
     */
    public static boolean isPlaying(ChatUserProfileView view) {
        return view.getPlayStatus();
    }

    public static void setPlaying(ChatUserProfileView view, boolean status) {
        view.setPlayStatus(status);
    }

    private boolean getPlayStatus() {
        return playing;
    }

    private void setPlayStatus(boolean status) {
        playing = status;
    }

    public final void bindSound() {
        ConversationInfoEntity.SoundCard soundCard = cardInfo.soundCard;
        if (soundCard == null) {
            soundLayout.setVisibility(View.GONE);
            return;
        } else {
            // A null URL or a zero duration hides the row and returns before soundUrl is updated,
            // so soundUrl keeps the previous card's value.
            if (soundCard.sound_url == null || soundCard.duration == 0) {
                soundLayout.setVisibility(View.GONE);
                return;
            } else {
                soundLayout.setVisibility(View.VISIBLE);
            }
        }

        soundUrl = soundCard.sound_url;
        soundDuration = soundCard.duration;

        updateSoundIcon(false);
        // The duration is shown with a trailing double quote, so 15 shows as 15".
        soundDurationText.setText(String.valueOf(soundDuration) + "\"");
    }

    public final void bindTags() {
        // Clearing the old tag views first keeps a rebind from adding to the previous card's tags.
        tagsLayout.setHorizontalSpace(6);
        tagsLayout.setVerticalSpace(6);
        tagsLayout.removeAllViews();
        List<String> listOfTags = cardInfo.listTags;
        if (listOfTags == null) {
            return;
        }
        int count = listOfTags.size();
        // At most three tags are shown: five tags give three views, and two give two.
        count = count > 3 ? 3 : count;
        for (int i = 0; i < count; ++i) {
            setOneTag(cardInfo.listTags.get(i));
        }
    }

    public final void bindUserInfo() {
        // This step reads userInfo fields directly, so a card bound here needs a non-null
        // userInfo.
        ConversationInfoEntity.FriendUserInfo userInfo = cardInfo.userInfo;
        // An empty icon URL keeps the avatar already shown.
        if (!TextUtils.isEmpty(userInfo.user_icon)) {
            ImageHelper.displayUrl(avatarView, userInfo.user_icon);
        }
        int height = userInfo.height;
        int weight = userInfo.weight;

        // Height and weight appear only when above 0, each after a fixed label prefix.
        if (height > 0) {
            heightText.setVisibility(VISIBLE);
            heightText.setText("身高：" + String.valueOf(height));
        } else {
            heightText.setVisibility(GONE);
        }

        if (weight > 0) {
            weightText.setVisibility(VISIBLE);
            weightText.setText("体重：" + String.valueOf(weight));
        } else {
            weightText.setVisibility(GONE);
        }

        // The birthday label is always shown; without a birthday only its prefix remains.
        if (!TextUtils.isEmpty(userInfo.birthday)) {
            birthdayText.setText("生日：" + userInfo.birthday);
        } else {
            birthdayText.setText("生日：");
        }

        // The emotion text is cleared when empty so a previous card's text does not stay.
        if (!TextUtils.isEmpty(cardInfo.emotionStatus)) {
            emotionText.setText(cardInfo.emotionStatus);
        } else {
            emotionText.setText("");
        }
    }

    public final void bindCloseButton() {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the card, then stops the clip and possibly releases it.
                setVisibility(View.GONE);
                stopSound();
            }
        });
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Runs on every window visibility change, including becoming visible, so any playing clip
        // stops.
        stopSound();
    }

    public void stopSound() {
        if (soundPlayer != null) {
            // Stops only when the flag is set, so a paused or finished clip goes straight to the
            // release check.
            if (getPlayStatus()) {
                soundPlayer.stop();
                setPlayStatus(false);
                updateSoundIcon(getPlayStatus());
            }
            // Releases only when the player's tag is this view, leaving alone a clip that another
            // caller has loaded since.
            if (soundPlayer.getTag() == this) {
                soundPlayer.release();
            }
        }
    }
}
