/*
 * An icon-plus-time label, laid out horizontally and centred on a drawable background. Seconds are
 * formatted as minutes and seconds, with an optional prefix. setPkType loads one of two remote
 * icons into the image view. hide, hideIcon and setVisibility switch the two children on and off.
 */
package com.iqiyi.ishow.liveroom.pk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import java.util.Locale;

import image3.ImageHelper;

public class PKCountDownTextView extends LinearLayout{

    public final String pkIconUrl = "https://img.example/fix/sc/pk_count_down.png";
    public final String qualifyingIconUrl = "http://img.example/ic_pk_count_down_qualifying.png";

    public SimpleDraweeView icon;
    public TextView timeText;

    public PKCountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKCountDownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pk_count_down, this, true);
        icon = (SimpleDraweeView) findViewById(R.id.sdv_icon);
        timeText = (TextView) findViewById(R.id.tv_time);

        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.ic_bg_pk_count_down);

        setTextColor(Color.parseColor("#f6bb42"));
        // By default the label has amber text and the PK icon.
        setPkType(true);
    }

    public void setText(int seconds) {
        setTime(seconds, "");
    }

    public void setTime(int seconds, String prefix) {
        // A null or empty prefix becomes "". For example, 125 seconds gives "02:05". Minutes are
        // not capped at 59, so 6000 seconds gives "100:00". Locale.CHINA keeps the digit
        // formatting fixed whatever the device locale.
        String prefixStr = TextUtils.isEmpty(prefix) ? "" : prefix;
        timeText.setText(prefixStr + String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public void setTextColor(int color) {
        timeText.setTextColor(color);
    }

    public void setPkType(boolean isPk) {
        ImageHelper.displayUrl(icon, isPk ? "https://img.example/fix/sc/pk_count_down.png"
                : "http://img.example/ic_pk_count_down_qualifying.png");
    }

    public void hideIcon() {
        // GONE takes the icon out of the layout. The text is then centred within its own bounds.
        icon.setVisibility(GONE);
        timeText.setGravity(Gravity.CENTER);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            icon.setVisibility(VISIBLE);
            timeText.setVisibility(VISIBLE);
        }
    }

    /**
     * The container's own visibility is untouched, so it stays shown but empty until
     * setVisibility(VISIBLE).
     */
    public void hide() {
        hideIcon();
        timeText.setVisibility(GONE);
    }
}
