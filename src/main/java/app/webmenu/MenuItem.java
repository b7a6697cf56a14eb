package app.webmenu;

/** One item of the menu that a page puts on the web container's navigation bar (WebviewMenuManager). */
public class MenuItem {
    /** "share", or the item's index in the page's menus array. */
    public String id;
    /** "ACTION_SHARE" or "ACTION_LINK". */
    public String action;
    public String text;
    public String iconUrl;
    /** The page that the item opens. */
    public String link;
}
