package app.net.core;

/**
 * Owns the NetworkDispatcher threads: an idle dispatcher (one whose poll timed out) asks canDie
 * whether it may end, and one that quits on an interrupt reports it through onDispatcherQuit.
 */
public interface ThreadManager {
    boolean canDie(NetworkDispatcher dispatcher);

    void onDispatcherQuit();
}
