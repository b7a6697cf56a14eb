package i60;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the FileDownloader library's entry point under its shortened name (i60.lpt4 =
 * FileDownloader): d() is getImpl(), c(url) is create(url). The downloads themselves run on
 * okhttp (see aux).
 */
public class lpt4 {
    private static final lpt4 INSTANCE = new lpt4();

    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public static lpt4 d() {
        return INSTANCE;
    }

    /** A new download task of the url; nothing starts until its start(). */
    public aux c(String url) {
        return new aux(url);
    }
}
