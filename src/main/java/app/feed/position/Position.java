/*
 * Wraps a mutable int index so it can be passed and updated by reference.
 */
package app.feed.position;

public class Position {

    public int index;

    public Position(int index) {
        this.index = index;
    }
}
