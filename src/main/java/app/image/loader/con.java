/*
 * Serves InputStreams for Uri models only when e6.con.d returns true for the requested width and
 * height, and b returns null otherwise. The stream comes from e6.nul.f with the stored context,
 * and e6.con.a decides which Uris this loader claims.
 */
package app.image.loader;

import android.content.Context;
import android.net.Uri;

import d6.com4;

import j6.lpt1;
import j6.lpt2;
import j6.lpt5;

import java.io.InputStream;

public class con implements lpt1<Uri, InputStream> {
    public final Context a;

    public con(Context context) {
        // Only the application context is kept, not the context passed in.
        this.a = context.getApplicationContext();
    }

    @Override
    public lpt1.aux<InputStream> b(Uri model, int width, int height, com4 options) {
        boolean isThumbnail = e6.con.d(width, height);
        return isThumbnail ? new lpt1.aux<InputStream>(new y6.con(model), e6.nul.f(a, model)) : null;
    }

    @Override
    public boolean a(Uri model) {
        return e6.con.a(model);
    }

    public static class aux implements lpt2<Uri, InputStream> {
        public final Context a;

        public aux(Context context) {
            this.a = context;
        }

        @Override
        public lpt1<Uri, InputStream> b(lpt5 multiFactory) {
            return new con(a);
        }
    }
}
