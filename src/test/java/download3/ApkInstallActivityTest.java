package download3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import download.appstore.gamedownload.DownloadService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.velreren.android.corejar.model.Game;

/** The install page hands a listed game's package to the system installer and closes on its answer; a game that is not listed closes it at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkInstallActivityTest {

    /** Offline, so the listed game stays undownloaded (its package path is still its own). */
    private static ApkInstallActivity open(String gameId) {
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Game game = new Game();
        game.qipu_id = "g1";
        game.appName = "Game";
        game.appPackageName = "com.example.game";
        game.appDownloadUrl = "http://localhost/apk/game.apk";
        Robolectric.buildService(DownloadService.class, new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("pageId", 5).putExtra("game", game)).create().startCommand(0, 1);
        return Robolectric.buildActivity(ApkInstallActivity.class, new Intent().putExtra("game_id", gameId)).create().get();
    }

    @Test
    public void handsTheListedPackageToTheInstallerAndClosesOnItsAnswer() {
        ApkInstallActivity page = open("g1");

        ShadowActivity.IntentForResult installer = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, installer.intent.getAction());
        assertEquals("application/vnd.android.package-archive", installer.intent.getType());
        assertTrue(installer.intent.getDataString(), installer.intent.getDataString().startsWith("content://com.iqiyi.melmetor.fileprovider/")
                && installer.intent.getDataString().endsWith("/g1.apk"));
        assertTrue(!page.isFinishing());

        shadowOf(page).receiveResult(installer.intent, Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aGameThatIsNotListedClosesThePage() {
        ApkInstallActivity page = open("g2");

        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertTrue(page.isFinishing());
    }
}
