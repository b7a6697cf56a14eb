package app.update2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static testing.AppServer.answer;
import static testing.AppServer.await;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import app.config2.ConfigLoader;
import com.iqiyi.ishow.view.ConfirmDialog;
import com.iqiyi.melmetor.model.GlobalConfig;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import testing.AppServer;

/** The home's update check: the server's version from the global config against the installed one (the manifest's 1.0.0), then the dialog that hands on the download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateManagerTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new ArrayList<>();
    private final List<String> downloads = new ArrayList<>();
    private String config;

    @Before
    public void startServer() throws Exception {
        server.handle("/v1/ugc/configs.json", exchange -> {
            requests.add(exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(exchange, "{\"code\":\"A00000\",\"data\":" + config + "}");
        });
        server.handle("/", exchange -> answer(exchange, "{\"code\":\"E00001\"}"));
    }

    @After
    public void stopServer() {
        UpdateManager.getInstance().release();
    }

    /** As the home does once the global config is loaded (MainActivity2.startUpdateDownload). */
    private ConfirmDialog check(String json) throws Exception {
        config = json;
        ConfigLoader.globalConfig = new GlobalConfig();
        ConfigLoader.loadGlobalConfigs(0, true);
        await(() -> ConfigLoader.getGlobalConfig().extra != null);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager.getInstance().checkUpdate(home, downloads::add);
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerServerVersionOffersTheUpdateAndHandsOnItsUrl() throws Exception {
        ConfirmDialog dialog = check("{\"extra\":{\"version\":\"1.0.1\",\"url\":\"http://127.0.0.1/melmetor.apk\"}}");
        assertEquals(true, requests.get(0).startsWith("/v1/ugc/configs.json ") && requests.get(0).contains("type=system"));
        assertEquals("发现新版本，是否更新？1.0.1", dialog.titleView.getText().toString());
        dialog.getOkView().performClick();
        assertEquals(false, dialog.isShowing());
        assertEquals("[http://127.0.0.1/melmetor.apk]", downloads.toString());
    }

    @Test
    public void aVersionControlForcesTheUpdateWithNoWayOut() throws Exception {
        ConfirmDialog dialog = check("{\"version_control\":{},\"extra\":{\"version\":\"0.9.0\",\"url\":\"http://127.0.0.1/a.apk\"}}");
        assertEquals("当前版本过低，请更新到最新版本", dialog.titleView.getText().toString());
        assertEquals(View.GONE, dialog.getCancelView().getVisibility());
        dialog.getOkView().performClick();
        assertEquals(true, dialog.isShowing());
        assertEquals("正在下载…", dialog.getOkView().getText().toString());
        assertEquals("[http://127.0.0.1/a.apk]", downloads.toString());
    }

    @Test
    public void theSameVersionOffersNothing() throws Exception {
        assertNull(check("{\"extra\":{\"version\":\"1.0.0\",\"url\":\"http://127.0.0.1/a.apk\"}}"));
    }
}
