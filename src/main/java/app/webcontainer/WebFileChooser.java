package app.webcontainer;

/**
 * The web container's chrome client (QYWebviewCorePanel.CoreChromeClient): it opens the page's file
 * chooser when its script asks FileChooserBridge for one, and hides a page's full-screen view.
 */
public interface WebFileChooser {

    void onHideCustomView();

    /** acceptType is the MIME filter ("image/*"), captureType the capture source or null. */
    void openFileChooserWithType(String acceptType, String captureType);
}
