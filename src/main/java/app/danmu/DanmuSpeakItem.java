/*
 * Inflates one scrolling chat-message view, fills it from a ChatMessageSpeak, and hands the
 * finished view to a DanmuListener along with its position. bindMessage wraps the message in a
 * ChatChannel for bindChannel. bindChannel sets the badge icons and then picks one of two styles
 * by barrageType. The compact style puts name and text on one coloured line and hands the view
 * over at once. The avatar style fills separate lines through bindSpeakContent and hands the view
 * over only when the avatar load ends. Its background may come from a download through
 * ImageLoadCallback and DrawableShowTask, which call back into setLayoutMargins.
 */
package app.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.chat.ChatMessageSpeak;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.danmu.DanmuListener;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.ImageCircleView;

import app.bubble.BubbleUtils;
import app.chat.ChatChannel;
import app.widget.DensityUtils;
import app.log10.DrawableUtils;
import imageloader.ImageLoader2;
import imageloader.ImageTarget;
import app.util4.ImageUrls;
import image3.ImageHelper;
import image3.ImageOptions;
import liveroom.chat.ChatItemViewHolder;

public class DanmuSpeakItem extends ChatItemViewHolder {


    public Context context;
    public RelativeLayout container;
    public LinearLayout anchorDescribe;
    public TextView userName;
    public TextView contentText;
    public SimpleDraweeView guardIcon;
    public SimpleDraweeView nobleIcon;
    public SimpleDraweeView lvlIcon;
    public ImageCircleView userIcon;
    public SimpleDraweeView frameBorder;
    public SimpleDraweeView newUserBrand;
    public SimpleDraweeView jalsaRiaLabel;
    /**
     * Slot index, passed back unchanged with every addDanmuView call.
     */
    public int position;

    /**
     * Receives rootView once it is ready to show: straight from bindChannel in the compact style,
     * or from the avatar callbacks in bindSpeakContent.
     */
    public DanmuListener danmuHost;

    public DanmuSpeakItem(Context context, DanmuListener danmuListener, int position) {
        // With a null parent, inflate returns the layout's root view without applying its root
        // layout parameters.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_speak_danmu_item, null);
        container = rootView.findViewById(R.ViewIds.container);
        anchorDescribe = rootView.findViewById(R.ViewIds.anchor_describe);
        userIcon = rootView.findViewById(R.ViewIds.user_icon);
        userName = rootView.findViewById(R.ViewIds.danmu_user_name);
        contentText = rootView.findViewById(R.ViewIds.danmu_content);
        guardIcon = rootView.findViewById(R.ViewIds.user_guard);
        nobleIcon = rootView.findViewById(R.ViewIds.user_noble);
        lvlIcon = rootView.findViewById(R.ViewIds.user_lvl);
        frameBorder = rootView.findViewById(R.ViewIds.sv_frame_border);
        newUserBrand = rootView.findViewById(R.ViewIds.new_user_brand);
        jalsaRiaLabel = rootView.findViewById(R.ViewIds.love_group_label);
        this.context = context;
        this.position = position;
        this.danmuHost = danmuListener;
    }

    @Override
    public void bindMessage(IQXChatMessage message) {
        // Exact class match, so subclasses of ChatMessageSpeak are ignored here as well as in
        // bindChannel.
        if (message != null && message.getClass() == ChatMessageSpeak.class) {
            ChatChannel chatChannel = new ChatChannel();
            chatChannel.payload = message;
            bindChannel(chatChannel);
        }
    }

