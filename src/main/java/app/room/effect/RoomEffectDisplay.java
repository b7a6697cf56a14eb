/*
 * Draws live-room effect overlays, choosing the view from the effect type carried by each
 * EffectInfo. Six of the views start null and come from ViewStubs that are inflated the first time
 * their type arrives, then kept in fields for reuse. The custom, blind-date, top text and bottom
 * text views are handed in ready. showEffect fills and shows the chosen view and may then run the
 * top and bottom text effects. hideAll hides whatever exists, and updateLayoutForOrientation moves
 * the car-enter view and hides several overlays in landscape. After release clears the context,
 * showEffect returns at once.
 */
package app.room.effect;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.chat.ChatMessageVoiceLiveScene;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.component.CarEnterRoomLinearLayout;
import com.iqiyi.ishow.liveroom.component.effect.MessageEffect4BlindDate;
import com.iqiyi.ishow.liveroom.component.effect.MessageEffectCustomRtl;
import com.iqiyi.ishow.liveroom.component.effect.MessageEffectGuardRtl;
import com.iqiyi.ishow.liveroom.component.effect.MessageEffectGuardRtl2;
import com.iqiyi.ishow.liveroom.component.effect.MessageEffectRtl;
import com.iqiyi.ishow.liveroom.component.effect.MessageTextEffectLayout;
import com.iqiyi.ishow.liveroom.component.effect.UserSendEffectInRoomRlt;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;

import app.widget.DensityUtils;
import app.util4.AppUtils;
import app.log10.DrawableUtils;
import app.lanvino.LanviNoLoader;
import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import effect.EffectInfo;
import image3.ImageHelper;
import crash2.CrashLogger;

public class RoomEffectDisplay {
    /**
     * Null until the first type 2 effect inflates carEnterStub, and every use of it is guarded by
     * a null check.
     */
    public CarEnterRoomLinearLayout carEnterView;
    /**
     * Inflated from guardStub by the first type 1 effect.
     */
    public MessageEffectGuardRtl guardEffectView;
    /**
     * Inflated from guardStub2 by the first type 7 effect.
     */
    public MessageEffectGuardRtl2 guardEffectView2;
    /**
     * Passed in by the constructor and used only for type 8, which returns early when it is null.
     */
    public MessageEffect4BlindDate blindDateView;
    /**
     * Inflated from rocketStub by the first type 5 or type 6 effect, and shared by both types.
     */
    public RelativeLayout rocketView;
    public RelativeLayout effectLayout;
    /**
     * Passed in, and shows type 4 effects whose banner carries a non-empty URL.
     */
    public MessageEffectCustomRtl customEffectView;
    /**
     * Passed in, and run after the type branch of every showEffect call that does not return
     * early, provided their counts are not negative.
     */
    public MessageTextEffectLayout topTextView, bottomTextView;
    /**
     * A ViewStub can be inflated only once, so each stub's inflated view is cached in its field
     * and the stub is not inflated again while that field is set.
     */
    public ViewStub carEnterStub;
    /**
     * Inflated from messageStub by the first type 4 effect that has no banner URL.
     */
    public MessageEffectRtl messageEffectView;
    public ViewStub messageStub;
    /**
     * Inflated from userSendStub by the first type 3 effect.
     */
    public UserSendEffectInRoomRlt userSendEffectView;
    public ViewStub userSendStub;
    public ViewStub guardStub;
    public ViewStub guardStub2;
    public ViewStub rocketStub;
    /**
     * Null after release, which makes showEffect return at its first check.
     */
    public Context context;


    /**
     * Stores the stubs for lazy inflation and the four views that already exist; no view is
     * inflated or shown here.
     */
    public RoomEffectDisplay(Context context, ViewStub userSendStub, ViewStub carEnterStub, ViewStub messageStub, MessageEffectCustomRtl custom, ViewStub guardStub, ViewStub guardStub2, ViewStub rocketStub, MessageTextEffectLayout topTextView, MessageTextEffectLayout bottomTextView, MessageEffect4BlindDate blindDateView) {
        this.context = context;
        this.userSendStub = userSendStub;
        this.carEnterStub = carEnterStub;
        this.messageStub = messageStub;
        this.customEffectView = custom;
        this.guardStub = guardStub;
        this.guardStub2 = guardStub2;
        this.rocketStub = rocketStub;
        this.topTextView = topTextView;
        this.bottomTextView = bottomTextView;
        this.blindDateView = blindDateView;
    }

