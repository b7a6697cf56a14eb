package flow;

import android.net.TrafficStats;
import android.os.Process;

import org.velreren.video.module.icommunication.ipc.ProcessUtil;

/** The name of the process this code runs in, and the traffic it has made. */
public class FlowUtils {

    public static String currentProcessName() {
        return ProcessUtil.getProcessNameInner();
    }

    /** The bytes this app has received and sent since boot, "received/sent" (-1 where the system does not count them). */
    public static String getTrafficSummary() {
        int uid = Process.myUid();
        return TrafficStats.getUidRxBytes(uid) + "/" + TrafficStats.getUidTxBytes(uid);
    }
}