    @Override
    public void bindChannel(ChatChannel chatChannel) {
        // Uses the same exact-class test as bindMessage, so any other payload type leaves the view
        // untouched.
        if (chatChannel == null || chatChannel.payload.getClass() != ChatMessageSpeak.class)
            return;

        ChatMessageSpeak chatMessageSpeak = (ChatMessageSpeak) chatChannel.payload;
        // opInfo and opUserInfo are read below without further null checks, so a message missing
        // either one is dropped.
        if (chatMessageSpeak == null || chatMessageSpeak.opInfo == null || chatMessageSpeak.opUserInfo == null)
            return;

        // Only the charm, noble and guard icons set this; the new-user brand and fans medal do
        // not. In the compact style it narrows the badge row's left margin from 10dp to 5dp.
        boolean isBadge = false;
        // Each icon is shown and loaded when its URL is non-empty and hidden otherwise, so every
        // icon's visibility is set on each bind.
        if (!TextUtils.isEmpty(chatMessageSpeak.opInfo.charmIcon)) {
            lvlIcon.setVisibility(View.VISIBLE);
            isBadge = true;
            ImageHelper.displayUrlWithOptions(lvlIcon, chatMessageSpeak.opInfo.charmIcon, new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1f).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        } else {
            DrawableUtils.setVisibilityCompat(lvlIcon, false);
        }

        if (!TextUtils.isEmpty(chatMessageSpeak.opInfo.badgeThumbIcon)) {
            nobleIcon.setVisibility(View.VISIBLE);
            isBadge = true;
            ImageHelper.displayUrlWithOptions(nobleIcon, chatMessageSpeak.opInfo.badgeThumbIcon, new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1f).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        } else {
            DrawableUtils.setVisibilityCompat(nobleIcon, false);
        }

        if (!TextUtils.isEmpty(chatMessageSpeak.opInfo.guardThumbIcon)) {
            guardIcon.setVisibility(View.VISIBLE);
            isBadge = true;
            ImageHelper.displayUrlWithOptions(guardIcon, chatMessageSpeak.opInfo.guardThumbIcon, new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1f).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        } else {
            DrawableUtils.setVisibilityCompat(guardIcon, false);
        }

        if (!TextUtils.isEmpty(chatMessageSpeak.opInfo.newUserBrand)) {
            newUserBrand.setVisibility(View.VISIBLE);
            ImageHelper.displayUrlWithOptions(newUserBrand, chatMessageSpeak.opInfo.newUserBrand, new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1f).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        } else {
            DrawableUtils.setVisibilityCompat(newUserBrand, false);
        }

        if (!TextUtils.isEmpty(chatMessageSpeak.opInfo.fansMedalUrl)) {
            jalsaRiaLabel.setVisibility(View.VISIBLE);
            ImageHelper.displayUrlWithOptions(jalsaRiaLabel, chatMessageSpeak.opInfo.fansMedalUrl, new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1f).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        } else {
            DrawableUtils.setVisibilityCompat(jalsaRiaLabel, false);
        }

        // Both casts rely on these views sitting directly inside RelativeLayouts in the inflated
        // layout.
        RelativeLayout.LayoutParams anchorDescribeParams = (RelativeLayout.LayoutParams) anchorDescribe.getLayoutParams();
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // barrageType 1 selects the compact single-line style; every other value, including 0,
        // takes the avatar style.
        if (chatMessageSpeak.opInfo.barrageType == 1) {
            // Name and content go into userName as one spannable, each part coloured on its own,
            // while contentText is hidden.
            SpannableStringBuilder danmuSimpleBuilder = new SpannableStringBuilder();

            if (!TextUtils.isEmpty(chatMessageSpeak.opUserInfo.nickName)) {
                String nickNameColor = chatMessageSpeak.opInfo.nickNameColor;
                // The nickname and its full-width colon share the nickname colour; with an empty
                // nickname only the content is shown.
                danmuSimpleBuilder.append(buildColoredText(chatMessageSpeak.opUserInfo.nickName + "：", nickNameColor));
            }
            danmuSimpleBuilder.append(buildColoredText(chatMessageSpeak.opInfo.content, chatMessageSpeak.opInfo.contentColor));

            userName.setText(danmuSimpleBuilder);
            DrawableUtils.setVisibilityCompat(frameBorder, false);
            DrawableUtils.setVisibilityCompat(userIcon, false);
            DrawableUtils.setVisibilityCompat(contentText, false);

            // Example: with a charm icon present the badge row starts 5dp in; with no charm, noble
            // or guard icon it starts 10dp in.
            int margin = 10;
            if (isBadge) {
                margin = 5;
            }
            anchorDescribeParams.leftMargin = DensityUtils.dpToPx(context, margin);
            anchorDescribeParams.rightMargin = DensityUtils.dpToPx(context, 12.0f);

            // This style has one text line, so the container is 22dp tall, against 40dp in the
            // avatar style.
            containerParams.height = DensityUtils.dpToPx(context, 22.0f);

            anchorDescribe.setLayoutParams(anchorDescribeParams);
            container.setLayoutParams(containerParams);

            // A leading '#' is added when missing, so "ff0000" and "#ff0000" both reach parseColor
            // as "#ff0000". The rounded shape then replaces the default rounded drawable.
            if (!TextUtils.isEmpty(chatMessageSpeak.opInfo.bgColor)) {
                //set 背景色
                //创建一个GradientDrawable对象
                GradientDrawable gradientDrawable = new GradientDrawable();
                //设置矩形的颜色
                if (chatMessageSpeak.opInfo.bgColor.charAt(0) == '#') {
                    gradientDrawable.setColor(Color.parseColor(chatMessageSpeak.opInfo.bgColor));
                } else {
                    gradientDrawable.setColor(Color.parseColor("#" + chatMessageSpeak.opInfo.bgColor));
                }
                //设置圆角半径
                float radius = BubbleUtils.getCornerRadius(context, 20);
                gradientDrawable.setCornerRadius(radius);
                container.setBackground(gradientDrawable);
            } else {
                container.setBackgroundResource(R.drawable.bg_danmu_radus_20dp);
            }
            // The compact style needs no avatar or background download, so the view is handed over
            // right away without waiting on any image load.
            danmuHost.addDanmuView(rootView, position);
        } else {
            // The 43dp and 0dp are provisional. bindSpeakContent calls loadBackground, whose
            // setLayoutMargins resets them either at once or when the background image arrives.
            anchorDescribeParams.leftMargin = DensityUtils.dpToPx(context, 43.0f);
            anchorDescribeParams.rightMargin = DensityUtils.dpToPx(context, 0.0f);
            anchorDescribe.setLayoutParams(anchorDescribeParams);
            containerParams.height = DensityUtils.dpToPx(context, 40.0f);
            container.setLayoutParams(containerParams);
            // frameBorder's visibility is decided later in bindSpeakContent from frameIcon.
            DrawableUtils.setVisibilityCompat(userIcon, true);
            DrawableUtils.setVisibilityCompat(contentText, true);
            // In this style the view reaches danmuHost only through the avatar load callbacks
            // inside bindSpeakContent.
            bindSpeakContent(chatMessageSpeak);
        }
        // Lets code that holds only rootView get back to this holder.
        rootView.setTag(R.ViewIds.speak_danmu_tag, this);
    }

