/*
 * Holds a fragment's list items and stamps refreshes so late asynchronous results can be
 * discarded. A caller gets a stamp from markRefreshStart, keeps it with its request, and later
 * passes it to isStale. Either a newer stamp or a detached fragment makes the older result stale.
 */
package app.feed4;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.home.group.HomeGroupRequest;
import outcome.ApiResponse;
import retrofit2.Response;

public abstract class FragmentListLoader<T> implements ExpiryPolicy<T> {

    public String pageSource;
    public Fragment fragment;
    public List<T> items;

    public long lastRefreshTime;
    public long currentRequestTime;

    /**
     * A null response or body gives false rather than throwing; the HTTP layer and the wrapped
     * ApiResponse must both report success and carry data.
     */
    public static <R> boolean isValidResponse(Response<ApiResponse<R>> response) {
        return response != null && response.isSuccessful() && response.body() != null && response.body().isSuccessful() && response.body().getData() != null;
    }

    public FragmentListLoader(Fragment fragment, String pageSource) {
        this.fragment = fragment;
        this.pageSource = pageSource;
        this.items = new ArrayList<>();
    }

    /**
     * Only the exact string "type_from_more_live" selects HomeGroupRequest; any other value, null
     * included, gives a plain HomeGroupLoader.
     */
    public static HomeGroupLoader createLoader(Fragment fragment, String pageSource, String requestType) {
        if (TextUtils.equals("type_from_more_live", requestType)) {
            return new HomeGroupRequest(fragment, pageSource);
        } else {
            return new HomeGroupLoader(fragment, pageSource);
        }
    }

    public long markRefreshStart() {
        // elapsedRealtime is monotonic, so wall-clock changes cannot reorder stamps.
        long now = SystemClock.elapsedRealtime();
        lastRefreshTime = now;
        currentRequestTime = now;
        return now;
    }

    /**
     * Negative or too-large positions return null instead of throwing.
     */
    public T getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * For example, refresh A stamps 1000 and refresh B then stamps 1500; A's result arrives with
     * loadTime 1000, which differs from 1500, so it is stale.
     */
    public boolean isStale(long loadTime) {
        return fragment == null
                || !fragment.isAdded()
                || fragment.getActivity() == null
                || currentRequestTime != loadTime;
    }

    public List<T> getItems() {
        return items;
    }
}
