/*
 * Shows one line of styled text. The constructor inflates message_effect_content_rtl and finds
 * infoText, and setData rebuilds that text from an EffectInfo's style models. Unlike the custom
 * variant there is no background, and empty input hides the text instead of leaving old content
 * visible.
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
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.chat.ChatMessageBaseOpInfo;
import com.iqiyi.ishow.liveroom.R;

import effect.EffectInfo;

public class MessageEffectRtl extends RelativeLayout {
    public TextView infoText;

    public MessageEffectRtl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageEffectRtl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        setGravity(Gravity.CENTER_VERTICAL);
        bindViews();
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_effect_content_rtl, this);
    }

    public final void bindViews() {
        infoText = (TextView) findViewById(R.id.infoTxt);
    }

    public void setData(EffectInfo effectInfo) {
        // A null EffectInfo or a null or empty style list hides infoText, so a stale message does
        // not stay on screen.
        if (effectInfo == null || effectInfo.getStyleModels() == null || effectInfo.getStyleModels().size() == 0) {
            if (infoText != null) {
                infoText.setVisibility(View.GONE);
            }
            return;
        }
        if (infoText != null) {
            // Made visible again, because an earlier empty call may have hidden it.
            infoText.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < effectInfo.getStyleModels().size(); i++) {
                ChatMessageBaseOpInfo.StyleModel styleModels = effectInfo.getStyleModels().get(i);
                // Entries are kept in list order only when the type is "text" and content, font
                // and textColor are all non-empty. font must parse as an integer dp size, or
                // parseInt throws, and textColor gets a '#' prefixed.
                if ((!TextUtils.isEmpty(styleModels.content) && !TextUtils.isEmpty(styleModels.font)
                        && !TextUtils.isEmpty(styleModels.textColor) && styleModels.type.equals("text"))) {
                    SpannableString firstSpan = new SpannableString(styleModels.content);
                    // 글자 크기 치수 설정
                    AbsoluteSizeSpan absson = new AbsoluteSizeSpan(Integer.parseInt(styleModels.font), true);
                    firstSpan.setSpan(absson, 0, styleModels.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //글자색
                    ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#" + styleModels.textColor));
                    firstSpan.setSpan(foregroundSpan, 0, styleModels.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(firstSpan);
                }
            }
            // If no entry qualifies, the builder stays empty and the text is visible but blank.
            infoText.setText(builder);
        }


    }
}
