package org.velreren.video.router.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.component.router.R;

import org.velreren.video.router.router.ActivityRouter;

import errors.RouterException;
import router.IntentUtils;
import router.RouterLogger;
import router.RouterMonitor;

public class TransitionActivity extends FragmentActivity implements View.OnClickListener {

    public View loadingView, emptyView;
    public String key, json;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_transition);

        // Must follow setContentView, since findViewById looks only in the inflated layout; if the
        // empty view is missing, setting its listener fails.
        bindViews();

        key = IntentUtils.getStringExtra(getIntent(), "PARAM_REGISTRY_ID");
        json = IntentUtils.getStringExtra(getIntent(), "PARAM_REGISTRY_JSON");
        // TextUtils.isEmpty treats null and "" the same, so either missing extra ends the
        // activity.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(json)) {
            RouterLogger.error("TransitionActivity", "Invalid Intent parameters, key=" + key + ", json=" + json);
            finish();
            // Returning stops the views from being toggled and the route report from being sent
            // after finish.
            return;
        }

        setLoadingViewVisible(true);
        setEmptyViewVisible(false);
        handleRouteNotFound(this, key, json);
    }

    public final void bindViews() {
        loadingView = findViewById(R.id.router_loading_view);
        emptyView = findViewById(R.id.router_empty_view);
        emptyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // This is a retry: it shows loading again and repeats the report and router call with the
        // key and JSON from onCreate.
        if (view.getId() == R.id.router_empty_view) {
            setLoadingViewVisible(true);
            setEmptyViewVisible(false);
            handleRouteNotFound(this, key, json);
        }
    }

    public final void setEmptyViewVisible(boolean visible) {
        // The null checks make this a no-op if the view is not in the layout.
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setLoadingViewVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void handleRouteNotFound(Context context, String key, String json) {
        // The exception is only reported, not thrown, with the missing key in its message and
        // "update dynamic schemes" as the report text.
        RouterMonitor.report(new RouterException("Route " + key + " not found"), "update dynamic schemes");
        ActivityRouter.getInstance().getDynamicRouter();
    }
}
