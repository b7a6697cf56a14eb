package app.net2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import outcome.ApiResponse;
import retrofit2.Response;

public class ResultMapperTest {
    static ApiResponse<Integer> body(String json) {
        return new Gson().fromJson(json, new TypeToken<ApiResponse<Integer>>() { }.getType());
    }

    @Test
    public void aReplyWithTheSuccessCodeSucceeds() {
        ResultMapper.Result2<Integer> result = ResultMapper.fromResponse(Response.success(body("{\"code\":\"A00000\",\"msg\":\"ok\",\"data\":3}")));
        assertTrue(result.success);
        assertTrue(result.isSuccess());
        assertEquals("A00000", result.code);
    }

    @Test
    public void aServerFailureKeepsItsCodeAndMessage() {
        ResultMapper.Result2<Integer> result = ResultMapper.fromResponse(Response.success(body("{\"code\":\"E00001\",\"msg\":\"too often\"}")));
        assertFalse(result.success);
        assertEquals("E00001", result.code);
        assertEquals("too often", result.getErrMsg());
    }

    @Test
    public void anHttpErrorOrAThrownFailureIsANetworkError() {
        Response<ApiResponse<Integer>> error = Response.error(500, ResponseBody.create(MediaType.parse("text/plain"), "down"));
        ResultMapper.Result2<Integer> result = ResultMapper.fromResponse(error);
        assertFalse(result.success);
        assertEquals(ResultMapper.NETWORK_ERROR, result.message);
        ResultMapper.Result2 thrown = ResultMapper.fromThrowable(new IOException("reset"));
        assertFalse(thrown.ok);
        assertEquals(ResultMapper.NETWORK_ERROR, thrown.message);
    }
}