    /**
     * Drops the context, the stubs and several views. Afterwards showEffect does nothing because
     * context is null, and the car-enter branch of updateLayoutForOrientation is skipped.
     */
    public void release() {
        context = null;
        userSendEffectView = null;
        userSendStub = null;
        effectLayout = null;
        carEnterStub = null;
        carEnterView = null;
        messageEffectView = null;
        guardStub = null;
        guardEffectView2 = null;
        bottomTextView = null;
        topTextView = null;
        blindDateView = null;
    }

    /**
     * Each view is checked for null because stubs that were never inflated leave their fields
     * empty.
     */
    public void hideAll() {
        if (userSendEffectView != null)
            userSendEffectView.setVisibility(View.GONE);
        if (effectLayout != null)
            effectLayout.setVisibility(View.GONE);
        // The car-enter view is hidden through its own animation rather than being set GONE at
        // once.
        if (carEnterView != null)
            carEnterView.hideWithAnimation();
        if (messageEffectView != null)
            messageEffectView.setVisibility(View.GONE);
        if (customEffectView != null) {
            // Clearing the content as well as hiding the view means the next show does not begin
            // with old text.
            customEffectView.clearText();
            customEffectView.setVisibility(View.GONE);
        }
        if (topTextView != null) {
            topTextView.clearEffect();
            topTextView.setVisibility(View.GONE);
        }
        if (bottomTextView != null) {
            bottomTextView.clearEffect();
            bottomTextView.setVisibility(View.GONE);
        }
        if (guardEffectView != null) {
            guardEffectView.setVisibility(View.GONE);
        }
        if (guardEffectView2 != null) {
            guardEffectView2.setVisibility(View.GONE);
        }

        if (blindDateView != null) {
            blindDateView.setVisibility(View.GONE);
        }
        if (rocketView != null) {
            DrawableUtils.setVisibilityCompat(rocketView, false);
        }
    }


