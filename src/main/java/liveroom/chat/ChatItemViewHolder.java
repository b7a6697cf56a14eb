/*
 * Abstract holder for one chat row that keeps the row's root view and fills it from either a chat
 * message or a channel.
 */
package liveroom.chat;

import android.view.View;

import com.iqiyi.ishow.beans.chat.IQXChatMessage;

import app.chat.ChatChannel;

public abstract class ChatItemViewHolder {

    public View rootView;

    public View getRootView() {
        return rootView;
    }

    public abstract void bindMessage(IQXChatMessage message);

    public abstract void bindChannel(ChatChannel message);
}
