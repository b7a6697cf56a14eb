/*
 * Lets an Activity subclass run either as an ordinary activity or as a page hosted inside a
 * fragment of another FragmentActivity. Once setContainerActivity has supplied a container and
 * wrapEnable returns true, most overrides send their work to the container: window, theme, system
 * services and the framework fragment manager come from it, and content views go into a private
 * FrameLayout that WrapperFragment shows as its own view. In that mode, lifecycle events arrive
 * through the notifyOn methods and reach only this class's FragmentController, not the Activity
 * super calls. Activity starts are offered to MixLaunchHelper with the PageContainer first and
 * otherwise go through the container. setContainerActivity must run before any lifecycle call,
 * since it creates the controller and the layout those calls use.
 */
package app.prilatra;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentHostCallback;

import com.velreren.baselib.utils.ReflectionHelper;
import com.velreren.mixui.api.R;

import org.velreren.basecore.widget.ui.BaseActivity;

import app.container.PageContainer;
import app.fontscale2.FontScaleUtil;
import app.orientation.OrientationLocker;
import split.MixLaunchHelper;
import split.SplitContainerUtils;

public abstract class WrapperActivity extends BaseActivity implements WrapperCallbacks {
    /**
     * A non-null value switches the class into wrapped mode, provided wrapEnable allows it; only
     * setContainerActivity assigns it.
     */
    public FragmentActivity containerActivity;
    public WrapperFragment wrapperFragment;
    public PageContainer mixSplitContainer;
    /**
     * Returned by getIntent in wrapped mode and stays null until setIntent supplies one.
     */
    public Intent intent;
    public FragmentController fragmentController;
    public WindowManager windowManager;
    public FrameLayout containerLayout;
    /**
     * Makes dispatchActivityCreated run on the first wrapped onStart only.
     */
    public boolean started;
    /**
     * Last ratio that notifyAspectRatio applied; it starts at 0, so the first real ratio always
     * counts as a change.
     */
    public float aspectRatio;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Subclasses can return false to keep every override on the ordinary activity path, even after
     * a container is set.
     */
    public boolean wrapEnable() {
        return true;
    }

    @Override
    public <T extends View> T findViewById(@IdRes int id) {
        if (isNotWrapped()) {
            return super.findViewById(id);
        }

        // In wrapped mode only views inside containerLayout are searched, and android.R.id.content
        // resolves to containerLayout itself. The result is null before setContainerActivity has
        // built the layout.
        if (containerLayout != null) {
            View v = containerLayout.findViewById(id);
            if (v != null) {
                return (T) v;
            } else {
                if (id == android.R.id.content) {
                    return (T) containerLayout;
                }
            }
        }
        return null;
    }

