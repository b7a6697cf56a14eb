/*
 * Shows a two-user match effect inside a RelativeLayout. The constructor inflates
 * message_effect_blind_date and caches its child views, and setData then drives one message. It
 * resets text visibility, lets applyLayoutForMode choose visibility, margins and placement for
 * type 1, 2 or 3, and sets avatar borders and images. It then builds the wedding caption through
 * setTitleSpans, fills the nickname labels for the non-wedding types and starts
 * playEntranceAnimation last. Type 3 is the wedding style, with avatar frames, a background image
 * and a highlighted caption. Every call rewrites the same cached views, so the state left by an
 * earlier call matters unless a step resets it.
 */
package com.iqiyi.ishow.liveroom.component.effect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.chat.ChatMessageVoiceLiveScene;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

import java.util.List;

import image3.ImageHelper;

public class MessageEffect4BlindDate extends RelativeLayout {
    public Context context;
    // 左边头像
    public SimpleDraweeView leftUserIcon;
    // 右边头像
    public SimpleDraweeView rightUserIcon;
    // 左边文字
    public TextView leftText;
    // 右边文字
    public TextView rightText;
    // 爱心
    public ImageView loveArrow;
    // 辅助定位View
    public View anchorHorizontal;
    /**
     * Frame images drawn around the avatars. They are visible and loaded from each user's headIcon
     * only in type 3, and hidden for types 1 and 2.
     */
    public ImageView rightUserIconFrame;
    public ImageView leftUserIconFrame;
    // 浪漫婚礼 背景
    public SimpleDraweeView romanticWeddingBg;
    // 恭喜文字
    public TextView congratulationsWeddingTxt;

