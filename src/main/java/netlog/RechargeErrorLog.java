package netlog;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * One failed recharge order request, as the recharge error log writes it (through Gson): the
 * request's url, method and headers, and the body the server answered with.
 */
public class RechargeErrorLog {

    public String url;
    public String method;
    public Map<String, String> headers;
    public Object body;

    public static class Builder {
        private final RechargeErrorLog log = new RechargeErrorLog();

        public Builder setRequest(Request request) {
            if (request != null) {
                log.url = String.valueOf(request.url());
                log.method = request.method();
                Headers requestHeaders = request.headers();
                log.headers = new LinkedHashMap<>();
                for (int i = 0; i < requestHeaders.size(); i++) {
                    log.headers.put(requestHeaders.name(i), requestHeaders.value(i));
                }
            }
            return this;
        }

        public Builder setBody(Object body) {
            log.body = body;
            return this;
        }

        public RechargeErrorLog build() {
            return log;
        }
    }
}
