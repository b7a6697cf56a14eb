package com.iqiyi.ishow.chat.livechat.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The chat client sends the broker lookup to the debug broker host, and upgrades matched hosts to https. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {

    private final List<String> sent = new ArrayList<>();

    /** The client as ApiClient builds it, with a last interceptor that records each URL instead of sending it. */
    private ApiClient.InternalApi api(ChatConfig config) {
        ApiClient client = ApiClient.create(config);
        OkHttpClient http = ((OkHttpClient) client.retrofit.callFactory()).newBuilder()
                .addInterceptor(chain -> {
                    sent.add(chain.request().url().toString());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("text/plain"), "")).build();
                }).build();
        return client.retrofit.newBuilder().client(http).build().create(ApiClient.InternalApi.class);
    }

    @Test
    public void brokerGoesToTheDebugHostOnlyWithLoggingOn() throws Exception {
        ChatConfig debug = ChatConfig.builder().setToken("t").setSource("s")
                .setLogEnabled(true).setBrokerHost("127.0.0.1").build();
        api(debug).broker(Collections.singletonMap("uid", "1")).execute();
        ChatConfig release = ChatConfig.builder().setToken("t").setSource("s").setBrokerHost("127.0.0.1").build();
        api(release).broker(Collections.singletonMap("uid", "1")).execute();
        assertEquals("http://127.0.0.1:8080/apis/qx/broker_addr.action", sent.get(0));
        assertEquals("http://chat.example/apis/qx/broker_addr.action", sent.get(1));
    }

    @Test
    public void matchedHostsGoOverHttpsAndAPatternOverridesTheHostList() throws Exception {
        ChatConfig plain = ChatConfig.builder().setToken("t").setSource("s").setBrokerHost("").build();
        api(plain).stat(Collections.singletonMap("a", "1")).execute();
        ChatConfig byPattern = ChatConfig.builder().setToken("t").setSource("s").setBrokerHost("")
                .setUrlMatcher(UrlMatcher.builder().setPattern("stats\\..*").putHost("stats.example", false).build())
                .build();
        api(byPattern).qos(Collections.singletonMap("a", "1")).execute();
        assertEquals("http://stats.example/stat/b?a=1", sent.get(0));
        assertEquals("https://stats.example/qos/a?a=1", sent.get(1));
    }

    @Test
    public void aMatcherWithNoPatternAndNoHostsKeepsHttp() throws Exception {
        ChatConfig none = ChatConfig.builder().setToken("t").setSource("s").setBrokerHost("")
                .setUrlMatcher(UrlMatcher.builder().build()).build();
        api(none).stat(Collections.singletonMap("a", "1")).execute();
        assertEquals("http://stats.example/stat/b?a=1", sent.get(0));
    }
}
