/*
 * Puts a light-guide payload's message into the row's content text view; any other payload type
 * leaves the view unchanged, and the channel must be non-null.
 */
package app.chatbubble;

import android.view.View;

import com.iqiyi.ishow.beans.chat.ChatMessageLightGuide;
import com.iqiyi.ishow.liveroom.R;

import app.chat.ChatChannel;

public class LightGuideViewHolder extends BaseViewHolder {
    public LightGuideViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.content);
    }

    public void bindLightGuide(ChatChannel channel) {
        if (channel.payload instanceof ChatMessageLightGuide) {
            ChatMessageLightGuide guide = (ChatMessageLightGuide) channel.payload;
            textView.setText(guide.guideMsg);
        }
    }
}
