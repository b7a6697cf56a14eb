/*
 * Adds a separate title and body to the generic message cell. After the parent binding, each text
 * view shows the payload's title or content, or is hidden when that value is blank.
 */
package app.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.melmetor.imcenter.model.MessageEntity;

import app.adapter2.ItemData;
import app.chat.conversation.ChatMessageAdapter;

public class TitledMessageHolder extends MessageViewHolder {
    public TextView titleView;
    public TextView bodyView;

    public TitledMessageHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
        titleView = itemView.findViewById(R.id.tv_title);
        bodyView = itemView.findViewById(R.id.tv_content);
    }

    @Override
    public void bind(ItemData item) {
        super.bind(item);
        MessageEntity entity = (MessageEntity) item.payload;
        if (entity == null || entity.getMessageContent() == null || entity.getMessageContent().getPayloads() == null) {
            return;
        }
        final MessageEntity.Companion.Payloads payloads = entity.getMessageContent().getPayloads();
        if (StringUtils.isBlank(payloads.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            bindText(titleView, payloads.getTitle());
        }
        if (StringUtils.isBlank(payloads.getContent())) {
            bodyView.setVisibility(View.GONE);
        } else {
            bodyView.setVisibility(View.VISIBLE);
            bindText(bodyView, payloads.getContent());
        }
        // bodyView gets the forwarding and long-press listeners whether or not it was hidden
        // above.
        this.bindClickListeners(bodyView);
    }
}
