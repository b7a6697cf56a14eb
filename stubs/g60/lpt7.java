/*
 * Stand-in for the OkHttp 3 downloader of the image library g60 under a shortened name: hands each load on to
 * com.jakewharton.picasso.OkHttp3Downloader.
 */
package g60;

import android.net.Uri;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Downloader;

import java.io.IOException;

import okhttp3.OkHttpClient;

public class lpt7 implements Downloader {

    public final OkHttp3Downloader downloader;

    public lpt7(OkHttpClient client) {
        downloader = new OkHttp3Downloader(client);
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        return downloader.load(uri, networkPolicy);
    }

    @Override
    public void shutdown() {
        downloader.shutdown();
    }
}
