/*
 * Shows a live-room tips panel that switches between an activity data view and an end view,
 * depending on the msg_type in a message's opInfo. setMessageExtension stores the message, makes
 * the panel visible and fills the entry and fan counts, using "0" when a count is blank. For
 * msg_type "1" with is_owner "0", while the divider is visible, a background thread sleeps one
 * second and posts arg1 = 1 to handler, which shows a BubbleToast built from userNickName and
 * diamond. Clicks on the content or the end text reach ExtensionManager only while landscape is
 * false, and onConfigurationChanged keeps that flag in step with the orientation.
 */
package com.iqiyi.ishow.liveroom.extension;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.chat.ChatMessageExtension;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.BubbleToast;

import extension.ExtensionManager;

import app.log3.Logger2;

public class ExtensionLiveRoomTips extends RelativeLayout {
    public Context context;
    public LinearLayout contentLayout;
    public TextView fansText;
    public TextView entersText;
    public LinearLayout endLayout;
    public TextView endText;
    public ImageView endCloseView;
    public ImageView imageView;
    public View dividerView;

    /**
     * The last message accepted by setMessageExtension, which the content click hands to
     * ExtensionManager; it stays null until a valid message arrives, so an earlier click passes
     * null.
     */
    public ChatMessageExtension messageExtension;

    /**
     * Copied from opInfo just before the bubble thread starts and read by handler one second
     * later, so a newer qualifying message in between changes the text the bubble shows.
     */
    public String userNickName;
    public String diamond;
    public final String msgTypeOne = "1";
    public final String msgTypeTwo = "2";
    public final String msgTypeThree = "3";

    /**
     * Changed only by onConfigurationChanged; it starts false, so clicks act until a landscape
     * configuration change is received.
     */
    public boolean landscape = false;// 是否是横屏
    public ExtensionLiveRoomTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called by both constructors; the findViewById lookups rely on the inflated layout, so
     * inflation must come first.
     */
    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_liveroom_extension_tips, this);

        contentLayout = findViewById(R.id.extension_tips_content);
        fansText = findViewById(R.id.extension_tips_fans);
        entersText = findViewById(R.id.extension_tips_enters);
        endLayout = findViewById(R.id.extension_tips_end);
        endText = findViewById(R.id.extension_tips_end_text);
        endCloseView = findViewById(R.id.extension_tips_end_close);
        imageView = findViewById(R.id.extension_tips_image);
        dividerView = findViewById(R.id.extension_tips_div);

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape the tap is ignored and no extension data is sent.
                if(!landscape) {
                    ExtensionManager.getInstance().onExtensionData(messageExtension);
                }
            }
        });
        endText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!landscape) {
                    ExtensionManager.getInstance().requestData();
                }
            }
        });
        endCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the whole panel; the next accepted setMessageExtension call makes it
                // visible again.
                setVisibility(GONE);
            }
        });
    }

    public void setMessageExtension(ChatMessageExtension extension) {
        // A null message, a missing opInfo or no context leaves both the panel and the stored
        // message unchanged.
        if(extension == null || extension.opInfo == null || getContext() == null) {
            return;
        }
        if(getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        messageExtension = extension;

        // Only the exact value "3" selects the end view; any other value, null included, falls
        // through to the data view.
        if(StringUtils.equalsNullable(msgTypeThree, extension.opInfo.msg_type)) {
            // msg_type 为 3 时展示结束布局
            contentLayout.setVisibility(GONE);
            imageView.setVisibility(GONE);
            endLayout.setVisibility(VISIBLE);
        }else {
            // 展示活动 数据
            contentLayout.setVisibility(VISIBLE);
            imageView.setVisibility(VISIBLE);
            endLayout.setVisibility(GONE);

            // 需要解析的字段是opInfo字段
            if (!StringUtils.isBlank(messageExtension.opInfo.go_num)) {
                // 进入人数
                entersText.setText(String.format(getResources().getString(R.string.extension_tips_enter), messageExtension.opInfo.go_num));
            } else {
                // With a blank go_num the format string is filled with "0" rather than left with
                // an empty count.
                entersText.setText(String.format(getResources().getString(R.string.extension_tips_enter), "0"));
            }

            // 粉丝分享
            if (!StringUtils.isBlank(messageExtension.opInfo.effect_num)) {
                fansText.setText(String.format(getResources().getString(R.string.extension_tips_fans), messageExtension.opInfo.effect_num));
            } else {
                fansText.setText(String.format(getResources().getString(R.string.extension_tips_fans), "0"));
            }
        }

        // 活动 气泡提示
        if (StringUtils.equalsNullable(msgTypeOne, extension.opInfo.msg_type) && !StringUtils.isBlank(extension.opInfo.is_owner)
                && StringUtils.equalsNullable(extension.opInfo.is_owner,"0")) {
            // The bubble needs type "1", is_owner equal to "0" and a visible divider, which is the
            // bubble's anchor; if any of these fails, the stored message is still shown but no
            // bubble is scheduled.
            if (dividerView != null && dividerView.getVisibility() == View.VISIBLE) {
                userNickName = extension.opInfo.user_nick_name;
                diamond = extension.opInfo.diamond;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The one-second delay runs off the UI thread; if the sleep is
                            // interrupted, the trace is printed and the message is still sent.
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // arg1 = 1 is the only value handleMessage acts on.
                        Message message = new Message();
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }
                });
                thread.start();
            }
        }
    }
    /**
     * 气泡提示的气泡
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A Handler built with no Looper argument is bound to the thread that created the
            // view, so the bubble is shown on that thread and not on the sleeping worker thread.
            if(msg.arg1 == 1) {
                // 展示气泡
                BubbleToast.show(context, dividerView, -5, -5, new BubbleToast.BubbleShowListener() {
                    @Override
                    public void onShow(View view) {
                        TextView textView = (TextView) view;
                        textView.setTextColor(Color.parseColor("#ff3b3b"));
                        // setMaxWidth takes pixels, so the bubble text wraps at 560 px whatever
                        // the screen density.
                        textView.setMaxWidth(560);
                        // Html.fromHtml renders any markup in the format string after the nickname
                        // and diamond values have been inserted.
                        textView.setText(Html.fromHtml(String.format(getResources().getString(R.string.extension_bubble_tips), userNickName, diamond)));
                    }
                });
            }
        }
    };
    public ExtensionLiveRoomTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.logVerbose("ExtensionLiveRoomTips", "onConfigurationChanged==>"+newConfig.orientation);
        if(getContext() == null) {
            return;
        }
        // Any orientation other than landscape, including undefined, clears the flag and
        // re-enables clicks.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            landscape = true;
        }else {
            // 竖屏
            landscape = false;
        }
    }
}
