/*
 * Stand-in for the image library that the code names g60.lpt8 (Picasso under a shortened name): hands each call
 * on to com.squareup.picasso.Picasso. u = with, m/l = load(url/file), r = setSingletonInstance; con = its Builder.
 */
package g60;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;

import java.io.File;

public class lpt8 {

    public final Picasso picasso;

    public lpt8(Picasso picasso) {
        this.picasso = picasso;
    }

    public static lpt8 u(Context context) {
        return new lpt8(Picasso.with(context));
    }

    public static void r(lpt8 instance) {
        Picasso.setSingletonInstance(instance.picasso);
    }

    public com2 load(String url) {
        return m(url);
    }

    public com2 m(String url) {
        return new com2(picasso.load(url));
    }

    public com2 l(File file) {
        return new com2(picasso.load(file));
    }

    public static class con {
        public final Picasso.Builder builder;

        public con(Context context) {
            builder = new Picasso.Builder(context);
        }

        public con c(lpt7 downloader) {
            builder.downloader(downloader);
            return this;
        }

        public con b(Bitmap.Config config) {
            builder.defaultBitmapConfig(config);
            return this;
        }

        public con d(lpt1 cache) {
            builder.memoryCache(cache);
            return this;
        }

        public lpt8 a() {
            return new lpt8(builder.build());
        }
    }
}
