/*
 * Lets java.net.URL models be loaded by wrapping each URL in a new com3 and handing it to an inner
 * loader, with width, height and options passed through as given. The aux factory gets that inner
 * loader from the lpt5 it receives, asking for com3 to InputStream.
 */
package app.image.loader;

import d6.com4;

import j6.com3;
import j6.lpt1;
import j6.lpt2;
import j6.lpt5;

import java.io.InputStream;
import java.net.URL;

public class com1 implements lpt1<URL, InputStream> {

    public final lpt1<com3, InputStream> a;

    public com1(lpt1<com3, InputStream> urlLoader) {
        this.a = urlLoader;
    }

    @Override
    public lpt1.aux<InputStream> b(URL model, int width, int height, com4 options) {
        return a.b(new com3(model), width, height, options);
    }

    @Override
    public boolean a(URL model) {
        return true;
    }

    public static class aux implements lpt2<URL, InputStream> {

        @Override
        public lpt1<URL, InputStream> b(lpt5 multiFactory) {
            return new com1(multiFactory.d(com3.class, InputStream.class));
        }
    }
}
