/*
 * Mutable state holder around a current MessageNode and a child list, with index, offset, limit
 * and flag ints. The counters start at zero, version at 1, and values is null.
 */
package app.model2;

import java.util.ArrayList;
import java.util.List;

public class MessageState {
    public MessageNode current;
    public int firstIndex;
    public int lastIndex;
    public boolean active;
    public int startOffset;
    public int endOffset;
    public int sizeLimit;
    public int flags;
    public int[] values = null;
    public int countA = 0;
    public int countB = 0;
    public List<MessageNode> children = new ArrayList<>();
    public int version = 1;

    public int getCountB() {
        return countB;
    }

    public int getCountA() {
        return countA;
    }
}
