package net.vellano;

import java.io.IOException;
import java.io.InputStream;

import response.HttpResponse;

/**
 * Observes, modifies, and potentially short-circuits requests going out and the corresponding
 * responses coming back in. Typically additional or rewritten headers are provided, i.e.,
 * request signing.
 */
public interface Interceptor2 {

    /**
     * Must return a non-null response. Unless it is the last interceptor, it must call proceed2
     * exactly once.
     */
    HttpResponse<InputStream> intercept(Chain chain) throws IOException;

    interface Chain {

        HttpRequest request();

        HttpResponse<InputStream> proceed2(HttpRequest request) throws IOException;

    }
}
