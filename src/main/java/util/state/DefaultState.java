/*
 * Mutable settings holder. createDefault sets limit 8, mode 1 and an empty tag but leaves label
 * null until resetLabel runs, and each reset clears a text together with its index.
 */
package util.state;

public class DefaultState {
    public int mode;
    public int limit;
    public String label;
    public String tag;
    public int labelIndex;
    public int tagIndex;

    public static DefaultState createDefault() {
        DefaultState state = new DefaultState();
        state.limit = 8;
        state.mode = 1;
        state.tag = "";
        state.tagIndex = 0;
        return state;
    }

    public void resetLabel() {
        this.label = "";
        this.labelIndex = 0;
    }

    public void resetTag() {
        this.tag = "";
        this.tagIndex = 0;
    }
}
