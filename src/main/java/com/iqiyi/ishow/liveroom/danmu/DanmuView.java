/*
 * Hosts danmaku child views and hands their queueing to a DanmuController created in init.
 * setDanmuInterface passes a ChatItemHandler to the controller and subscribes to the handler's
 * types. Detaching unsubscribes and resets the controller, and resume subscribes again. While the
 * view is visible, type-1 speak messages are dispatched again as 1921 and all other messages are
 * wrapped and queued. onLayout pins ordinary children just past the right edge above their bottom
 * margin.
 */
package com.iqiyi.ishow.liveroom.danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.chat.ChatChannel;
import app.notify.NotificationCenter;

import com.iqiyi.ishow.beans.chat.ChatMessageSpeak;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;

import liveroom.chat.ChatItemHandler;

/**
 * Places danmaku child views just past the right edge and forwards chat notifications to the controller.
 */
public class DanmuView extends RelativeLayout implements DanmuListener, NotificationCenter.Observer {

    /**
     * Null until setDanmuInterface; the same ids are used to unsubscribe on detach and to
     * subscribe again in resume.
     */
    public int[] danmuIds;
    public Context context;
    /**
     * Stays null when init receives a null context, which is why most methods check it first.
     */
    public DanmuController presenter;

    /**
     * Zero-size UNSPECIFIED specs let each child measure to its own content size, with no bound
     * from this view.
     */
    public int widthSpec;
    public int heightSpec;

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DanmuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context) {
        if (context == null) return;
        this.context = context;
        presenter = new DanmuController(context, this);
        widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    public View getView() {
        return this;
    }

    public void setVisible(int visible) {
        setVisibility(visible);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (danmuIds != null) {
            for (int id : danmuIds) {
                NotificationCenter.getInstance().removeObserver(this, id);
            }
        }
        presenter.reset();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // For example, width 1080, height 600, a child of 300x60 and bottomMargin 100 give left
        // 1080, top 440, right 1380, bottom 500.
        int width = getWidth();
        int height = getHeight();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            child.measure(widthSpec, heightSpec);
            // Children with a positive left margin are measured but get no layout call in this
            // loop.
            if (params.leftMargin > 0) {
                // 自定义位置申明的弹幕
            } else {
                // 普通弹幕
                child.layout(width, height - params.bottomMargin - child.getMeasuredHeight(), width + child.getMeasuredWidth(), height - params.bottomMargin);
            }
        }
    }

    /**
     * The adapter is set before subscribing; if getTypes returns null, nothing is subscribed.
     */
    public void setDanmuInterface(ChatItemHandler adapter) {
        if (presenter == null) { return; }
        presenter.setAdapter(adapter);
        danmuIds = adapter.getTypes();
        if (danmuIds != null) {
            for (int id : danmuIds) {
                NotificationCenter.getInstance().addObserver(this, id);
            }
        }
    }

    @Override
    public void reset() {
        if (presenter != null)
            presenter.reset();
    }

    @Override
    public void addDanmuView(View child, int lane) {
        if (presenter != null) {
            presenter.sendToHandler(child, lane);
        }
    }

    @Override
    public void recycle() {
        if (presenter != null) {
            presenter.removeAllViews();
        }
    }

    /** Takes every danmu off the screen (LiveShowFragment's name for recycle). */
    public void clear() {
        recycle();
    }

    /**
     * LiveShowFragment.onResume: listens again for the adapter's danmu types, which a detach
     * unsubscribed (NotificationCenter ignores a second add).
     */
    public void resume() {
        if (danmuIds != null) {
            for (int id : danmuIds) {
                NotificationCenter.getInstance().addObserver(this, id);
            }
        }
    }

    /**
     * Goes straight to the controller and skips the visibility check used for notifications.
     */
    public void addMessage(IQXChatMessage msg) {
        if (presenter != null) {
            presenter.addChatMessage(msg);
        }
    }

    public void setDanmuConfig(DanmuBounds bounds) {
        presenter.setConfig(bounds);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // A hidden view drops incoming messages without queueing them.
        if (getVisibility() != View.VISIBLE) return;
        ChatMessageSpeak chatMessageSpeak = (ChatMessageSpeak) args[0];
        // Content type 1 is sent under 1921 with the content, sender nickname and user id, and the
        // message; the nickname and id are null when opUserInfo is missing.
        if (chatMessageSpeak != null && chatMessageSpeak.opInfo != null && chatMessageSpeak.opInfo.chatMessageContent != null && chatMessageSpeak.opInfo.chatMessageContent.type == 1) {//正常弹幕型
            String nickName = chatMessageSpeak.opUserInfo == null ? null : chatMessageSpeak.opUserInfo.nickName;
            String userId = chatMessageSpeak.opUserInfo == null ? null : chatMessageSpeak.opUserInfo.userId;
            NotificationCenter.getInstance().dispatch(1921, chatMessageSpeak.opInfo.chatMessageContent, nickName, userId, chatMessageSpeak);
        } else {
            // Other messages are queued with the notification id as their channel type.
            ChatChannel msg = new ChatChannel();
            msg.type = id;
            msg.payload = chatMessageSpeak;
            if (presenter != null) {
                presenter.addMessage(msg);
            }
        }
    }

    /**
     * Per-danmu state; reset restores every field except type to its default, so an instance can
     * be reused for the same type.
     */
    public static class DanmuItemState {

        public int getType() {
            return type;
        }

        public int type;
        public int index = 0;
        public int originX = 0;
        public int originY = 0;
        public int offsetX = 0;
        public int offsetY = 0;
        public int speed = 0;
        public boolean visible = true;
        public View view = null;
        public boolean alive = true;

        public DanmuItemState(int type) {
            this.type = type;
        }

        public void reset() {
            originX = 0;
            originY = 0;
            offsetX = 0;
            offsetY = 0;
            speed = 0;
            visible = true;
            view = null;
            alive = true;
            index = 0;
        }
    }

    /**
     * Handed to the controller through setDanmuConfig; lane defaults to 0.
     */
    public static class DanmuBounds {
        public int startX;
        public int endX;
        public int lane = 0;
    }
}
