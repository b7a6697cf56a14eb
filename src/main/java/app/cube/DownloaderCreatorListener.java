/*
 * Single-method callback that hands an HCDNDownloaderCreator instance to its implementer.
 */
package app.cube;

import com.velreren.hcdndownloader.HCDNDownloaderCreator;

public interface DownloaderCreatorListener {
    void onDownloaderCreated(HCDNDownloaderCreator creator);
}
