/*
 * Base fragment that hosts a WebViewCore in an inflated layout and ties a BridgeImpl bridge to the
 * fragment's lifecycle. The calls depend on order: onAttach stores the activity and a new builder,
 * onCreateView inflates the layout and creates the core, and onActivityCreated configures the
 * builder with that core, builds the bridge and calls load. Start, resume, pause and destroy are
 * then forwarded to the bridge whenever one exists.
 */
package com.iqiyi.webview.container;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import weblog.Logger2;

import com.iqiyi.webview.core.WebViewCore;
import com.iqiyi.webview.webcore.BridgeImpl;

import webview.bridge.WebBridge;
import webview.core.WebViewPluginRegistry;

public abstract class WebFragment extends Fragment {
    private static final String TAG = "WebFragment";
    /**
     * Set in onAttach and replaced again when a bridge is rebuilt; configBridge and createBridge
     * both work on it.
     */
    private BridgeImpl.Builder mBridgeBuilder;
    private BridgeImpl mBridge;

    public WebViewCore mWebViewCore;
    public Activity mActivity;
    public FrameLayout mRootLayout;

    @CallSuper
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mActivity != null) {
            if (mBridge != null) {
                // The view was recreated: release the previous bridge and use a fresh builder.
                mBridge.onDestroy();
                mBridgeBuilder = new BridgeImpl.Builder(this);
            }
            // mWebViewCore was created in onCreateView, which runs before this callback, so the
            // bridge gets the current core.
            configBridge(mBridgeBuilder);

            createBridge();

            load(savedInstanceState);
        } else {
            Logger2.error(TAG, "WebFragment's activity is null!!!");
        }
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is assumed to be an Activity; the cast throws for any other context.
        mActivity = (Activity) context;
        mBridgeBuilder = new BridgeImpl.Builder(this);
    }

    private WebBridge createBridge() {
        return mBridge = mBridgeBuilder.create();
    }

    /**
     * Can be overridden to add builder settings. It reads mWebViewCore, so it must run after
     * createWebViewCore.
     */
    public BridgeImpl.Builder configBridge(@NonNull BridgeImpl.Builder bridgeBuilder) {
        bridgeBuilder.setWebView(mWebViewCore)
                .addInnerPlugins(WebViewPluginRegistry.getPluginClasses());

        return bridgeBuilder;
    }

    public WebViewCore createWebViewCore(Context context) {
        mWebViewCore = new WebViewCore(context);
        return mWebViewCore;
    }

    public void load(@Nullable Bundle savedInstanceState) {
        // Reads the arguments but keeps nothing; an override can load content here once the bridge
        // exists.
        getArguments();
    }


    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @CallSuper
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                @Nullable Bundle savedInstanceState) {
        View layoutView = inflateLayout(inflater, container, savedInstanceState);

        // The inflated layout, from inflateLayout or an override of it, must contain
        // fragment_root, or mRootLayout is null.
        mRootLayout = layoutView.findViewById(R.id.fragment_root);
        // A new core is created each time the view is created, which matches the bridge being
        // rebuilt in onActivityCreated.
        createWebViewCore(mActivity);
        buildContent();
        return layoutView;
    }

    public void buildContent() {
    }

    public View inflateLayout(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_layout_webview, container, false);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check also covers a bridge that was never built because onActivityCreated found
        // no activity.
        if (mBridge != null) {
            mBridge.onDestroy();
        }
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        if (mBridge != null) {
            mBridge.onPause();
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        if (mBridge != null) {
            mBridge.onResume();
        }
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        if (mBridge != null) {
            mBridge.onStart();
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public @Nullable
    WebBridge getBridge() {
        return mBridge;
    }

    public WebViewCore getWebViewCore() {
        return mWebViewCore;
    }
}
