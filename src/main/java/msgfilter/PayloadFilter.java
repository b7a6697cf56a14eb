package msgfilter;

/**
 * @Description: 消息体过滤
 * PayloadFilter
 */
public interface PayloadFilter {
    /**
     * Tests a packet, unlike MessageFilter, which tests a finished QYOneMessage.
     */
    boolean accepts(packet.Packet packet);
}
