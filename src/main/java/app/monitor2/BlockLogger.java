package app.monitor2;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Block listener that writes the latest sampled stack report, with the block's durations added, to
 * the local Logger2 under the "BLOCK" tag.
 */
final class BlockLogger implements BlockNotifier.BlockListener {

    private StackTraceCollector stackCollector;

    public BlockLogger(StackTraceCollector stackCollector) {
        log("init LoggerBlockProvider");
        this.stackCollector = stackCollector;
    }

    @Override
    public void onBlock(long timeCost, long threadTimeCost) {
        // Null until the collector has sampled at least once, and then nothing is logged. The put
        // calls change the collector's shared report object itself.
        JSONObject object = stackCollector.getReportJson();
        if (object != null) {
            try {
                object.put("ttcost", threadTimeCost);
                object.put("tcost", timeCost);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger2.log("BLOCK", object.toString());
        }
    }

    private void log(String message) {
        app.log3.Logger2.debug("BlockProvider", "BlockProvider:" + message);
    }

}
