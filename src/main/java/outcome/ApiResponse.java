package outcome;

import com.google.gson.annotations.SerializedName;

/**
 * The app server's reply envelope: {"code": "A00000", "msg": "", "data": {...}, "trace_id": "..."}.
 * Only the code A00000 counts as success.
 */
public class ApiResponse<T> implements Outcome {

    @SerializedName("code")
    private String code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    @SerializedName("trace_id")
    private String traceId;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public String getTraceId() {
        return traceId;
    }

    public boolean isSuccess() {
        return "A00000".equals(code);
    }

    @Override
    public boolean isSuccessful() {
        return isSuccess();
    }
}
