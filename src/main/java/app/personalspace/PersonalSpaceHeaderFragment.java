/*
 * Builds the header card of a personal space page from a PersonalSpaceBean: avatar, background or
 * photo gallery, name, live status, follow counts, certification, level icons, IP location and a
 * playable sound card. bindUserInfo is the main entry point. If it runs before the view exists, it
 * stores the bean and sets attached, and findViews replays the bind once the views have been
 * looked up. The getTestBuild flag from RuntimeUtils switches the layout and many branches. Sound
 * goes through the AudioPlayer instance: the soundPlaying field tracks the state, and
 * checkSoundConflict asks the user to close another audio source before playback starts.
 */
package app.personalspace;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.GalleryItem;
import com.iqiyi.ishow.beans.NewAnchorLevelInfo;
import com.iqiyi.ishow.beans.SoundTagBean;
import com.iqiyi.ishow.beans.personalspace.AnchorInfoBean;
import com.iqiyi.ishow.beans.personalspace.PersonalSpaceBean;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.FlexLinearLayout;
import com.iqiyi.ishow.web.core.ForegroundCallbacks;

import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.base2.CommonShowDialog;
import app.common.util.AudioPlayer;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.notify.NotificationCenter;
import app.shortvideo.PicassoCache;
import app.util4.AppPreferences;
import app.util4.AppUtils;
import app.util4.StatusBarUtil;
import analytics.PingbackReporter;
import image3.ImageHelper;
import image3.ImageOptions;
import personalspace2.PersonalSpaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks for the live tip, the follow and fan counts and the edit button in
 * onClick, choosing the action by view id.
 */
public class PersonalSpaceHeaderFragment extends PersonalSpaceCard implements View.OnClickListener {
    private SimpleDraweeView headIcon, birthdayIcon, bgImage, genderIcon;
    private FlexLinearLayout levelIconsLayout;
    private ViewGroup headerRoot;
    private TextView userNameText,
            liveTipText,
            ipLocationText,
            followNumText,
            followTitleText,
            followerNumText,
            followerTitleText,
            liveBroadcastText,
            pageIndexText,
            soundDurationText,
            talentTitleText,
            talentDesText,
            ageText;
    private ImageView defaultSoundCardView;
    private View dividerLine, gapView;
    private AppCompatImageView editButton, talentIcon;

    /**
     * Last bean passed to bindUserInfo. hasSoundCard, bindGalleryOrBg, isOwnSpace, showLevelIcons
     * and onClick all dereference it, so they must run only after a bind has stored a non-null
     * bean.
     */
    private PersonalSpaceBean personalSpace;
    private GalleryPagerAdapter galleryAdapter;
    private ViewPager galleryPager;
    /**
     * Holds one inflated page per gallery item, appended in bindGalleryOrBg and handed by
     * reference to GalleryPagerAdapter, which indexes it in parallel with the gallery list.
     */
    private List<View> galleryViews = new ArrayList<>();
    /**
     * Holds the last selected page index plus one. It is used only to pick the slide direction
     * reported in onPageSelected.
     */
    private int currentPage = 0;

    //sound
    private RelativeLayout soundLayout;
    private SimpleDraweeView soundPlayButton;
    private SimpleDraweeView soundEffectView;

    private Activity activity;

    /**
     * Swaps the play button and effect images to match the given state. The playing state loads
     * the wave effect with auto-play animations turned on, and the idle state shows static images.
     * Returns early while the views have not been found yet.
     */
    public void updateSoundPlayState(boolean soundPlaying) {
        if (soundPlayButton == null) {
            return;
        }
        if (soundPlaying) {
            ImageHelper.displayUrl(soundPlayButton, "https://www.iqiyipic.com/ppsxiu/fix/sc/qx_audio_card_pausejy@3x.png");
            ImageHelper.displayUrlWithOptions(soundEffectView,
                    "https://www.iqiyipic.com/ppsxiu/fix/sc/qx_audio_card_wavingjy.webp",
                    new ImageOptions.ImageOptionsBuilder().setAutoPlayAnimations(true).build());
        } else {
            ImageHelper.displayUrl(soundPlayButton, "https://www.iqiyipic.com/ppsxiu/fix/sc/qx_audio_card_playjy@3x.png");
            ImageHelper.displayUrl(soundEffectView, "https://www.iqiyipic.com/ppsxiu/fix/sc/qx_audio_card_wavejy.png");
        }
    }


