package fakeid;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The device id used before the user accepts the privacy policy: random, read from no device
 * information, made once and kept (32 hex digits, the length of a real one).
 */
public class FakeQyIdProvider {

    private static volatile String fakeQyId;

    public static synchronized String getFakeQyId(Context context) {
        if (TextUtils.isEmpty(fakeQyId)) {
            String saved = SharedPreferencesFactory.get(context, "fake_qyid", "", "fake_qyid");
            if (TextUtils.isEmpty(saved)) {
                saved = UUID.randomUUID().toString().replace("-", "");
                SharedPreferencesFactory.set(context, "fake_qyid", saved, "fake_qyid");
            }
            fakeQyId = saved;
        }
        return fakeQyId;
    }
}