    /**
     * A non-blank bgUrl9png starts an async download, and its ImageLoadCallback later applies the
     * image and the wider margins. Without one, the colour or default background and the narrower
     * margins are applied now.
     */
    public final void loadBackground(ChatMessageSpeak chatMessageSpeak) {
        String url = chatMessageSpeak.opInfo.bgUrl9png;

        if (!StringUtils.isBlank(url)) {
            ImageLoader2.with(container.getContext()).load(url).into(new ImageLoadCallback(this, chatMessageSpeak));
        } else {
            setLayoutMargins(chatMessageSpeak, false);
        }

    }

    /**
     * hasImage true means the container already shows the downloaded image, so the background is
     * kept and only the margins change. False also sets the colour or default background. Example:
     * with an image, anchorDescribe and contentText get 45dp left and 22dp right, and avatar and
     * frame get 5dp left; without one, 12dp right and 3dp left.
     */
    public final void setLayoutMargins(ChatMessageSpeak chatMessageSpeak, boolean hasImage) {
        //set 背景色
        if (container != null && !hasImage) {
            //create 一个GradientDrawable对象
            if (!TextUtils.isEmpty(chatMessageSpeak.opInfo.bgColor)) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                //设置矩形的颜色
                if (chatMessageSpeak.opInfo.bgColor.charAt(0) == '#') {
                    gradientDrawable.setColor(Color.parseColor(chatMessageSpeak.opInfo.bgColor));
                } else {
                    gradientDrawable.setColor(Color.parseColor("#" + chatMessageSpeak.opInfo.bgColor));
                }
                //设置圆角半径
                float radius = BubbleUtils.getCornerRadius(context, 20);
                gradientDrawable.setCornerRadius(radius);
                container.setBackground(gradientDrawable);
            } else {
                container.setBackgroundResource(R.drawable.bg_danmu_radus_20dp);
            }
        }

