/*
 * Binds a fly-screen message into a card for the FlyScreenPkView contract, with an icon, a
 * background image and one line of white 14 sp auto-scrolling text. bindScreen fills only the
 * parts the message supplies, so absent fields keep what the card showed before. The contract
 * methods report the card as not scrollable and expose its content and, while it is visible, its
 * icon.
 */
package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.AutoScrollTextView;

import image3.ImageHelper;

public class FlyScreenCardView3 extends RelativeLayout implements FlyScreenPkView.FlyScreenPkCardContract {
    public SimpleDraweeView iconView;
    public SimpleDraweeView bgView;
    public AutoScrollTextView textView;
    public View contentView;

    public FlyScreenCardView3(Context context) {
        this(context, null);
    }

    public FlyScreenCardView3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlyScreenCardView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_fly_screen_3, this);
        iconView  = findViewById(R.id.sdv_icon);
        textView = findViewById(R.id.fs_lt_text);
        bgView = findViewById(R.id.sdv_bg);
        contentView = findViewById(R.id.fs_content);
        // Text style and the 1000 interval are fixed here once and not taken from any message.
        textView.setInterval(1000);
        textView.setTextColor(Color.WHITE);
        textView.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    public void bindScreen(final ChatMessageFlyScreen message) {
        if (message.opInfo != null && message.opInfo.content != null) {
            // opInfo.content is shown only when it is a String; any other type leaves the text
            // unchanged.
            if (message.opInfo.content instanceof String) {
                textView.setText((String) message.opInfo.content);
            }

            if (!TextUtils.isEmpty(message.opInfo.left_icon)) {
                ImageHelper.displayUrl(iconView, message.opInfo.left_icon);
            }

            if (!TextUtils.isEmpty(message.opInfo.bg_img)) {
                ImageHelper.displayUrl(bgView, message.opInfo.bg_img);
            }
        }
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    public View getBg() {
        return null;
    }

    @Override
    public View getContent() {
        return contentView;
    }

    @Override
    public View getIcon() {
        // Returns null while the icon is hidden or gone, so a hidden icon is reported as absent.
        return iconView.getVisibility() == VISIBLE?iconView:null;
    }

    @Override
    public View getLeftImage() {
        // This card has no left image.
        return null;
    }
}
