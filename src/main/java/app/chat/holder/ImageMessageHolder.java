package app.chat.holder;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.melmetor.imcenter.model.MessageEntity;

import app.adapter2.ItemData;
import app.chat.conversation.ChatMessageAdapter;
import image3.ImageHelper;

/**
 * An image that this user sent: the scaled picture, or the full one when there is no scaled one.
 */
public class ImageMessageHolder extends BaseMessageViewHolder {

    public SimpleDraweeView imageView;

    public ImageMessageHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
        imageView = itemView.findViewById(R.id.iv_cover);
        ownType = true;
    }

    @Override
    public void bind(ItemData item) {
        super.bind(item);
        MessageEntity entity = (MessageEntity) item.payload;
        if (entity == null || entity.getMessageContent() == null || entity.getMessageContent().getPayloads() == null
                || imageView == null) {
            return;
        }
        MessageEntity.Companion.Payloads payloads = entity.getMessageContent().getPayloads();
        String url = payloads.getScale_remote_media_url() != null ? payloads.getScale_remote_media_url() : payloads.getRemote_media_url();
        ImageHelper.displayUrl(imageView, url);
    }
}
