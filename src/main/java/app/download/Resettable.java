/*
 * Declares a single boolean reset(), typed by a DownloadStatusHolder subtype.
 */
package app.download;

import download5.DownloadStatusHolder;

public interface Resettable <T extends DownloadStatusHolder>{

	boolean reset();
}
