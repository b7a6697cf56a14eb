package app.util6;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;
import org.robolectric.RuntimeEnvironment;
import device.info.PrivacyHelper;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

/** The device id (qyid) that requests and pingbacks carry: made from the device's ids, then kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdsTest {

    @Test
    public void qyIdIsHashOfSanitizedIdsAndSurvivesMemoryLoss() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        DeviceIds.qyId = DeviceIds.androidId = DeviceIds.imei = DeviceIds.macAddress = null; // kept by earlier tests
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9fe4:z10");
        String mac = PrivacyHelper.getWhiteMacAddress(app);
        String parts = "0_9fe4Zz10".replace("z", "Z") + "_" + DeviceIds.sanitizeHex(mac == null || mac.isEmpty() ? "0" : mac);
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(parts.getBytes(StandardCharsets.UTF_8))));

        assertEquals(md5.toUpperCase(), QyContext.getQiyiId(app).toUpperCase());

        DeviceIds.qyId = null;
        DeviceIds.androidId = null;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        assertEquals(md5.toUpperCase(), QyContext.getQiyiId(app));
    }
}
