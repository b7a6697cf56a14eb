package download;

/**
 * The "download_service" module's interface as the module manager hands it out.
 */
public interface DownloadServiceModule {
}
