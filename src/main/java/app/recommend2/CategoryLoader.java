package app.recommend2;

import com.iqiyi.ishow.beans.config.Category;

import java.util.ArrayList;

import app.account2.ServiceConfig;
import app.net3.ShowRequests;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the home's category list (the navigation menu) and posts it to the home pages: event
 * 2170 with the ArrayList<Category>, or 1939 when it cannot be had. A loaded list is kept and
 * posted again by load(); refresh(true) always asks the server.
 */
public class CategoryLoader {

    public static final int EVENT_CATEGORIES = 2170;
    public static final int EVENT_CATEGORIES_FAILED = 1939;

    public static volatile ArrayList<Category> categories;

    public static void load() {
        refresh(false);
    }

    public static void refresh() {
        refresh(true);
    }

    public static void refresh(boolean force) {
        ArrayList<Category> loaded = categories;
        if (!force && loaded != null && !loaded.isEmpty()) {
            NotificationCenter.getInstance().notifyObservers(EVENT_CATEGORIES, loaded);
            return;
        }
        if (!AppHelper.isNetworkAvailable()) {
            NotificationCenter.getInstance().notifyObservers(EVENT_CATEGORIES_FAILED);
            return;
        }
        ShowRequests.loadMoreLiveMenu("", ServiceConfig.getInstance().getUserModule().getUid(),
                new Callback<ApiResponse<ArrayList<Category>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ArrayList<Category>>> call,
                                           Response<ApiResponse<ArrayList<Category>>> response) {
                        ArrayList<Category> list = response.body() == null ? null : response.body().getData();
                        if (list == null || list.isEmpty()) {
                            NotificationCenter.getInstance().notifyObservers(EVENT_CATEGORIES_FAILED);
                            return;
                        }
                        categories = list;
                        NotificationCenter.getInstance().notifyObservers(EVENT_CATEGORIES, list);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<ArrayList<Category>>> call, Throwable t) {
                        NotificationCenter.getInstance().notifyObservers(EVENT_CATEGORIES_FAILED);
                    }
                });
    }
}
