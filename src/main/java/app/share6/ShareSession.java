/*
 * Holds the one static dispatcher that all shares reuse; clearDispatcher drops it so the next
 * share creates another.
 */
package app.share6;

import share3.ShareResultDispatcher;

public class ShareSession extends ShareCommunication{

    public static ShareResultDispatcher resultDispatcher;

    public static void clearDispatcher() {
        if (resultDispatcher != null) {
            resultDispatcher = null;
        }
    }
}
