/*
 * Puts a welcome payload's message into the content text view; any other payload leaves the text
 * as it was, and the channel must be non-null.
 */
package app.chatbubble;

import android.view.View;

import com.iqiyi.ishow.beans.chat.ChatMessageWelcome;
import com.iqiyi.ishow.liveroom.R;

import app.chat.ChatChannel;

public class WelcomeViewHolder extends BaseViewHolder {
    public WelcomeViewHolder(View itemView) {
        super(itemView);
        textView  = itemView.findViewById(R.id.content);
    }

    public void bindWelcome(ChatChannel channel) {
        if (channel.payload instanceof ChatMessageWelcome) {
            ChatMessageWelcome welcome = (ChatMessageWelcome) channel.payload;
            textView.setText(welcome.welcomeMsg);
        }
    }
}
