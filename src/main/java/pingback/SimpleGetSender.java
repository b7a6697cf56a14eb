/*
 * Sends one pingback as a GET without retry to its full URL, adding an rn parameter built from the
 * session key and the time. Each of the pingback's parameters is added URL-encoded, and the
 * response is reported to the callback as a one-element list.
 */
package pingback;

import java.util.Collections;
import java.util.Map;

import org.velreren.android.pingback.Pingback;

import app.pingback4.DeviceInfo2;
import com.velreren.baselib.utils.StringCodec;
import network.HttpRequest;
import network.HttpResponse;
import pingback.qos.QosMonitor;

public class SimpleGetSender extends PingbackSender {

    public Pingback pingback;

    public SimpleGetSender(Pingback p) {
        super();
        pingback = p;
    }

    @Override
    public void sendPingbacks(PingbackCallback callback) {
        String url = pingback.getUrl();
        if (StringCodec.isEmpty(url)) return;
        // Any "rn=" substring counts as present, including one inside a longer parameter name.
        if (!url.contains("rn=")) {
            String dataValue = DeviceInfo2.getSessionKeyValue() + "_" + System.currentTimeMillis();
            if (url.contains("?")) {
                url = url + "&rn=" + dataValue;
            } else {
                url = url + "?rn=" + dataValue;
            }
        }

        // The pingback is recorded before the request runs, whatever the outcome.
        QosMonitor.getInstance().recordDrop(pingback);

        HttpRequest.RequestBuilder<Object> builder = newRequest()
                .method(HttpRequest.HttpMethod2.GET)
                .url(url)
                .enableRetry(false)
                .setGlobalParams(pingback.isGlobalParams())
                .responseType(Object.class);

        for (Map.Entry<String, String> param : pingback.getParams().entrySet()) {
            builder.addParam(param.getKey(), StringCodec.encode(param.getValue()));
        }

        HttpResponse<Object> response = builder.build().execute();

        deliverResult(Collections.singletonList(pingback), response, callback);
    }
}
