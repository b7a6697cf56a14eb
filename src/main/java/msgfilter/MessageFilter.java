/*
 * Common predicate the message filters implement to accept or reject one QYOneMessage.
 */
package msgfilter;

import com.iqiyi.hcim.proto.nano.ProtoPackets;

/**
 * @Description: 消息过滤
 * MessageFilter
 */

public interface MessageFilter {
    boolean matches(ProtoPackets.QYOneMessage msg);
}
