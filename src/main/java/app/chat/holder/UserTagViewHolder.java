package app.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.melmetor.imcenter.model.MessageEntity;

import app.adapter2.ItemData;
import app.chat.conversation.ChatMessageAdapter;

/**
 * The tags of the other user, shown as a card above the talk: its title and its text.
 */
public class UserTagViewHolder extends BaseMessageViewHolder {

    public TextView titleView;

    public UserTagViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
        titleView = itemView.findViewById(R.id.tv_title);
        ownType = true;
    }

    @Override
    public void bind(ItemData item) {
        super.bind(item);
        MessageEntity entity = (MessageEntity) item.payload;
        if (entity == null || entity.getMessageContent() == null || entity.getMessageContent().getPayloads() == null) {
            return;
        }
        bindText(titleView, entity.getMessageContent().getPayloads().getTitle());
    }
}
