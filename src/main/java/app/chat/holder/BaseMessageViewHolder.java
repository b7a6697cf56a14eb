package app.chat.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.melmetor.imcenter.model.MessageEntity;

import app.account2.ServiceConfig;
import app.adapter2.ItemData;
import app.chat.conversation.ChatMessageAdapter;
import app.chat.dialog.DateFormatUtils;
import imageloader.ImageLoader2;

/**
 * A chat bubble: the sender's avatar, the message text, the time when it is three minutes or
 * more after the message before, and the send state.
 */
public class BaseMessageViewHolder extends AbstractMessageViewHolder {

    /** A time is shown above a message that comes this long after the one before. */
    public final int timeoutMillis = 1000 * 60 * 3;

    public ImageView avatar;
    public TextView msgText;
    public TextView timeView;
    public View sendingView;
    public View sendFailedView;
    public View bottomSpace;
    public TextView guideText;
    /**
     * A holder written for a message type of its own shows that type's content even when the
     * adapter flags the message unknown, as CallRecordHolder does.
     */
    public boolean ownType;

    public BaseMessageViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
        avatar = itemView.findViewById(R.id.icv_avatar);
        msgText = itemView.findViewById(R.id.tv_msg);
        timeView = itemView.findViewById(R.id.tv_time);
        sendingView = itemView.findViewById(R.id.pb_sending);
        sendFailedView = itemView.findViewById(R.id.iv_send_failed);
    }

    @Override
    public void bind(ItemData item) {
        MessageEntity entity = (MessageEntity) item.payload;
        if (entity == null) {
            return;
        }
        MessageEntity.Companion.Payloads payloads = entity.getMessageContent() == null ? null
                : entity.getMessageContent().getPayloads() != null ? entity.getMessageContent().getPayloads()
                : entity.getMessageContent().getPayloads_recv();
        if (entity.isUnknownType() && !ownType) {
            setTextColorByState(false);
            bindText(msgText, "不支持的消息类型，请更新版本查看");
        } else {
            setTextColorByState(true);
            bindText(msgText, payloads == null ? null : payloads.getContent());
        }
        if (avatar != null) {
            avatar.setImageResource(R.drawable.default_user_photo_man);
            avatar.setOnClickListener(null);
        }
        if (entity.getMessageBody() != null && MessageEntity.Companion.isNotNullOfUserInfo(entity.getMessageBody())) {
            final String userId = MessageEntity.Companion.getRawPeerInfo(entity.getMessageBody()).getUserId();
            String avatarUrl = MessageEntity.Companion.getRawPeerInfo(entity.getMessageBody()).getUserIcon();
            if (avatar != null) {
                if (!TextUtils.isEmpty(avatarUrl)) {
                    ImageLoader2.with(context).load(avatarUrl).placeholder(R.drawable.default_user_photo_man).fit().into(avatar);
                }
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServiceConfig.getInstance().getUserRouter().openUserPage(v.getContext(), userId);
                    }
                });
            }
        }
        bindTime(timeView, entity);
        bindSendState(entity);
    }

    public void bindText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    /** Shows the time only when the message comes at least timeoutMillis after the one before. */
    public void bindTime(TextView timeView, MessageEntity entity) {
        if (timeView == null) {
            return;
        }
        timeView.setVisibility(View.GONE);
        if (entity != null && entity.getMessageBody() != null) {
            long curTime = MessageEntity.Companion.getMessageTimeStamp(entity.getMessageBody());
            MessageEntity previous = data == null ? null : data.getHistory(getAdapterPosition());
            long preTime = 0;
            if (previous != null && previous.getMessageBody() != null) {
                preTime = MessageEntity.Companion.getMessageTimeStamp(previous.getMessageBody());
            }
            if (curTime - preTime > timeoutMillis) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(DateFormatUtils.formatChatTime(curTime));
            }
        }
    }

    @Override
    public void bindSendState(MessageEntity entity) {
        int state = entity == null ? MessageEntity.MESSAGE_STATE_NORMAL
                : MessageEntity.Companion.getMessageDraftStatus(entity.getMessageBody());
        if (sendingView != null) {
            sendingView.setVisibility(state == MessageEntity.MESSAGE_STATE_SENDING ? View.VISIBLE : View.GONE);
        }
        if (sendFailedView != null) {
            sendFailedView.setVisibility(state == MessageEntity.MESSAGE_STATE_UNSENDED ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setTextColorByState(boolean send) {
        if (msgText != null) {
            msgText.setTextColor(send ? 0xff151515 : 0xff999999);
        }
    }
}
