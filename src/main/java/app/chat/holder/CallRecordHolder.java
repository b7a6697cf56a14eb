/*
 * Renders a chat cell for a call record. bind validates the message entity, parses the payload
 * content as JSON into a CallMsgEntity, and picks status text from the operation type and from
 * whether the current user sent it. It then sets the call icon through callIconUrl, a tap that
 * calls back through onCallClick, and a long-press handler. After that it loads the peer's avatar
 * and optional frame, shows the time header through bindTime, and opens the peer's profile when
 * the avatar is tapped. bindTime compares this message's timestamp with the previous one that the
 * adapter supplies.
 */
package app.chat.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.message.CallMsgEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity;
import com.iqiyi.ishow.view.ImageCircleView;
import com.melmetor.imcenter.model.MessageEntity;

import imageloader.ImageLoader2;

import app.account2.ServiceConfig;
import app.adapter2.ItemData;
import app.adapter2.ItemViewHolder;
import app.chat.conversation.ChatMessageAdapter;
import app.chat.dialog.DateFormatUtils;
import app.config6.RuntimeUtils;
import app.net2.ApiHolder;
import app.util4.AppUtils;
import image3.ImageHelper;

public class CallRecordHolder extends ItemViewHolder<ChatMessageAdapter, ItemData> {

    public TextView timeView;
    public ImageCircleView avatarView;
    public SimpleDraweeView frameView;
    public TextView messageView;
    public SimpleDraweeView iconView;

    /**
     * Icon URLs returned by callIconUrl: test builds use the black pair and all other builds use
     * the white pair.
     */
    public final String videoCallWhiteUrl = "https://cdn.example/fix/sc/ic_video_call_white.png";
    public final String audioCallWhiteUrl = "https://cdn.example/fix/sc/ic_audio_call_white.png";
    public final String videoCallBlackUrl = "https://cdn.example/fix/sc/ic_video_call__black.png";
    public final String audioCallBlackUrl = "https://cdn.example/fix/sc/ic_audio_call_black.png";
    /**
     * A gap of 180,000 ms (1000 × 60 × 3, three minutes). bindTime shows the time header only when
     * this message is more than this far after the previous one.
     */
    public final int timeoutMillis = 1000 * 60 * 3;

    public CallRecordHolder(View itemView, ChatMessageAdapter data) {
        super(itemView, data);
        timeView = itemView.findViewById(R.id.tv_time);
        avatarView = itemView.findViewById(R.id.icv_avatar);
        frameView = itemView.findViewById(R.id.frame_icon);
        messageView = itemView.findViewById(R.id.tv_msg);
        iconView = itemView.findViewById(R.id.sdv_icon);
    }

