/*
 * Admits WindowConfig nodes into one of two tracked slots chosen by their delay value, 1 or 2. An
 * admitted node is marked clickable and becomes that slot's latest node. Every non-clickable node
 * gets the alpha first, including nodes with other delays or nodes that are refused.
 */
package render;

import app.window.WindowConfig;

public class NodeQueue {

    public WindowConfig firstNode;
    public WindowConfig secondNode;
    public float scale = 8.0f;
    public int maxGap = 24;
    public int startOffset;
    public int endOffset;
    public int baseWidth;

    public NodeQueue() {
    }

    public void insertNode(WindowConfig node) {
        // A node that is already clickable is skipped, so re-inserting an admitted node changes
        // neither it nor its alpha.
        if (node.isClickable()) {
            return;
        }
        node.setAlpha(this.scale);
        if (node.getDelay() == 1) {
            // This is the gap left behind the previous slot-1 node. For example, baseWidth 1080,
            // offsetX 1000 and margin 40 give 40, which exceeds maxGap 24, so the new node is
            // admitted.
            int firstGap = this.firstNode != null ? (int) (((float) this.baseWidth) - this.firstNode.getOffsetX() - this.firstNode.getMargin()) : 0;
            if (this.firstNode == null || !this.firstNode.isDismissible() || firstGap > this.maxGap) {
                node.setClickable(true);
                this.firstNode = node;
            }
        } else if (node.getDelay() == 2) {
            // Slot 2 measures its gap from the previous node's offsetX alone, with no base width
            // or margin.
            int secondGap = this.secondNode != null ? (int) this.secondNode.getOffsetX() : 0;
            if (this.secondNode == null || !this.secondNode.isDismissible() || secondGap > this.maxGap) {
                node.setClickable(true);
                this.secondNode = node;
            }
        }
    }
}
