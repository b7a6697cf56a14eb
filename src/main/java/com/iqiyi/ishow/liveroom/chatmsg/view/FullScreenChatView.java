package com.iqiyi.ishow.liveroom.chatmsg.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

import adapter.ChatListAdapter;

/**
 * The live room's full-screen chat (ChatModeController's mode 1): an exit button on top, the room's
 * own chat list (handed in by attachRecycler) in the middle and the gift messages in their own list
 * below. Each list has an unread badge that counts the messages that came while the user was not
 * at its end; a tap on the badge goes to the end and clears it.
 */
public class FullScreenChatView extends LinearLayout {

    public final TextView exitBTN;
    private final FrameLayout chatContainer;
    private final TextView newMsgUnreadView;
    private final RecyclerView giftRV;
    private final ChatListAdapter giftAdapter;
    private final TextView giftUnreadView;
    private RecyclerView chatRV;
    private int newMsgUnread;
    private int giftUnread;
    /** When the room's chat began to be kept for this view (ChatModeController.refreshBaseTime). */
    private long baseTime;

    public FullScreenChatView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xE6000000);
        int dp = Math.round(getResources().getDisplayMetrics().density);

        exitBTN = new TextView(context);
        exitBTN.setText(R.string.full_screen_chat_exit);
        exitBTN.setTextColor(Color.WHITE);
        exitBTN.setPadding(16 * dp, 10 * dp, 16 * dp, 10 * dp);
        addView(exitBTN, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        chatContainer = new FrameLayout(context);
        addView(chatContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2f));
        newMsgUnreadView = createBadge(context, dp);
        chatContainer.addView(newMsgUnreadView, badgeParams());
        newMsgUnreadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatRV != null && chatRV.getAdapter() != null) {
                    chatRV.scrollToPosition(chatRV.getAdapter().getItemCount() - 1);
                }
                clearNewMsgUnread();
            }
        });

        FrameLayout giftContainer = new FrameLayout(context);
        addView(giftContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        giftRV = new RecyclerView(context);
        giftRV.setLayoutManager(new LinearLayoutManager(context));
        giftAdapter = new ChatListAdapter(context);
        giftRV.setAdapter(giftAdapter);
        giftContainer.addView(giftRV, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        giftUnreadView = createBadge(context, dp);
        giftContainer.addView(giftUnreadView, badgeParams());
        giftUnreadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                giftRV.scrollToPosition(giftAdapter.getItemCount() - 1);
                clearGiftUnread();
            }
        });
    }

    private static TextView createBadge(Context context, int dp) {
        TextView badge = new TextView(context);
        badge.setTextColor(Color.BLACK);
        badge.setBackgroundColor(0xFFFFD200);
        badge.setPadding(8 * dp, 2 * dp, 8 * dp, 2 * dp);
        badge.setVisibility(GONE);
        return badge;
    }

    private static FrameLayout.LayoutParams badgeParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /** Moves the room's chat list into this view (ChatModeController takes it back on exit). */
    public void attachRecycler(RecyclerView recyclerView) {
        if (recyclerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
        }
        chatRV = recyclerView;
        chatContainer.addView(recyclerView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getGiftRV() {
        return giftRV;
    }

    public ChatListAdapter getGiftAdapter() {
        return giftAdapter;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    public void incrementNewMsgUnread() {
        newMsgUnread++;
        showBadge(newMsgUnreadView, newMsgUnread);
    }

    public void clearNewMsgUnread() {
        newMsgUnread = 0;
        showBadge(newMsgUnreadView, 0);
    }

    public void incrementGiftUnread() {
        giftUnread++;
        showBadge(giftUnreadView, giftUnread);
    }

    public void clearGiftUnread() {
        giftUnread = 0;
        showBadge(giftUnreadView, 0);
    }

    private void showBadge(TextView badge, int count) {
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
        if (count > 0) {
            badge.setText(getResources().getString(R.string.full_screen_chat_unread, count));
        }
    }
}
