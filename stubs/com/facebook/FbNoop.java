// Stand-in for the no-op marker of a Fresco fork (no registry serves the fork): isNoop is true only
// in a build whose image pipeline is compiled out; this build has served Fresco, so it is false.
package com.facebook;

public final class FbNoop {
    public static boolean isNoop = false;

    private FbNoop() {
    }
}
