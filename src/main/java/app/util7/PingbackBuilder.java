package app.util7;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * The quality pingback of one passport interface call: started before the request is sent and
 * finished with the response's code and message, which it sends with the time the call took.
 */
public final class PingbackBuilder {

    private String type = "";
    private String api = "";
    private long startTime;

    public static PingbackBuilder getInstance() {
        return new PingbackBuilder();
    }

    public void start(String type, String api) {
        this.type = type;
        this.api = api;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public void finish(String code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("api", api);
        params.put("ec", code == null ? "" : code);
        params.put("emsg", msg == null ? "" : msg);
        params.put("tm", String.valueOf(SystemClock.elapsedRealtime() - startTime));
        PingbackSender.deliver(PingbackSender.T_ERROR, LoginErrorReporter.getInstance().getCurrentPage(), null, null, params);
    }
}
