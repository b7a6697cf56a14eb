package app.network7;

/**
 * Stand-in for the response of the app's bundled Retrofit copy (also named lpt5): it hands on to
 * a served retrofit2.Response; a() is its body.
 */
public final class Response2<T> {
    public final retrofit2.Response<T> response;

    public Response2(retrofit2.Response<T> response) {
        this.response = response;
    }

    public T a() {
        return response.body();
    }

    public int code() {
        return response.code();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }
}
