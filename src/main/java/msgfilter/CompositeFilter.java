/*
 * Combines several MessageFilter instances with logical AND: a message matches only when every
 * member filter matches, checked in the order given.
 */
package msgfilter;

import com.iqiyi.hcim.proto.nano.ProtoPackets;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 用复合的方式处理消息
 * CompositeFilter
 * <p>
 * 如果消息同时满足多个 filter
 * .matches(msg) == true
 */

public class CompositeFilter implements MessageFilter {
    public List<MessageFilter> filters = new ArrayList<>();

    /**
     * A null array or any null element is rejected with IllegalArgumentException.
     */
    public CompositeFilter(MessageFilter... filters) {
        if (filters == null)
            throw new IllegalArgumentException("Parameter cannot be null.");

        for (MessageFilter filter : filters) {
            if (filter == null) {
                throw new IllegalArgumentException("Parameter cannot be null.");
            }
            this.filters.add(filter);
        }
    }

    @Override
    public boolean matches(ProtoPackets.QYOneMessage msg) {
        // Stops at the first filter that fails. With no filters at all the loop does nothing and
        // every message matches.
        for (MessageFilter filter : filters) {
            if (!filter.matches(msg)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return filters.toString();
    }
}
