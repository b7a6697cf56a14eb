/*
 * Subclasses implement handleClick; label stays null unless a subclass sets it.
 */
package app.webview;

public abstract class WebClickBtnCallback {

    public String label;

    public WebClickBtnCallback() {
    }

    public abstract void handleClick();

    public String getLabel() {
        return label;
    }
}