    /**
     * Only the car-enter view is moved. Landscape also hides the custom, both guard, top text,
     * bottom text and blind-date views, but portrait restores none of them, so they stay GONE
     * until a later showEffect call makes them visible.
     */
    public void updateLayoutForOrientation(boolean isLandscape) {

        if (isLandscape) {
            // 横屏时的布局调整

            // 调整座驾入场动画位置
            if (carEnterView != null && context != null) {
                // Fresh params replace any earlier rules: 266 by 24 dp, aligned to the parent
                // bottom, 10 dp from the left, and 10 dp from the bottom. showEffect builds the
                // same values when it first inflates this view, so change both places together.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        DensityUtils.dpToPx(context, 266),
                        DensityUtils.dpToPx(context, 24)
                );
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = DensityUtils.dpToPx(context, 10);
                params.leftMargin = DensityUtils.dpToPx(context, 10);
                carEnterView.setLayoutParams(params);
            }


            // custom自定义特效，横屏时隐藏
            if (customEffectView != null) {
                customEffectView.setVisibility(View.GONE);
            }

            // gurad守护特效，横屏时隐藏
            if (guardEffectView != null) {
                guardEffectView.setVisibility(View.GONE);
            }
            if (guardEffectView2 != null) {
                guardEffectView2.setVisibility(View.GONE);
            }
            // topTextView，横屏时隐藏
            if (topTextView != null) {
                topTextView.setVisibility(View.GONE);
            }

            // bottomTextView，横屏时隐藏
            if (bottomTextView != null) {
                bottomTextView.setVisibility(View.GONE);
            }

            // blindDateView，横屏时隐藏
            if (blindDateView != null) {
                blindDateView.setVisibility(View.GONE);
            }

        } else {
            // 竖屏时恢复原始布局
            // 调整座驾入场动画位置
            if (carEnterView != null && context != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        DensityUtils.dpToPx(context, 266),
                        DensityUtils.dpToPx(context, 24)
                );
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The 53 dp bottom margin, against 10 dp in landscape, is the only difference
                // between the two branches.
                params.bottomMargin = DensityUtils.dpToPx(context, 53);
                params.leftMargin = DensityUtils.dpToPx(context, 10);
                carEnterView.setLayoutParams(params);
            }
        }
    }

    /**
     * Chooses one branch by getEffectType(). Types 5 and 6 are taken only when rocketStub is set,
     * and an unknown type runs no branch. A return inside a branch also skips the top and bottom
     * text step at the end, while a branch that completes falls through to it.
     */
    public void showEffect(EffectInfo effectInfo) {
        if (effectInfo == null || this.context == null) {
            return;
        }

        if (effectInfo.getEffectType() == 3) {//动效礼物
            // The first type 3 effect inflates the stub; with neither a stub nor a view, the call
            // ends.
            if (userSendEffectView == null) {
                if (this.userSendStub != null)
                    userSendEffectView = (UserSendEffectInRoomRlt) this.userSendStub.inflate();
                else
                    return;
            }
            if (userSendEffectView == null) {
                return;
            }

            userSendEffectView.setData(effectInfo);
            userSendEffectView.setVisibility(View.VISIBLE);
            // Passes the effect key to CrashLogger.logExtraInfo, and each branch writes its own
            // tag.
            CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onStartShow|STAG=2222222222-22|KEY=" + effectInfo.getEffectKey());

        } else if (effectInfo.getEffectType() == 1) { //守护特效

            // This check needs guardStub even when the view has already been inflated.
            if (this.guardStub == null) {
                return;
            }

            if (guardEffectView == null) {
                guardEffectView = (MessageEffectGuardRtl) this.guardStub.inflate();
            }

            if (guardEffectView == null) {
                return;
            }

            guardEffectView.setVisibility(View.VISIBLE);
            // Made visible here, then shown or hidden again by the charm-level check below.
            guardEffectView.charmLevelIcon.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(guardEffectView.icon, effectInfo.getAvatarUrl());
            guardEffectView.frame.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(guardEffectView.frame, effectInfo.getFrameUrl());
            // The guard level is compared as a string. "3" gets the top_2 background with the
            // ic_kt_xzsh foreground, and "1" or "2" get top_1 with ic_kt_xzsh3. Any other value,
            // null included, gets the default background with the foreground INVISIBLE, so its
            // space is kept.
            if (TextUtils.equals(effectInfo.getGuardLevel(), "3")) {
                DrawableUtils.setBackgroundDrawable(guardEffectView.backgroundLayout, context.getResources().getDrawable(R.drawable.bg_effect_guard_top_2));
                ImageHelper.displayResource(guardEffectView.foreground, R.drawable.ic_kt_xzsh);
                guardEffectView.foreground.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(effectInfo.getGuardLevel(), "1") || TextUtils.equals(effectInfo.getGuardLevel(), "2")) {
                DrawableUtils.setBackgroundDrawable(guardEffectView.backgroundLayout, context.getResources().getDrawable(R.drawable.bg_effect_guard_top_1));
                ImageHelper.displayResource(guardEffectView.foreground, R.drawable.ic_kt_xzsh3);
                guardEffectView.foreground.setVisibility(View.VISIBLE);
            } else {
                DrawableUtils.setBackgroundDrawable(guardEffectView.backgroundLayout, context.getResources().getDrawable(R.drawable.bg_effect_guard_default));
                guardEffectView.foreground.setVisibility(View.INVISIBLE);
            }

            SimpleDraweeView charmLevelIcon = guardEffectView.charmLevelIcon;
            // The icon shows only for a positive charm level; an empty icon URL leaves whatever
            // image the view held before.
            if (effectInfo.getCharmLevel() > 0) {
                charmLevelIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(effectInfo.getCharmLevelIconUrl())) {
                    ImageHelper.displayUrl(charmLevelIcon, effectInfo.getCharmLevelIconUrl());
                }
            } else {
                charmLevelIcon.setVisibility(View.GONE);
            }


            // The nickname is shortened by StringUtils.ellipsizeGbk with a limit of 12.
            guardEffectView.contentText1.setText(StringUtils.ellipsizeGbk(12, effectInfo.getUserNickname()));
            TextView contentText2 = guardEffectView.contentText2;
            // 语聊房只需显示语音礼物名称
            boolean lantaRen3 = LiveRoomState.getInstance().isLantaRen3();
            // When isLantaRen3 is true and a sent-gift name exists, the text is "送了" plus that
            // name. Otherwise a positive combo count gives, for gift Rose and combo 5, "送出Rose
            // x5连击". With no combo the gift count is used, for example "送出Rose x3".
            if (lantaRen3 && !TextUtils.isEmpty(effectInfo.getSentGiftName())) {
                contentText2.setText("送了" + effectInfo.getSentGiftName());
            } else if (effectInfo.getComboCount() > 0) {
                contentText2.setText("送出" + effectInfo.getGiftName() + " x" + effectInfo.getComboCount() + "连击");
            } else {
                contentText2.setText("送出" + effectInfo.getGiftName() + " x" + effectInfo.getGiftCount());
            }
            CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onStartShow|STAG=2222222222-33|KEY=" + effectInfo.getEffectKey());

        } else if (effectInfo.getEffectType() == 2) {

            // The first type 2 effect inflates the view and lays it out for the orientation
            // current at that moment, because an earlier updateLayoutForOrientation call had no
            // view to move. Without a stub or a context, the call ends.
            if (carEnterView == null) {
                if (carEnterStub != null && context != null) {
                    carEnterView = (CarEnterRoomLinearLayout) carEnterStub.inflate();

                    // 检查当前屏幕状态，设置正确的布局
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // 横屏布局 - 调整座驾入场动画位置
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                DensityUtils.dpToPx(context, 266),
                                DensityUtils.dpToPx(context, 24)
                        );
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.bottomMargin = DensityUtils.dpToPx(context, 10);
                        params.leftMargin = DensityUtils.dpToPx(context, 10);
                        carEnterView.setLayoutParams(params);
                    } else {
                        // 竖屏布局 - 恢复原始位置
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                DensityUtils.dpToPx(context, 266),
                                DensityUtils.dpToPx(context, 24)
                        );
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.bottomMargin = DensityUtils.dpToPx(context, 53);
                        params.leftMargin = DensityUtils.dpToPx(context, 10);
                        carEnterView.setLayoutParams(params);
                    }
                } else {
                    return;
                }
            }

            // 显示座驾入场效果
            if (carEnterView == null) {
                return;
            }

            // Unlike the other branches, this one sets no visibility and only calls showCarInfo.
            carEnterView.showCarInfo(effectInfo);
            CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onStartShow|STAG=2222222222-66|KEY=" + effectInfo.getEffectKey());

        } else if (effectInfo.getEffectType() == 4) {
            // A banner with a non-empty URL routes to the custom view; otherwise the lazily
            // inflated message view shows the effect.
            if (effectInfo.getBannerInfo() == null || TextUtils.isEmpty(effectInfo.getBannerInfo().url)) {
                if (messageEffectView == null) {
                    if (messageStub != null)
                        messageEffectView = (MessageEffectRtl) messageStub.inflate();
                    else
                        return;
                }

                if (messageEffectView == null) {
                    return;
                }
                messageEffectView.setData(effectInfo);
                messageEffectView.setVisibility(View.VISIBLE);
            } else {

                if (customEffectView == null) {
                    return;
                }
                // Assumes the parent of customEffectView is a RelativeLayout. The bottom margin
                // comes from the banner position through DimenUtils.getPositionPx.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) customEffectView.getLayoutParams();
                layoutParams.bottomMargin = effectInfo.getBannerInfo() != null ? DimenUtils.getPositionPx(context, effectInfo.getBannerInfo().position) : 0;
                customEffectView.setLayoutParams(layoutParams);

                customEffectView.setData(effectInfo);
                // In landscape the data is still set but the view stays GONE, which matches
                // updateLayoutForOrientation.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    customEffectView.setVisibility(View.GONE);
                } else {
                    customEffectView.setVisibility(View.VISIBLE);
                }
            }
            CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onStartShow|STAG=2222222222-77|KEY=" + effectInfo.getEffectKey());
        } else if (effectInfo.getEffectType() == 8) {

            // Only the passed-in blind-date view is used; there is no stub for it.
            if (blindDateView == null) {
                return;
            }

            // getEventName() must not be null here. For matchSuccess the mode is 1 when the
            // account user id from ServiceConfig appears in getUserInfos(), and 2 otherwise.
            // enterSegment4 uses mode 3. Any other event name leaves the data untouched but still
            // sets visibility below.
            if (effectInfo.getEventName().equals("matchSuccess")) {

                boolean isStar = false;
                String userId = ServiceConfig.getInstance().getAccountInfo().getUserId();
                for (ChatMessageVoiceLiveScene.UserInfo info : effectInfo.getUserInfos()) {
                    if (TextUtils.equals(info.userId, userId)) {
                        isStar = true;
                        break;
                    }
                }
                blindDateView.setData(effectInfo.getMatchEffect(), effectInfo.getUserInfos(), isStar ? 1 : 2);
            }

            if (effectInfo.getEventName().equals("enterSegment4")) {
                blindDateView.setData(effectInfo.getMatchEffect(), effectInfo.getUserInfos(), 3);
            }

            // 检查当前屏幕状态，如果是横屏则不显示
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                blindDateView.setVisibility(View.GONE);
            } else {
                blindDateView.setVisibility(View.VISIBLE);
            }

        } else if (effectInfo.getEffectType() == 6 && rocketStub != null) {
            // Type 6 inflates or reuses the rocket view and shows the border, the animation and
            // the warning text.
            if (rocketView == null) {
                rocketView = (RelativeLayout) rocketStub.inflate();
            }

            // 背景黑框
            ImageView borderView = rocketView.findViewById(R.id.id_rokcet_warning_border);
            // LanviNoLoader loads the border background from the effect's resource path and the
            // named file.
            LanviNoLoader.setBackgroundFromResource(borderView, effectInfo.getResourcePath(), "rocket_warning_bg.9.png");
            DrawableUtils.setVisibilityCompat(borderView, true);

            // 高能提示特效
            SimpleDraweeView webpView = rocketView.findViewById(R.id.id_room_rocket_webp);
            // The animation spans the screen width, is 0.4 of that width tall, and sits a fifth of
            // the screen height from the top. On a 1080 by 1920 screen that gives 1080 by 432 with
            // a 384 px top margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webpView.getLayoutParams();
            // 设置宽度：屏幕的宽度 动画与背景的宽度一样
            layoutParams.width = DensityUtils.getScreenWidth(webpView.getContext());
            // 设置高度：宽度 * 0.4
            layoutParams.height = (int) (layoutParams.width * 0.4f);
            // 设置上边距等于屏幕高度的 1/5
            layoutParams.topMargin = DensityUtils.getScreenHeight(webpView.getContext()) / 5;

            webpView.setLayoutParams(layoutParams);
            DrawableUtils.setVisibilityCompat(webpView, true);
            // The animation URL is resolved from the same resource path as the border.
            String webpUrl = LanviNoLoader.resolveResourcePath(effectInfo.getResourcePath(), "view_high_warning_bg.webp");
            ImageHelper.displayUrl(webpView, webpUrl);

            TextView infoTextView = rocketView.findViewById(R.id.id_rokcet_warning_info);
            infoTextView.setText(""); //记得先清空文字在赋值
            DrawableUtils.setVisibilityCompat(infoTextView, true);
            // bindWarningText places the text and builds its spans.
            bindWarningText(infoTextView, effectInfo);
            DrawableUtils.setVisibilityCompat(this.rocketView, true);
            CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onStartShow|STAG=2222222222-88|KEY=" + effectInfo.getEffectKey());

        } else if (effectInfo.getEffectType() == 5 && rocketStub != null) {

            // Type 5 reuses the rocket view but shows only the border, hiding the animation and
            // text that a type 6 effect sets visible.
            if (rocketView == null) {
                rocketView = (RelativeLayout) rocketStub.inflate();
            }

            // 背景黑框
            ImageView borderView = rocketView.findViewById(R.id.id_rokcet_warning_border);
            LanviNoLoader.setBackgroundFromResource(borderView, effectInfo.getResourcePath(), "rocket_warning_bg.9.png");
            DrawableUtils.setVisibilityCompat(borderView, true);

            SimpleDraweeView webpView = rocketView.findViewById(R.id.id_room_rocket_webp);

            DrawableUtils.setVisibilityCompat(webpView, false);

            TextView infoTextView = rocketView.findViewById(R.id.id_rokcet_warning_info);

            DrawableUtils.setVisibilityCompat(infoTextView, false);

            DrawableUtils.setVisibilityCompat(this.rocketView, true);
            CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onStartShow|STAG=2222222222-99|KEY=" + effectInfo.getEffectKey());
        } else if (effectInfo.getEffectType() == 7) {


            if (this.context == null) return;

            // The second guard style needs guardStub2, which is inflated only once.
            if (this.guardStub2 == null) {
                return;
            }

            if (guardEffectView2 == null) {
                guardEffectView2 = (MessageEffectGuardRtl2) this.guardStub2.inflate();
            }

            if (guardEffectView2 == null) {
                return;
            }
            // The view is hidden first, so the guard-level return below leaves it invisible rather
            // than showing its previous content.
            guardEffectView2.setVisibility(View.INVISIBLE);
            guardEffectView2.foreground.setVisibility(View.GONE);

            // Only a digit string passes. A null or non-digit level ends the call before any text
            // is set and before the top and bottom text step.
            if (effectInfo.getGuardLevel() == null || !TextUtils.isDigitsOnly(effectInfo.getGuardLevel())) return;

            guardEffectView2.contentText1.setText(String.format(context.getResources().getString(R.string.formar_bug_guard_name), effectInfo.getUserNickname()));
            guardEffectView2.foreground.setVisibility(View.GONE);
            ImageHelper.displayUrl(guardEffectView2.icon, effectInfo.getAvatarUrl());

            guardEffectView2.charmLevelIcon.setVisibility(View.VISIBLE);
            // In this style charmLevelIcon shows the frame URL, while frame holds a fixed resource
            // chosen by level.
            ImageHelper.displayUrl(guardEffectView2.charmLevelIcon, effectInfo.getFrameUrl());
            // Level "3" shows the frame image. Levels "1" and "2" load an image but keep it
            // INVISIBLE, and any other level does the same with the default background.
            if (TextUtils.equals(effectInfo.getGuardLevel(), "3")) {
                DrawableUtils.setBackgroundDrawable(guardEffectView2.backgroundLayout, context.getResources().getDrawable(R.drawable.bg_effect_guard_top_2));
                ImageHelper.displayResource(guardEffectView2.frame, R.drawable.ic_kt_xzsh);
                guardEffectView2.frame.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(effectInfo.getGuardLevel(), "1") || TextUtils.equals(effectInfo.getGuardLevel(), "2")) {
                DrawableUtils.setBackgroundDrawable(guardEffectView2.backgroundLayout, context.getResources().getDrawable(R.drawable.bg_effect_guard_top_1));
                ImageHelper.displayResource(guardEffectView2.frame, R.drawable.ic_kt_xzsh3);
                guardEffectView2.frame.setVisibility(View.INVISIBLE);
            } else {
                DrawableUtils.setBackgroundDrawable(guardEffectView2.backgroundLayout, context.getResources().getDrawable(R.drawable.bg_effect_guard_default));
                guardEffectView2.frame.setVisibility(View.INVISIBLE);
            }
            // Levels 3, 2 and 1 build the same pattern, 开通 plus the guard name plus x, the months
            // and 个月, with a level-specific color on the outer parts. For name N and 6 months this
            // gives "开通Nx6个月". Only these three levels make the view VISIBLE; any other digit
            // string sets it GONE.
            if (context != null) {
                guardEffectView2.contentText1.setText(String.format(context.getResources().getString(R.string.formar_bug_guard_name), effectInfo.getUserNickname()));
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                if (TextUtils.equals(effectInfo.getGuardLevel(), "3")) {
                    spannableString.append(Html.fromHtml("<font color='#ffb950'>开通</font><font color='#ffffff'>" + effectInfo.getGuardName() + "</font><font color='#ffb950'>x" + effectInfo.getGuardMonths() + "个月</font>"));
                    guardEffectView2.contentText2.setText(spannableString);
                    guardEffectView2.setVisibility(View.VISIBLE);

                } else if (TextUtils.equals(effectInfo.getGuardLevel(), "2")) {
                    spannableString.append(Html.fromHtml("<font color='#A600DE'>开通</font><font color='#ffffff'>" + effectInfo.getGuardName() + "</font><font color='#A600DE'>x" + effectInfo.getGuardMonths() + "个月</font>"));
                    guardEffectView2.contentText2.setText(spannableString);
                    guardEffectView2.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(effectInfo.getGuardLevel(), "1")) {
                    spannableString.append(Html.fromHtml("<font color='#5397ff'>开通</font><font color='#ffffff'>" + effectInfo.getGuardName() + "</font><font color='#5397ff'>x" + effectInfo.getGuardMonths() + "个月</font>"));
                    guardEffectView2.contentText2.setText(spannableString);
                    guardEffectView2.setVisibility(View.VISIBLE);
                } else {
                    guardEffectView2.setVisibility(View.GONE);
                }
            }
            CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onStartShow|STAG=2222222222-1010|KEY=" + effectInfo.getEffectKey());
        }

        // Runs after any branch that did not return, even for an unknown type, and a negative
        // count skips that view. The top view passes false and the bottom view passes true. In
        // landscape the effect is started but the view stays GONE.
        if (topTextView != null && effectInfo.getTopTextCount() >= 0) {
            topTextView.showEffect(false, effectInfo.getTopTextCount());

            // 检查当前屏幕状态，如果是横屏则不显示
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                topTextView.setVisibility(View.GONE);
            } else {
                topTextView.setVisibility(View.VISIBLE);
            }
        }
        if (bottomTextView != null && effectInfo.getBottomTextCount() >= 0) {
            bottomTextView.showEffect(true, effectInfo.getBottomTextCount());

            // 检查当前屏幕状态，如果是横屏则不显示
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                bottomTextView.setVisibility(View.GONE);
            } else {
                bottomTextView.setVisibility(View.VISIBLE);
            }
        }

    }

    public final float scale = 0.4f;
    /**
     * Used by bindWarningText. The text top is the width times 0.232 plus a fifth of the height,
     * which lies inside the animation's span: that animation starts at a fifth of the height and
     * is 0.4 of the width tall.
     */
    public final float heightRatio = 0.232f;

    /**
     * 高能预警文字：上边距为屏幕宽度 * 0.232 + 屏幕高度的 1/5，并高亮其中的两个用户名
     */
    public final void bindWarningText(TextView infoTextView, EffectInfo effectInfo) {
        // Screen size is taken from the text view's own context, not from the field. For a 1080 by
        // 1920 screen the margin is (int)(250.56 + 384) = 634, because the height is divided by 5
        // as an int before the float addition.
        Context context = infoTextView.getContext();
        int width = DensityUtils.getScreenWidth(context);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoTextView.getLayoutParams();
        // 设置infoTextView的上边距：宽度 * 0.232 + 屏幕高度 / 5
        layoutParams.topMargin = (int) (width * heightRatio + DensityUtils.getScreenHeight(context) / 5);
        infoTextView.setLayoutParams(layoutParams);
        // 设置文字
        String[] names = new String[]{effectInfo.getWarningInfo().getFirstName(), effectInfo.getWarningInfo().getSecondName()};
        String info = String.format(context.getString(R.string.hight_warning_info), names[0], names[1], effectInfo.getWarningInfo().getThirdName());
        SpannableStringBuilder spannableString = new SpannableStringBuilder(info);
        // The whole text gets a 12 dip size once AppUtils.isValidRange accepts the range against
        // the builder length.
        if (AppUtils.isValidRange(spannableString.length(), 0, info.length())) {
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 高亮用户名
        int start = 0;
        for (String name : names) {
            if (!StringUtils.isBlank(name)) {
                // A missing name sets start to -1 and is skipped, and the next search then begins
                // at 0, because indexOf treats a negative start as 0.
                start = info.indexOf(name, start);
                if (start < 0) continue;
                int end = start + name.length();
                // The matched name is colored from R.color.cl_74A4FD and given a 13 dip size span
                // on top of the whole-text span.
                if (AppUtils.isValidRange(spannableString.length(), start, end)) {
                    // 设置用户名字体颜色
                    spannableString.setSpan(new ForegroundColorSpan(app.restrictions.con.b(context, R.color.cl_74A4FD)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(13, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Moving past the match lets a second name equal to the first find its next
                // occurrence. For example, a match at 4 with length 3 makes the next search start
                // at 7.
                start += name.length();
            }
        }

        infoTextView.setText(spannableString);
    }


}
