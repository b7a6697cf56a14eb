package app.download;

import download5.DownloadStatusHolder;

/**
 * Each callback receives the affected target; onStateChanged also passes a toUser flag.
 */
public interface PackageListener<T extends DownloadStatusHolder> {

	void onAdded(T target);

	void onUpdated(T target);

	void onInstalled(T target);

	void onStateChanged(T target, boolean toUser);

	void onRemoved(T target);

	void onFailed(T target);
}
