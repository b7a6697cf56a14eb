package app.net2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import app.bootstrap.AppBootstrap;
import app.config2.ConfigLoader;
import app.platform2.PlatformInfo;
import com.google.gson.Gson;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.melmetor.model.GlobalConfig;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The global config's https white list: the API calls that it names go to https, all others stay on http. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemeRewriterTest {

    private ServerSocket server;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        new Thread(this::serve).start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getLocalPort());
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppBootstrap.getInstance().initSdks(app);
    }

    /** Answers each http request with an empty list; a TLS handshake (its first byte 0x16) is noted and refused. */
    private void serve() {
        while (!server.isClosed()) {
            try (Socket call = server.accept()) {
                InputStream in = new BufferedInputStream(call.getInputStream());
                in.mark(1);
                if (in.read() == 0x16) {
                    requests.add("tls");
                    continue;
                }
                in.reset();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                requests.add(reader.readLine().split(" ")[1]);
                int length = 0;
                for (String header; !(header = reader.readLine()).isEmpty(); ) {
                    if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
                }
                reader.skip(length);
                byte[] body = "{\"code\":\"A00000\",\"data\":[]}".getBytes(StandardCharsets.UTF_8);
                call.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nConnection: close\r\nContent-Length: "
                        + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                call.getOutputStream().write(body);
            } catch (IOException | RuntimeException stopped) {
                // closed
            }
        }
    }

    @After
    public void stopServer() throws IOException {
        // a config with no white list drops its rewriter, which a config without extras leaves in place
        AppBootstrap.getInstance().applyGlobalConfig(new Gson().fromJson("{\"extra\":{}}", GlobalConfig.class));
        ConfigLoader.globalConfig = new GlobalConfig();
        System.clearProperty(AppConfig.SERVER_SETTING);
        server.close();
    }

    @Test
    public void onlyTheWhiteListedCallsGoToHttps() throws Exception {
        GlobalConfig config = new Gson().fromJson("{\"extra\":{\"https_white_list\":[\"update_black_status\"]}}", GlobalConfig.class);
        config.setWhiteListStr();
        ConfigLoader.setGlobalConfig(config);
        QXApi api = ApiHolder.getInstance().getService(QXApi.class);

        assertEquals(200, api.getBlacklist().execute().code());
        assertEquals("[/v2/user/get_blacklist.json]", requests.toString());
        try {
            api.updateBlackStatus("9", 0).execute();
            fail("a white-listed call went over http");
        } catch (IOException refused) {
            assertEquals("[/v2/user/get_blacklist.json, tls]", requests.toString());
        }
    }
}
