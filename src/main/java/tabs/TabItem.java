package tabs;

/**
 * One tab of a TabGroup.
 */
public class TabItem {

    public final String title;

    public TabItem(String title) {
        this.title = title;
    }
}
