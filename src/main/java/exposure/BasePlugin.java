package exposure;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import analytics.PingbackReporter;
import app.home.card2.common.ExposureAware;
import app.home.card2.common.StatParams;

/**
 * The home cards' exposure report: a card whose holder is shown is sent once as a block pingback
 * (t=22, its page, block and extra parameters); clear starts over (a refreshed list is reported again).
 */
public class BasePlugin {
    private final Set<StatParams> reported = Collections.newSetFromMap(new IdentityHashMap<StatParams, Boolean>());

    public void clear() {
        reported.clear();
    }

    /** The card at pos has settled on screen. */
    public void reportItem(RecyclerView recyclerView, int pos) {
        List<Map<String, String>> batch = new ArrayList<>();
        collect(recyclerView.findViewHolderForAdapterPosition(pos), batch);
        send(batch);
    }

    /** Every card now on screen. */
    public void report(RecyclerView recyclerView) {
        List<Map<String, String>> batch = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            collect(recyclerView.getChildViewHolder(child), batch);
        }
        send(batch);
    }

    /** reportItem under the name the friend tab calls it by; a list not made yet reports nothing. */
    public void trackItem(RecyclerView recyclerView, int pos) {
        if (recyclerView != null) {
            reportItem(recyclerView, pos);
        }
    }

    /** report under the name the friend tab calls it by. */
    public void trackVisibleItems(RecyclerView recyclerView) {
        if (recyclerView != null) {
            report(recyclerView);
        }
    }

    private void collect(RecyclerView.ViewHolder holder, List<Map<String, String>> batch) {
        if (!(holder instanceof ExposureAware)) {
            return;
        }
        StatParams stat = ((ExposureAware) holder).getStatParams();
        if (stat == null || !reported.add(stat)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("t", "22");
        params.put("rpage", stat.getBSRpage());
        params.put("block", stat.getBSBlock());
        stat.appendExtraParams(params);
        batch.add(PingbackReporter.addCommonParams(params));
    }

    private void send(List<Map<String, String>> batch) {
        if (!batch.isEmpty()) {
            PingbackReporter.sendBlockBatch(batch);
        }
    }
}