    /**
     * Only the XML-style constructors exist; this one passes a defStyleAttr of 0.
     */
    public MessageEffect4BlindDate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageEffect4BlindDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflation must come before bindViews, because findViewById only finds the children once
        // the layout has been inflated into this view.
        inflateLayout();
        setGravity(Gravity.CENTER_VERTICAL);
        bindViews();
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_effect_blind_date, this);
    }

    /**
     * 创建时候 初始化一下
     */
    public final void bindViews() {
        // Each lookup expects the id in message_effect_blind_date. A missing id leaves the field
        // null, which is what the null guards in applyLayoutForMode and the delayed runnable look
        // for.
        anchorHorizontal = findViewById(R.id.anchoHorizental);
        leftText = (TextView) findViewById(R.id.leftTxt);
        rightText = (TextView) findViewById(R.id.rightTxt);
        leftUserIcon = (SimpleDraweeView) findViewById(R.id.leftUserIcon);
        rightUserIcon = (SimpleDraweeView) findViewById(R.id.rightUserIcon);
        loveArrow = (ImageView) findViewById(R.id.loveArrow);
        rightUserIconFrame = (ImageView) findViewById(R.id.rightUserIconFrame);
        leftUserIconFrame = (ImageView) findViewById(R.id.leftUserIconFrame);
        romanticWeddingBg = (SimpleDraweeView) findViewById(R.id.romantic_wedding_bg);
        congratulationsWeddingTxt = (TextView) findViewById(R.id.congratulations_wedding_txt);
    }


    /**
     * 显示两位用户的匹配动效，type 为 3 时显示婚礼样式
     */
    public void setData(ChatMessageVoiceLiveScene.MatchEffect entity, List<ChatMessageVoiceLiveScene.UserInfo> userInfos, int type) {
        // With a null list or fewer than two users nothing is changed or animated. Index 0 always
        // fills the left side and index 1 the right side, and any further users are ignored.
        if (userInfos != null && userInfos.size() >= 2) {
            // The labels are made visible and the caption hidden before applyLayoutForMode, which
            // hides the labels again and shows the caption for type 3. Types 1 and 2 never touch
            // label visibility themselves, so without this reset a previous wedding call would
            // leave the nicknames hidden.
            leftText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            congratulationsWeddingTxt.setVisibility(View.GONE);
            applyLayoutForMode(type);
            // sex == 1 passes true as isBoy and, further down, picks the boy backgrounds; any
            // other value, including 0, takes the other border and the girl backgrounds.
            setAvatarBorder(leftUserIcon, userInfos.get(0).sex == 1);
            setAvatarBorder(rightUserIcon, userInfos.get(1).sex == 1);
            ImageHelper.displayUrl(leftUserIcon, userInfos.get(0).userIcon);
            ImageHelper.displayUrl(rightUserIcon, userInfos.get(1).userIcon);
            // Frames get headIcon only for the wedding style. For the other types the frames are
            // hidden and keep whatever image they had before.
            if (type == 3) {
                ImageHelper.displayFrescoImage(rightUserIconFrame, userInfos.get(1).headIcon);
                ImageHelper.displayFrescoImage(leftUserIconFrame, userInfos.get(0).headIcon);
            }
            // entity is read only when type is 3; for other types setTitleSpans does nothing.
            setTitleSpans(entity, userInfos, type);
            if (type != 3) {
                leftText.setText(userInfos.get(0).nickName);
                rightText.setText(userInfos.get(1).nickName);
                // 设置背景
                leftText.setBackgroundResource(userInfos.get(0).sex == 1 ?R.drawable.item_bg_boy_left : R.drawable.item_bg_girl_left);
                rightText.setBackgroundResource(userInfos.get(1).sex == 1 ?R.drawable.item_bg_boy_right : R.drawable.item_bg_girl_right);
            }

            // Runs last, so the animations start on views whose layout, images and text are
            // already final.
            playEntranceAnimation(type);
        }
    }

    /**
     * Assumes this view has RelativeLayout.LayoutParams, which means its parent is a
     * RelativeLayout, because those params are cast and given rules here. A type other than 1, 2
     * or 3 changes no visibility or margin and only reapplies the current params.
     */
    public final void applyLayoutForMode(int type) {
        if (loveArrow == null || leftUserIcon == null || leftText == null || rightUserIcon == null
                || rightText == null || congratulationsWeddingTxt == null) {
            return;
        }

        // The params are changed in place. The setLayoutParams calls at the end hand the avatar
        // params and this view's params back, so a layout pass picks up the new values.
        RelativeLayout.LayoutParams leftParams = (LayoutParams) leftUserIcon.getLayoutParams();
        RelativeLayout.LayoutParams rightParams = (LayoutParams) rightUserIcon.getLayoutParams();
        RelativeLayout.LayoutParams leftTitleParams = (LayoutParams) leftText.getLayoutParams();
        RelativeLayout.LayoutParams rightTitleParams = (LayoutParams) rightText.getLayoutParams();
        RelativeLayout.LayoutParams loveParams = (LayoutParams) rightUserIconFrame.getLayoutParams();
        RelativeLayout.LayoutParams loveParams1 = (LayoutParams) leftUserIconFrame.getLayoutParams();
        RelativeLayout.LayoutParams weddingParams = (LayoutParams) congratulationsWeddingTxt.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();

        switch (type) {
            case 1:
                loveArrow.setVisibility(View.GONE);
                rightUserIconFrame.setVisibility(View.GONE);
                leftUserIconFrame.setVisibility(View.GONE);
                romanticWeddingBg.setVisibility(View.GONE);

                // Type 1 uses negative side margins of -15dp, where types 2 and 3 use positive
                // 15dp, so the avatars are drawn inward toward each other.
                leftParams.rightMargin = DimenUtils.dp2px(getContext(), -15);
                rightParams.leftMargin = DimenUtils.dp2px(getContext(), -15);
                leftParams.topMargin = DimenUtils.dp2px(getContext(), 10);
                rightParams.topMargin = DimenUtils.dp2px(getContext(), 10);
                leftTitleParams.topMargin = DimenUtils.dp2px(getContext(), 60);
                rightTitleParams.topMargin = DimenUtils.dp2px(getContext(), 60);

                // Type 1 centers the view in its parent. Rules persist on the reused params, so
                // ALIGN_PARENT_BOTTOM from an earlier type 2 or 3 call must be removed first.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case 2:
                loveArrow.setVisibility(View.VISIBLE);
                rightUserIconFrame.setVisibility(View.GONE);
                leftUserIconFrame.setVisibility(View.GONE);
                romanticWeddingBg.setVisibility(View.GONE);

                leftParams.rightMargin = DimenUtils.dp2px(getContext(), 15);
                rightParams.leftMargin = DimenUtils.dp2px(getContext(), 15);
                leftTitleParams.topMargin = DimenUtils.dp2px(getContext(), 25);
                rightTitleParams.topMargin = DimenUtils.dp2px(getContext(), 25);

                // Types 2 and 3 pin the view to the parent's bottom instead, removing
                // CENTER_IN_PARENT left by an earlier type 1 call. The bottom margin is 95dp for
                // type 2 and 27dp for type 3.
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = DimenUtils.dp2px(getContext(), 95);
                break;
            case 3:
                loveArrow.setVisibility(View.VISIBLE);
                rightUserIconFrame.setVisibility(View.VISIBLE);
                leftUserIconFrame.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
                romanticWeddingBg.setVisibility(View.VISIBLE);
                congratulationsWeddingTxt.setVisibility(View.VISIBLE);
                // The wedding background is loaded from a fixed address on every type 3 call.
                ImageHelper.displayUrl(romanticWeddingBg, "http://images.example/fix/sc/jiaoyou_wedding_bg_3x.png");

                leftParams.rightMargin = DimenUtils.dp2px(getContext(), 15);
                rightParams.leftMargin = DimenUtils.dp2px(getContext(), 15);
                leftParams.topMargin = DimenUtils.dp2px(getContext(), 92);
                rightParams.topMargin = DimenUtils.dp2px(getContext(), 92);
                // loveParams belongs to the right frame and loveParams1 to the left frame; both
                // frames sit at an 82dp top margin, 10dp above the avatars' 92dp.
                loveParams.topMargin = DimenUtils.dp2px(getContext(), 82);
                loveParams1.topMargin = DimenUtils.dp2px(getContext(), 82);
                weddingParams.topMargin = DimenUtils.dp2px(getContext(), 28);
                congratulationsWeddingTxt.setLayoutParams(weddingParams);

                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = DimenUtils.dp2px(getContext(), 27);
                break;
        }

        leftUserIcon.setLayoutParams(leftParams);
        rightUserIcon.setLayoutParams(rightParams);
        setLayoutParams(layoutParams);
    }

    /**
     * Gives the avatar a circular outline. setRoundAsCircle(true) overrides the 45f corner radius,
     * and the 3f border uses one color when isBoy is true and another otherwise. A null view is
     * ignored.
     */
    public void setAvatarBorder(SimpleDraweeView view, boolean isBoy) {
        if (view == null) {
            return;
        }
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(45f);
        roundingParams.setBorder(Color.parseColor(isBoy ? "#62c8f0" : "#ff60c3"), 3f);
        roundingParams.setRoundAsCircle(true);
        view.getHierarchy().setRoundingParams(roundingParams);

    }

    /**
     * Each call loads fresh Animation objects from resources, so the listeners set below belong to
     * this call only.
     */
    public void playEntranceAnimation(int type) {
        Animation scaleHeaderIconAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_header_icon);
        Animation scaleLoveIconAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_love_icon);
        Animation translateTxtLeftToRightAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_translate_txt);
        Animation translateTxtRightToLeftAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_translate_reverse_txt);
        Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_alpha_view);
        Animation topTranslateShowWeddingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_translate_top_show_wedding);
        Animation scaleWeddingBgAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_wedding_bg);

        // Type 1 only starts the two translate animations on the avatars. It returns before any
        // scale animation is started or any listener is set.
        if (type == 1) {
            leftUserIcon.startAnimation(translateTxtLeftToRightAnim);
            rightUserIcon.startAnimation(translateTxtRightToLeftAnim);
            return;
        }
        translateTxtRightToLeftAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Waits 800 ms after the end callback, then starts one shared alpha Animation on
                // the avatars, the arrow and both frames.
                MessageEffect4BlindDate.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(leftUserIcon==null||rightUserIcon==null||leftText==null||rightText==null||loveArrow==null||rightUserIconFrame==null||leftUserIconFrame==null) {
                            return ;
                        }
                        leftUserIcon.startAnimation(alphaAnim);
                        rightUserIcon.startAnimation(alphaAnim);
                        loveArrow.startAnimation(alphaAnim);
                        rightUserIconFrame.startAnimation(alphaAnim);
                        leftUserIconFrame.startAnimation(alphaAnim);
                    }
                }, 800);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // One scale Animation instance is shared by both avatars, and in type 3 by both frames as
        // well.
        leftUserIcon.startAnimation(scaleHeaderIconAnim);
        rightUserIcon.startAnimation(scaleHeaderIconAnim);
        loveArrow.startAnimation(scaleLoveIconAnim);
        // For the wedding style the labels are hidden again, and the caption and background
        // animations run alongside the avatar and arrow scales.
        if (type == 3) {
            leftText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
            rightUserIconFrame.startAnimation(scaleHeaderIconAnim);
            leftUserIconFrame.startAnimation(scaleHeaderIconAnim);
            congratulationsWeddingTxt.startAnimation(topTranslateShowWeddingAnim);
            romanticWeddingBg.startAnimation(scaleWeddingBgAnim);
        }
        // Set right after startAnimation, before the first frame runs. When the background scale
        // ends, which happens only after a type 3 call, loveArrow's animation is cleared.
        scaleWeddingBgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loveArrow.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * type 为 3 时设置婚礼祝贺文字，并高亮昵称、等级和动效名称
     */
    public final void setTitleSpans(ChatMessageVoiceLiveScene.MatchEffect effect, List<ChatMessageVoiceLiveScene.UserInfo> userInfos, int type) {
        // The offsets mirror the literal pieces of title. With nicknames "Tom" and "Amy", effectLv
        // "5" and effectName "X", stA=3 and etA=6 cover Tom. stB=6+3=9 skips " 和 " and etB=12
        // covers Amy. stC=12+5=17 skips "\n 解锁 ", and etC=17+1+1=19 spans "5" plus the character
        // after it. stD runs to the end over "X". Any change to a literal in title needs matching
        // offset changes.
        if (type == 3) {
            // Both nicknames pass through shortenNickname here and again when the offsets are
            // measured, so the span positions match the shortened text.
            String title = "恭喜 " + shortenNickname(userInfos.get(0).nickName) + " 和 " + shortenNickname(userInfos.get(1).nickName) + "\n "
                    + "解锁 " + effect.effectLv + " 婚礼动效 " + effect.effectName;
            SpannableString spannableString = new SpannableString(title);
            //给两个头像的昵称添加颜色
            int colorA = Color.parseColor("#fffa50");
            //第一个昵称
            int stA = 3;// "恭喜 " 占 3 个字符
            int etA = stA + shortenNickname(userInfos.get(0).nickName).length();
            spannableString.setSpan(new ForegroundColorSpan(colorA), stA,
                    etA, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), stA,
                    etA, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //第二个昵称
            int colorB = Color.parseColor("#fffa50");
            int stB = etA + 3;
            int etB = stB + shortenNickname(userInfos.get(1).nickName).length();
            spannableString.setSpan(new ForegroundColorSpan(colorB), stB,
                    etB, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), stB,
                    etB, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //等级
            int colorC = Color.parseColor("#fffa50");
            int stC = etB + 5;
            int etC = stC + effect.effectLv.length() + 1;
            spannableString.setSpan(new ForegroundColorSpan(colorC), stC,
                    etC, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), stC,
                    etC, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //动效名称
            int colorD = Color.parseColor("#fffa50");
            // Measured back from the end, because effectName closes the title and needs no running
            // offset.
            int stD = title.length() - effect.effectName.length();
            int etD = title.length();
            spannableString.setSpan(new ForegroundColorSpan(colorD), stD,
                    etD, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), stD,
                    etD, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            congratulationsWeddingTxt.setText(spannableString);
        }


    }

    /**
     * 昵称超过 5 个字符时截断，并加上 "..."
     */
    public final String shortenNickname(String name) {
        // Counts UTF-16 chars. "abcdefg" becomes "abcde..." (8 chars), while a name of 5 or fewer
        // chars is returned unchanged. A null name throws NullPointerException.
        if (name.length() > 5) {
            return name.substring(0, 5) + "...";
        }
        return name;
    }
}
