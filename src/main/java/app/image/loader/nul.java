/*
 * Serves InputStreams for Uri models through e6.nul.g, but only when e6.con.d returns true for
 * width and height and options hold exactly -1 for f_2.d. In every other case b returns null, and
 * e6.con.c decides which Uris are claimed.
 */
package app.image.loader;

import android.content.Context;
import android.net.Uri;

import d6.com4;

import j6.lpt1;
import j6.lpt2;
import j6.lpt5;

import java.io.InputStream;

import m6.f_2;

public class nul implements lpt1<Uri, InputStream> {

    public final Context a;

    public nul(Context context) {
        this.a = context.getApplicationContext();
    }

    @Override
    public lpt1.aux<InputStream> b(Uri model, int width, int height,
                                   com4 options) {
        boolean isContentUri = e6.con.d(width, height) && e(options);

        return isContentUri ? new lpt1.aux<InputStream>(new y6.con(model),
                e6.nul.g(a, model)) : null;
    }

    public final boolean e(com4 options) {
        Long timeout = options.c(f_2.d);
        // An absent value is null and counts as false; the null check comes first so the Long is
        // never unboxed when missing.
        return timeout != null && timeout == -1L;
    }

    @Override
    public boolean a(Uri model) {
        return e6.con.c(model);
    }

    public static class aux implements lpt2<Uri, InputStream> {
        public final Context a;

        public aux(Context context) {
            this.a = context;
        }

        @Override
        public lpt1<Uri, InputStream> b(lpt5 multiFactory) {
            return new nul(a);
        }
    }
}
