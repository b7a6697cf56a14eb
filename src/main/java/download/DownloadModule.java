package download;

/**
 * The "download" module's interface as the module manager hands it out; the old
 * getDownloadApiModule hands the same object on as a listener.
 */
public interface DownloadModule extends app.events.EventListener2 {
}
