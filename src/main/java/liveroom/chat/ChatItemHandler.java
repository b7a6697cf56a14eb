/*
 * Contract for rendering chat rows: a handler declares its view types, says whether it supports a
 * given message or channel, and binds a view for it, given a view that may be reused.
 */
package liveroom.chat;

import android.view.View;

import com.iqiyi.ishow.beans.chat.IQXChatMessage;

import app.chat.ChatChannel;

public interface ChatItemHandler {

    int[] getTypes();

    boolean isSupported(IQXChatMessage message);

    int getViewType(IQXChatMessage message);

    View bindView(IQXChatMessage message, View convertView);

    boolean isChannelSupported(ChatChannel channel);

    int getChannelViewType(ChatChannel channel);

    View bindChannelView(ChatChannel channel, View convertView);
}
