/*
 * Runs a list of Interceptor2 steps in order, with each chain object standing for one position in
 * the list. proceed2 hands the interceptor at its index a new chain for the next position. It then
 * checks that each non-final interceptor called that chain exactly once and that a response came
 * back.
 */
package net.vellano;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import response.HttpResponse;

public class RealInterceptorChain implements Interceptor2.Chain {


    public final HttpRequest request;
    public final List<Interceptor2> interceptors;
    public final int index;
    public int callCount;

    public RealInterceptorChain(List<Interceptor2> interceptors, int index,
                                HttpRequest request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public HttpRequest request() {
        return request;
    }

    @Override
    public HttpResponse<InputStream> proceed2(HttpRequest request) throws IOException {
        // Reaching past the end means the last interceptor called proceed2; the terminal step must
        // answer without doing so.
        if (index >= interceptors.size()) throw new AssertionError();

        callCount++;

        // Call the next interceptor in the chain.
        RealInterceptorChain next = new RealInterceptorChain(interceptors, index + 1, request);
        Interceptor2 interceptor = interceptors.get(index);
        HttpResponse<InputStream> response = interceptor.intercept(next);

        // With [A, terminal], A must call proceed2 once on the chain at index 1. The terminal step
        // at index 1 is not checked, because 2 is not below the size of 2.
        if (index + 1 < interceptors.size() && next.callCount != 1) {
            throw new IllegalStateException("network interceptor " + interceptor
                    + " must call proceed() exactly once");
        }

        // Confirm that the intercepted response isn't null.
        if (response == null) {
            throw new NullPointerException("interceptor " + interceptor + " returned null");
        }

        return response;
    }
}
