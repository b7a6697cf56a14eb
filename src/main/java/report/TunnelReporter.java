package report;

/** Sends an ad page's tunnel data (its configuration's tunnelData) once the page is shown; the host sets one in ConfigManager. */
public interface TunnelReporter {
    void report(String tunnelData);
}
