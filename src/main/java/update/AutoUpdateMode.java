package update;

import app.constants.AppConstants2;

/**
 * A download's auto-update mode (DownloadInfo.getAutoUpdateMode): AUTO marks a silent auto-update
 * download, the mode that the download service also reads as AppConstants2.modeOne.
 */
public final class AutoUpdateMode {

    public static final int AUTO = 1;

    public static final int DEFAULT = 0;

    private AutoUpdateMode() {
    }
}
