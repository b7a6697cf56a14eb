package app.chat.holder;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.melmetor.imcenter.model.MessageEntity;

import app.adapter2.ItemData;
import app.chat.conversation.ChatMessageAdapter;
import image3.ImageHelper;

/**
 * A gift given in the private chat, sent by this user (send) or received: its picture and its
 * text.
 */
public class PrivateGiftHolder extends BaseMessageViewHolder {

    public final boolean send;
    public SimpleDraweeView giftIcon;

    public PrivateGiftHolder(View itemView, ChatMessageAdapter adapter, boolean send) {
        super(itemView, adapter);
        this.send = send;
        giftIcon = itemView.findViewById(R.id.sdv_icon);
        ownType = true;
    }

    @Override
    public void bind(ItemData item) {
        super.bind(item);
        MessageEntity entity = (MessageEntity) item.payload;
        if (entity == null || entity.getMessageContent() == null || giftIcon == null) {
            return;
        }
        // Both sides are filed from getPayloads() of type 11 (ChatMessageAdapter.addMessage).
        MessageEntity.Companion.Payloads payloads = entity.getMessageContent().getPayloads();
        if (payloads != null) {
            ImageHelper.displayUrl(giftIcon, payloads.getRemote_media_url());
        }
    }
}
