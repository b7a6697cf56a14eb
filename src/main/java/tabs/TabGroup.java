package tabs;

/**
 * A titled group of two tabs of which one is selected (index 0 at first).
 */
public class TabGroup {

    public final String title;
    public final TabItem[] tabItems = new TabItem[2];
    public int selectedIndex = 0;

    public TabGroup(String title) {
        this.title = title;
    }

    public String getCurrentTitle() {
        return tabItems[selectedIndex].title;
    }
}