    @Override
    public void finish() {
        if (isNotWrapped()) {
            super.finish();
            return;
        }

        // Instead of finishing, the wrapper fragment is removed from the PageContainer. The
        // removal is posted, so it runs on the main thread on a later loop pass, after finish has
        // returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getMixSplitContainer(WrapperActivity.this) != null) {
                    getMixSplitContainer(WrapperActivity.this).finishFragment(getWrapperFragment(WrapperActivity.this));
                }
            }
        });
    }

    /**
     * Screen width over height, rounded to two decimals: 1080 by 2400 gives 0.45, and 1200 by 1920
     * gives 62.5 after scaling by 100, which rounds to 63, so 0.63.
     */
    public float getActivityRatio() {
        return ((float) (Math.round(SplitContainerUtils.getScreenWidth(this)
                * 1.0f / SplitContainerUtils.getScreenHeight(this) * 100))) / 100;
    }

    @Override
    public android.app.FragmentManager getFragmentManager() {
        if (isNotWrapped()) {
            return super.getFragmentManager();
        }

        return containerActivity.getFragmentManager();
    }

    @Override
    public Intent getIntent() {
        if (isNotWrapped()) {
            return super.getIntent();
        }

        return intent;
    }

    @Override
    public final androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        if (isNotWrapped()) {
            return super.getSupportFragmentManager();
        }

        // Every wrapped call points this manager's parent at wrapperFragment by reflection. The
        // manager itself comes from the mFragments controller that setContainerActivity replaced.
        androidx.fragment.app.FragmentManager fragmentManager = super.getSupportFragmentManager();
        ReflectionHelper.of(fragmentManager)
                .setField("mParent", wrapperFragment);
        return fragmentManager;
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        if (isNotWrapped()) {
            return super.getSystemService(name);
        }

        return containerActivity.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        if (isNotWrapped()) {
            return super.getTheme();
        }

        return containerActivity.getTheme();
    }

    @Override
    public Window getWindow() {
        if (isNotWrapped()) {
            return super.getWindow();
        }

        return containerActivity.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        if (isNotWrapped()) {
            return super.getWindowManager();
        }

        // The container's window manager is fetched on the first wrapped call and cached after
        // that.
        if (windowManager == null) {
            windowManager = containerActivity.getWindowManager();
        }
        return windowManager;
    }

    /**
     * Skips MixLaunchHelper routing. A wrapped activity starts through the container, while an
     * unwrapped one calls super directly and so bypasses this class's startActivityForResult
     * override.
     */
    public void normalStartActivity(Intent intent, int requestCode, Bundle options) {
        if (isWrapped()) {
            containerActivity.startActivityForResult(intent, requestCode, options);
        } else {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    public void normalStartActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (isWrapped()) {
            containerActivity.startActivityFromFragment(fragment, intent, requestCode, options);
        } else {
            super.startActivityFromFragment(fragment, intent, requestCode, options);
        }
    }

    /**
     * Font scale is reapplied only when the rounded ratio differs from the last one. For example,
     * a change from 0.45 to 0.63 rescales the layout and every fragment of the support fragment
     * manager, while a repeat of 0.45 does nothing.
     */
    public void notifyAspectRatio() {
        float newAspectRatio = getActivityRatio();
        if (newAspectRatio != aspectRatio) {
            aspectRatio = newAspectRatio;
            FontScaleUtil.applyFontScaleToView(containerLayout, aspectRatio);
            FontScaleUtil.applyFontScaleToFragments(getSupportFragmentManager().getFragments(), aspectRatio);
        }
    }

    @Override
    public void onBackPressed() {
        if (isNotWrapped()) {
            super.onBackPressed();
            return;
        }

        // In wrapped mode, back removes the hosting fragment through finish.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The ratio is rechecked only for an unwrapped activity on an HD or large-screen device.
        if (isNotWrapped() &&
                (MixLaunchHelper.isHdDevice(this) || MixLaunchHelper.isLargeScreen(this))) {
            notifyAspectRatio();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (isNotWrapped()) {
            super.onCreate(savedInstanceState);

            // HD devices change an unspecified orientation to BEHIND, and other devices change
            // BEHIND to PORTRAIT; any other requested orientation is left as it is.
            if (MixLaunchHelper.isHdDevice(this)) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    OrientationLocker.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                }
            } else {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                    OrientationLocker.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            return;
        }
        // In wrapped mode super.onCreate is never called; the controller is attached and created
        // instead, so fragments added to this activity follow the hosting fragment.
        try {
            fragmentController.attachHost(null);
            fragmentController.dispatchCreate();
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {
        if (isNotWrapped()) {
            super.onDestroy();
            return;
        }
        // Like every wrapped lifecycle override here, only the fragment controller receives the
        // event.
        try {
            fragmentController.dispatchDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        if (isNotWrapped()) {
            super.onPause();
            return;
        }
        try {
            fragmentController.dispatchPause();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        if (isNotWrapped()) {
            super.onResume();

            // Resuming rechecks the ratio under the same device condition as
            // onConfigurationChanged, so changes made while paused are picked up.
            if (MixLaunchHelper.isHdDevice(this) || MixLaunchHelper.isLargeScreen(this)) {
                notifyAspectRatio();
            }
            return;
        }
        try {
            fragmentController.dispatchResume();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        if (isNotWrapped()) {
            super.onStart();
            return;
        }
        try {
            // dispatchActivityCreated() runs only on the first wrapped start; later starts run only the calls below.
            if (!started) {
                started = true;
                fragmentController.dispatchActivityCreated();
            }

            // The saved-state flag is cleared and queued fragment transactions are run before
            // fragments are moved to started.
            fragmentController.noteStateNotSaved();
            fragmentController.execPendingActions();
            fragmentController.dispatchStart();
        } catch (Exception e) {
        }

    }

    @Override
    public void onStop() {
        if (isNotWrapped()) {
            super.onStop();
            return;
        }
        try {
            fragmentController.dispatchStop();
        } catch (Exception e) {
        }
    }

    /**
     * Meant to be called once, before the first lifecycle call. attachBaseContext makes this
     * activity's context delegate to the container, and ContextWrapper throws if a base context is
     * already set.
     */
    @Override
    public void setContainerActivity(FragmentActivity parentActivity) {
        this.containerActivity = parentActivity;
        attachBaseContext(parentActivity);
        // Borrow the container's runtime state so this activity can run inside a fragment
        copyContainerField("mWindow");
        copyContainerField("mApplication");
        copyContainerField("mActivityInfo");
        copyContainerField("mMainThread");
        copyContainerField("mInstrumentation");

        // Only when called off the main thread are the handler and UI-thread fields pointed at the
        // main looper, so Activity code that checks or posts through them targets the main thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            setFieldReflectively("mHandler", new Handler(Looper.getMainLooper()));
            setFieldReflectively("mUiThread", Looper.getMainLooper().getThread());
        }

        // Host callbacks for the private controller: fragment starts go through
        // normalStartActivityFromFragment without Mix routing, view lookups use this class's
        // findViewById so they land in containerLayout, and inflaters are cloned with this
        // activity as their context.
        fragmentController = FragmentController.createController(
                new FragmentHostCallback<FragmentActivity>(this,
                        new Handler(Looper.getMainLooper()), 0) {


                    @Override
                    public FragmentActivity onGetHost() {
                        return WrapperActivity.this;
                    }

                    @Override
                    public void onStartActivityFromFragment(@NonNull Fragment fragment,
                                  @SuppressLint("UnknownNullness") Intent intent,
                                  int requestCode,
                                  @Nullable Bundle options) {
                        normalStartActivityFromFragment(fragment, intent, requestCode, options);
                    }

                    @Override
                    public View onFindViewById(int id) {
                        return WrapperActivity.this.findViewById(id);
                    }

                    @Override
                    public boolean onHasView() {
                        return true;
                    }

                    @NonNull
                    @Override
                    public LayoutInflater onGetLayoutInflater() {
                        return getLayoutInflater().cloneInContext(WrapperActivity.this);
                    }
                });
        // Replacing mFragments makes super.getSupportFragmentManager return this controller's
        // manager. The component name pairs the container's package with this class.
        setFieldReflectively("mFragments", fragmentController);
        setFieldReflectively("mComponent", new ComponentName(containerActivity, getClass()));


        // This layout becomes the hosting fragment's view through getContentView; it is built with
        // the container's context and fills its parent.
        containerLayout = new FrameLayout(this.containerActivity);
        containerLayout.setId(R.id.mix_id_root_container);
        containerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(int layoutResID) {
        if (isNotWrapped()) {
            super.setContentView(layoutResID);
            return;

        }

        // The layout is inflated into containerLayout and attached to it, so repeated calls add
        // children rather than replacing earlier content; the View overloads below also append.
        LayoutInflater inflater = LayoutInflater.from(containerActivity);
        inflater.inflate(layoutResID, containerLayout);
    }

    @Override
    public void setIntent(Intent newIntent) {
        if (isNotWrapped()) {
            super.setIntent(newIntent);
        } else {
            intent = newIntent;
        }
    }

    /**
     * An unwrapped activity passes -1 as the request code. A wrapped one uses the same routing as
     * startActivityRouted.
     */
    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (isNotWrapped()) {
            normalStartActivity(intent, -1, options);
            return;
        }

        startActivityRouted(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (isNotWrapped()) {
            super.startActivityForResult(intent, requestCode, options);
            return;
        }

        // startMixActivity returns true when it has opened the target inside the PageContainer.
        // Otherwise the container starts the activity with the original request code.
        if (MixLaunchHelper.startMixActivity(false, mixSplitContainer, intent, options)) {
            return;
        }
        normalStartActivity(intent, requestCode, options);
    }

    /**
     * Routing that stays available to callers when this activity is unwrapped, in which case it
     * falls through to a normal start with request code -1.
     */
    public final void startActivityRouted(Intent intent, @Nullable Bundle options) {
        if (isWrapped() && MixLaunchHelper.startMixActivity(false, mixSplitContainer, intent, options)) {
            return;
        }

        normalStartActivity(intent, -1, options);
    }

    @Override
    public void setContentView(View view) {
        if (isNotWrapped()) {
            super.setContentView(view);
            return;
        }

        containerLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isNotWrapped()) {
            super.setContentView(view, params);
            return;
        }

        containerLayout.addView(view, params);
    }

    public static PageContainer getMixSplitContainer(WrapperActivity activity) {
        return activity.mixSplitContainer;
    }

    public static WrapperFragment getWrapperFragment(WrapperActivity activity) {
        return activity.wrapperFragment;
    }

    /**
     * Returns -1 while no PageContainer has been set.
     */
    public int getContainerWidth() {
        if (mixSplitContainer == null) {
            return -1;
        }
        return mixSplitContainer.getWrappedContainerWidth();
    }

    @Override
    public View getContentView() {
        return containerLayout;
    }

    public boolean isNotWrapped() {
        return !isWrapped();
    }

    public boolean isWrapped() {
        return wrapEnable() && containerActivity != null;
    }

    /**
     * Entry points used by WrapperFragment. Each one calls the matching lifecycle override, which
     * in wrapped mode drives only the fragment controller.
     */
    @Override
    public void notifyOnCreate(Bundle savedInstanceState) {
        this.onCreate(savedInstanceState);
    }

    @Override
    public void notifyOnDestroy() {
        this.onDestroy();
    }

    @Override
    public void notifyOnPause() {
        this.onPause();
    }

    @Override
    public void notifyOnResume() {
        this.onResume();
    }

    @Override
    public void notifyOnStart() {
        this.onStart();
    }

    @Override
    public void notifyOnStop() {
        this.onStop();
    }

    /**
     * Reads the container's field of this name by reflection and writes the value into the same
     * field on this activity.
     */
    public final void copyContainerField(String field_name) {
        setFieldReflectively(field_name, ReflectionHelper.of(containerActivity).getField(field_name));
    }

    @Override
    public void setMixSplitContainer(PageContainer mixSplitContainer) {
        this.mixSplitContainer = mixSplitContainer;
    }

    @Override
    public void setWrappedActivityFragment(WrapperFragment wrapperFragment) {
        this.wrapperFragment = wrapperFragment;
    }

    /**
     * Any exception thrown by the write is caught here, so callers carry on with the field left
     * unchanged.
     */
    public final void setFieldReflectively(String fieldName, Object fieldValue) {
        try {
            ReflectionHelper.of(this)
                    .setField(fieldName, fieldValue);
        } catch (Exception e) {
        }
    }
}
