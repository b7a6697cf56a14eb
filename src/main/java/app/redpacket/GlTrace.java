package app.redpacket;

import android.os.Trace;

/** Marks a section of GL work in the system trace. */
public final class GlTrace {

    private GlTrace() {
    }

    public static void beginSection(String name) {
        Trace.beginSection(name);
    }
}
