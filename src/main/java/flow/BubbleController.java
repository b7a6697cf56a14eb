package flow;

import android.content.Context;

/** The notice the player shows when a video starts on mobile data. */
public final class BubbleController {

    private BubbleController() {
    }

    /** The free-data notice of the init config's resource node while an order is valid, else "". */
    public static String getPlayNormalToast(Context context) {
        if (context == null || !FlowHelper.isDirectFlowValid(context)) {
            return "";
        }
        return BasePlugin.readNode(context, "SP_TRAFFIC_BASELINE_RESOURCE").optString("play_toast", "");
    }
}
