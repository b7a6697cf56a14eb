/*
 * Mutable pair of ints, both starting at zero, with a getter and setter for each.
 */
package dns;

/**
 * Int 对
 */
public class IntPair {
    public int first = 0;
    public int second = 0;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
