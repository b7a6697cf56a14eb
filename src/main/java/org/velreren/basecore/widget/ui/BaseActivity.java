/*
 * Abstract FragmentActivity base that plays a slide-out animation on finish and falls back to
 * ResourcesHelper when the framework returns null resources. It also runs
 * ThemeUtils.checkNightResource before the framework's own create and configuration-change
 * handling.
 */
package org.velreren.basecore.widget.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.velreren.basecore.qyactivity.R;

import app.theme4.ThemeUtils;
import util.ResourcesHelper;

public abstract class BaseActivity extends FragmentActivity {
    @Override
    public void finish() {
        super.finish();
        // Called right after finish() so the transition applies to this activity closing.
        overridePendingTransition(R.anim.slide_in_front_global, R.anim.slide_out_right_global);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Fallback for when the framework has no Resources yet.
        if(resources == null) {
            return ResourcesHelper.getResources(this);
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The night-resource check runs before super so the framework handles the change with the
        // resources it settles on.
        ThemeUtils.checkNightResource(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.checkNightResource(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
