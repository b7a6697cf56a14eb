package dispatch;

import android.content.Context;
import android.content.Intent;

/**
 * Hands a push message that came down the app's own long connection to the app: an
 * "com.iqiyi.pushsdk.IM_PUSH_MSG" broadcast within the app, which UniPushMessageReceiver reads.
 */
public final class MessageKeyBuilder {

    /** Ids from this bit up belong to messages sent to every device of the app (global messages). */
    public static final long GLOBAL_FLAG = 1L << 62;

    private MessageKeyBuilder() {
    }

    public static boolean isGlobalMessage(long msgId) {
        return msgId > 0 && (msgId & GLOBAL_FLAG) != 0;
    }

    /**
     * channel is the message's app id, nexusAckId its creation time; retain says it was sent at once
     * (not as a later compensation), needResp that it is of high priority.
     */
    public static void dispatch(Context context, String content, int channel, long msgId, long nexusAckId,
                                boolean retain, boolean needResp) {
        Intent intent = new Intent("com.iqiyi.pushsdk.IM_PUSH_MSG");
        intent.setPackage(context.getPackageName());
        intent.putExtra("msg", content);
        intent.putExtra("im_push_appid", channel);
        intent.putExtra("im_push_msgid", msgId);
        intent.putExtra("create_time", nexusAckId);
        intent.putExtra("is_instance", retain);
        intent.putExtra("high_priority", needResp);
        context.sendBroadcast(intent);
    }
}
