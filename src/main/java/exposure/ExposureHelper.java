package exposure;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.card.HomeGroupItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.follow2.FollowLiveTracker;
import app.follow4.HomeGroupAdapter;

/**
 * The follow tab's exposure report: each card that comes into view is reported once as a block
 * pingback; reset starts over (a refreshed list is reported again).
 */
public class ExposureHelper {
    private final Set<HomeGroupItem> reported = new HashSet<>();

    public void reset() {
        reported.clear();
    }

    public void reportExposure(RecyclerView container) {
        if (!(container.getAdapter() instanceof HomeGroupAdapter)) {
            return;
        }
        List<HomeGroupItem> items = ((HomeGroupAdapter) container.getAdapter()).getItems();
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            int position = container.getChildAdapterPosition(child);
            if (position < 0 || position >= items.size()) {
                continue;
            }
            HomeGroupItem item = items.get(position);
            if (reported.add(item)) {
                shown.add(item);
            }
        }
        FollowLiveTracker.reportFollowLiveBlocks(shown);
    }
}