    @Override
    public void bind(ItemData item) {
        MessageEntity entity = (MessageEntity) item.payload;
        // If the body, content or raw peer info is missing, binding returns without touching any
        // view.
        if (entity == null || !MessageEntity.Companion.isNotNullOfMessageBody(entity.getMessageBody()) || entity.getMessageContent() == null || MessageEntity.Companion.getRawPeerInfo(entity.getMessageBody()) == null)
            return;
        final MessageEntity.Companion.Payloads payloads = entity.getMessageContent().getPayloads();
        // Missing or blank payload content goes to the else branch, which only sets the fallback
        // text.
        if (payloads != null && !TextUtils.isEmpty(payloads.getContent())) {
            try {
                // Parsing and all use of its result sit inside the try. Malformed JSON lands in
                // the catch, and so does a null optType, because a switch on a null String throws
                // NullPointerException.
                final CallMsgEntity callMsgEntity = AppUtils.gson.fromJson(payloads.getContent(), CallMsgEntity.class);
                // isFromMe compares the sender id with the logged-in user id. The labels below are
                // worded from that side, so the same operation reads differently for the caller
                // and the callee.
                boolean isFromMe = TextUtils.equals(callMsgEntity.fromUid, ApiHolder.getInstance().getAuthParam().getUserId());
                String msg = "";
                // An optType that matches none of the four cases leaves msg empty, which clears
                // the text view.
                switch (callMsgEntity.optType) {
                    case "cancel":
                        msg = isFromMe ? "已取消" : "对方已取消";
                        break;
                    case "refuse":
                        msg = isFromMe ? "对方已拒绝" : "已拒绝";
                        break;
                    case "timeout":
                        msg = isFromMe ? "对方无应答" : "对方已取消";
                        break;
                    case "stop":
                        // Example: durSec 125 gives min 2 and sec 5, shown as 02:05. durSec 45
                        // takes the inner else and shows 00:45. Zero or a negative value shows
                        // 00:00. Minutes are not capped, so 3725 seconds shows as 62:05.
                        if (callMsgEntity.durSec > 0) {
                            int min = callMsgEntity.durSec / 60;
                            int sec = callMsgEntity.durSec % 60;
                            if (callMsgEntity.durSec >= 60) {//大于60的时间 显示 XX：XX
                                msg = String.format("通话时长 %02d:%02d", min, sec);
                            } else {//通话时长显示 00：XX
                                msg = String.format("通话时长 00:%02d", sec);
                            }
                        } else {//通话时长显示 00:00
                            msg = "通话时长 00:00";
                        }
                        break;
                }
                messageView.setText(msg);
                //设置icon
                ImageHelper.displayUrl(iconView, callIconUrl(callMsgEntity.callType));
                //设置详细点击事件
                messageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCallClick(callMsgEntity);
                    }

                });
                // Long press is handed to dispatchLongClick, and its return value tells the
                // platform whether the press was consumed.
                messageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return dispatchLongClick();
                    }
                });
            } catch (Exception e) {
                // Any parse failure is swallowed. The cell shows the update prompt with no icon
                // and no call action.
                e.printStackTrace();
                messageView.setText("不支持的消息类型，请更新版本查看");
                iconView.setImageURI((Uri) null);
                messageView.setOnClickListener(null);
            }
        } else {
            messageView.setText("不支持的消息类型，请更新版本查看");
        }

        final IMUserInfoEntity peerInfo = entity.getMessageBody().getPeerUserInfo();
        // An empty icon URL leaves the avatar view untouched.
        if (!TextUtils.isEmpty(peerInfo.getUserIcon()))
            ImageLoader2.with(context).load(peerInfo.getUserIcon()).placeholder(R.drawable.default_user_photo_man).fit().into(avatarView);

        if (frameView != null) {
            if (!TextUtils.isEmpty(peerInfo.getFramIcon())) {
                frameView.setVisibility(View.VISIBLE);
                // The last frame URL is kept in the view's tag so that rebinding with the same URL
                // skips the reload. An unset tag becomes the string "null" through String.valueOf
                // and so counts as different.
                if (!TextUtils.equals(String.valueOf(frameView.getTag()), peerInfo.getFramIcon())) {
                    ImageHelper.displayUrl(frameView, peerInfo.getFramIcon());
                    frameView.setTag(peerInfo.getFramIcon());
                }
            } else {
                frameView.setVisibility(View.GONE);
            }
        }
        bindTime(timeView, entity);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener uses the peerInfo captured at bind time.
                ServiceConfig.getInstance().getNavigator().openUserProfile(v.getContext(), peerInfo.getUserId());
            }
        });
    }

    public void onCallClick(CallMsgEntity callMsgEntity) {
        boolean isFromMe = TextUtils.equals(callMsgEntity.fromUid, ApiHolder.getInstance().getAuthParam().getUserId());
        // Calls the other party back: toUid when the current user made the original call, fromUid
        // otherwise.
        ServiceConfig.getInstance().getNavigator().startCall(isFromMe ? callMsgEntity.toUid : callMsgEntity.fromUid, callMsgEntity.callType);
    }

    public String callIconUrl(int callType) {
        // callType 2 selects the video icon. Every other value, including unknown ones, falls
        // through to the audio icon.
        if (callType == 2) {
            return RuntimeUtils.getTestBuild() ? videoCallBlackUrl : videoCallWhiteUrl;
        }
        return RuntimeUtils.getTestBuild() ? audioCallBlackUrl : audioCallWhiteUrl;
    }


    public void bindTime(TextView timeView, MessageEntity uiMsgEntity) {
        // The header is hidden first so a recycled view does not keep one from an earlier row. It
        // is shown again only when the gap check below passes.
        timeView.setVisibility(View.GONE);
        if (uiMsgEntity != null && uiMsgEntity.getMessageBody() != null) {
            long curTime = MessageEntity.Companion.getMessageTimeStamp(uiMsgEntity.getMessageBody());
            // When the adapter returns no previous message, preTime stays 0, so any positive
            // timestamp exceeds the gap and the header shows.
            MessageEntity preMsg = data.getHistory(getAdapterPosition());
            long preTime = 0;
            if (preMsg != null && preMsg.getMessageBody() != null) {
                preTime = MessageEntity.Companion.getMessageTimeStamp(preMsg.getMessageBody());
            }
            // Example: a previous message at 1,000,000 ms and this one at 1,200,000 ms differ by
            // 200,000, which is over 180,000, so the formatted time appears. A 60,000 ms gap keeps
            // the header hidden.
            if ((curTime - preTime) > timeoutMillis) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(DateFormatUtils.formatChatTime(curTime));
            }
        }
    }
}
