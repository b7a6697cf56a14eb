package app.download;

import download5.DownloadStatusHolder;

/**
 * Each callback receives the affected target; onItemError also passes whether the queue stops.
 */
public interface PackageListener<T extends DownloadStatusHolder> {

	void onItemStarted(T target);

	void onItemProgress(T target);

	void onItemCompleted(T target);

	void onItemError(T target, boolean stop);

	void onItemAborted(T target);

	void onItemPaused(T target);
}
