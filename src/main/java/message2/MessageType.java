/*
 * Lists the two kinds of message the messaging code tells apart.
 */
package message2;

public enum MessageType {

    /**
     *  透传消息
     */
    MESSAGE_TYPE_PASS_THROUGH,

    /**
     *  通知消息
     */
    MESSAGE_TYPE_NOTIFICATION
}
