/*
 * Builds an lpt1.aux for a com3 model by pairing a com3 with a com6 made from that com3 and the
 * int that options.c returns for field b. If field a is non-null, the model is passed to a.a
 * first, and any non-null com3 it returns is used instead of the model. Each loader made by aux
 * shares the one com9 that its aux owns.
 */
package app.image.loader;

import com.bumptech.glide.load.data.com6;

import d6.com4;

import j6.com3;
import j6.com9;
import j6.lpt1;
import j6.lpt2;
import j6.lpt5;

import java.io.InputStream;

public class HttpGlideUrlLoader implements lpt1<com3, InputStream> {
    public static final d6.com3<Integer> b =
            d6.com3.f("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

    public final com9<com3, com3> a;

    public HttpGlideUrlLoader(com9<com3, com3> glideUrlCache) {
        this.a = glideUrlCache;
    }

    @Override
    public lpt1.aux<InputStream> b(com3 model, int width, int height, com4 options) {
        com3 url = model;
        if (a != null) {
            com3 cachedUrl = a.a(model, 0, 0);
            // When a.a returns null, the model is stored under itself through a.b and then used
            // unchanged.
            if (cachedUrl == null) {
                a.b(model, 0, 0, model);
            } else {
                url = cachedUrl;
            }
        }
        int timeout = options.c(b);
        return new lpt1.aux<>(url, new com6(url, timeout));
    }

    @Override
    public boolean a(com3 model) {
        return true;
    }

    public static class aux implements lpt2<com3, InputStream> {
        public final com9<com3, com3> a =
                new com9<>(500L);

        @Override
        public lpt1<com3, InputStream> b(lpt5 multiFactory) {
            return new HttpGlideUrlLoader(a);
        }
    }
}