    //音频播放器
    private AudioPlayer audioPlayer;
    //是否正在播放声音标签
    private boolean soundPlaying = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Picks the alternate header layout when getTestBuild is true. The view is not attached to
        // the container here, because the fragment framework adds it itself.
        return inflater.inflate(RuntimeUtils.getTestBuild() ? R.layout.layout_personal_space_header_xle : R.layout.layout_personal_space_header,
                container,
                false);
    }

    @Override
    public View createContentView() {
        // Null until findViews has run, since headerRoot is only assigned there.
        return headerRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the AudioPlayer instance on destroy, even if playback was not started from this
        // header.
        AudioPlayer.getInstance().stop();
    }

    @Override
    public void findViews(View view) {
        galleryPager = (ViewPager) view.findViewById(R.id.viewpager);
        headerRoot = (ViewGroup) view.findViewById(R.id.header_root);
        userNameText = (TextView) view.findViewById(R.id.user_name);
        liveTipText = (TextView) view.findViewById(R.id.live_tip);
        ipLocationText = (TextView) view.findViewById(R.id.ip_location);

        headIcon = (SimpleDraweeView) view.findViewById(R.id.sdv_head_icon);
        birthdayIcon = (SimpleDraweeView) view.findViewById(R.id.sdv_birthday_icon);

        levelIconsLayout = (FlexLinearLayout) view.findViewById(R.id.layout_level_icons);

        bgImage = (SimpleDraweeView) view.findViewById(R.id.bg);
        dividerLine = view.findViewById(R.id.dividerline);
        followNumText = (TextView) view.findViewById(R.id.follow_num);
        followTitleText = (TextView) view.findViewById(R.id.follow_title);

        followerNumText = (TextView) view.findViewById(R.id.follower_num);
        followerTitleText = (TextView) view.findViewById(R.id.follower_title);

        pageIndexText = (TextView) view.findViewById(R.id.index_of_viewpager);
        liveBroadcastText = (TextView) view.findViewById(R.id.live_broadcast);

        talentDesText = (TextView) view.findViewById(R.id.talent_certification_des);
        talentTitleText = (TextView) view.findViewById(R.id.talent_certification_title);
        talentIcon = (AppCompatImageView) view.findViewById(R.id.talent_certification_icon);
        //sound
        soundLayout = view.findViewById(R.id.rl_sound);
        soundPlayButton = view.findViewById(R.id.btn_sound_play);
        soundEffectView = view.findViewById(R.id.icv_play_effect);
        soundDurationText = view.findViewById(R.id.tv_sound_duration);
        defaultSoundCardView = view.findViewById(R.id.iv_default_sound_card);

        genderIcon = (SimpleDraweeView) view.findViewById(R.id.gender);
        ageText = (TextView) view.findViewById(R.id.tv_age);
        gapView = view.findViewById(R.id.gap_view);
        editButton = (AppCompatImageView) view.findViewById(R.id.edit_btn);
        editButton.setOnClickListener(this);
        // Top padding is 150dp plus the status bar height. For example, at density 3 with a 72px
        // status bar the top inset is 450 + 72 = 522px. Bottom padding is 15dp.
        headerRoot.setPadding(0, DensityUtils.dip2px(getContext(), 150f) + StatusBarUtil.getStatusBarHeight(context), 0,
                DensityUtils.dip2px(getContext(), 15f));
        // Replays a bind that bindUserInfo deferred because the view did not exist yet. attached
        // is cleared first, so the replay happens once.
        if (attached && personalSpace != null) {
            attached = false;
            bindUserInfo(personalSpace);
        }
    }


    public void showSoundDuration(Context context, int duration) {
        // Formats the sound_card_record_timer string with the duration and renders it as HTML.
        // Does nothing before findViews.
        if (soundDurationText != null) {
            soundDurationText.setText(
                    Html.fromHtml(String.format(context.getResources().
                            getString(R.string.sound_card_record_timer), duration)));
        }
    }

    private boolean hasSoundCard() {
        // True only when anchor info and its sound card exist, the sound URL is non-empty and the
        // audit status equals 2.
        return personalSpace.getAnchorInfoBean() != null
                && personalSpace.getAnchorInfoBean().getSoundCard() != null
                && !TextUtils.isEmpty(personalSpace.getAnchorInfoBean().getSoundCard().getSoundUrl())
                && personalSpace.getAnchorInfoBean().getSoundCard().getAuditStatus() == 2;
    }

    private boolean isLiveRoomVisible() {
        // Besides answering the check, stores the found activity in the activity field.
        // showSoundConflictDialog mode 0 casts and finishes that stored activity, so this must
        // have run during the same conflict check.
        activity = ForegroundCallbacks.get().getActiviy(LiveRoomVerticalActivity.class.getSimpleName());
        if (activity instanceof LiveRoomVerticalActivity) {
            return true;
        }
        return false;
    }

    //有其他声音在播放时弹窗确认
    private boolean checkSoundConflict(final String url) {
        // The checks run in a fixed order: the window_mode preference, then a visible live room,
        // then QXRoute.is1V1Call. The first match opens the dialog with mode 1, 0 or 2 and blocks
        // playback; playback proceeds directly only when none match.
        if (AppPreferences.getInstance().getBooleanValue("window_mode", false)) {
            showSoundConflictDialog(url, 1);
            return false;
        } else if (isLiveRoomVisible()) {
            showSoundConflictDialog(url, 0);
            return false;
        } else if (QXRoute.is1V1Call) {
            showSoundConflictDialog(url, 2);
            return false;
        }
        return true;
    }

    //播放音频
    private void bindSoundClick(final String url) {
        // Replaces any earlier listener on each bind, so a click always plays the latest sound
        // URL.
        soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkSoundConflict(url)) {
                    return;
                }
                toggleSoundPlayback(url);
            }
        });
    }


    private void toggleSoundPlayback(String url) {
        // The player is fetched lazily on the first toggle and then kept in the field.
        if (audioPlayer == null) {
            audioPlayer = AudioPlayer.getInstance();
        }
        // When playing, this pauses and clears the flag. When idle, it sets the flag before
        // loading, so the UI update at the end shows the pause state.
        if (isSoundPlaying()) {
            audioPlayer.pause();
            setSoundPlaying(false);
        } else {
            setSoundPlaying(true);
            // A new listener is set on every start. Completion, or a source change reporting this
            // fragment as the source, resets the flag and the icons.
            audioPlayer.setListener(new AudioPlayer.PlayerListener() {
                @Override
                public void onPrepared2(int duration) {

                }

                @Override
                public void onProgress(int progress, int max) {

                }

                @Override
                public void onCompletion2() {
                    setSoundPlaying(false);
                    updateSoundPlayState(isSoundPlaying());
                }

                @Override
                public void onSourceChanged(Object source, Object userData) {
                    if (source == PersonalSpaceHeaderFragment.this) {
                        setSoundPlaying(false);
                        updateSoundPlayState(isSoundPlaying());
                    }
                }

                @Override
                public void onError() {
                }
            });
            // Passes this fragment as the source object, which onSourceChanged compares against to
            // tell whether this header's sound was the one affected.
            audioPlayer.load(url, this);
        }
        // Runs after both branches, so the icons always reflect the flag just set.
        updateSoundPlayState(isSoundPlaying());
    }

    @Override
    public void bindUserInfo(PersonalSpaceBean profile) {
        Context context = getContext();
        // Called before the view exists (no context or no root view): keeps the bean and sets
        // attached so findViews binds it later.
        if (context == null || getView() == null) {
            attached = true;
            personalSpace = profile;
            return;
        }
        personalSpace = profile;

        // A null bean still overwrites personalSpace above; nothing else is updated.
        if (profile == null) {
            return;
        }

        // Compares the anchor's user id with the logged-in user's id. Only the owner sees the edit
        // button and, when there is no approved sound card, the default sound card prompt.
        final boolean isMySelf = profile.getAnchorInfoBean() != null
                && profile.getAnchorInfoBean().getUserId().equals(ServiceConfig.getInstance().getUserService().getUserId());
        if (isMySelf) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }

        if (headIcon != null && profile.getAnchorInfoBean() != null && !TextUtils.isEmpty(profile.getAnchorInfoBean().getUserIcon())) {
            ImageHelper.displayUrl(headIcon, profile.getAnchorInfoBean().getUserIcon());
        }

        if (profile.getBirthRankInfo() != null &&
                !TextUtils.isEmpty(profile.getBirthRankInfo().getAction()) &&
                !TextUtils.isEmpty(profile.getBirthRankInfo().getIcon())
        ) {

            // With getTestBuild true the birthday icon is hidden; otherwise it shows the icon and
            // routes its action on click. Nothing changes when the birth rank info, its action or
            // its icon is missing.
            if (!RuntimeUtils.getTestBuild()) {
                ImageHelper.displayUrl(birthdayIcon, profile.getBirthRankInfo().getIcon());
                birthdayIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionRouter.getInstance().handleAction(v.getContext(), profile.getBirthRankInfo().getAction(), null);
                    }
                });
            } else {
                birthdayIcon.setVisibility(View.GONE);
            }

        }

        bindGalleryOrBg();

        if (profile.getAnchorInfoBean() != null) {// 这个模块有值才刷新
            userNameText.setText((profile.getAnchorInfoBean().getNickName()));
            // Anchors and public live accounts always get a clickable tip. It shows the live label
            // with both tag drawables when on mic, in a friend room or living, and otherwise the
            // enter-room label without drawables. Other users get the live label only when on mic,
            // and the tip is hidden in every other case.
            if (profile.getAnchorInfoBean().isAnchor() || profile.getAnchorInfoBean().isPublicLiveAccount()) {
                if (profile.getAnchorInfoBean().isOnMic() || profile.getAnchorInfoBean().isFriendRoom()) {
                    liveTipText.setText("直播中");
                    liveTipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liveing_tag, 0, R.drawable.ic_tag_living_arrow, 0);
                } else {
                    if (profile.getAnchorInfoBean().isLiving()) {
                        liveTipText.setText("直播中");
                        liveTipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liveing_tag, 0, R.drawable.ic_tag_living_arrow, 0);
                    } else {
                        liveTipText.setText("进入直播间");
                        liveTipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
                liveTipText.setOnClickListener(this);
            } else if (profile.getAnchorInfoBean().isOnMic()) {
                liveTipText.setText("直播中");
                liveTipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liveing_tag, 0, R.drawable.ic_tag_living_arrow, 0);
                liveTipText.setOnClickListener(this);
            } else {
                liveTipText.setVisibility(View.GONE);
            }
            // bxgAudit equal to 1 in the app config hides the tip, whichever branch above ran.
            if (ServiceConfig.getInstance().getUserService().getAppConfig() != null) {
                if (1 == ServiceConfig.getInstance().getUserService().getAppConfig().bxgAudit) {
                    liveTipText.setVisibility(View.GONE);
                }
            }

            if (RuntimeUtils.getTestBuild()) {
                liveBroadcastText.setVisibility(View.GONE);
                if (TextUtils.equals(profile.getAnchorInfoBean().getSex(), "1")) {
                    genderIcon.setBackgroundResource(R.drawable.icon_male);
                } else {
                    genderIcon.setBackgroundResource(R.drawable.icon_female);
                }
                // Appending an empty string turns the age value into text for setText.
                ageText.setText(profile.getAnchorInfoBean().getAge() + "");
            } else {

                // Without getTestBuild, the live broadcast line is shown only when a latest live
                // time is present; that visibility is read again further down.
                if (!StringUtils.isBlank(profile.getAnchorInfoBean().getLatestLiveTime())) {
                    liveBroadcastText.setVisibility(View.VISIBLE);
                    // The prefix before %s is five characters long, so spans 0 to 5 make only that
                    // prefix 16dp and bold. The time after it keeps the default style.
                    SpannableString ss = new SpannableString(String.format("开播预告：%s", profile.getAnchorInfoBean().getLatestLiveTime()));
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);//设置字体大小 true表示单位是dp
                    ss.setSpan(ass, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    ss.setSpan(styleSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    liveBroadcastText.setText(ss);
                } else {
                    liveBroadcastText.setVisibility(View.GONE);
                }


                if (TextUtils.equals(profile.getAnchorInfoBean().getSex(), "1")) {
                    genderIcon.setBackgroundResource(R.drawable.ic_follow_male);
                } else {
                    genderIcon.setBackgroundResource(R.drawable.ic_follow_female);
                }
            }
        }

        if (profile.getAnchorState() != null) {
            // A missing follow or fan sub-object shows empty text instead of a number.
            followNumText.setText(StringUtils.nullToEmpty(profile.getAnchorState().getMyFollow() != null ? profile.getAnchorState().getMyFollow().getNum() : ""));
            followerNumText.setText(StringUtils.nullToEmpty(profile.getAnchorState().getFollowMe() != null ? profile.getAnchorState().getFollowMe().getNum() : ""));

            // Click listeners are attached only when anchor state exists. onClick sends the number
            // view and the title view of the same row to the same list.
            followerNumText.setOnClickListener(this);
            followerTitleText.setOnClickListener(this);
            followNumText.setOnClickListener(this);
            followTitleText.setOnClickListener(this);
        }

        if (RuntimeUtils.getTestBuild()) {
            talentIcon.setVisibility(View.GONE);
            talentTitleText.setVisibility(View.GONE);
            talentDesText.setVisibility(View.GONE);
            // The divider and gap are hidden only when the live broadcast line is also gone, which
            // depends on the visibility set earlier in this method. Moving this block above that
            // step would read a stale visibility.
            if (liveBroadcastText.getVisibility() == View.GONE) {
                dividerLine.setVisibility(View.GONE);
                gapView.setVisibility(View.GONE);
            }
        } else {
            if (profile.getOfficialCertification() != null && !StringUtils.isBlank(profile.getOfficialCertification().getMsg())) {
                talentTitleText.setText(profile.getOfficialCertification().getTitle());
                talentDesText.setText(profile.getOfficialCertification().getMsg());
                // Loads the certification icon through the Picasso cache, with a transparent
                // placeholder until the image arrives.
                PicassoCache.getPicasso(context).load(profile.getOfficialCertification().getIcon())
                        .placeholder(R.color.transparent)
                        .into(talentIcon);
            } else {
                talentIcon.setVisibility(View.GONE);
                talentTitleText.setVisibility(View.GONE);
                talentDesText.setVisibility(View.GONE);
                if (liveBroadcastText.getVisibility() == View.GONE) {
                    dividerLine.setVisibility(View.GONE);
                    gapView.setVisibility(View.GONE);
                }
            }
        }

        // presenter comes from the superclass. The loading state is hidden once the main fields
        // are bound.
        PersonalSpaceView personalSpaceView = presenter;
        if (personalSpaceView != null) {
            personalSpaceView.hideLoading();
        }

        // Appends icons without clearing the layout; bindSpaceInfo is the path that clears first.
        showLevelIcons();
        // A null or empty IP location falls back to the unknown label.
        String ipLocation = TextUtils.isEmpty(profile.getIpLocation()) ? "未知" : profile.getIpLocation();
        ipLocationText.setText("IP属地：" + ipLocation);


        // There are three cases. An approved sound card shows the idle icons, the duration and a
        // click handler. The owner without one gets the default card, which opens the profile
        // page. Anyone else has the sound layout hidden.
        if (hasSoundCard()) {
            updateSoundPlayState(false);
            soundLayout.setVisibility(View.VISIBLE);
            showSoundDuration(context, profile.getAnchorInfoBean().getSoundCard().getDuration());
            bindSoundClick(profile.getAnchorInfoBean().getSoundCard().getSoundUrl());
        } else if (isMySelf) {
            defaultSoundCardView.setVisibility(View.VISIBLE);
            defaultSoundCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QXRoute.toUserCenterProfileActivity(v.getContext(), null);
                }
            });
        } else {
            soundLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void bindSpaceInfo(PersonalSpaceBean profile) {
        // Clears the existing icons, then rebuilds them from the stored personalSpace rather than
        // from the profile argument, and requests layout and a redraw.
        levelIconsLayout.removeAllViews();
        showLevelIcons();
        levelIconsLayout.requestLayout();
        levelIconsLayout.invalidate();
    }

    private void bindGalleryOrBg() {
        // With getTestBuild true, a single background image is shown. It is disabled for other
        // users' spaces; for the owner, a click opens cover setup with request code 100 when the
        // context is an Activity.
        if (RuntimeUtils.getTestBuild()) {
            bgImage.setVisibility(View.VISIBLE);
            pageIndexText.setVisibility(View.GONE);
            galleryPager.setVisibility(View.GONE);

            ImageHelper.displayUrl(bgImage, personalSpace.getBxgBgImg());
            if (!isOwnSpace()) {
                bgImage.setEnabled(false);
            }
            bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof Activity) {
                        QXRoute.toSpaceCoverSetup((Activity) context, 100);
                    }
                }
            });

        } else {
            // Takes the gallery path only for a non-null, non-empty gallery list; otherwise it
            // falls back to the avatar as background.
            if (personalSpace.getGalleryLists() != null && personalSpace.getGalleryLists().size() != 0) {
                bgImage.setVisibility(View.GONE);
                pageIndexText.setVisibility(View.VISIBLE);
                galleryPager.setVisibility(View.VISIBLE);

                // The label starts at the first page; for example, three photos give 1/3.
                pageIndexText.setText("1" + "/" + personalSpace.getGalleryLists().size());

                // Inflates one page view per gallery item. The adapter reads each item's image at
                // the same index.
                for (GalleryItem item : personalSpace.getGalleryLists()) {
                    View view = LayoutInflater.from(context).inflate(R.layout.gallery_layout, null);
                    galleryViews.add(view);
                }

                galleryAdapter = new GalleryPagerAdapter(galleryViews, personalSpace.getGalleryLists());
                galleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        pageIndexText.setText((i + 1) + "/" + personalSpace.getGalleryLists().size());
                        // Starting from currentPage 0, selecting page 1 gives 0 < 2 and reports
                        // photo_slide_toleft, then currentPage becomes 2. Going back to page 0
                        // gives 2 < 1, which is false, so it reports photo_slide_toright.
                        if (currentPage < (i + 1)) {
                            PingbackReporter.sendClick("torvotix", "torvotix_info", "photo_slide_toleft");
                        } else {
                            PingbackReporter.sendClick("torvotix", "torvotix_info", "photo_slide_toright");
                        }
                        currentPage = i + 1;
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                galleryPager.setAdapter(galleryAdapter);

            } else {
                // With no gallery, the avatar URL is used as the background image, when anchor
                // info exists.
                bgImage.setVisibility(View.VISIBLE);
                pageIndexText.setVisibility(View.GONE);
                galleryPager.setVisibility(View.GONE);
                if (personalSpace.getAnchorInfoBean() != null) {
                    ImageHelper.displayUrl(bgImage, personalSpace.getAnchorInfoBean().getUserIcon());
                }
            }
        }
    }

    private boolean isOwnSpace() {
        // Same owner test as isMySelf in bindUserInfo; false whenever anchor info is missing.
        return personalSpace.getAnchorInfoBean() != null
                && ServiceConfig.getInstance().getUserService().getUserId().equals(personalSpace.getAnchorInfoBean().getUserId());
    }

    private void showLevelIcons() {
        // Without anchor info no icons are added, so the layout keeps whatever it already holds.
        if (personalSpace.getAnchorInfoBean() == null) {
            return;
        }
        levelIconsLayout.setHorizontalSpace(4);
        levelIconsLayout.setVerticalSpace(8);
        AnchorInfoBean anchorInfoBean = personalSpace.getAnchorInfoBean();
        // Icons are added in a fixed order: public live account image, new anchor level, fans
        // title, chat level (for chat anchors only), voice tag, then badge and charm. addLevelIcon
        // skips any empty URL.
        addLevelIcon(anchorInfoBean.getPublicLiveAccountImg(), null);
        // The charm icon appears here, right after the public live account image, when
        // getTestBuild is true, and last otherwise, so it is added once in either case.
        if (RuntimeUtils.getTestBuild() && !TextUtils.isEmpty(anchorInfoBean.getCharmIcon())) {
            addLevelIcon(anchorInfoBean.getCharmIcon(), null);
        }
        NewAnchorLevelInfo newAnchorLevelInfo = anchorInfoBean.getNewAnchorLevelInfo();
        if (newAnchorLevelInfo != null && !TextUtils.isEmpty(newAnchorLevelInfo.getIcon())) {
            addLevelIcon(newAnchorLevelInfo.getIcon(), null);
        }


        if (!TextUtils.isEmpty(personalSpace.getFansTitle())) {
            addLevelIcon(personalSpace.getFansTitle(), null);
        }

        if (personalSpace.getAnchorInfoBean().isChatAnchor()) {
            if (!TextUtils.isEmpty(personalSpace.getAnchorInfoBean().getChatLevelIcon())) {
                addLevelIcon(personalSpace.getAnchorInfoBean().getChatLevelIcon(), null);
            }
        }

        SoundTagBean voiceInfo = anchorInfoBean.getVoiceInfo();
        // The voice tag needs both its label and its background URL; the label is drawn over the
        // background image.
        if (voiceInfo != null && !TextUtils.isEmpty(voiceInfo.tag) && !TextUtils.isEmpty(voiceInfo.bgUrl)) {
            addLevelIcon(voiceInfo.bgUrl, voiceInfo.tag);
        }


        // The badge icon is only shown when getTestBuild is false.
        if (!RuntimeUtils.getTestBuild() && !TextUtils.isEmpty(anchorInfoBean.getBadgeIcon())) {
            addLevelIcon(anchorInfoBean.getBadgeIcon(), null);
        }
        if (!RuntimeUtils.getTestBuild() && !TextUtils.isEmpty(anchorInfoBean.getCharmIcon())) {
            addLevelIcon(anchorInfoBean.getCharmIcon(), null);
        }

    }

    private void addLevelIcon(String url, String pendant) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Inflates a fresh item each call, with no parent; addView below attaches it.
        View patternView = LayoutInflater.from(context).inflate(R.layout.person_spece_level_icon_item, null);
        SimpleDraweeView iconSimpleDraweeView = ((SimpleDraweeView) patternView.findViewById(R.id.icon));
        TextView name = ((TextView) patternView.findViewById(R.id.name));
        iconSimpleDraweeView.setVisibility(View.VISIBLE);
        // Fits the whole image inside the icon view with FIT_CENTER.
        ImageHelper.displayUrlWithOptions(iconSimpleDraweeView,
                url, new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1.0f).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        // The text label appears only for a non-empty pendant, which among these callers is only
        // the voice tag.
        if (!TextUtils.isEmpty(pendant)) {
            name.setText(pendant);
            name.setVisibility(View.VISIBLE);
        }
        levelIconsLayout.addView(patternView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every branch needs anchor info, so any click is ignored without it.
        if (personalSpace.getAnchorInfoBean() == null) {
            return;
        }
        if (id == R.id.live_tip) {
            // Uses liveRoomId unless it is blank, falling back to roomId. For example, a blank
            // liveRoomId with roomId 123 opens room 123 for the anchor's user id.
            LiveRoomIntent liveRoomIntent = new LiveRoomIntent(StringUtils.isBlank(personalSpace.getAnchorInfoBean().getLiveRoomId()) ? personalSpace.getAnchorInfoBean().getRoomId() : personalSpace.getAnchorInfoBean().getLiveRoomId(),
                    personalSpace.getAnchorInfoBean().getUserId());
            // The jump extras name user_space as the entry point, with the anchor's user id. init
            // ext is added only when it is non-blank.
            liveRoomIntent.setE(AppUtils.buildJumpJson("user_space", personalSpace.getAnchorInfoBean().getUserId()));
            if(!StringUtils.isBlank(personalSpace.getInitExt())) {
                liveRoomIntent.setInit_ext(personalSpace.getInitExt());
            }
            QXRoute.toLiveRoomActivity(v.getContext(), liveRoomIntent);
        } else if (id == R.id.follow_num || id == R.id.follow_title) {
            // 我的关注
            ServiceConfig.getInstance().getRouteService().toFollowList(v.getContext(), personalSpace.getAnchorInfoBean().getUserId());
        } else if (id == R.id.follower_num || id == R.id.follower_title) {
            //关注我的
            ServiceConfig.getInstance().getRouteService().toFansList(v.getContext(), personalSpace.getAnchorInfoBean().getUserId());
        } else if (id == R.id.edit_btn) {
            QXRoute.toUserCenterProfileActivity(v.getContext(), null);
        }
    }

    @Override
    public void registerNotifications() {
        super.registerNotifications();
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
    }

    /**
     * Pages the shared view list. Views and gallery items are indexed in parallel, and the count
     * comes from views, so the two lists need equal length.
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        private List<View> views = new ArrayList<>();
        private List<GalleryItem> items = new ArrayList<>();

        public GalleryPagerAdapter(List<View> views, List<GalleryItem> items) {
            this.views = views;
            this.items = items;
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Compares by identity, since instantiateItem returns the page view itself as the key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page root must be a SimpleDraweeView because of this cast. The image URL comes
            // from the item at the same position.
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) views.get(position);
            ImageHelper.displayUrl(simpleDraweeView, items.get(position).imageUrl);
            container.addView(simpleDraweeView);
            return views.get(position);
        }

    }

    private boolean isSoundPlaying() {
        return soundPlaying;
    }

    private void setSoundPlaying(boolean soundPlaying) {
        this.soundPlaying = soundPlaying;
    }


    /**
     * mode selects which other sound source to close on confirm. 0 turns off the stored live
     * room's float window and finishes it, 1 dispatches a notification that closes the
     * small-window player, and 2 dispatches the hide-call notification. Playback then starts
     * through toggleSoundPlayback. Cancel only dismisses the dialog.
     */
    private void showSoundConflictDialog(final String url, final int mode) {
        final CommonShowDialog dialog = CommonShowDialog.create();
        dialog.setTitle(getString(R.string.sound_card_close_other_sound));
        dialog.setCancelText("放弃");
        dialog.setCancelColor(Color.parseColor("#333333"));
        dialog.setOkText("确认继续");
        dialog.setOkColor(Color.parseColor("#ff3b30"));
        dialog.setListener(new CommonShowDialog.DialogListener() {
            @Override
            public void onOk() {
                dialog.dismiss();
                if (mode == 0) {
                    //关闭直播间
                    ((LiveRoomVerticalActivity) activity).setShowFloatWindow(false);
                    activity.finish();
                } else if (mode == 1) {
                    //小窗播放器 关闭
                    NotificationCenter.getInstance().dispatch(1926);
                } else if (mode == 2) {
                    // 小窗电话 关闭
                    NotificationCenter.getInstance().dispatch(R.id.EVENT_HIDE_CALL_NOTIFICATION);
                }
                // Runs after the conflicting source has been told to close, so the sound starts
                // only once the user confirms.
                toggleSoundPlayback(url);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), "CommonDialogFragment");
    }
}