        // These values overwrite the 43dp and 0dp that bindChannel set for the avatar style.
        RelativeLayout.LayoutParams anchorDescribeParams = (RelativeLayout.LayoutParams) anchorDescribe.getLayoutParams();
        anchorDescribeParams.leftMargin = DensityUtils.dpToPx(context, 45.0f);
        anchorDescribeParams.rightMargin = DensityUtils.dpToPx(context, hasImage ? 22.0f : 12.0f);
        anchorDescribe.setLayoutParams(anchorDescribeParams);

        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
        contentParams.leftMargin = DensityUtils.dpToPx(context, 45.0f);
        contentParams.rightMargin = DensityUtils.dpToPx(context, hasImage ? 22.0f : 12.0f);
        contentText.setLayoutParams(contentParams);

        RelativeLayout.LayoutParams userIconParams = (RelativeLayout.LayoutParams) userIcon.getLayoutParams();
        userIconParams.leftMargin = DensityUtils.dpToPx(context, hasImage ? 5.0f : 3.0f);
        userIcon.setLayoutParams(userIconParams);

        RelativeLayout.LayoutParams frameBorderParams = (RelativeLayout.LayoutParams) frameBorder.getLayoutParams();
        frameBorderParams.leftMargin = DensityUtils.dpToPx(context, hasImage ? 5.0f : 3.0f);
        frameBorder.setLayoutParams(frameBorderParams);
    }

    /**
     * Fills the avatar style in order: name, content, background, frame, then avatar. The view is
     * handed to danmuHost only once the avatar load succeeds or fails.
     */
    public final void bindSpeakContent(ChatMessageSpeak data) {
        userName.setText(data.opUserInfo.nickName);
        try {
            // White is the default name colour, and a colour without '#' gets one added, e.g.
            // "ffcc00" becomes "#ffcc00". If parseColor rejects the string, the exception is
            // caught and the text colour is left as it was.
            String nickNameColor = "#ffffff";
            if (!TextUtils.isEmpty(data.opInfo.nickNameColor)) {
                nickNameColor = data.opInfo.nickNameColor;
                if (!data.opInfo.nickNameColor.startsWith("#"))
                    nickNameColor = "#" + data.opInfo.nickNameColor;
            }
            userName.setTextColor(Color.parseColor(nickNameColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentText.setText(data.opInfo.content);
        try {
            // Unlike the name, an empty or blank contentColor falls back to no default; the blank
            // check skips setTextColor and the content keeps its existing colour.
            String colorString = data.opInfo.contentColor;
            if (!TextUtils.isEmpty(data.opInfo.contentColor)) {
                if (!data.opInfo.contentColor.startsWith("#"))
                    colorString = "#" + data.opInfo.contentColor;
            }
            if (contentText != null && !StringUtils.isBlank(colorString))
                contentText.setTextColor(Color.parseColor(colorString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before the avatar load, so the background and margins are set, or the background
        // download has started, before the view can be handed over.
        loadBackground(data);
        if (!StringUtils.isBlank(data.opInfo.frameIcon)) {
            ImageHelper.displayUrl(frameBorder, data.opInfo.frameIcon);
            DrawableUtils.setVisibilityCompat(frameBorder, true);
        } else {
            DrawableUtils.setVisibilityCompat(frameBorder, false);
        }
        // The placeholder and the error image are the same not-logged-in head.
        ImageLoader2.with(context).load(ImageUrls.resolveUrl(data.opUserInfo.userIcon)).placeholder(R.drawable.user_head_not_login).error(R.drawable.user_head_not_login).into(new ImageTarget() {
            @Override
            public void onResourceReady(Bitmap bitmap, ImageLoader2.ResourceInfo info) {
                userIcon.setImageBitmap(bitmap);
                // Both success and failure add the view, so a message still shows when its avatar
                // fails to load. onLoadStarted adds nothing.
                danmuHost.addDanmuView(rootView, position);
            }

            @Override
            public void onLoadFailed(Drawable error) {
                danmuHost.addDanmuView(rootView, position);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
            }
        });
    }

    /**
     * Colours the whole content with one span. Only when StringUtils accepts color as ARGB or RGB
     * hex is "#" prepended to it; anything else, including null or empty, gives white.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended after it from taking this colour.
     */
    public SpannableString buildColoredText(String content, String color) {
        String finalColor = "#ffffff";
        if (!TextUtils.isEmpty(color)) {
            if (StringUtils.isArgbHex(color) || StringUtils.isRgbHex(color)) {
                finalColor = "#" + color;
            }
        }
        SpannableString spanString = new SpannableString(content);
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor(finalColor)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

}
