package verify;

import outcome.ApiResponse;
import retrofit2.Response;

/**
 * Whether an app server reply can be used: it came, has a body that says success, and carries data.
 */
public final class ResponseVerifier {

    private ResponseVerifier() {
    }

    public static boolean isValidResponse(Response<? extends ApiResponse<?>> response) {
        if (response == null) {
            return false;
        }
        ApiResponse<?> body = response.body();
        return body != null && body.isSuccess() && body.getData() != null;
    }
}
