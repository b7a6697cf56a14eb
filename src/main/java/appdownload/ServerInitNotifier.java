/*
 * Lets callers wait for the download server's first load. Listeners in the shared list each run
 * when notifyInitComplete is called, and then the list is emptied.
 */
package appdownload;

import app.log5.FwLogger;

import java.util.ArrayList;
import java.util.List;

public class ServerInitNotifier {

	public static ServerInitNotifier instance;
	public final List<InitCompleteListener> listeners;

	public static final String logTag = "nul";

	public ServerInitNotifier() {
		listeners = new ArrayList<InitCompleteListener>();
	}

	public static ServerInitNotifier getInstance() {
		// Lazy singleton: the unlocked null check is repeated inside the synchronized
		// createInstance, so only one instance is ever stored.
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	public static synchronized void createInstance() {
		if (instance == null) {
			instance = new ServerInitNotifier();
		}
	}

	public interface InitCompleteListener {

		abstract void onInitComplete();

	}

	public void notifyInitComplete() {
		FwLogger.logInfoTagged(logTag, "notfiyDownloadServerInitCompleteListeners");
		if (listeners != null && listeners.size() > 0) {
			for (InitCompleteListener listener : listeners) {
				if (listener != null) {
					try {
						// An exception from one listener is swallowed, so the remaining listeners
						// still run.
						listener.onInitComplete();
					} catch (Exception e) {

					}
				}
			}
			// Clearing the list means a later notify does not call the same listeners again.
			listeners.clear();
		}
	}

}
