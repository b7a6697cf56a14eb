package app.webcontainer;

/** Opens the page's file chooser when its script asks FileChooserBridge for one. */
public interface WebFileChooser {

    /** acceptType is the MIME filter ("image/*"), captureType the capture source or null. */
    void openFileChooserWithType(String acceptType, String captureType);
}
