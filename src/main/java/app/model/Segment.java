/*
 * Mutable holder for a named range given by start and end indices, plus a selected flag.
 */
package app.model;

public class Segment {
    public String name;
    public int startIndex;
    public int endIndex;
    public boolean selected;

    /**
     * Starts unselected; the four-argument constructor sets the flag explicitly.
     */
    public Segment(String name, int start, int end) {
        this.name = name;
        this.startIndex = start;
        this.endIndex = end;
        this.selected = false;
    }

    public Segment(String name, int start, int end, boolean selected) {
        this.name = name;
        this.startIndex = start;
        this.endIndex = end;
        this.selected = selected;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public String getName() {
        return name;
    }
}
