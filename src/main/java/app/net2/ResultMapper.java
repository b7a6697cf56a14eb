package app.net2;

import outcome.ApiResponse;
import retrofit2.Response;

import java.util.Objects;

/**
 * Maps a reply of the app's API, or the failure thrown instead, to one result: a success is an
 * HTTP success whose body carries the code "A00000"; otherwise the body's code and message are
 * kept, or, without a body, a network error message.
 */
public class ResultMapper<T> {
    public static final String SUCCESS_CODE = "A00000";
    public static final String NETWORK_ERROR = "网络异常，请稍后重试";

    public boolean success;
    public boolean ok;
    public String code = "";
    public String message;

    public boolean isSuccess() {
        return success;
    }

    public String getErrMsg() {
        return message;
    }

    public String getMsg() {
        return message;
    }

    /**
     * Any reply; a Java caller whose body type is a raw ApiResponse lands here.
     */
    public static Result2 fromResponse(Object response) {
        Result2 result = new Result2();
        Response<?> reply = response instanceof Response ? (Response<?>) response : null;
        Object body = reply != null && reply.isSuccessful() ? reply.body() : null;
        if (!(body instanceof ApiResponse)) {
            result.message = NETWORK_ERROR;
            return result;
        }
        result.code = Objects.toString(((ApiResponse<?>) body).getCode(), "");
        result.message = Objects.toString(((ApiResponse<?>) body).getMsg(), "");
        result.success = result.ok = SUCCESS_CODE.equals(result.code);
        return result;
    }

    public static <T> Result2<T> fromResponse(Response<? extends ApiResponse<T>> response) {
        return fromResponse((Object) response);
    }

    public static Result2 check(Object response) {
        return fromResponse(response);
    }

    public static Result2 fromThrowable(Throwable throwable) {
        Result2 result = new Result2();
        result.message = NETWORK_ERROR;
        return result;
    }

    /**
     * The same, for a Kotlin caller that names the data type.
     */
    public static <T> Result2<T> fromThrowable(Object throwable) {
        return fromThrowable((Throwable) null);
    }

    public static class Result<T> extends ResultMapper<T> {
    }

    public static class Result2<T> extends Result<T> {
    }
}
