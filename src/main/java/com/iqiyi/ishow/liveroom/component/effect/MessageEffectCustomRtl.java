/*
 * Renders a list of styled text pieces over an optional, explicitly sized background image. The
 * constructor inflates message_effect_custom_content and caches the text, the background image and
 * the root layout. setData first sizes the root and caps the text width from the background's w
 * and h. It then joins every qualifying style model into one spannable string. clearText empties
 * only the text and leaves the background alone.
 */
package com.iqiyi.ishow.liveroom.component.effect;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.chat.ChatMessageBaseOpInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

import app.shortvideo.PicassoCache;

import effect.EffectInfo;

public class MessageEffectCustomRtl extends RelativeLayout {
    public Context context;  // 컨텍스트
    public TextView infoText; // 설명 텍스트
    public ImageView infoImageBg; // 설명 이미지 배경
    /**
     * Root of the inflated layout; setData sets its width and height from the background image
     * size.
     */
    public RelativeLayout infoRootLayout;

    public MessageEffectCustomRtl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageEffectCustomRtl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateLayout();
        setGravity(Gravity.CENTER_VERTICAL);
        bindViews();
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_effect_custom_content, this);
    }

    public final void bindViews() {
        infoText = (TextView) findViewById(R.id.infoTxt);
        infoImageBg = (ImageView) findViewById(R.id.infoImgBg);
        infoRootLayout = (RelativeLayout) findViewById(R.id.info_rootLayout);
    }

    public void clearText() {
        if (infoText != null) {
            infoText.setText("");
        }
    }

    public void setData(EffectInfo effectInfo) {
        // A null EffectInfo or a null or empty style list returns at once and leaves every view,
        // including old text, as it was.
        if (effectInfo == null || effectInfo.getStyleModels() == null || effectInfo.getStyleModels().size() == 0) {
            return;
        }
        // Without a background url the previous background image and sizes stay in place. w and h
        // are converted from dp to pixels, and the text's max width equals the background width.
        if (effectInfo.getBackgroundImage() != null && !TextUtils.isEmpty(effectInfo.getBackgroundImage().url)) {
            PicassoCache.getPicasso(context).m(effectInfo.getBackgroundImage().url).i(infoImageBg);
            infoRootLayout.getLayoutParams().width = DimenUtils.dp2px(getContext(), effectInfo.getBackgroundImage().w);
            infoRootLayout.getLayoutParams().height = DimenUtils.dp2px(getContext(), effectInfo.getBackgroundImage().h);
            infoText.setMaxWidth(DimenUtils.dp2px(getContext(), effectInfo.getBackgroundImage().w));
        }
        if (infoText != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < effectInfo.getStyleModels().size(); i++) {
                ChatMessageBaseOpInfo.StyleModel styleModels = effectInfo.getStyleModels().get(i);
                // Only entries of type "text" whose content, font and textColor are all non-empty
                // are kept; others are skipped. font must parse as an integer dp size, or
                // Integer.parseInt throws. textColor comes without its '#', so "ffffff" becomes
                // "#ffffff".
                if ((!TextUtils.isEmpty(styleModels.content) && !TextUtils.isEmpty(styleModels.font)
                        && !TextUtils.isEmpty(styleModels.textColor) && styleModels.type.equals("text"))) {
                    SpannableString firstSpan = new SpannableString(styleModels.content);
                    // 글자 크기 치수 설정
                    AbsoluteSizeSpan absson = new AbsoluteSizeSpan(Integer.parseInt(styleModels.font), true);
                    // EXCLUSIVE_EXCLUSIVE keeps each span from spreading onto the pieces appended
                    // after it.
                    firstSpan.setSpan(absson, 0, styleModels.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //글자색
                    ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#" + styleModels.textColor));
                    firstSpan.setSpan(foregroundSpan, 0, styleModels.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(firstSpan);
                }
            }
            infoText.setText(builder);
        }
    }

}
