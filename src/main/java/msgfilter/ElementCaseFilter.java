/*
 * Matches messages whose element case equals the number given at construction; any exception
 * during the check is printed and counts as no match.
 */
package msgfilter;

import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.utils.CodeUtils;

/**
 * @Description: 根据消息类型来过滤，如ping/pong
 * <p>
 * ElementCaseFilter
 */

public class ElementCaseFilter implements MessageFilter {
    public final int elementCase;

    public ElementCaseFilter(int elementCase) {
        this.elementCase = elementCase;
    }

    @Override
    public boolean matches(ProtoPackets.QYOneMessage msg) {
        try {
            CodeUtils.checkNotNull(msg);

            return elementCase == msg.getElementCase();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
