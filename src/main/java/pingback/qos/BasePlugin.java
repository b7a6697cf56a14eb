package pingback.qos;

import org.velreren.android.pingback.Pingback;

import app.pingback6.PingbackGlobal;

/**
 * Delivers a finished QoS record as a pingback of its own to the pingback host's qos path.
 */
public final class BasePlugin {

    private BasePlugin() {
    }

    public static void deliver(QosData data) {
        if (data == null) {
            return;
        }
        Pingback.obtain()
                .setUrl(PingbackGlobal.getHostSetting() + "/qos")
                .addParams(data.toParams())
                .addParam("ct", "pbqos")
                .send();
    }
}
