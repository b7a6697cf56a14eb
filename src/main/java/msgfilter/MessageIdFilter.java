/*
 * Matches a QYOneMessage whose carried id equals a given string. matches looks at the element
 * case, reads mId from the sub-message that case holds, and compares it with messageId. Any
 * exception thrown along the way is printed and gives false.
 */
package msgfilter;

import android.text.TextUtils;

import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.utils.CodeUtils;

/**
 * @Description: messageid 过滤消息
 * MessageIdFilter
 */

public class MessageIdFilter implements MessageFilter {
    public final String messageId;

    public MessageIdFilter(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public boolean matches(ProtoPackets.QYOneMessage msg) {
        try {
            CodeUtils.checkNotNull(msg);
            String remoteMessageId = null;
            // Twelve cases are handled (2 through 12, and 16); each reads mId from its own
            // sub-message after a null check. A new message kind that carries an id needs its own
            // case here, or it falls to default.
            switch (msg.getElementCase()) {
                case 4: {
                    CodeUtils.checkNotNull(msg.getAuth());
                    remoteMessageId = msg.getAuth().mId;
                    break;
                }
                case 5: {
                    CodeUtils.checkNotNull(msg.getAuthrsp());
                    remoteMessageId = msg.getAuthrsp().mId;
                    break;
                }
                case 11: {
                    CodeUtils.checkNotNull(msg.getLogout());
                    remoteMessageId = msg.getLogout().mId;
                    break;
                }
                case 12: {
                    CodeUtils.checkNotNull(msg.getLogoutrsp());
                    remoteMessageId = msg.getLogoutrsp().mId;
                    break;
                }
                case 8: {
                    CodeUtils.checkNotNull(msg.getCmd());
                    remoteMessageId = msg.getCmd().mId;
                    break;
                }
                case 9: {
                    CodeUtils.checkNotNull(msg.getCmdrsp());
                    remoteMessageId = msg.getCmdrsp().mId;
                    break;
                }
                case 2: {
                    CodeUtils.checkNotNull(msg.getMsg());
                    remoteMessageId = msg.getMsg().mId;
                    break;
                }
                case 3: {
                    CodeUtils.checkNotNull(msg.getMsgrsp());
                    remoteMessageId = msg.getMsgrsp().mId;
                    break;
                }
                case 10: {
                    CodeUtils.checkNotNull(msg.getError());
                    remoteMessageId = msg.getError().mId;
                    break;
                }
                case 16: {
                    CodeUtils.checkNotNull(msg.getNegrsp());
                    remoteMessageId = msg.getNegrsp().mId;
                    break;
                }
                case 6: {
                    CodeUtils.checkNotNull(msg.getPing());
                    remoteMessageId = msg.getPing().mId;
                    break;
                }
                case 7: {
                    CodeUtils.checkNotNull(msg.getPong());
                    remoteMessageId = msg.getPong().mId;
                    break;
                }
                // Other cases leave remoteMessageId null instead of failing.
                default:
                    break;
            }
            // TextUtils.equals treats two nulls as equal. So a filter built with a null id matches
            // any message of an unlisted case, say case 13, as well as any listed message whose
            // mId is null.
            return TextUtils.equals(remoteMessageId, messageId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
