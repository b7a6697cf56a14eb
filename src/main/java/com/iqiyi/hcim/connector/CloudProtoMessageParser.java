/*
 * Turns a Base64 text into a BaseMessage by decoding it with NO_PADDING, parsing the bytes as a
 * QYOneMessage and converting the message or command it carries. Either result is flagged as
 * coming from the cloud store.
 */
package com.iqiyi.hcim.connector;

import android.text.TextUtils;
import android.util.Base64;

import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.proto.nano.ProtoPackets;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

public class CloudProtoMessageParser {

    /**
     * @param encodeText Base64 encoded QYOneMessage
     */
    public static BaseMessage parse(String encodeText, String key) {
        // Returns null for null or empty input without decoding anything.
        if (TextUtils.isEmpty(encodeText)) {
            return null;
        }
        // Malformed Base64 makes decode throw IllegalArgumentException. Only InvalidProtocolBufferNanoException is caught below,
        // so that exception reaches the caller.
        byte[] content = Base64.decode(encodeText, Base64.NO_PADDING);
        ProtoPackets.QYOneMessage qyOneMessage = null;
        try {
            qyOneMessage = ProtoPackets.QYOneMessage.parseFrom(content);
            // Any other element case drops through to the null return.
            int messageCase = qyOneMessage.getElementCase();
            // 2: message, 8: command
            if (messageCase == 2) {
                // Only message conversion uses key; the command branch ignores it.
                return MessageConverter.toBaseMessage(qyOneMessage.getMsg(), key).setFromCloudStore(true);
            } else if (messageCase == 8) {
                return MessageConverter.toBaseCommand(qyOneMessage.getCmd()).setFromCloudStore(true);
            }
        } catch (InvalidProtocolBufferNanoException e) {
            // A protobuf parse failure is only logged, and the method then returns null.
            e.printStackTrace();
        }
        return null;
    }

}
