/*
 * Callback contract with three handlers, each taking a Context plus one message type: MessageInfo,
 * SptDataMessage or PayMessageInfo.
 */
package cardcallback;

import android.content.Context;

import message.MessageInfo;
import message.PayMessageInfo;
import message.SptDataMessage;

public interface CardAuthCallback {

    void handleMessageInfo(Context context, MessageInfo myMessageInfo);

    void handleSptData(Context context, SptDataMessage sptDataMessage);

    void handlePayMessage(Context context, PayMessageInfo payMsgInfo);
}
