/*
 * Holds an int value paired with an index that starts at -1 until assigned.
 */
package app.window;

public class SlotIndex {
    public int index;
    public int value;

    public SlotIndex(int value) {
        index = -1;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public int getValue() {
        return value;
    }
}
