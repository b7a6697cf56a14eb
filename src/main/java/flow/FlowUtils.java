package flow;

import org.velreren.video.module.icommunication.ipc.ProcessUtil;

/** The name of the process this code runs in. */
public class FlowUtils {

    public static String currentProcessName() {
        return ProcessUtil.getProcessNameInner();
    }
}
